/*
 * Runs quick heuristic checks over script text without executing it and returns diagnostics sorted
 * by position. For languages that use the built-in checks, it first records lexical issues from
 * ScriptLexical. It then tokenizes the masked text with TOKEN and pairs brackets through a stack,
 * so each Token knows its partner. The token list then goes through syntax for structural checks
 * and, when asked, through references for undeclared names, client-only calls and unused
 * declarations, where Bindings builds nested Scope ranges over token indices and marks declaration
 * tokens first. Add-on findings from ScriptCheckApi are appended when requested, and languages
 * without built-in checks get only those.
 */
package bin.cnpcplus.script;

import bin.cnpcplus.api.script.ScriptCheckApi;
import bin.cnpcplus.api.script.ScriptCompletionApi;
import bin.cnpcplus.script.tools.ScriptApiRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fast, runtime-free heuristics for the script editor. */
public final class ScriptStaticCheck {
    // Unicode identifiers + digit/dot run so 3.14 tokenizes as one number.
    private static final String ID = "[$_\\p{L}][$_\\p{L}\\p{N}\\p{M}]*";
    /**
     * Alternatives are tried left to right, so longer operators come before their prefixes, for
     * example "??=" before "??" and "===" before "==". A number run also swallows letters and
     * dots, so 0x1F or 3.14 is one token. Any other non-space character becomes a one-character
     * token.
     */
    private static final Pattern TOKEN = Pattern
            .compile(ID + "|[0-9][\\w.]*|\\?\\?=|&&=|\\|\\|=|=>|\\?\\?|\\?\\.|\\.\\.\\.|>>>=|<<=|>>=|>>>|<<|>>"
                    + "|\\+=|-=|\\*=|/=|%=|&=|\\|=|\\^=|===|!==|==|!=|<=|>=|\\+\\+|--|[^\\s]");

