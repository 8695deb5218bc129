/*
 * Holds shader definitions keyed by resource id and decides which definition a request uses.
 * Construction reads a JSON array of ids from a classpath catalogue and registers each built-in;
 * the static SERVER instance is the one the per-player logic consults. Per-player remote
 * definitions live in a static map shared by every instance, so forPlayer and available merge a
 * player's accepted entries over SERVER's built-ins, with the pack winning on a clash. load,
 * unload and reload check the id through get, then hand off to ShaderRuntime.
 */
package bin.cnpcplus.shader;

import bin.cnpcplus.CnpcPlus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.util.ResourceLocation;

public final class ShaderManager {

    /**
     * Built-in set consulted by forPlayer, available and acceptPack, created when the class
     * initialises.
     */
    public static final ShaderManager SERVER = new ShaderManager();

    /**
     * Insertion-ordered, so getAll and available list built-ins in catalogue order.
     */
    private final Map<String, ShaderDefinition> definitions = new LinkedHashMap<>();
    /**
     * Static, so it is shared by every ShaderManager; a player's entries stay until clearPack or
     * clearPacks.
     */
    private static final Map<UUID, Map<String, ShaderDefinition>> PLAYER_PACKS = new HashMap<>();

    public ShaderManager() {
        // A missing catalogue or shader file fails requireNonNull, and the single catch below ends
        // the whole load: later entries are skipped, while those already registered stay.
        try (InputStream catalogue = ShaderManager.class.getResourceAsStream(
                "/assets/cnpcplus/cnpcplus/shaders/catalogue.json");
             Reader reader = new InputStreamReader(Objects.requireNonNull(catalogue),
                     StandardCharsets.UTF_8)) {
            for (JsonElement entry : new JsonParser().parse(reader).getAsJsonArray()) {
                String id = entry.getAsString();
                ResourceLocation resource = new ResourceLocation(id);
                try (InputStream shader = ShaderManager.class.getResourceAsStream("/assets/"
                    + resource.func_110624_b() + "/cnpcplus/shaders/" + resource.func_110623_a() + ".json");
                     Reader json = new InputStreamReader(Objects.requireNonNull(shader, id),
                         StandardCharsets.UTF_8)) {
                    register(id, new JsonParser().parse(json).getAsJsonObject());
                }
            }
        } catch (IOException | RuntimeException ex) {
            CnpcPlus.LOGGER.error("[shader] built-in definitions", ex);
        }
    }

    /** Registers or replaces a JSON shader definition. */
    public void register(String id, JsonObject json) {
        ShaderDefinition definition = new ShaderDefinition(id, json);
        // Stored under the id the definition reports, while get and exists look up
        // ShaderDefinition.resource(id), so the two forms must agree for an entry to be found.
        // Reusing an id replaces the entry and keeps its position.
        definitions.put(definition.id, definition);
    }

    /** Rejects ids that are not explicitly registered. */
    public ShaderDefinition get(String id) {
        ShaderDefinition definition = definitions.get(ShaderDefinition.resource(id));
        if (definition == null) {
            throw new IllegalArgumentException("Unregistered shader: " + id);
        }
        return definition;
    }

    /** Resolves one request using that player's approved remote overrides. */
    public static ShaderDefinition forPlayer(UUID player, String id) {
        String key = ShaderDefinition.resource(id);
        // A player without a pack reads an empty map, so the lookup falls through to SERVER.get,
        // which throws for an id neither side knows.
        ShaderDefinition packed = PLAYER_PACKS.getOrDefault(player, Collections.emptyMap()).get(key);
        return packed == null ? SERVER.get(key) : packed;
    }

    public static void clearPack(UUID player) {
        PLAYER_PACKS.remove(player);
    }

    public static void clearPacks() {
        PLAYER_PACKS.clear();
    }

    /** Lists the built-in ids plus those from that player's resource pack. */
    public static String[] available(UUID player) {
        // Built-ins come first, and the LinkedHashSet drops pack ids that repeat a built-in, so
        // each id appears once.
        Set<String> ids = new LinkedHashSet<>(Arrays.asList(SERVER.getAll()));
        ids.addAll(PLAYER_PACKS.getOrDefault(player, Collections.emptyMap()).keySet());
        return ids.toArray(new String[0]);
    }

    /**
     * Approves a resource-pack effect for that player.
     * A remote definition may not replace a built-in that is not itself remote.
     */
    public static void acceptPack(UUID player, String id, JsonObject json) {
        ShaderDefinition definition = new ShaderDefinition(id, json);
        // Rejects a definition not marked remote and one whose id names a non-remote built-in; a
        // remote definition with a new id or a remote built-in's id passes.
        if (!definition.remote || SERVER.exists(id) && !SERVER.get(id).remote) {
            throw new IllegalArgumentException("Not remotely callable: " + id);
        }
        Map<String, ShaderDefinition> pack = PLAYER_PACKS.computeIfAbsent(player,
                ignored -> new LinkedHashMap<String, ShaderDefinition>());
        // The cap counts distinct ids: with 128 entries a new id throws, but re-sending one of
        // those 128 replaces it.
        if (!pack.containsKey(definition.id) && pack.size() >= 128) {
            throw new IllegalArgumentException("At most 128 resource-pack effects per player");
        }
        pack.put(definition.id, definition);
    }

    /** Same as {@link #get(String)}. */
    public ShaderDefinition getDefinition(String id) {
        return get(id);
    }

    public boolean exists(String id) {
        return definitions.containsKey(ShaderDefinition.resource(id));
    }

    public String[] getAll() {
        return definitions.keySet().toArray(new String[0]);
    }

    /** Only the client side can report a loaded shader; the server always reports false. */
    public boolean isLoaded(String id) {
        return ShaderRuntime.isLoaded(id);
    }

    /** Unknown ids throw on both sides before the side check. */
    public boolean load(String id) {
        get(id);
        return ShaderRuntime.load(id);
    }

    public boolean unload(String id) {
        get(id);
        return ShaderRuntime.unload(id);
    }

    public boolean reload(String id) {
        get(id);
        return ShaderRuntime.reload(id);
    }

    public void reloadAll() {
        ShaderRuntime.reloadAll();
    }

    public String[] getLoaded() {
        return ShaderRuntime.loaded();
    }
}
