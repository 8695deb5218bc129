/*
 * Keeps a registry of script-language providers keyed by a namespaced id, and routes editor
 * completion, syntax coloring and event-template requests to the registration whose id or alias
 * matches the requested language. Registrations live in a volatile unmodifiable map that register
 * and unregister replace under the class lock, bumping a revision counter that checkProfile
 * snapshots. Language names are trimmed and lower-cased before lookup. When nothing is registered
 * for a name, a built-in ES5 profile covers JavaScript names and the empty name, and complete
 * builds its suggestions from ScriptApiCompletion. Each provider result is range-checked, and a
 * provider that throws or returns bad ranges yields the fallback plus the exception's simple class
 * name as error.
 */
package bin.cnpcplus.api.script;

import bin.cnpcplus.script.ScriptApiCompletion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

public final class ScriptCompletionApi {
    private ScriptCompletionApi() {
    }

    /**
     * Describes one script language: the names it answers to, whether the built-in completion and
     * checks apply to it, help text, and optional providers for coloring and event templates.
     */
    public static final class Language {
        private final Set<String> aliases;
        private final boolean builtinCompletion;
        private final boolean builtinChecks;
        private final String helpText;
        private final String helpTranslationKey;
        private final SyntaxProvider syntaxProvider;
        private final TemplateProvider templateProvider;

        /**
         * Shorthand with no translation key and no syntax or template provider, so color and
         * templateResult return empty results for such a language.
         */
        public Language(Set<String> aliases, boolean builtinCompletion, boolean builtinChecks, String helpText) {
            this(aliases, builtinCompletion, builtinChecks, helpText, "", null, null);
        }

        /**
         * Aliases are normalized and deduplicated in input order, so "JS" and " js " collapse to
         * one "js"; a null or blank alias normalizes to "" and is rejected like an empty set. Null
         * help text and key become "", while null providers are kept and mean "not offered".
         */
        public Language(Set<String> aliases, boolean builtinCompletion, boolean builtinChecks, String helpText,
                String helpTranslationKey, SyntaxProvider syntaxProvider, TemplateProvider templateProvider) {
            if (aliases == null || aliases.isEmpty()) throw new IllegalArgumentException("aliases");
            Set<String> normalized = new LinkedHashSet<String>();
            for (String alias : aliases) {
                String value = normalize(alias);
                if (value.isEmpty()) throw new IllegalArgumentException("aliases");
                normalized.add(value);
            }
            this.aliases = Collections.unmodifiableSet(normalized);
            this.builtinCompletion = builtinCompletion;
            this.builtinChecks = builtinChecks;
            this.helpText = helpText == null ? "" : helpText;
            this.helpTranslationKey = helpTranslationKey == null ? "" : helpTranslationKey;
            this.syntaxProvider = syntaxProvider;
            this.templateProvider = templateProvider;
        }

        public Set<String> aliases() {
            return aliases;
        }

        public boolean builtinCompletion() {
            return builtinCompletion;
        }

        public boolean builtinChecks() {
            return builtinChecks;
        }

        public String helpText() {
            return helpText;
        }

        public String helpTranslationKey() {
            return helpTranslationKey;
        }
    }

    /**
     * Immutable snapshot of the editor state for one completion call.
     */
    public static final class Request {
        private final String text;
        private final String language;
        private final String context;
        private final int cursor;
        private final List<String> hooks;
        private final boolean explicit;

        public Request(String text, int cursor, String language, String context, List<String> hooks, boolean explicit) {
            this.text = text == null ? "" : text;
            // Clamps the cursor into the text, so 50 on a 10-character text becomes 10 and -3
            // becomes 0; complete can then index text at cursor - 1 and cursor without bounds
            // errors.
            this.cursor = Math.max(0, Math.min(this.text.length(), cursor));
            this.language = language == null ? "" : language;
            // A null or empty context falls back to "NpcEvent".
            this.context = context == null || context.isEmpty() ? "NpcEvent" : context;
            List<String> copiedHooks = new ArrayList<String>(
                    hooks == null ? Collections.<String>emptyList() : hooks);
            // A null hook fails here at construction rather than inside a completion or provider
            // call later.
            for (String hook : copiedHooks) Objects.requireNonNull(hook, "hook");
            this.hooks = Collections.unmodifiableList(copiedHooks);
            this.explicit = explicit;
        }

        public String text() {
            return text;
        }

        public int cursor() {
            return cursor;
        }

        public String language() {
            return language;
        }

