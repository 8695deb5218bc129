/*
 * Replaces the brewing stand's server tick with a station-recipe tick whenever a station 1 recipe
 * matches or one is in progress. Each such tick reads slots 0 to 3 as inputs and picks a recipe
 * for the operator. It may spend an item from slot 4 to refill field_184278_m, counts
 * field_145946_k down and writes the outputs. Vanilla brewPotions is wrapped so that changed
 * bottles are tagged vanilla. The inventory methods that change slots drop or trim the per-slot
 * production records kept in the tile data.
 */
package bin.cnpcplus.mixin.smelting;

import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.smelting.IBrewingOutputRecipe;
import bin.cnpcplus.station.StationRecipe;
import bin.cnpcplus.station.StationRecipes;

import net.minecraft.block.BlockBrewingStand;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntityBrewingStand;
import net.minecraft.util.NonNullList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TileEntityBrewingStand.class)
public abstract class MixinBrewingRecipes implements IBrewingOutputRecipe {

    @Shadow private NonNullList<ItemStack> field_145945_j;
    @Shadow private int field_145946_k;
    @Shadow private int field_184278_m;

    /**
     * Id of the recipe in progress, or -1 when none. A non-negative value keeps the custom tick
     * running after the inputs stop matching, so that tick can clear the progress.
     */
    @Unique private int cnpcplus$recipe = -1;

    @Override
    public NBTTagCompound cnpcplus$getProduced(int slot) {
        // Reads the record stored under CNPCPlusBrewOutput plus the slot number, for example
        // CNPCPlusBrewOutput2.
        return ((TileEntityBrewingStand) (Object) this).getTileData().func_74775_l("CNPCPlusBrewOutput" + slot);
    }

    @Inject(method = "update", at = @At("HEAD"), cancellable = true)
    private void cnpcplus$customTick(CallbackInfo ci) {
        TileEntityBrewingStand tile = (TileEntityBrewingStand) (Object) this;
        // Returns before cancelling, so client worlds run vanilla's update unchanged.
        if (tile.func_145831_w().field_72995_K) {
            return;
        }
        ItemStack[] inputs = { field_145945_j.get(0), field_145945_j.get(1),
                    field_145945_j.get(2), field_145945_j.get(3) };
        // Nothing matches and nothing is in progress, so vanilla's update runs for this tick.
        if (!StationRecipes.hasMatch(1, inputs) && cnpcplus$recipe < 0) {
            return;
        }
        StationRecipe recipe = StationRecipes.find(1, inputs, RecipeAvailability.operator(tile));
        // slots maps each bottle position to an index into recipe.outputs; it is only read once
        // the countdown ends.
        int[] slots = recipe == null ? null : recipe.matchSlots(inputs);

        // A null recipe resets the countdown and the in-progress id, which ends the custom path
        // after this tick.
        if (recipe == null) {
            field_145946_k = 0;
            cnpcplus$recipe = -1;
        } else {
            // If field_184278_m is used up and slot 4 holds Items.field_151065_br, one item is
            // removed and the counter refilled to 20. Each brew start then spends one unit, so one
            // item covers 20 brews.
            if (field_184278_m <= 0 && field_145945_j.get(4).func_77973_b() == Items.field_151065_br) {
                field_145945_j.get(4).func_190918_g(1);
                field_184278_m = 20;
            }
            // Switching to a different recipe restarts from zero, so progress never carries over
            // between recipes.
            if (cnpcplus$recipe != recipe.id) {
                field_145946_k = 0;
                cnpcplus$recipe = recipe.id;
            }

            if (field_145946_k > 0) {
                // The tick that brings the countdown to 0 finishes the brew.
                if (--field_145946_k == 0) {
                    for (int i = 0; i < 3; ++i) {
                        // Every bottle slot is overwritten with a copy of its mapped output and
                        // tagged with the recipe id, including slots that were empty.
                        field_145945_j.set(i, recipe.outputs[slots[i]].func_77946_l());
                        cnpcplus$markProduced(i, Integer.toString(recipe.id));
                    }
                    // Slot 3 loses as many items as the recipe's slot 3 input stack holds; an
                    // input of 2 removes 2.
                    field_145945_j.get(3).func_190918_g(recipe.inputs[3].func_190916_E());
                    cnpcplus$recipe = -1;
                    tile.func_145831_w().func_175718_b(1035, tile.func_174877_v(), 0);
                }
            } else if (field_184278_m > 0) {
                --field_184278_m;
                field_145946_k = recipe.time;
            }
        }

        IBlockState state = tile.func_145831_w().func_180495_p(tile.func_174877_v());
        IBlockState next = state;
        // Sets each of the three BlockBrewingStand properties to whether that bottle slot is
        // non-empty, and writes the block state only if something changed.
        if (state.func_177230_c() instanceof BlockBrewingStand) {
            for (int i = 0; i < 3; ++i) {
                next = next.func_177226_a(BlockBrewingStand.field_176451_a[i],
                            !field_145945_j.get(i).func_190926_b());
            }
            if (next != state) {
                tile.func_145831_w().func_180501_a(tile.func_174877_v(), next, 2);
            }
        }
        tile.func_70296_d();
        // Cancelling skips vanilla's update, so the custom and vanilla brewing logic never both
        // run on one tick.
        ci.cancel();
    }

