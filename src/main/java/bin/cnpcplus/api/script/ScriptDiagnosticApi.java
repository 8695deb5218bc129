/*
 * Validates script diagnostics and hands them to ScriptRuntimeHost: report forwards one for a
 * scope, and diagnostics reads back those for a page. The Diagnostic constructor rejects malformed
 * ids, codes and locations but silently truncates free text and arguments, so every instance holds
 * its own limits. sourceHash hashes text after SourceUnit normalization.
 */
package bin.cnpcplus.api.script;

import bin.cnpcplus.script.ScriptDiagnostic;
import bin.cnpcplus.script.ScriptRuntimeHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public final class ScriptDiagnosticApi {
    public enum Severity {ERROR, WARN, INFO}

    /**
     * A diagnostic is either located (offset at least 0, with 1-based line and column) or
     * unlocated (offset -1, with length, line and column stored as 0).
     */
    public static final class Diagnostic {
        private static final int MAX_SOURCE_ID = 256, MAX_SOURCE_HASH = 64, MAX_CODE = 128;
        private static final int MAX_TRANSLATION_KEY = 128, MAX_ARGUMENTS = 4, MAX_ARGUMENT = 128;
        private final String sourceId, sourceHash, code, message, translationKey;
        private final long revision;
        private final Severity severity;
        private final int offset, length, line, column;
        private final List<String> arguments;
        private final Throwable cause;

        public Diagnostic(String sourceId, long revision, String sourceHash, Severity severity,
                String code, String message, String translationKey, List<String> arguments, int offset,
                int length, int line, int column, Throwable cause) {
            if (sourceId == null || sourceId.isEmpty() || sourceId.length() > MAX_SOURCE_ID) {
                throw new IllegalArgumentException("sourceId");
            }
            // Codes must match CODE and contain no "..": "example:parse/missing" passes,
            // "example:a..b" fails.
            if (code == null || code.length() > MAX_CODE
                    || !ScriptDiagnosticApi.CODE.matcher(code).matches() || code.contains("..")) {
                throw new IllegalArgumentException("code");
            }
            // A null hash is allowed and stored as ""; only overlong hashes are rejected.
            if (sourceHash != null && sourceHash.length() > MAX_SOURCE_HASH) {
                throw new IllegalArgumentException("sourceHash");
            }
            if (offset < -1) throw new IllegalArgumentException("offset");
            // A located diagnostic needs a non-negative length and line and column of at least 1;
            // an unlocated one may pass anything here.
            if (offset >= 0 && (length < 0 || line < 1 || column < 1)) {
                throw new IllegalArgumentException("located range");
            }
            this.sourceId = sourceId;
            this.revision = revision;
            this.sourceHash = sourceHash == null ? "" : sourceHash;
            this.severity = Objects.requireNonNull(severity, "severity");
            this.code = code;
            // Message is cut to 1024 characters and the translation key to 128; null becomes "".
            this.message = bounded(message, 1024);
            this.translationKey = bounded(translationKey, MAX_TRANSLATION_KEY);
            List<String> copied = new ArrayList<String>();
            if (arguments != null) {
                for (String argument : arguments) {
                    // Extra arguments beyond four are dropped silently; each kept one is cut to
                    // 128 characters.
                    if (copied.size() == MAX_ARGUMENTS) break;
                    copied.add(bounded(argument, MAX_ARGUMENT));
                }
            }
            this.arguments = Collections.unmodifiableList(copied);
            this.offset = Math.max(-1, offset);
            // For an unlocated diagnostic, length, line and column are zeroed whatever the caller
            // passed.
            this.length = offset < 0 ? 0 : length;
            this.line = offset < 0 ? 0 : Math.max(0, line);
            this.column = offset < 0 ? 0 : Math.max(0, column);
            this.cause = cause;
        }

        public String sourceId() {return sourceId;}
        public long revision() {return revision;}
        public String sourceHash() {return sourceHash;}
        public Severity severity() {return severity;}
        public String code() {return code;}
        public String message() {return message;}
        public String translationKey() {return translationKey;}
        public List<String> arguments() {return arguments;}
        public int offset() {return offset;}
        public int length() {return length;}
        public int line() {return line;}
        public int column() {return column;}
        public Throwable cause() {return cause;}
    }

    /**
     * Same shape as the language id pattern, except that the part after the colon may also contain
     * '/'.
     */
    private static final Pattern CODE = Pattern
            .compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    private ScriptDiagnosticApi() {
    }

    /**
     * Null arguments raise IllegalArgumentException rather than NullPointerException; the result
     * is whatever the host returns.
     */
    public static boolean report(ScriptScope scope, Diagnostic diagnostic) {
        if (scope == null || diagnostic == null) throw new IllegalArgumentException("scope/diagnostic");
        return ScriptRuntimeHost.reportDiagnostic(scope, diagnostic);
    }

    public static List<Diagnostic> diagnostics(ScriptPage page) {
        if (page == null) throw new IllegalArgumentException("page");
        return ScriptRuntimeHost.diagnostics(page);
    }

    public static String sourceHash(String text) {
        return ScriptDiagnostic.hash(SourceUnit.normalizeText(text));
    }

    /**
     * Null becomes ""; longer values keep their first limit characters, so "abcdef" with limit 4
     * becomes "abcd".
     */
    private static String bounded(String value, int limit) {
        String safe = value == null ? "" : value;
        return safe.length() <= limit ? safe : safe.substring(0, limit);
    }
}
