/*
 * Widens the three bottle slots of the brewing stand. isItemValid also accepts stacks that station
 * 1 recipes take at this slot's own index. The static canHoldPotion, used when shift-clicking,
 * accepts a stack if any of the three indices would take it. The stack limit is raised to 64.
 */
package bin.cnpcplus.mixin.smelting;

import bin.cnpcplus.station.StationRecipes;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.fml.common.FMLCommonHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.inventory.ContainerBrewingStand$Potion")
public abstract class MixinBrewingPotionSlot extends Slot {

    protected MixinBrewingPotionSlot(IInventory inventory, int index, int x, int y) {
        super(inventory, index, x, y);
    }

    @Inject(method = "isItemValid", at = @At("RETURN"), cancellable = true)
    private void cnpcplus$accept(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        boolean client = field_75224_c instanceof TileEntity
                    && ((TileEntity) field_75224_c).func_145831_w().field_72995_K;
        // getSlotIndex gives this slot's own inventory index, so each bottle slot checks its own
        // recipe position.
        if (StationRecipes.accepts(1, getSlotIndex(), stack, client)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Cancels at HEAD, so vanilla's limit is never computed and every bottle slot holds up to 64.
     */
    @Inject(method = "getSlotStackLimit", at = @At("HEAD"), cancellable = true)
    private void cnpcplus$multiple(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(64);
    }

    // canHoldPotion is static and knows no slot index, so the stack is accepted
    // if any of the three potion slots would take it.
    @Inject(method = "canHoldPotion", at = @At("RETURN"), cancellable = true)
    private static void cnpcplus$shift(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // No inventory is at hand here, so the side comes from FML's effective side for the
        // current thread.
        boolean client = FMLCommonHandler.instance().getEffectiveSide().isClient();
        for (int i = 0; i < 3; ++i) {
            if (StationRecipes.accepts(1, i, stack, client)) {
                cir.setReturnValue(true);
                break;
            }
        }
    }
}
