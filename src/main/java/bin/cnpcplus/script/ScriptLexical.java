/*
 * Scans JavaScript-like source once and builds a masked copy of the same length in which comment,
 * string, template and regex contents are blank, while identifiers, numbers, punctuation and line
 * breaks stay at their original offsets. Each string, template or regex literal keeps one '0' at
 * its opening character so it still shows as a token. While scanning it records issues for
 * unclosed block comments and strings. scan runs code from offset 0, and template calls code
 * recursively for each ${...} part, all sharing one cursor and one output array. Whether a '/'
 * starts a regex or means division is decided from the previous token.
 */
package bin.cnpcplus.script;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

final class ScriptLexical {
    /**
     * A '/' right after any of these words starts a regex, as in return /a/.test(s).
     */
    private static final List<String> PREFIX = Arrays.asList("return", "throw", "case",
            "delete", "typeof", "void", "new", "yield", "else", "do", "in", "of",
            "instanceof", "await");
    /**
     * A ')' that closes the parenthesis after one of these lets a regex follow, as in if (x)
     * /a/.test(s).
     */
    private static final List<String> CONTROL = Arrays.asList("if", "while", "for",
            "switch", "catch", "with");

    /**
     * One problem found during the scan: offset and length point into the source, key is the text
     * identifier given when it is recorded, and subject is the opening token involved.
     */
    final static class Issue {
        final int offset;
        final int length;
        final String key;
        final String subject;

        Issue(int offset, int length, String key, String subject) {
            this.offset = offset;
            this.length = length;
            this.key = key;
            this.subject = subject;
        }
    }

    private final String text;
    private final char[] out;
    private final List<Issue> issues = new ArrayList<>();
    private int cursor;