    @Inject(method = "isItemValidForSlot", at = @At("RETURN"), cancellable = true)
    private void cnpcplus$input(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Slots 0 to 3 may also take what station 1 accepts there; slot 4 keeps vanilla's rule
        // only.
        if (slot < 4 && StationRecipes.accepts(1, slot, stack, ((TileEntityBrewingStand) (Object) this).func_145831_w().field_72995_K)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "readFromNBT", at = @At("TAIL"))
    private void cnpcplus$load(NBTTagCompound tag, CallbackInfo ci) {
        // A missing key means no brew is in progress. The saved countdown is restored only along
        // with a recipe id; otherwise the value vanilla read is kept.
        cnpcplus$recipe = tag.func_74764_b("CNPCPlusBrewRecipe") ? tag.func_74762_e("CNPCPlusBrewRecipe") : -1;
        if (cnpcplus$recipe >= 0) {
            field_145946_k = tag.func_74762_e("CNPCPlusBrewTime");
        }
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"))
    private void cnpcplus$save(NBTTagCompound tag, CallbackInfoReturnable<NBTTagCompound> cir) {
        // Both values are written on every save, including -1 and a countdown run by vanilla.
        tag.func_74768_a("CNPCPlusBrewRecipe", cnpcplus$recipe);
        tag.func_74768_a("CNPCPlusBrewTime", field_145946_k);
    }

    /**
     * Copies of the bottle slots taken just before vanilla's brewPotions, compared afterwards to
     * see which slots it changed.
     */
    @Unique private final ItemStack[] cnpcplus$beforeBrew = { ItemStack.field_190927_a, ItemStack.field_190927_a, ItemStack.field_190927_a };

    @Inject(method = "brewPotions", at = @At("HEAD"))
    private void cnpcplus$beforeVanilla(CallbackInfo ci) {
        for (int i = 0; i < 3; ++i) {
            cnpcplus$beforeBrew[i] = field_145945_j.get(i).func_77946_l();
        }
    }

    @Inject(method = "brewPotions", at = @At("RETURN"))
    private void cnpcplus$afterVanilla(CallbackInfo ci) {
        for (int i = 0; i < 3; ++i) {
            // Any slot that differs is tagged vanilla; unchanged slots keep their earlier record.
            if (!ItemStack.func_77989_b(cnpcplus$beforeBrew[i], field_145945_j.get(i))) {
                cnpcplus$markProduced(i, "vanilla");
            }
        }
    }

    @Inject(method = "setInventorySlotContents", at = @At("HEAD"))
    private void cnpcplus$replaceOutput(int slot, ItemStack stack, CallbackInfo ci) {
        // Setting bottle slot 0 to 2 through this method drops that slot's record.
        if (slot < 3) {
            ((TileEntityBrewingStand) (Object) this).getTileData().func_82580_o("CNPCPlusBrewOutput" + slot);
        }
    }

    @Inject(method = "decrStackSize", at = @At("RETURN"))
    private void cnpcplus$trimOutput(int slot, int count, CallbackInfoReturnable<ItemStack> cir) {
        if (slot < 3) {
            // After a partial take, the record's Count is capped at what remains in the slot: a
            // record of 3 with 2 left becomes 2.
            cnpcplus$getProduced(slot).func_74774_a("Count", (byte) Math.min(cnpcplus$getProduced(slot).func_74771_c("Count"), field_145945_j.get(slot).func_190916_E()));
        }
    }

    @Inject(method = "removeStackFromSlot", at = @At("HEAD"))
    private void cnpcplus$removeOutput(int slot, CallbackInfoReturnable<ItemStack> cir) {
        if (slot < 3) {
            ((TileEntityBrewingStand) (Object) this).getTileData().func_82580_o("CNPCPlusBrewOutput" + slot);
        }
    }

    /**
     * Records the slot's current stack plus a Recipe string, either a recipe id or vanilla, under
     * CNPCPlusBrewOutput plus the slot. It replaces any earlier record for that slot.
     */
    @Unique
    private void cnpcplus$markProduced(int slot, String recipe) {
        NBTTagCompound record = new NBTTagCompound();
        field_145945_j.get(slot).func_77955_b(record);
        record.func_74778_a("Recipe", recipe);
        ((TileEntityBrewingStand) (Object) this).getTileData().func_74782_a("CNPCPlusBrewOutput" + slot, record);
    }
}
