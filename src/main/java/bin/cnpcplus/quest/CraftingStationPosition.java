/*
 * Exposes the block position of a crafting station.
 */
package bin.cnpcplus.quest;

import net.minecraft.util.math.BlockPos;

public interface CraftingStationPosition {
    BlockPos cnpcplus$craftingPos();
}
