package bin.cnpcplus.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import net.minecraftforge.fml.common.FMLCommonHandler;

/** Selects the shader storage and operation for the current logical side. */
public final class ShaderRuntime {
    private ShaderRuntime() {
    }

    /** True only on the client logical side. */
    public static boolean client() {
        // Based on the effective side, so on an integrated server, calls from the server thread
        // count as server side.
        return FMLCommonHandler.instance().getEffectiveSide().isClient();
    }

    /** Returns the definition database that can legitimately be used on this side. */
    public static ShaderManager manager() {
        // Chosen per call, because one JVM can run both sides.
        return client() ? ClientShaders.MANAGER : ShaderManager.SERVER;
    }

    /** Server calls cannot inspect another machine's GPU state, so they conservatively report false. */
    public static boolean isLoaded(String id) {
        // Because && short-circuits, ClientShaders is never called on the server side.
        return client() && ClientShaders.isLoaded(id);
    }

    /** Server calls are protocol-only and cannot allocate GPU resources. */
    public static boolean load(String id) {
        return client() && ClientShaders.load(id);
    }

    /** Server calls are protocol-only and cannot operate on client GPU resources. */
    public static boolean unload(String id) {
        return client() && ClientShaders.unload(id);
    }

    /** Server calls are protocol-only and cannot reload client GPU resources. */
    public static boolean reload(String id) {
        return client() && ClientShaders.reload(id);
    }

    /** Reloads every client shader; the server deliberately has no GPU side effect. */
    public static void reloadAll() {
        if (client()) {
            ClientShaders.reloadAll();
        }
    }

    /** The server returns no client GPU inventory. */
    public static String[] loaded() {
        // Returns a fresh empty array each time, not a shared one.
        return client() ? ClientShaders.loaded() : new String[0];
    }
}
