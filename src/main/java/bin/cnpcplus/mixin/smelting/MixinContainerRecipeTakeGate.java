/*
 * Before any server-side click on slot 0 of any container, asks RecipeAvailability to refresh that
 * container's crafting state. The refresh therefore happens before vanilla handles the click.
 */
package bin.cnpcplus.mixin.smelting;

import bin.cnpcplus.craftingview.RecipeAvailability;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Container.class)
public abstract class MixinContainerRecipeTakeGate {

    /**
     * require = 1 makes Mixin fail to apply if this injection finds no target.
     */
    @Inject(method = "slotClick", at = @At("HEAD"), require = 1)
    private void cnpcplus$refreshBeforeTake(int slot, int button, ClickType type, EntityPlayer player, CallbackInfoReturnable<ItemStack> cir) {
        // Slot 0 is checked in every container type, not only crafting ones; clients skip the
        // refresh.
        if (!player.field_70170_p.field_72995_K && slot == 0) {
            RecipeAvailability.refreshCrafting((Container) (Object) this);
        }
    }
}
