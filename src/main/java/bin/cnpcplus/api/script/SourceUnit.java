package bin.cnpcplus.api.script;

import java.net.URI;

/** A single immutable source file with stable diagnostic identity. */
public final class SourceUnit {
    private final String sourceId, displayName, text;
    private final URI uri;

    public SourceUnit(String sourceId, String displayName, String text, URI uri) {
        if (sourceId == null || sourceId.isEmpty()) throw new IllegalArgumentException("sourceId");
        this.sourceId = sourceId;
        // A null display name falls back to the source id, which is never empty.
        this.displayName = displayName == null ? sourceId : displayName;
        this.text = normalizeText(text);
        this.uri = uri;
    }

    public SourceUnit(String sourceId, String displayName, String text) { this(sourceId, displayName, text, null); }

    public String sourceId() { return sourceId; }
    public String displayName() { return displayName; }
    public String text() { return text; }
    public URI uri() { return uri; }

    /** Normalise CR and CRLF line endings to LF; null becomes an empty string. */
    public static String normalizeText(String text) {
        // CRLF must be replaced before a lone CR, or "\r\n" would become two LFs. Example:
        // "a\r\nb\rc" becomes "a\nb\nc".
        return (text == null ? "" : text).replace("\r\n", "\n").replace('\r', '\n');
    }
}
