/*
 * Wraps one addon's store from NpcExternalData, so an addon registers its NBT keys once and then
 * sends NPC load, save and portable-export calls through that store. register creates the store.
 * prepareLoad and saveNpc throw when they run off the logical server thread for an NPC in a
 * server-side world. makePortable does not throw; it returns false when there is no server or the
 * caller is not on the server's thread.
 */
package bin.cnpcplus.api;

import bin.cnpcplus.data.NpcExternalData;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.EntityNPCInterface;

public final class NbtSeparationApi {
    private final NpcExternalData.Store store;

    private NbtSeparationApi(NpcExternalData.Store store) {
        this.store = store;
    }

    public static NbtSeparationApi register(ResourceLocation id, String... keys) {
        return new NbtSeparationApi(NpcExternalData.registerAddon(id, keys));
    }

    public boolean prepareLoad(EntityNPCInterface npc, NBTTagCompound saved) {
        requireServerThread(npc);
        return NpcExternalData.prepareLoad(store, npc, saved);
    }

    public void saveNpc(EntityNPCInterface npc, NBTTagCompound saved) {
        requireServerThread(npc);
        NpcExternalData.saveNpc(store, npc, saved);
    }

    public boolean makePortable(NBTTagCompound saved) {
        if (CustomNpcs.Server == null || !CustomNpcs.Server.func_152345_ab()) {
            return false;
        }
        return NpcExternalData.makePortable(store, saved);
    }

    /**
     * The check applies only when the NPC has a world whose field_72995_K flag is false and a
     * server exists. A null NPC, an NPC without a world, a client world or a missing server passes
     * without error.
     */
    private static void requireServerThread(EntityNPCInterface npc) {
        if (npc != null && npc.field_70170_p != null && !npc.field_70170_p.field_72995_K
                && CustomNpcs.Server != null && !CustomNpcs.Server.func_152345_ab()) {
            throw new IllegalStateException("NBT separation requires the logical server thread");
        }
    }
}
