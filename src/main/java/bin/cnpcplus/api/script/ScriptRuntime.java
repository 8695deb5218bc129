/*
 * Provider runtime contract: load source with host globals, invoke per event, then close.
 */
package bin.cnpcplus.api.script;

import java.util.Map;

/** A provider-owned runtime instance. */
public interface ScriptRuntime extends AutoCloseable {
    void load(SourceBundle source, Map<String, Object> hostGlobals) throws Exception;
    boolean invoke(InvocationContext context) throws Exception;
    @Override void close();
}
