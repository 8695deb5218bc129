/*
 * Immutable holder for what a script runtime needs for one page: the page, its scope, writers for
 * standard output and error, and the class loader for runtime classes. No argument is checked, so
 * any accessor may return null.
 */
package bin.cnpcplus.api.script;

import java.io.Writer;

public final class PageContext {
    private final ScriptPage page;
    private final ScriptScope scope;
    private final Writer stdout;
    private final Writer stderr;
    private final ClassLoader runtimeClassLoader;

    public PageContext(ScriptPage page, ScriptScope scope, Writer stdout, Writer stderr,
                       ClassLoader runtimeClassLoader) {
        this.page = page;
        this.scope = scope;
        this.stdout = stdout;
        this.stderr = stderr;
        this.runtimeClassLoader = runtimeClassLoader;
    }

    public ScriptPage page() {
        return page;
    }

    public ScriptScope scope() {
        return scope;
    }

    public Writer stdout() {
        return stdout;
    }

    public Writer stderr() {
        return stderr;
    }

    public ClassLoader runtimeClassLoader() {
        return runtimeClassLoader;
    }
}
