/*
 * Makes the carpentry bench container report its block position through CraftingStationPosition,
 * and gates a server-side func_82846_b call on slot 0. The recipe output is refreshed first, and
 * the call is cancelled with an empty stack when slot 0 is then empty.
 */
package bin.cnpcplus.mixin.recipe;

import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.quest.CraftingStationPosition;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

import noppes.npcs.containers.ContainerCarpentryBench;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ContainerCarpentryBench.class, remap = false)
public abstract class MixinCarpentryRecipeTakeGate implements CraftingStationPosition {

    @Shadow private BlockPos pos;

    @Override
    public BlockPos cnpcplus$craftingPos() { return this.pos; }

    @Inject(method = "func_82846_b", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$shiftGate(EntityPlayer player, int index, CallbackInfoReturnable<ItemStack> cir) {
        // Only slot 0, and only where field_72995_K is false, is gated. Other slots, and the other
        // side, run the original method unchanged.
        if (index != 0 || player.field_70170_p.field_72995_K) return;
        ContainerCarpentryBench self = (ContainerCarpentryBench) (Object) this;
        RecipeAvailability.refreshCrafting(self);
        if (!self.func_75139_a(0).func_75216_d()) {
            cir.setReturnValue(ItemStack.field_190927_a);
        }
    }
}
