/*
 * Immutable bundle of what an editor has open: the page, the draft sources with their revision,
 * the language id, the context kind and the metadata context. The constructor fills in defaults
 * and is the only place values are checked; draftText reads the text of the draft's main unit.
 */
package bin.cnpcplus.api.script;

public final class EditorContext {
    private final ScriptPage page;
    private final SourceBundle draft;
    private final long draftRevision;
    private final String languageId;
    private final String contextKind;
    private final ScriptMetadataApi.MetadataContext metadata;

    public EditorContext(ScriptPage page, SourceBundle draft, long draftRevision, String languageId,
                         String contextKind, ScriptMetadataApi.MetadataContext metadata) {
        // Only draft and metadata are required; page may be null and is returned as given.
        if (draft == null || metadata == null) throw new IllegalArgumentException("draft/metadata");
        this.page = page;
        this.draft = draft;
        this.draftRevision = draftRevision;
        this.languageId = languageId == null ? "" : languageId;
        this.contextKind = contextKind == null ? ScriptMetadataApi.UNKNOWN : contextKind;
        this.metadata = metadata;
    }

    public ScriptPage page() {
        return page;
    }

    public SourceBundle draft() {
        return draft;
    }

    public String draftText() {
        return draft.main().text();
    }

    public long draftRevision() {
        return draftRevision;
    }

    public String languageId() {
        return languageId;
    }

    public String contextKind() {
        return contextKind;
    }

    public ScriptMetadataApi.MetadataContext metadata() {
        return metadata;
    }
}