    /**
     * Reserved words. references skips them when looking for undeclared names, and
     * Bindings.collect does not treat them as method names before "(".
     */
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(
            "true", "false", "null", "return", "break", "continue", "debugger", "else", "try", "catch",
            "finally", "do", "throw", "yield", "this", "super", "var", "let", "const", "function", "class",
            "if", "while", "for", "switch", "case", "default", "new", "delete", "typeof", "void",
            "instanceof", "in", "of", "with", "async", "await", "extends", "static", "get", "set",
            "import", "export"));

    /**
     * Names that Bindings puts into the global scope up front, so using them never yields an
     * undeclared warning; the caller's known names are added alongside them.
     */
    private static final Set<String> GLOBALS = new HashSet<>(Arrays.asList(
            "undefined", "NaN", "Infinity", "arguments", "Object", "Array", "String", "Number", "Boolean",
            "Math", "Date", "JSON", "RegExp", "Error", "TypeError", "ReferenceError", "SyntaxError",
            "RangeError", "EvalError", "URIError", "Map", "Set", "WeakMap", "WeakSet", "Promise",
            "Symbol", "ArrayBuffer", "DataView", "Int8Array", "Uint8Array", "Uint8ClampedArray",
            "Int16Array", "Uint16Array", "Int32Array", "Uint32Array", "Float32Array", "Float64Array",
            "Java", "JavaImporter", "Packages", "java", "javax", "org", "com", "net", "print",
            "load", "loadWithNewGlobal", "exit", "quit", "readFully", "readLine", "eval", "parseInt",
            "parseFloat", "isNaN", "isFinite", "encodeURI", "decodeURI", "encodeURIComponent",
            "decodeURIComponent", "log", "dump", "PosZero", "AnimationType", "EntityType", "RoleType",
            "JobType", "SideType", "TacticalType", "PotionType", "ParticleType", "importClass",
            "importPackage"));

    /**
     * Calls that can create names at run time. If any of these is followed by "(", references
     * reports dynamic scope once and skips the undeclared-name pass.
     */
    private static final Set<String> DYNAMIC = new HashSet<>(Arrays.asList(
            "eval", "load", "loadWithNewGlobal", "with", "importClass", "importPackage"));

    private ScriptStaticCheck() {
    }

    /**
     * Returns the first diagnostic after sorting, which is the one with the lowest non-negative
     * offset, with ties broken by severity ordinal, or null when nothing is found.
     */
    public static ScriptDiagnostic check(String script, Set<String> globals, boolean references) {
        List<ScriptDiagnostic> all = checkAll(script, globals, references);
        return all.isEmpty() ? null : all.get(0);
    }

    /** All issues, in source order. Never executes the script. */
    public static List<ScriptDiagnostic> checkAll(String script, Set<String> globals, boolean references) {
        // Defaults the language to JavaScript and includes the add-on checkers.
        return checkAll(script, "JavaScript", globals, references);
    }

    public static List<ScriptDiagnostic> checkAll(String script, String language, Set<String> globals,
            boolean references) {
        return check(script, language, globals, references, true);
    }

    /**
     * Forces the built-in checks whatever the language and leaves out the add-on checkers, so only
     * this class's own heuristics run.
     */
    public static List<ScriptDiagnostic> checkBuiltinAll(String script, String language,
            Set<String> globals, boolean references) {
        return check(script, language, globals, references, false, true);
    }

    private static List<ScriptDiagnostic> check(String script, String language, Set<String> globals,
            boolean references, boolean includeAddonCheckers) {
        return check(script, language, globals, references, includeAddonCheckers, false);
    }

    private static List<ScriptDiagnostic> check(String script, String language, Set<String> globals,
            boolean references, boolean includeAddonCheckers, boolean forceBuiltin) {
        // Null or blank input yields the immutable empty list rather than a fresh ArrayList.
        if (script == null || script.trim().isEmpty()) return Collections.emptyList();
        List<ScriptDiagnostic> out = new ArrayList<>();
        // Languages for which ScriptCompletionApi.usesBuiltinChecks is false skip tokenizing
        // entirely. They get add-on findings only, and none at all when includeAddonCheckers is
        // false.
        if (!forceBuiltin && !ScriptCompletionApi.usesBuiltinChecks(language)) {
            if (includeAddonCheckers) addonChecks(script, language, globals, out);
            return out;
        }

        // Lexical issues are reported first as errors. The token scan then runs on the masked
        // text, and its offsets are used directly against the script for every diagnostic.
        ScriptLexical lexical = ScriptLexical.scan(script);
        for (ScriptLexical.Issue issue : lexical.issues())
            add(out, script, issue.offset, issue.length, ScriptDiagnostic.Severity.ERROR,
                    issue.key, issue.subject);
        String code = lexical.masked();
        List<Token> t = new ArrayList<>();
        Matcher m = TOKEN.matcher(code);
        // Holds the indices of opening brackets not yet closed; the last entry is the innermost.
        List<Integer> stack = new ArrayList<>();
        while (m.find()) {
            Token token = new Token(m.group(), m.start());
            int index = t.size();
            t.add(token);
            if (token.is("(", "[", "{")) stack.add(index);
            else if (token.is(")", "]", "}")) {
                // A closer with nothing open is reported and keeps pair -1.
                if (stack.isEmpty()) {
                    add(out, script, token.offset, token.text.length(), ScriptDiagnostic.Severity.ERROR,
                            "cnpcplus.script.unexpected_bracket", token.text);
                    continue;
                }
                // The opener is popped even on a mismatch. So for "( ]" only "]" is reported, the
                // "(" is not later counted as unclosed, and both tokens keep pair -1.
                int open = stack.remove(stack.size() - 1);
                Token opening = t.get(open);
                if (!matches(opening.text, token.text)) {
                    add(out, script, token.offset, token.text.length(), ScriptDiagnostic.Severity.ERROR,
                            "cnpcplus.script.mismatched_bracket", token.text);
                    continue;
                }
                // Cross-linking both indices lets later passes jump from either bracket to the
                // other; every check treats pair -1 as unmatched.
                opening.pair = index;
                token.pair = open;
            }
        }
        // Whatever remains on the stack never found a closer and is reported with length 1.
        for (int open : stack) {
            Token token = t.get(open);
            add(out, script, token.offset, 1, ScriptDiagnostic.Severity.ERROR,
                    "cnpcplus.script.unclosed_bracket", token.text);
        }
        syntax(script, t, out);
        if (references) references(script, t, globals, out);
        if (includeAddonCheckers) addonChecks(script, language, globals, out);
        // Diagnostics with a negative offset sort after all others, and equal offsets are ordered
        // by severity ordinal. The sort is stable, so entries with equal keys keep their insertion
        // order.
        Collections.sort(out, Comparator
                .comparingInt((ScriptDiagnostic d) -> d.offset < 0 ? Integer.MAX_VALUE : d.offset)
                .thenComparingInt(d -> d.severity.ordinal()));
        return out;
    }

    /**
     * True only for the three same-kind pairs.
     */
    private static boolean matches(String open, String close) {
        return (open.equals("(") && close.equals(")")) || (open.equals("[") && close.equals("]"))
                || (open.equals("{") && close.equals("}"));
    }

    private static void add(List<ScriptDiagnostic> out, String source, int offset, int length,
            ScriptDiagnostic.Severity severity, String key, String subject) {
        out.add(ScriptDiagnostic.at(source, offset, length, severity, key, subject));
    }

    /**
     * Walks the tokens once and tests each token against independent patterns that look only at
     * nearby tokens and bracket pairs, so several checks may fire on the same token.
     */
    private static void syntax(String source, List<Token> t, List<ScriptDiagnostic> out) {
        // Binary operators for the doubled-operator check. A second operator right after one of
        // these is an error, unless it is a unary + or -.
        Set<String> operators = new HashSet<>(Arrays.asList("=", "+", "-", "*", "/", "%", "==", "===",
                "!=", "!==", "<", ">", "<=", ">=", "&&", "||", "??", "in", "instanceof", "=>"));
        // Maps "switch index:case literal" to the offset of the first such case, so duplicates are
        // detected per switch.
        Map<String, Integer> cases = new HashMap<>();
        for (int i = 0; i < t.size(); i++) {
            Token k = t.get(i);
            // at returns "" past the end, so n.isEmpty() means the current token is the last one.
            String n = at(t, i + 1);
            // These constructs are flagged as warnings, not errors, wherever they appear.
            if (k.is("?.", "??", "??=", "&&=", "||=", "async", "await", "class"))
                add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.WARN,
                        "cnpcplus.script.unsupported_syntax", k.text);
            // A control keyword must be followed by "("; the subject text shows the expected
            // shape.
            if (k.is("if", "while", "for", "switch", "catch") && !n.equals("("))
                add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.ERROR,
                        "cnpcplus.script.missing_structure", k.text + " (...) ");
            // With a matched "(", the pair "()" (closing at i + 2) means an empty condition. A
            // following token that is missing, "}", else, case or default means there is no body,
            // while a lone ";" still counts as a body.
            if (k.is("if", "while", "for", "switch", "catch") && n.equals("(") && t.get(i + 1).pair >= 0) {
                int close = t.get(i + 1).pair;
                if (t.get(i + 1).pair == i + 2)
                    add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.ERROR,
                            "cnpcplus.script.missing_structure", k.text + " condition");
                else if (at(t, close + 1).isEmpty() || Arrays.asList("}", "else", "case", "default")
                        .contains(at(t, close + 1)))
                    add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.ERROR,
                            "cnpcplus.script.missing_structure", k.text + " body");
            }
            // The pair must lie after the "(" and the token after ")" must be "{".
            if (k.equalsText("switch") && n.equals("(") && t.get(i + 1).pair > i + 1
                    && !at(t, t.get(i + 1).pair + 1).equals("{"))
                add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.ERROR,
                        "cnpcplus.script.missing_structure", "switch body");
            if (k.equalsText("function")) checkFunction(source, t, i, out);
            // A declaration keyword followed by nothing, "=" or ";" has no name; a destructuring
            // "{" or "[" passes.
            if (k.is("var", "let", "const") && (n.isEmpty() || n.equals("=") || n.equals(";")))
                add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.ERROR,
                        "cnpcplus.script.invalid_declaration", k.text);
            // Catches an assignment with no right-hand side before ";", "}" or the end of input.
            if (k.equalsText("=") && (n.equals(";") || n.equals("}") || n.isEmpty()))
                add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.ERROR,
                        "cnpcplus.script.invalid_expression", "=");
            // For example "x == = y" tokenizes as "==" then "=", and the error spans both tokens
            // with the subject "===".
            if (operators.contains(k.text) && operators.contains(n) && !n.equals("+") && !n.equals("-"))
                add(out, source, k.offset, k.text.length() + n.length(), ScriptDiagnostic.Severity.ERROR,
                        "cnpcplus.script.invalid_expression", k.text + n);
            // The condition is joined from its tokens without spaces, so "while (1 == 1)" yields
            // "1==1" and is warned about. Any other spelling, such as "while (!false)", is not
            // recognised.
            if (k.equalsText("while") && n.equals("(") && i + 1 < t.size() && t.get(i + 1).pair > i + 1) {
                int close = t.get(i + 1).pair;
                String condition = join(t, i + 2, close);
                if (condition.equals("true") || condition.equals("1") || condition.equals("1===1")
                        || condition.equals("1==1"))
                    add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.WARN,
                            "cnpcplus.script.possible_infinite_loop", "while");
            }
            // Only the exact token sequence for "( ; ; )" matches: "(" at i + 1, semicolons at i +
            // 2 and i + 3, and its ")" at i + 4.
            if (k.equalsText("for") && n.equals("(") && i + 1 < t.size() && t.get(i + 1).pair > i + 1) {
                int close = t.get(i + 1).pair;
                if (at(t, i + 2).equals(";") && at(t, i + 3).equals(";") && close == i + 4)
                    add(out, source, k.offset, k.text.length(), ScriptDiagnostic.Severity.WARN,
                            "cnpcplus.script.possible_infinite_loop", "for (;;)");
            }
            if (k.equalsText("return") || k.equalsText("throw")) checkUnreachable(source, t, i, out);
            // Only literal case labels are compared; an expression label makes literalValue return
            // null and is ignored.
            if (k.equalsText("case")) {
                String value = literalValue(source, t, i + 1);
                if (value != null) {
                    // Keying by the enclosing switch index keeps equal labels in different
                    // switches apart. The second and any later repeat is reported at its literal.
                    String switchKey = enclosingSwitch(t, i) + ":" + value;
                    Integer previous = cases.put(switchKey, k.offset);
                    if (previous != null)
                        add(out, source, t.get(i + 1).offset, value.length(),
                                ScriptDiagnostic.Severity.ERROR, "cnpcplus.script.duplicate_case", value);
                }
            }
            // A "{" paired with the very next token is an empty block only where isBlock accepts
            // the previous token, so "x = {}" is not reported while "if (a) {}" is.
            if (k.equalsText("{") && k.pair == i + 1 && isBlock(t, i))
                add(out, source, k.offset, 1, ScriptDiagnostic.Severity.INFO,
                        "cnpcplus.script.empty_block", "{}");
        }
        // Runs after the single-token loop because it follows whole else-if chains.
        duplicateBranches(source, t, out);
    }

    /**
     * Accepts function, an optional "*" and an optional name before "("; anything else there is an
     * invalid function. A parameter list that is unmatched or not followed by "{" lacks a body.
     */
    private static void checkFunction(String source, List<Token> t, int i, List<ScriptDiagnostic> out) {
        int open = i + 1;
        if (at(t, open).equals("*")) open++;
        if (t.size() > open && t.get(open).identifier()) {
            open++;
        }
        if (!at(t, open).equals("(")) {
            add(out, source, t.get(i).offset, t.get(i).text.length(), ScriptDiagnostic.Severity.ERROR,
                    "cnpcplus.script.invalid_function", "function");
            return;
        }
        int close = t.get(open).pair;
        if (close < 0 || !at(t, close + 1).equals("{"))
            add(out, source, t.get(i).offset, t.get(i).text.length(), ScriptDiagnostic.Severity.ERROR,
                    "cnpcplus.script.missing_structure", "function body");
    }

    private static void checkUnreachable(String source, List<Token> t, int i, List<ScriptDiagnostic> out) {
        // A return or throw that is the unbraced body of a condition or loop may be skipped.
        String before = at(t, i - 1);
        // Precedence groups this as else, or as a ")" whose matching "(" is preceded by if, while
        // or for. The check pair > 0 also keeps pair - 1 in range.
        if (before.equals("else") || before.equals(")") && t.get(i - 1).pair > 0
                && t.get(t.get(i - 1).pair - 1).is("if", "while", "for")) return;
        // Skips the returned expression up to ";", "}" or the first token on a later line. With a
        // bare return, the value on the next line is where the scan stops, and that value is
        // itself reported.
        int end = i + 1;
        for (; end < t.size() && !t.get(end).is(";", "}")
                && line(source, t.get(end).offset) == line(source, t.get(i).offset); end++)
            ;
        // Steps over the statement's own ";". For "return x; foo();" the next token is foo, which
        // is reported, whereas "}", else, case, default or another ";" end the check quietly.
        if (at(t, end).equals(";")) end++;
        if (end < t.size() && !t.get(end).is("}", "else", "case", "default", ";"))
            add(out, source, t.get(end).offset, t.get(end).text.length(), ScriptDiagnostic.Severity.WARN,
                    "cnpcplus.script.unreachable_code", t.get(end).text);
    }

    /**
     * Starts a chain at each "if (" and compares each link's condition against the earlier links
     * of the same chain. The condition text is taken from the script with its parentheses included
     * and whitespace removed.
     */
    private static void duplicateBranches(String source, List<Token> t, List<ScriptDiagnostic> out) {
        for (int i = 0; i < t.size(); i++) {
            if (!at(t, i).equals("if") || !at(t, i + 1).equals("(")) continue;
            Set<String> seen = new HashSet<>();
            int current = i;
            while (at(t, current).equals("if") && at(t, current + 1).equals("(")) {
                int close = t.get(current + 1).pair;
                // An unmatched "(" stops the chain.
                if (close < 0) break;
                String condition = source.substring(t.get(current + 1).offset, t.get(close).offset + 1)
                        .replaceAll("\\s+", "");
                if (!seen.add(condition))
                    add(out, source, t.get(current).offset, 2, ScriptDiagnostic.Severity.WARN,
                            "cnpcplus.script.duplicate_branch", "if");
                // The body ends after its matching "}" or, for a single statement, after the next
                // ";". The chain continues only through "else if"; an unmatched "{" ends it.
                int body = close + 1;
                if (at(t, body).equals("{")) body = t.get(body).pair < 0 ? t.size() : t.get(body).pair + 1;
                else while (body < t.size() && !t.get(body).is(";", "}")) body++;
                // For "if (a) x(); else if (b) y();" the unbraced body is scanned to ";" and
                // stepped past it, and "else if" then continues the chain with the second if.
                if (at(t, body).equals(";")) body++;
                if (!at(t, body).equals("else") || !at(t, body + 1).equals("if")) break;
                current = body + 1;
            }
        }
    }

    /**
     * Returns the index of the last switch before index whose "{...}" body still covers index. A
     * later-starting switch that covers it lies inside the earlier one, so this is the innermost.
     * Returns -1 outside any switch.
     */
    private static int enclosingSwitch(List<Token> t, int index) {
        int result = -1;
        for (int i = 0; i < index; i++) {
            if (!at(t, i).equals("switch") || !at(t, i + 1).equals("(")) continue;
            int close = t.get(i + 1).pair;
            if (close >= 0 && at(t, close + 1).equals("{") && t.get(close + 1).pair >= index) result = i;
        }
        return result;
    }

    /**
     * Returns the label text for quoted strings, plain decimal numbers, true, false or null, and
     * null otherwise. A string is read from the script by scanning to the matching quote, skipping
     * backslash escapes, and keeps its quotes.
     */
    private static String literalValue(String source, List<Token> t, int index) {
        if (index >= t.size()) return null;
        Token token = t.get(index);
        char first = source.charAt(token.offset);
        if (first == '\'' || first == '"') {
            int end = token.offset + 1;
            while (end < source.length()) {
                char c = source.charAt(end++);
                if (c == '\\') { end++; continue; }
                if (c == first) break;
            }
            // Math.min keeps an unterminated string inside the script bounds, since an escape step
            // can push end past the last character.
            return source.substring(token.offset, Math.min(end, source.length()));
        }
        return token.text.matches("-?[0-9]+(?:\\.[0-9]+)?") || token.is("true", "false", "null")
                ? token.text : null;
    }

    /**
     * Treats a "{" as a block when it starts the script or follows ")", else, try, finally, do,
     * "=>", ";" or "}". After "=", "(" or ",", it is taken as an object literal.
     */
    private static boolean isBlock(List<Token> t, int i) {
        String previous = at(t, i - 1);
        return previous.equals(")") || Arrays.asList("else", "try", "finally", "do", "=>")
                .contains(previous) || i == 0 || Arrays.asList(";", "}").contains(previous);
    }

    /**
     * Concatenates the token texts in [start, end) with no separators.
     */
    private static String join(List<Token> t, int start, int end) {
        StringBuilder result = new StringBuilder();
        for (int i = start; i < end; i++) result.append(t.get(i).text);
        return result.toString();
    }

    /**
     * Counts the newlines before offset to give a 1-based line number, rescanning from the start
     * on each call.
     */
    private static int line(String source, int offset) {
        int line = 1;
        for (int i = 0; i < offset && i < source.length(); i++)
            if (source.charAt(i) == '\n') line++;
        return line;
    }

    /**
     * Builds the known-name set and lets Bindings mark declarations. It then runs the
     * client-thread API check, the undeclared-name check (only without dynamic scope) and the
     * unused-declaration check.
     */
    private static void references(String source, List<Token> t, Set<String> globals,
            List<ScriptDiagnostic> out) {
        Set<String> known = new HashSet<>(globals == null ? Collections.<String>emptySet() : globals);
        known.addAll(ScriptCheckApi.registeredGlobals());
        known.addAll(ScriptApiRegistry.roots().keySet());
        // collect must run before any declared or binding lookup, since it fills the scopes and
        // marks the declaration tokens.
        Bindings bindings = new Bindings(t, known);
        bindings.collect();
        boolean dynamic = false;
        for (int i = 0; i < t.size(); i++)
            if (DYNAMIC.contains(t.get(i).text) && at(t, i + 1).equals("(")) dynamic = true;
        // Reported once at offset 0 with zero length; it also turns off the undeclared-name pass
        // below.
        if (dynamic)
            add(out, source, 0, 0, ScriptDiagnostic.Severity.INFO,
                    "cnpcplus.script.dynamic_scope", "eval/load/with");
        for (int i = 0; i < t.size(); i++) {
            // Starts only at the head of a member chain and appends each "." identifier step, so
            // for "a.b.c(" the name checked is "a.b.c". It is tested with
            // ScriptApiRegistry.isClientOnly only when a call follows.
            if (!t.get(i).identifier() || at(t, i - 1).equals(".")) continue;
            String name = at(t, i);
            int end = i;
            while (at(t, end + 1).equals(".") && end + 2 < t.size() && t.get(end + 2).identifier()) {
                name += "." + at(t, end + 2);
                end += 2;
            }
            if (at(t, end + 1).equals("(") && ScriptApiRegistry.isClientOnly(name))
                add(out, source, t.get(i).offset, t.get(i).text.length(), ScriptDiagnostic.Severity.ERROR,
                        "cnpcplus.script.client_thread_api", name);
        }
        if (!dynamic) {
            for (int i = 0; i < t.size(); i++) {
                Token u = t.get(i);
                // Skips declaration sites and keywords, property names after "." or "?.", and
                // object keys or labels written as "name:" after "{", ",", ";" or at the start. It
                // also skips labels after break or continue.
                if (!u.identifier() || u.binding || KEYWORDS.contains(u.text)) continue;
                String prev = at(t, i - 1), next = at(t, i + 1);
                if (prev.equals(".") || prev.equals("?.") || next.equals(":") && (prev.equals("{")
                        || prev.equals(",") || prev.equals(";") || i == 0)) continue;
                if (prev.equals("break") || prev.equals("continue")) continue;
                // A name counts as declared if any scope containing this token index lists it, not
                // only the innermost scope.
                if (!bindings.declared(u.text, i))
                    add(out, source, u.offset, u.text.length(), ScriptDiagnostic.Severity.WARN,
                            "cnpcplus.script.undeclared", u.text);
            }
        }
        unusedDeclarations(source, t, out);
    }

    /** Report unused variables and functions. Event-handler names are never reported. */
    private static void unusedDeclarations(String source, List<Token> t, List<ScriptDiagnostic> out) {
        // Handler names are compared in lower case, so Init or TICK are also exempt.
        Set<String> eventNames = new HashSet<>(Arrays.asList("init", "tick", "interact", "damaged",
                "died", "attack", "collide", "kill", "timer", "target", "target_lost",
                "projectile_tick", "projectile_impact"));
        // Only the first name right after var, let, const or function is examined, so
        // destructuring declarations and later names in a list are not.
        for (int i = 0; i < t.size(); i++) {
            int nameIndex = -1;
            if (t.get(i).is("var", "let", "const") && i + 1 < t.size() && t.get(i + 1).identifier())
                nameIndex = i + 1;
            else if (t.get(i).equalsText("function") && t.size() > i + 1 && t.get(i + 1).identifier())
                nameIndex = i + 1;
            if (nameIndex < 0) continue;
            Token name = t.get(nameIndex);
            if (eventNames.contains(name.text.toLowerCase(Locale.ROOT))) continue;
            // Uses are counted by text over the whole script, ignoring scope. Declaration sites
            // and property names after "." do not count, so "var x; y.x = 1" still reports x.
            int uses = 0;
            for (int j = 0; j < t.size(); j++) {
                if (j == nameIndex || !t.get(j).text.equals(name.text) || !t.get(j).identifier()) continue;
                if (t.get(j).binding) continue;
                String before = at(t, j - 1);
                if (before.equals(".")) continue;
                uses++;
            }
            if (uses == 0)
                add(out, source, name.offset, name.text.length(), ScriptDiagnostic.Severity.INFO,
                        t.get(i).equalsText("function") ? "cnpcplus.script.unused_function"
                                : "cnpcplus.script.unused_variable", name.text);
        }
    }

    /**
     * Passes the script and the same known-name set that references builds to
     * ScriptCheckApi.check, and converts each finding into a diagnostic.
     */
    private static void addonChecks(String source, String language, Set<String> globals,
            List<ScriptDiagnostic> out) {
        Set<String> known = new HashSet<>(globals == null ? Collections.<String>emptySet() : globals);
        known.addAll(ScriptCheckApi.registeredGlobals());
        known.addAll(ScriptApiRegistry.roots().keySet());
        ScriptCheckApi.Source input = new ScriptCheckApi.Source(source, language, known);
        for (ScriptCheckApi.Finding finding : ScriptCheckApi.check(input)) {
            // ERROR and INFO map directly; any other severity becomes WARN.
            ScriptDiagnostic.Severity severity = finding.severity() == ScriptCheckApi.Severity.ERROR
                    ? ScriptDiagnostic.Severity.ERROR : finding.severity() == ScriptCheckApi.Severity.INFO
                    ? ScriptDiagnostic.Severity.INFO : ScriptDiagnostic.Severity.WARN;
            // The offset is clamped to the script length; the length is passed through unchanged.
            add(out, source, Math.min(finding.offset(), source.length()), finding.length(), severity,
                    finding.translationKey(), finding.subject());
        }
    }

    private static ScriptDiagnostic hint(String script, Token token, String kind) {
        int line = 1, lineStart = 0;
        for (int i = 0; i < token.offset; i++) if (script.charAt(i) == '\n') { line++; lineStart = i + 1; }
        return new ScriptDiagnostic(line, token.offset - lineStart + 1, ScriptDiagnostic.hash(script),
                "Static check: possible " + kind + " '" + token.text + "'. No script was executed.",
                "cnpcplus.script." + kind, token.text, token.text.length());
    }
    /**
     * Out-of-range indices, including -1, return "", which lets the neighbour checks run at either
     * end of the list without bounds tests.
     */
    private static String at(List<Token> t, int i) { return i >= 0 && i < t.size() ? t.get(i).text : ""; }

    /**
     * One lexeme with its offset. pair is the index of the matching bracket or -1, and binding is
     * set by Bindings on declaration sites and object keys so the reference checks skip them.
     */
    private static final class Token {
        final String text; final int offset; int pair = -1; boolean binding;
        Token(String text, int offset) { this.text = text; this.offset = offset; }
        /**
         * Judged by the first character only, so keywords count as identifiers and numbers do not;
         * callers filter keywords themselves.
         */
        boolean identifier() { return Character.isJavaIdentifierStart(text.charAt(0)); }
        boolean equalsText(String value) { return text.equals(value); }
        boolean is(String... values) { return Arrays.asList(values).contains(text); }
    }

    /**
     * An inclusive token-index range with the names bound in it. start is mutable because function
     * and arrow bodies are widened back over their parameter lists, and function marks the ranges
     * that var declarations may target.
     */
    private static final class Scope {
        int start; final int end; boolean function; final Set<String> names = new HashSet<>();
        Scope(int start, int end) { this.start = start; this.end = end; }
        boolean contains(int i) { return i >= start && i <= end; }
    }

    /**
     * Builds scopes over token indices and records which names each one binds. collect fills them
     * once, after which declared answers the lookups.
     */
    private static final class Bindings {
        final List<Token> t; final List<Scope> scopes = new ArrayList<>(); final Scope global;
        Bindings(List<Token> t, Set<String> globals) {
            // The global scope spans every index and counts as a function scope, so top-level var
            // lands there. It starts with GLOBALS, the caller's known names and the registry
            // roots.
            this.t = t; global = new Scope(0, t.size()); global.function = true;
            global.names.addAll(GLOBALS); global.names.addAll(globals); scopes.add(global);
            global.names.addAll(ScriptApiRegistry.roots().keySet());
            // Each "{" opens a block scope up to its pair; an unmatched "{" gets end -1 and so
            // contains no index.
            for (int i = 0; i < t.size(); i++) if (at(t, i).equals("{")) scopes.add(new Scope(i, t.get(i).pair));
        }
        /**
         * Picks the narrowest scope containing i, optionally among function scopes only. With
         * equal widths, the later scope in the list wins, and global is the fallback.
         */
        Scope scope(int i, boolean functionOnly) {
            Scope result = global;
            for (Scope scope : scopes)
                if ((!functionOnly || scope.function) && scope.contains(i) && scope.end - scope.start <= result.end - result.start) result = scope;
            return result;
        }
        boolean declared(String name, int i) {
            for (Scope scope : scopes) if (scope.contains(i) && scope.names.contains(name)) return true;
            return false;
        }
        /**
         * Non-identifiers and out-of-range indices are ignored.
         */
        void bind(int i, Scope scope) {
            if (i < 0 || i >= t.size() || !t.get(i).identifier()) return;
            t.get(i).binding = true; scope.names.add(at(t, i));
        }
        /**
         * Runs three passes in order: functions, arrows, classes and methods first, then for-loop
         * scopes, then var, let and const declarations. The declarations need the for scopes to
         * exist so that a let in a for header binds to the loop.
         */
        void collect() {
            for (int i = 0; i < t.size(); i++) {
                String key = at(t, i);
                // For function and catch, the body block is widened to begin at "(", so the
                // parameters or the catch variable are bound inside it.
                if (key.equals("function") || key.equals("catch")) {
                    int open = i + 1; if (at(t, open).equals("*")) open++;
                    int nameIndex = -1;
                    if (!at(t, open).equals("(")) nameIndex = open++;
                    if (at(t, open).equals("(")) {
                        int close = t.get(open).pair;
                        if (at(t, close + 1).equals("{")) {
                            Scope body = scope(close + 1, false);
                            body.start = open; body.function = key.equals("function");
                            // A name after "=", "(", ",", ":" or return belongs to a function
                            // expression and is bound only in its own body; otherwise it is bound
                            // in the enclosing scope.
                            if (nameIndex >= 0) bind(nameIndex, Arrays.asList("=", "(", ",", ":", "return").contains(at(t, i - 1)) ? body : scope(i, false));
                            patterns(open + 1, close, body);
                        }
                    }
                } else if (key.equals("=>")) {
                    // An arrow with a "{" body reuses that block scope, while an expression body
                    // gets a new scope up to the token before the expression's end. Parameters
                    // come from the parenthesised list, which widens the start to its "(", or from
                    // the single identifier before "=>".
                    int end = expressionEnd(i + 1, t.size());
                    Scope body;
                    if (at(t, i + 1).equals("{")) body = scope(i + 1, false);
                    else { body = new Scope(i + 1, end - 1); scopes.add(body); }
                    body.function = true;
                    if (at(t, i - 1).equals(")")) { body.start = t.get(i - 1).pair; patterns(body.start + 1, i - 1, body); }
                    else { body.start = i - 1; bind(i - 1, body); }
                } else if (key.equals("class")) bind(i + 1, scope(i, false));
                else if (t.get(i).identifier() && at(t, i + 1).equals("(") && !KEYWORDS.contains(key)) {
                    int close = t.get(i + 1).pair; if (!at(t, close + 1).equals("{")
                            || !Arrays.asList("{", ",", "}", "get", "set", "static", "async").contains(at(t, i - 1))) continue;
                    t.get(i).binding = true; Scope body = scope(close + 1, false); body.start = i + 1; body.function = true;
                    patterns(i + 2, close, body);
                }
            }
            // A for loop gets a scope from the for keyword to the end of its block, or of its
            // single-statement body.
            for (int i = 0; i < t.size(); i++) if (at(t, i).equals("for") && at(t, i + 1).equals("(")) {
                int close = t.get(i + 1).pair;
                int end = at(t, close + 1).equals("{") ? t.get(close + 1).pair : expressionEnd(close + 1, t.size());
                scopes.add(new Scope(i, end));
            }
            for (int i = 0; i < t.size(); i++) if (t.get(i).is("var", "let", "const")) {
                // var targets the nearest function scope, while let and const target the innermost
                // scope.
                Scope target = scope(i, at(t, i).equals("var"));
                int end = i + 1;
                // The declaration list ends at ";", ")", in or of, skipping whole bracket groups.
                // For "var a = f(1), b;" patterns then binds a and b.
                while (end < t.size() && !t.get(end).is(";", ")", "in", "of")) {
                    // An unmatched bracket (pair -1) ends the scan.
                    if (t.get(end).is("(", "[", "{")) end = t.get(end).pair < 0 ? t.size() : t.get(end).pair;
                    end++;
                }
                patterns(i + 1, end, target);
            }
        }
        /**
         * Returns the index of the first top-level ",", ";", closing bracket, "in" or "of",
         * jumping over bracketed groups by their pair. It returns end when none is found, or
         * when an unmatched bracket (pair -1) ends the scan.
         */
        int expressionEnd(int start, int end) {
            for (; start < end && !t.get(start).is(",", ";", ")", "]", "}", "in", "of"); start++)
                if (t.get(start).is("(", "[", "{")) { if (t.get(start).pair < 0) return end; start = t.get(start).pair; }
            return start;
        }
        /**
         * Binds a comma-separated list of patterns in [start, end), skipping each "=" initializer
         * or default. It stops at the first token that is neither a pattern nor followed by ",".
         */
        void patterns(int start, int end, Scope scope) {
            for (; start < end; start++) {
                int next = pattern(start, end, scope); if (next <= start) return; start = next;
                if (at(t, start).equals("=")) start = expressionEnd(start + 1, end);
                if (!at(t, start).equals(",")) return;
            }
        }
        /**
         * Returns the index after the pattern, or start unchanged when no pattern is there. For
         * "{a, b: c, [k]: d}" it binds a, c and d; the key b is only marked, and the computed key
         * is skipped. An unmatched "[" there ends the pattern.
         */
        int pattern(int start, int end, Scope scope) {
            if (start >= end) return start;
            // A rest element "...x" binds x.
            if (at(t, start).equals("...")) return pattern(start + 1, end, scope);
            Token token = t.get(start);
            if (token.identifier()) { bind(start, scope); return start + 1; }
            if (!token.is("{", "[")) return start;
            // For arrays, commas are skipped on their own, so "[, a]" binds only a.
            int close = token.pair; boolean object = token.text.equals("{"); int i = start + 1;
            while (i < close) {
                if (at(t, i).equals(",")) { i++; continue; }
                if (object && at(t, i).equals("[")) { i = t.get(i).pair < 0 ? close : t.get(i).pair + 1; if (at(t, i).equals(":")) i++; }
                else if (object && at(t, i + 1).equals(":")) { t.get(i).binding = true; i += 2; }
                // If no pattern starts at i, the rest of this group is abandoned and the index
                // after its closer is returned.
                int next = pattern(i, close, scope); if (next <= i) return close + 1; i = next;
                if (at(t, i).equals("=")) i = expressionEnd(i + 1, close);
            }
            return close + 1;
        }
    }
}
