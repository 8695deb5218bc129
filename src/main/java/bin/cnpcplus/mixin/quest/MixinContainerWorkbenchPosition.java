/*
 * Makes the workbench container implement CraftingStationPosition, so code holding an open
 * container can cast it and read the bench's block position.
 */
package bin.cnpcplus.mixin.quest;

import bin.cnpcplus.quest.CraftingStationPosition;

import net.minecraft.inventory.ContainerWorkbench;
import net.minecraft.util.math.BlockPos;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Gives the workbench container its block position, which craft quests read from the player's
 * open container.
 */
@Mixin(value = ContainerWorkbench.class, remap = false)
public abstract class MixinContainerWorkbenchPosition implements CraftingStationPosition {

    /**
     * The container's own stored position, shadowed read-only because it is final.
     */
    @Shadow @Final private BlockPos field_178145_h;

    @Override
    public BlockPos cnpcplus$craftingPos() { return this.field_178145_h; }
}
