/*
 * Static facade over NpcHitboxStore. It reads an NPC's effective hitbox size, its resolved
 * dimensions and its revision counter, and it registers final-dimension modifiers with a priority.
 * refreshDimensions makes the NPC recompute its hitbox through updateHitbox.
 */
package bin.cnpcplus.api.hitbox;

import bin.cnpcplus.data.NpcHitboxStore;

import net.minecraft.util.ResourceLocation;

import noppes.npcs.entity.EntityNPCInterface;

public final class NpcHitboxApi {
    private NpcHitboxApi() {}

    public static NpcHitboxSize getEffectiveHitboxSize(EntityNPCInterface npc) {
        return NpcHitboxStore.effectiveSize(npc);
    }

    public static NpcHitboxDimensions getResolvedDimensions(EntityNPCInterface npc) {
        return NpcHitboxStore.dimensions(npc);
    }

    public static long getHitboxRevision(EntityNPCInterface npc) {
        return NpcHitboxStore.revision(npc);
    }

    public static Registration registerFinalDimensionsModifier(ResourceLocation id, int priority,
            NpcFinalDimensionsModifier modifier) {
        return NpcHitboxStore.registerModifier(id, priority, modifier);
    }

    public static void refreshDimensions(EntityNPCInterface npc) {
        npc.updateHitbox();
    }

    /**
     * Handle returned by a modifier registration. close declares no checked exception, so the
     * handle works in try-with-resources without a catch block.
     */
    public interface Registration extends AutoCloseable {
        @Override
        void close();
    }
}
