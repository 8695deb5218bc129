/*
 * Describes one script page to language providers: its context kind, language choice, source with
 * a generation, and control over reloading.
 */
package bin.cnpcplus.api.script;

/** Host-neutral view of one script page. */
public interface ScriptPage {
    String contextKind();
    String languageOverride();
    String effectiveLanguageId();
    SourceBundle source();
    long generation();
    boolean isPresent();
    void setLanguageOverride(String languageId);
    void reload();
}
