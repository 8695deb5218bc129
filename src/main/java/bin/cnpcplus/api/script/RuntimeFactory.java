/*
 * Builds a script runtime for a page context and may throw any exception while doing so.
 */
package bin.cnpcplus.api.script;

public interface RuntimeFactory {
    ScriptRuntime create(PageContext context) throws Exception;
}
