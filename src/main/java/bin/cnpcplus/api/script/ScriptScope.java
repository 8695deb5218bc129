package bin.cnpcplus.api.script;

/** A lifetime scope that takes ownership of closeable resources. */
public interface ScriptScope {
    boolean isAlive();
    /**
     * Resources passed here are AutoCloseable, so the scope can close them itself.
     */
    void manage(AutoCloseable resource);
}
