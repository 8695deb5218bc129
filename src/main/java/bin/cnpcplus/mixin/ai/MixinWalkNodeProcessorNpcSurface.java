/*
 * Replaces the 0.5 constant in WalkNodeProcessor.getStart with 0.999999 for entities that meet the
 * conditions in the class comment. Every other entity keeps the original 0.5.
 */
package bin.cnpcplus.mixin.ai;

import bin.cnpcplus.common.INpcGroundNavigation;

import net.minecraft.pathfinding.NodeProcessor;
import net.minecraft.pathfinding.WalkNodeProcessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** 仅对实现 INpcGroundNavigation 且站在地面上（不在水或岩浆中）的实体修正起点 Y。 */
@Mixin(WalkNodeProcessor.class)
public abstract class MixinWalkNodeProcessorNpcSurface extends NodeProcessor {
    @ModifyConstant(method = "getStart", constant = @Constant(doubleValue = 0.5), require = 1)
    private double cnpcplus$aboveSurface(double original) {
        // field_186326_b is the entity being pathed. All four checks must pass for the new value
        // to be used; 0.999999 stays strictly below 1.0.
        return this.field_186326_b instanceof INpcGroundNavigation
                && this.field_186326_b.field_70122_E
                && !this.field_186326_b.func_70090_H()
                && !this.field_186326_b.func_180799_ab()
                ? 0.999999D : original;
    }
}