    /**
     * The output starts as all spaces with only CR and LF copied, so masked text keeps every line
     * and column of the source.
     */
    private ScriptLexical(String text) {
        this.text = text;
        out = new char[text.length()];
        Arrays.fill(out, ' ');
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                out[i] = text.charAt(i);
            }
        }
    }

    static ScriptLexical scan(String source) {
        ScriptLexical lexical = new ScriptLexical(source);
        lexical.code(false);
        return lexical;
    }

    List<Issue> issues() {
        return issues;
    }

    String masked() {
        return new String(out);
    }

    static String mask(String source) {
        return scan(source).masked();
    }

    /**
     * When stopAtTemplateExpression is true, the first '}' at depth 0 ends the call after being
     * written to the output, which closes a template ${...} part.
     */
    private void code(boolean stopAtTemplateExpression) {
        boolean regexAllowed = true;
        String previous = "";
        int depth = 0;
        Deque<Boolean> parens = new ArrayDeque<>();
        Deque<Boolean> braces = new ArrayDeque<>();

        while (cursor < text.length()) {
            char ch = text.charAt(cursor);
            char next = cursor + 1 < text.length() ? text.charAt(cursor + 1) : '\0';

            if (Character.isWhitespace(ch)) {
                cursor++;
                continue;
            }
            // Line comments are skipped up to the newline, which is left for the whitespace
            // branch.
            if (ch == '/' && next == '/') {
                while (cursor < text.length() && text.charAt(cursor) != '\n') {
                    cursor++;
                }
                continue;
            }
            if (ch == '/' && next == '*') {
                int start = cursor++;
                cursor++;
                int close = text.indexOf("*/", cursor);
                if (close < 0) {
                    issues.add(new Issue(start, 2, "cnpcplus.script.unclosed_comment", "/*"));
                    cursor = text.length();
                } else {
                    cursor = close + 2;
                }
                continue;
            }
            if (ch == '\'' || ch == '"') {
                out[cursor] = '0';
                quoted(ch);
                regexAllowed = false;
                previous = "literal";
                continue;
            }
            if (ch == '`') {
                out[cursor++] = '0';
                template();
                regexAllowed = false;
                previous = "literal";
                continue;
            }
            // The regex runs to an unescaped '/' outside a character class, or stops at a line
            // break; trailing flag letters are skipped, so in /a[/]b/g the inner slash stays part
            // of the class.
            if (ch == '/' && regexAllowed) {
                out[cursor++] = '0';
                boolean inClass = false;
                while (cursor < text.length()) {
                    char c = text.charAt(cursor++);
                    if (c == '\\') {
                        // A backslash skips the next character, clamped so the cursor never passes
                        // the end.
                        cursor = Math.min(text.length(), cursor + 1);
                    } else {
                        if (c == '[') {
                            inClass = true;
                        }
                        if (c == ']') {
                            inClass = false;
                        }
                        if (c == '\n' || c == '\r') {
                            break;
                        }
                        if (c == '/' && !inClass) {
                            while (cursor < text.length()
                                    && Character.isLetter(text.charAt(cursor))) {
                                cursor++;
                            }
                            break;
                        }
                    }
                }
                regexAllowed = false;
                previous = "literal";
                continue;
            }
            if (Character.isJavaIdentifierStart(ch)) {
                int start = cursor++;
                while (cursor < text.length()
                        && Character.isJavaIdentifierPart(text.charAt(cursor))) {
                    cursor++;
                }
                text.getChars(start, cursor, out, start);
                // A word right after '.' is a property name and never allows a regex, so x.return
                // / 2 reads as division.
                boolean property = previous.equals(".");
                previous = text.substring(start, cursor);
                regexAllowed = !property && PREFIX.contains(previous);
                continue;
            }
            // The numeric run also takes letters and dots, so 0xFF and 1.5e3 are each copied as
            // one token.
            if (Character.isDigit(ch)) {
                int start = cursor++;
                while (cursor < text.length()
                        && (Character.isJavaIdentifierPart(text.charAt(cursor))
                        || text.charAt(cursor) == '.')) {
                    cursor++;
                }
                text.getChars(start, cursor, out, start);
                regexAllowed = false;
                previous = "literal";
                continue;
            }

            out[cursor++] = ch;
            // Each '{' records whether it opens an expression, judged by the token before it.
            if (ch == '{') {
                depth++;
                braces.push(Arrays.asList("=", "(", "[", ",", ":", "return", "yield")
                        .contains(previous));
            }
            if (ch == '}') {
                // An unmatched '}' here belongs to the enclosing template, not to this code.
                if (stopAtTemplateExpression && depth == 0) {
                    return;
                }
                depth--;
            }
            if (ch == '(') {
                // Each '(' records whether it follows a control keyword, for use when its ')' is
                // reached.
                parens.push(CONTROL.contains(previous));
            }
            if (ch == ')') {
                // With no open parenthesis left, a '/' after ')' is read as division.
                regexAllowed = !parens.isEmpty() && Boolean.TRUE.equals(parens.pop());
            } else if (ch == '}') {
                // After an expression brace, as in x = {a: 1} / 2, a '/' means division; after a
                // block brace it starts a regex.
                regexAllowed = braces.isEmpty() || Boolean.FALSE.equals(braces.pop());
            } else if ((ch == '+' && next == '+') || (ch == '-' && next == '-')) {
                out[cursor++] = next;
            } else {
                // After ']' or '.' a '/' means division; after other punctuation such as '=' or
                // ',' it starts a regex.
                regexAllowed = ch != ']' && ch != '.';
            }
            previous = String.valueOf(ch);
        }
    }

    private void quoted(char quote) {
        // start is the opening quote's offset; a line break ends the literal and leaves it
        // reported as unclosed.
        int start = cursor++;
        boolean closed = false;
        while (cursor < text.length()) {
            char ch = text.charAt(cursor++);
            if (ch == '\\') {
                cursor = Math.min(text.length(), cursor + 1);
            } else if (ch == quote) {
                closed = true;
                break;
            } else if (ch == '\n' || ch == '\r') {
                break;
            }
        }
        if (!closed) {
            issues.add(new Issue(start, 1, "cnpcplus.script.unclosed_string",
                    String.valueOf(quote)));
        }
    }

    private void template() {
        // The caller already moved past the backtick, so start points back at it.
        int start = cursor - 1;
        boolean closed = false;
        while (cursor < text.length()) {
            char ch = text.charAt(cursor++);
            if (ch == '\\') {
                cursor = Math.min(text.length(), cursor + 1);
                continue;
            }
            if (ch == '`') {
                closed = true;
                break;
            }
            if (ch == '$' && cursor < text.length() && text.charAt(cursor) == '{') {
                // The '{' is copied, and the nested code call consumes through the matching '}'
                // before template text resumes.
                out[cursor++] = '{';
                code(true);
            }
        }
        if (!closed) {
            issues.add(new Issue(start, 1, "cnpcplus.script.unclosed_string",
                    "`"));
        }
    }
}
