/*
 * Describes a script problem by position, severity and message, tied by a SHA-256 hash to the
 * normalized script text it was computed from. That hash lets matches tell whether the diagnostic
 * still applies to the current text. Diagnostics are built from a source offset (at), from a
 * thrown error (capture), or directly through the constructors. capture takes the line from a
 * ScriptException or parses it from the stack trace text. range maps a line back to character
 * offsets.
 */
package bin.cnpcplus.script;

public final class ScriptDiagnostic {

    public enum Severity {
        ERROR,
        WARN,
        INFO
    }

    private static final java.util.regex.Pattern LOCATION = java.util.regex.Pattern.compile(
            "(?:<eval>|<Unknown source>|<script>|Script|script|Unknown Source):(\\d+)" +
                    "(?::(\\d+))?|(?:line number|line|行号)\\s*[:=]?\\s*(\\d+)",
            java.util.regex.Pattern.CASE_INSENSITIVE);

    /**
     * Line and column are 1-based; they are 0 when no position is known, and negative inputs are
     * clamped to 0.
     */
    public final int line;
    public final int column;
    /**
     * Offset of the diagnostic in the source text, or -1 when unknown.
     */
    public final int offset;
    public final String hash;
    public final String message;
    public final String warningKey;
    public final String token;
    /**
     * Number of characters marked from offset; 0 when unknown.
     */
    public final int length;
    public final Severity severity;

    public ScriptDiagnostic(int line, int column, String hash, String message) {
        this(line, column, hash, message, "", "", 0);
    }

    public ScriptDiagnostic(int line, int column, String hash, String message, String warningKey,
            String token, int length) {
        this(line, column, -1, hash, message, warningKey, token, length, Severity.ERROR);
    }

    /**
     * message must not be null, and it is cut to its first 2048 characters. A null severity
     * becomes ERROR.
     */
    public ScriptDiagnostic(int line, int column, int offset, String hash, String message,
            String warningKey, String token, int length, Severity severity) {
        this.line = Math.max(0, line);
        this.column = Math.max(0, column);
        this.offset = offset;
        this.hash = hash;
        this.message = message.length() > 2048 ? message.substring(0, 2048) : message;
        this.warningKey = warningKey;
        this.token = token;
        this.length = length;
        this.severity = severity == null ? Severity.ERROR : severity;
    }

    /**
     * Creates a diagnostic at a source offset, computing its line and column in the
     * normalized source text.
     */
    public static ScriptDiagnostic at(String source, int offset, int length, Severity severity,
                                      String warningKey, String token) {
        String normalized = bin.cnpcplus.api.script.SourceUnit.normalizeText(source);
        if (offset < 0) {
            return new ScriptDiagnostic(0, 0, -1, hash(normalized),
                    warningKey + (token != null && !token.isEmpty() ? ": " + token : ""),
                    warningKey, token == null ? "" : token, 0, severity);
        }
        int boundedOffset = Math.min(offset, normalized.length());
        int line = 1;
        int lineStart = 0;
        for (int i = 0; i < boundedOffset; i++) {
            if (normalized.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        // Length is clamped to the text remaining after the offset: length 10 at offset 4 of a
        // 5-character text gives 1.
        int boundedLength = Math.max(0, Math.min(length, normalized.length() - boundedOffset));
        return new ScriptDiagnostic(line, boundedOffset - lineStart + 1, boundedOffset,
                hash(normalized),
                warningKey + (token != null && !token.isEmpty() ? ": " + token : ""),
                warningKey, token == null ? "" : token, boundedLength, severity);
    }

    /**
     * Follows at most 16 causes to find a ScriptException with a positive line. If none has one,
     * the line is parsed from the stack trace and the column stays 0.
     */
    public static ScriptDiagnostic capture(Throwable error, String script) {
        int line = 0;
        int column = 0;
        Throwable walk = error;
        for (int i = 0; walk != null && i < 16; i++, walk = walk.getCause()) {
            if (walk instanceof javax.script.ScriptException
                    && ((javax.script.ScriptException) walk).getLineNumber() > 0) {
                line = ((javax.script.ScriptException) walk).getLineNumber();
                column = ((javax.script.ScriptException) walk).getColumnNumber();
                break;
            }
        }
        java.io.StringWriter text = new java.io.StringWriter();
        error.printStackTrace(new java.io.PrintWriter(text));
        if (line == 0) {
            line = lineFromLog(text.toString());
        }
        return new ScriptDiagnostic(line, column, hash(script), error.toString());
    }

    /**
     * Uses only the first match and returns 0 when nothing matches or the digits overflow an int.
     */
    public static int lineFromLog(String text) {
        java.util.regex.Matcher matcher = LOCATION.matcher(text);
        if (!matcher.find()) {
            return 0;
        }
        try {
            String value = matcher.group(1) == null ? matcher.group(3) : matcher.group(1);
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    public boolean matches(String text) {
        return hash.equals(hash(text));
    }

    /**
     * Returns 64 lowercase hex characters over the normalized text, so texts that normalize alike
     * hash alike.
     */
    public static String hash(String text) {
        try {
            byte[] bytes = java.security.MessageDigest.getInstance("SHA-256").digest(
                    bin.cnpcplus.api.script.SourceUnit
                            .normalizeText(text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : bytes) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int[] range(String text, int line) {
        if (line < 1) {
            return new int[]{-1, -1};
        }
        int start = 0;
        for (int i = 1; i < line; i++) {
            start = text.indexOf('\n', start);
            if (start < 0) {
                return new int[]{-1, -1};
            }
            start++;
        }
        int end = text.indexOf('\n', start);
        return new int[]{start, end < 0 ? text.length() : end};
    }
}
