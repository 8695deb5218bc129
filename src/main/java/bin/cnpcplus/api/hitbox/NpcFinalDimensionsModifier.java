/*
 * Callback that gets an NPC, its base size and the dimensions resolved so far, and returns the
 * dimensions to use instead.
 */
package bin.cnpcplus.api.hitbox;

import noppes.npcs.entity.EntityNPCInterface;

@FunctionalInterface
public interface NpcFinalDimensionsModifier {
    NpcHitboxDimensions modify(EntityNPCInterface npc, NpcHitboxSize baseSize, NpcHitboxDimensions current);
}
