/*
 * Tracks in the furnace tile's data which recipe produced the items in output slot 2. smeltItem is
 * wrapped: before it runs, the output count and matching recipe are noted; afterwards, the
 * increase is appended under that recipe. Removing items from the output shrinks or drops those
 * records. Both unique fields carry state from the HEAD hook to the RETURN hook of the same
 * smeltItem call.
 */
package bin.cnpcplus.mixin.smelting;

import bin.cnpcplus.quest.FurnaceProduction;
import bin.cnpcplus.smelting.SmeltingFuelRules;
import bin.cnpcplus.smelting.SmeltingRecipeData;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityFurnace;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TileEntityFurnace.class)
public abstract class MixinFurnaceProduction {

    @Unique private int cnpcplus$beforeOutput;
    @Unique private String cnpcplus$recipe;

    @Inject(method = "smeltItem", at = @At("HEAD"))
    private void cnpcplus$beforeSmelt(CallbackInfo ci) {
        TileEntityFurnace tile = (TileEntityFurnace) (Object) this;
        // Output count before smelting; for example, 5 here and 6 afterwards gives produced = 1.
        cnpcplus$beforeOutput = tile.func_70301_a(2).func_190916_E();
        SmeltingRecipeData recipe = SmeltingFuelRules.findForFurnace(tile);
        // The recipe is looked up before vanilla consumes the input; when no custom recipe
        // matches, the smelt is recorded as vanilla.
        cnpcplus$recipe = recipe == null ? "vanilla" : Integer.toString(recipe.id);
    }

    @Inject(method = "smeltItem", at = @At("RETURN"))
    private void cnpcplus$afterSmelt(CallbackInfo ci) {
        TileEntityFurnace tile = (TileEntityFurnace) (Object) this;
        int produced = tile.func_70301_a(2).func_190916_E() - cnpcplus$beforeOutput;
        // Client worlds and smelts that did not grow the output leave the records untouched.
        if (!tile.func_145831_w().field_72995_K && produced > 0) {
            // records is given the pre-smelt count, and the new amount is then appended under the
            // noted recipe.
            FurnaceProduction.append(FurnaceProduction.records(tile, cnpcplus$beforeOutput), cnpcplus$recipe, produced);
        }
    }

    @Inject(method = "decrStackSize", at = @At("HEAD"))
    private void cnpcplus$remove(int slot, int count, CallbackInfoReturnable<ItemStack> cir) {
        TileEntityFurnace tile = (TileEntityFurnace) (Object) this;
        if (slot == 2 && !tile.func_145831_w().field_72995_K) {
            // Runs at HEAD, while the output still has its full count, so take can remove count
            // items from the records.
            FurnaceProduction.take(FurnaceProduction.records(tile, tile.func_70301_a(2).func_190916_E()), count);
        }
    }

    @Inject(method = "removeStackFromSlot", at = @At("HEAD"))
    private void cnpcplus$removeAll(int slot, CallbackInfoReturnable<ItemStack> cir) {
        // Taking the whole output drops all records; unlike the other hooks, this runs on both
        // sides.
        if (slot == 2) {
            ((TileEntityFurnace) (Object) this).getTileData().func_82580_o("CNPCPlusFurnaceProduction");
        }
    }

    @Inject(method = "setInventorySlotContents", at = @At("HEAD"))
    private void cnpcplus$replace(int slot, ItemStack stack, CallbackInfo ci) {
        // Any direct replacement of the output stack also clears the records.
        if (slot == 2) {
            ((TileEntityFurnace) (Object) this).getTileData().func_82580_o("CNPCPlusFurnaceProduction");
        }
    }
}
