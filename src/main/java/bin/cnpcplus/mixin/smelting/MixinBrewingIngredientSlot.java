/*
 * Widens what the brewing stand's ingredient slot accepts. After vanilla's isItemValid has
 * answered, a stack is also allowed when StationRecipes accepts it for station 1 at input slot 3.
 */
package bin.cnpcplus.mixin.smelting;

import bin.cnpcplus.station.StationRecipes;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.inventory.ContainerBrewingStand$Ingredient")
public abstract class MixinBrewingIngredientSlot extends Slot {

    protected MixinBrewingIngredientSlot(IInventory inventory, int index, int x, int y) {
        super(inventory, index, x, y);
    }

    @Inject(method = "isItemValid", at = @At("RETURN"), cancellable = true)
    private void cnpcplus$accept(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // client is true only when the inventory is a TileEntity whose world has field_72995_K
        // set; any other inventory counts as not client.
        boolean client = field_75224_c instanceof TileEntity
                    && ((TileEntity) field_75224_c).func_145831_w().field_72995_K;
        // Can only turn a false answer into true, so anything vanilla accepts stays accepted.
        if (StationRecipes.accepts(1, 3, stack, client)) {
            cir.setReturnValue(true);
        }
    }
}