        public String context() {
            return context;
        }

        public List<String> hooks() {
            return hooks;
        }

        public boolean explicit() {
            return explicit;
        }
    }

    /**
     * Pairs a language with its completion provider; this is the value type of the registrations
     * map.
     */
    private static final class Registration {
        final Language language;
        final Provider provider;

        Registration(Language language, Provider provider) {
            this.language = language;
            this.provider = provider;
        }
    }

    /**
     * Pairs the registry revision seen at query time with whether built-in checks apply, so a
     * caller can compare it with revision() later to tell whether registrations changed since.
     */
    public static final class CheckProfile {
        private final long revision;
        private final boolean builtinChecks;

        private CheckProfile(long revision, boolean builtinChecks) {
            this.revision = revision;
            this.builtinChecks = builtinChecks;
        }

        public long revision() {
            return revision;
        }

        public boolean builtinChecks() {
            return builtinChecks;
        }
    }

    /**
     * Ids are "namespace:path" in lowercase letters, digits, '_', '.' or '-', for example
     * "example:lua"; uppercase or a missing colon is rejected.
     */
    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_.-]+");
    /**
     * Built-in profile used when no registration matches; its aliases are already lower-case so
     * they compare directly with normalized names. Built-in completion and checks are on and it
     * has no help text or providers.
     */
    private static final Language ES5 = new Language(new LinkedHashSet<String>(
            Arrays.asList("javascript", "js", "ecmascript", "nashorn", "javascript es5", "js es5",
                    "ecmascript 5", "ecmascript 5.1")),
            true, true, "");
    /**
     * Copy-on-write: writers build a new map under the class lock and swap the reference, so
     * lock-free readers always see one complete unmodifiable snapshot.
     */
    private static volatile Map<String, Registration> registrations = Collections.emptyMap();
    /**
     * Bumped by each register and each unregister that removes something; written only under the
     * class lock and read without it.
     */
    private static volatile long revision;

    /**
     * A text edit that replaces the range [start, end) with insertText and puts the caret at
     * offset caret inside insertText. The constructor does not check these ranges; complete and
     * templateResult do.
     */
    public static final class Suggestion {
        private final String label;
        private final String insertText;
        private final String detail;
        private final int start;
        private final int end;
        private final int caret;

        public Suggestion(String label, String insertText, String detail, int start, int end, int caret) {
            this.label = Objects.requireNonNull(label, "label");
            this.insertText = Objects.requireNonNull(insertText, "insertText");
            this.detail = detail == null ? "" : detail;
            this.start = start;
            this.end = end;
            this.caret = caret;
        }

        public String label() {
            return label;
        }

        public String insertText() {
            return insertText;
        }

        public String detail() {
            return detail;
        }

        public int start() {
            return start;
        }

        public int end() {
            return end;
        }

        public int caret() {
            return caret;
        }
    }

    public enum SyntaxCategory {
        DEFAULT,
        KEYWORD,
        STRING,
        NUMBER,
        COMMENT,
        FUNCTION,
        TYPE,
        OPERATOR
    }

    /**
     * Half-open range [start, end) of the draft text painted in one category; color requires spans
     * to be non-empty, in order and non-overlapping.
     */
    public static final class TextSpan {
        private final int start;
        private final int end;
        private final SyntaxCategory category;

        public TextSpan(int start, int end, SyntaxCategory category) {
            this.start = start;
            this.end = end;
            this.category = Objects.requireNonNull(category, "category");
        }

        public int start() {
            return start;
        }

        public int end() {
            return end;
        }

        public SyntaxCategory category() {
            return category;
        }
    }

    /**
     * Spans are copied into an unmodifiable list; error is "" on success or the simple class name
     * of what failed.
     */
    public static final class ColoringResult {
        private final List<TextSpan> spans;
        private final String error;

        ColoringResult(List<TextSpan> spans, String error) {
            this.spans = Collections.unmodifiableList(new ArrayList<TextSpan>(spans));
            this.error = error == null ? "" : error;
        }

        public List<TextSpan> spans() {
            return spans;
        }

        public String error() {
            return error;
        }
    }

    /**
     * suggestion is null when there is no template provider, the provider returned null, or it
     * failed; only the last case sets error.
     */
    public static final class TemplateResult {
        private final Suggestion suggestion;
        private final String error;

        TemplateResult(Suggestion suggestion, String error) {
            this.suggestion = suggestion;
            this.error = error == null ? "" : error;
        }

        public Suggestion suggestion() {
            return suggestion;
        }

        public String error() {
            return error;
        }
    }

    public static final class Result {
        private final List<Suggestion> suggestions;
        private final List<String> signatures;
        private final String error;

        public Result(List<Suggestion> suggestions, List<String> signatures) {
            this(suggestions, signatures, "");
        }

        /**
         * Null lists become empty and both lists are copied; a null element throws
         * NullPointerException here.
         */
        public Result(List<Suggestion> suggestions, List<String> signatures, String error) {
            List<Suggestion> copiedSuggestions = new ArrayList<Suggestion>(
                    suggestions == null ? Collections.<Suggestion>emptyList() : suggestions);
            for (Suggestion suggestion : copiedSuggestions) Objects.requireNonNull(suggestion, "suggestion");
            List<String> copiedSignatures = new ArrayList<String>(
                    signatures == null ? Collections.<String>emptyList() : signatures);
            for (String signature : copiedSignatures) Objects.requireNonNull(signature, "signature");
            this.suggestions = Collections.unmodifiableList(copiedSuggestions);
            this.signatures = Collections.unmodifiableList(copiedSignatures);
            this.error = error == null ? "" : error;
        }

        public List<Suggestion> suggestions() {
            return suggestions;
        }

        public List<String> signatures() {
            return signatures;
        }

        public String error() {
            return error;
        }
    }

    /**
     * One script-visible member of a Java class as reported by ScriptApiCompletion, with its type
     * rendered as text.
     */
    public static final class Member {
        private final String name;
        private final String insertText;
        private final String signature;
        private final String typeName;
        private final boolean method;

        private Member(String name, String insertText, String signature, String typeName, boolean method) {
            this.name = name;
            this.insertText = insertText;
            this.signature = signature;
            this.typeName = typeName;
            this.method = method;
        }

        public String name() {
            return name;
        }

        public String insertText() {
            return insertText;
        }

        public String signature() {
            return signature;
        }

        public String typeName() {
            return typeName;
        }

        public boolean method() {
            return method;
        }
    }

    /**
     * Rejects a malformed id and any alias already owned by a different id; registering an
     * existing id again replaces it, since its own entry is skipped in the alias check. Example:
     * if "x:lua" owns alias "lua", registering "y:lua2" with alias "lua" throws, while
     * re-registering "x:lua" succeeds.
     */
    public static synchronized void register(String id, Language language, Provider provider) {
        if (id == null || !ID.matcher(id).matches()) throw new IllegalArgumentException("id");
        Objects.requireNonNull(language, "language");
        Objects.requireNonNull(provider, "provider");
        for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
            if (!entry.getKey().equals(id)) {
                for (String alias : language.aliases) {
                    if (entry.getValue().language.aliases.contains(alias)) {
                        throw new IllegalArgumentException("Language alias already owned by " + entry.getKey());
                    }
                }
            }
        }
        // Copies and then publishes, so readers never see a half-updated map; LinkedHashMap keeps
        // first-registration order, including for a replaced id.
        Map<String, Registration> next = new LinkedHashMap<String, Registration>(registrations);
        next.put(id, new Registration(language, provider));
        registrations = Collections.unmodifiableMap(next);
        revision++;
    }

    /**
     * A null or unknown id is a no-op and leaves the revision unchanged.
     */
    public static synchronized void unregister(String id) {
        if (id == null || !registrations.containsKey(id)) return;
        Map<String, Registration> next = new LinkedHashMap<String, Registration>(registrations);
        next.remove(id);
        registrations = Collections.unmodifiableMap(next);
        revision++;
    }

    /**
     * Returns the key view of the current snapshot; later registrations swap in a new map, so this
     * set does not change afterwards.
     */
    public static Set<String> registeredIds() {
        return registrations.keySet();
    }

    public static long revision() {
        return revision;
    }

    /**
     * A registered language wins over the built-in profile; the result is null when neither
     * matches.
     */
    public static Language language(String name) {
        String key = normalize(name);
        Registration registered = find(key);
        return registered == null ? builtinProfileFor(key) : registered.language;
    }

    public static boolean supports(String name) {
        return language(name) != null;
    }

    /**
     * Synchronized so that the revision and the language lookup come from the same registry state,
     * with no register or unregister in between.
     */
    public static synchronized CheckProfile checkProfile(String name) {
        Language profile = language(name);
        return new CheckProfile(revision, profile != null && profile.builtinChecks);
    }

    public static boolean usesBuiltinChecks(String name) {
        Language profile = language(name);
        return profile != null && profile.builtinChecks;
    }

    /**
     * Only registered languages with a syntax provider get spans; the built-in ES5 profile gets
     * none.
     */
    public static ColoringResult color(EditorContext context) {
        Objects.requireNonNull(context, "context");
        Registration registered = find(context.languageId());
        if (registered == null || registered.language.syntaxProvider == null) {
            return new ColoringResult(Collections.<TextSpan>emptyList(), "");
        }
        try {
            List<TextSpan> spans = new ArrayList<TextSpan>(Objects.requireNonNull(
                    registered.language.syntaxProvider.color(context), "syntax spans"));
            // Spans must each start at or after the previous end, be non-empty and fit in the
            // draft text. For a 10-character draft, [0,3) then [3,7) pass, but [0,3) then [2,5)
            // fails because 2 < 3.
            int previousEnd = 0;
            for (TextSpan span : spans) {
                if (span == null || span.start < previousEnd || span.start < 0
                        || span.end <= span.start || span.end > context.draftText().length()) {
                    throw new IllegalArgumentException("Invalid syntax span");
                }
                previousEnd = span.end;
            }
            return new ColoringResult(spans, "");
        } catch (RuntimeException | LinkageError e) {
            return new ColoringResult(Collections.<TextSpan>emptyList(), e.getClass().getSimpleName());
        }
    }

    /**
     * Same as templateResult but drops the error, so a failure and "no template" both return null.
     */
    public static Suggestion template(EditorContext context, ScriptMetadataApi.HookInfo hook, String lineIndent) {
        return templateResult(context, hook, lineIndent).suggestion();
    }

    public static TemplateResult templateResult(EditorContext context, ScriptMetadataApi.HookInfo hook,
            String lineIndent) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(hook, "hook");
        Registration registered = find(context.languageId());
        if (registered == null || registered.language.templateProvider == null) {
            return new TemplateResult(null, "");
        }
        try {
            Suggestion suggestion = registered.language.templateProvider.create(
                    context, hook, lineIndent == null ? "" : lineIndent);
            if (suggestion == null) return new TemplateResult(null, "");
            // The replaced range must fit the draft text, the caret must fall within insertText,
            // and the text must use '\n' line endings only.
            if (suggestion.start < 0 || suggestion.end < suggestion.start ||
                    suggestion.end > context.draftText().length() || suggestion.caret < 0 ||
                    suggestion.caret > suggestion.insertText.length() ||
                    suggestion.insertText.indexOf('\r') >= 0) {
                throw new IllegalArgumentException("Invalid event template range");
            }
            return new TemplateResult(suggestion, "");
        } catch (RuntimeException | LinkageError e) {
            return new TemplateResult(null, e.getClass().getSimpleName());
        }
    }

    /**
     * Tries the built-in completion first; a registered provider then receives that result and may
     * keep, extend or replace it.
     */
    public static Result complete(Request request) {
        Objects.requireNonNull(request, "request");
        Registration registered = find(request.language);
        // find does its own normalizing; the built-in lookup needs the name normalized here.
        Language active = registered == null ? builtinProfileFor(normalize(request.language)) : registered.language;
        Result fallback = new Result(Collections.<Suggestion>emptyList(), Collections.<String>emptyList());
        if (active != null && active.builtinCompletion) {
            ScriptApiCompletion.Result legacy = ScriptApiCompletion.complete(
                    request.text, request.cursor, request.context, request.hooks);
            // Extends end across the identifier characters after the cursor so a suggestion
            // replaces the whole word. With text "npc.getNa|me()", end moves past "me" and stops
            // at '('.
            int end = request.cursor;
            while (end < request.text.length()
                    && Character.isJavaIdentifierPart(request.text.charAt(end))) end++;
            List<Suggestion> suggestions = new ArrayList<Suggestion>();
            // Suggestions are offered only on an explicit request, when ScriptApiCompletion
            // reports a start other than the cursor, or right after a '.'; otherwise the list
            // stays empty.
            if (request.explicit || legacy.start != request.cursor
                    || (request.cursor > 0 && request.text.charAt(request.cursor - 1) == '.')) {
                for (ScriptApiCompletion.Entry entry : legacy.entries) {
                    // When a call parenthesis already follows, insert only the method name
                    String text = end < request.text.length() && request.text.charAt(end) == '('
                            && entry.method ? entry.name : entry.insert;
                    // Label and detail are both the signature, and the caret is placed after the
                    // inserted text.
                    suggestions.add(new Suggestion(entry.signature, text, entry.signature,
                            legacy.start, end, text.length()));
                }
            }
            // Signature hints are collected even when the suggestion gate above blocked
            // suggestions.
            List<String> signatures = new ArrayList<String>();
            for (ScriptApiCompletion.Entry entry : ScriptApiCompletion.hint(
                    request.text, request.cursor, request.context)) signatures.add(entry.signature);
            fallback = new Result(suggestions, signatures);
        }
        // Without a registration the built-in result is final; it is empty when no profile matched
        // or built-in completion is off.
        if (registered == null) return fallback;
        try {
            Result supplied = Objects.requireNonNull(registered.provider.complete(request, fallback), "provider result");
            // Suggestions are checked against the request text with the same rules as templates;
            // signatures are not range-checked.
            for (Suggestion suggestion : supplied.suggestions) {
                if (suggestion == null || suggestion.start < 0 || suggestion.end < suggestion.start ||
                        suggestion.end > request.text.length() || suggestion.caret < 0 ||
                        suggestion.caret > suggestion.insertText.length() || suggestion.insertText.indexOf('\r') >= 0) {
                    throw new IllegalArgumentException(
                            "Invalid suggestion range, caret or line ending");
                }
            }
            return supplied;
        } catch (RuntimeException | LinkageError e) {
            // On failure the built-in suggestions and signatures are kept and the error names the
            // exception class.
            return new Result(fallback.suggestions, fallback.signatures, e.getClass().getSimpleName());
        }
    }

    /**
     * Converts ScriptApiCompletion entries for a class into Members; an entry without a type gets
     * the type name "?".
     */
    public static List<Member> members(Class<?> owner) {
        List<Member> result = new ArrayList<Member>();
        for (ScriptApiCompletion.Entry entry : ScriptApiCompletion.members(owner)) {
            Type type = entry.type;
            result.add(new Member(entry.name, entry.insert, entry.signature,
                    type == null ? "?" : type.getTypeName(), entry.method));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Lookup order: exact id, then any registration's alias, then the host's descriptor for the
     * name, matched by its id as a key and then by its normalized id or any of its aliases against
     * registered aliases. Example: "JS " becomes "js" and matches a registration listing "js".
     * Returns null when nothing matches.
     */
    private static Registration find(String name) {
        String key = normalize(name);
        Registration direct = registrations.get(key);
        if (direct != null) return direct;
        for (Registration registered : registrations.values()) {
            if (registered.language.aliases.contains(key)) return registered;
        }
        Optional<LanguageDescriptor> hostLanguage = ScriptHostApi.language(name);
        if (hostLanguage.isPresent()) {
            LanguageDescriptor language = hostLanguage.get();
            direct = registrations.get(language.id());
            if (direct != null) return direct;
            for (Registration registered : registrations.values()) {
                if (registered.language.aliases.contains(normalize(language.id()))) return registered;
                for (String alias : language.aliases()) {
                    if (registered.language.aliases.contains(alias)) return registered;
                }
            }
        }
        return null;
    }

    /**
     * Returns ES5 for an empty name, an ES5 alias, or a host descriptor that shares an alias with
     * ES5, and null otherwise, so a request with no language gets JavaScript completion.
     */
    private static Language builtinProfileFor(String name) {
        Optional<LanguageDescriptor> language = ScriptHostApi.language(name);
        if (language.isPresent()) {
            for (String alias : language.get().aliases()) {
                if (ES5.aliases.contains(alias)) return ES5;
            }
        }
        return name.isEmpty() || ES5.aliases.contains(name) ? ES5 : null;
    }

    private static String normalize(String name) {
        // Locale.ROOT keeps lower-casing independent of the default locale, so an uppercase "I"
        // maps to "i" everywhere.
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Receives the built-in result (empty when built-in completion is off) and may return it
     * unchanged.
     */
    public interface Provider {
        Result complete(Request request, Result builtIn);
    }

    /**
     * Returned spans must satisfy the ordering and bounds rules checked in color, or all of them
     * are discarded.
     */
    public interface SyntaxProvider {
        List<TextSpan> color(EditorContext context);
    }

    /**
     * The returned range is relative to the draft text and the caret to insertText; returning null
     * means no template.
     */
    public interface TemplateProvider {
        Suggestion create(EditorContext context, ScriptMetadataApi.HookInfo hook, String lineIndent);
    }
}
