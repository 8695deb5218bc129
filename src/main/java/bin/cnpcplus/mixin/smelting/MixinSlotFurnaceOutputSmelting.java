/*
 * Credits furnace output to quest production and replaces the experience award for recipes from
 * SmeltingRecipeRegistry. At its start, decrStackSize stores the records that FurnaceProduction
 * splits off for the amount taken. onCrafting then posts one production event for each record that
 * has a recipe name, and clears the stored list. For registry recipes giving at least 1.0
 * experience per item, onCrafting also pays the experience itself and cancels the vanilla method;
 * other outputs fall through to vanilla.
 */
package bin.cnpcplus.mixin.smelting;

import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.FurnaceProduction;
import bin.cnpcplus.quest.ItemProductionEvents;
import bin.cnpcplus.smelting.SmeltingFuelRules;
import bin.cnpcplus.smelting.SmeltingRecipeData;
import bin.cnpcplus.smelting.SmeltingRecipeRegistry;

import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.inventory.SlotFurnaceOutput;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraftforge.fml.common.FMLCommonHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SlotFurnaceOutput.class)
public abstract class MixinSlotFurnaceOutputSmelting extends Slot {

    /**
     * The player taking from the slot, and the pending item count that onCrafting credits and pays
     * experience for.
     */
    @Shadow private EntityPlayer field_75229_a;
    @Shadow private int field_75228_b;
    /**
     * Records split off in decrStackSize; null once onCrafting has consumed them, or when no take
     * was seen.
     */
    @Unique private NBTTagList cnpcplus$taken;

    protected MixinSlotFurnaceOutputSmelting(IInventory inventory, int id, int x, int y) {
        super(inventory, id, x, y);
    }

    @Inject(method = "decrStackSize", at = @At("HEAD"))
    private void cnpcplus$beforeTake(int amount, CallbackInfoReturnable<ItemStack> cir) {
        if (field_75229_a.field_70170_p.field_72995_K) return;
        TileEntityFurnace furnace = (TileEntityFurnace) field_75224_c;
        // The split is done on a copy of the records, sized to the current output count.
        cnpcplus$taken = FurnaceProduction.take(FurnaceProduction.records(furnace, func_75211_c().func_190916_E()).func_74737_b(), amount);
    }

    @Inject(method = "onCrafting(Lnet/minecraft/item/ItemStack;)V", at = @At("HEAD"), cancellable = true)
    private void cnpcplus$customExperience(ItemStack stack, CallbackInfo ci) {
        if (!field_75229_a.field_70170_p.field_72995_K && field_75228_b > 0) {
            TileEntityFurnace furnace = (TileEntityFurnace) field_75224_c;
            NBTTagList taken = cnpcplus$taken;
            // Cleared before use so the same list can't be posted again on a later call.
            cnpcplus$taken = null;
            if (taken == null) {
                // Without a captured list, the records are rebuilt for the current count plus the
                // pending count, and the pending count is split off.
                taken = FurnaceProduction.take(FurnaceProduction.records(furnace, func_75211_c().func_190916_E() + field_75228_b), field_75228_b);
            }
            for (int index = 0; index < taken.func_74745_c(); index++) {
                NBTTagCompound record = taken.func_150305_b(index);
                // Records without a recipe name are skipped; each posted event carries that
                // record's own count.
                if (!record.func_74779_i("Recipe").isEmpty()) {
                    ItemProductionEvents.post(field_75229_a, stack, CraftStation.FURNACE, furnace.func_174877_v(), record.func_74762_e("Count"), record.func_74779_i("Recipe"));
                }
            }
        }
        // From here on this handles the experience award; empty stacks or a zero pending count go
        // to the vanilla code.
        if (stack == null || stack.func_190926_b() || field_75228_b <= 0) return;
        SmeltingRecipeData data = findByOutput(stack);
        if (data == null || data.xp < 1.0F) return;
        int remaining = field_75228_b;
        // The pending count is consumed here and handed to the stack's own crafting hook.
        field_75228_b = 0;
        stack.func_77980_a(field_75229_a.field_70170_p, field_75229_a, remaining);
        if (field_75229_a.field_70170_p.field_72995_K) {
            // On the client only the stack's crafting hook runs; cancelling skips the vanilla
            // experience code.
            ci.cancel();
            return;
        }
        // Total experience is floored, so 3 items at 1.5 each give 4.
        int xp = (int) Math.floor((double) remaining * data.xp);
        while (xp > 0) {
            // Splits the total into orb sizes chosen by EntityXPOrb until none remain, spawning
            // each orb at the player offset by half a block in y and z.
            int chunk = EntityXPOrb.func_70527_a(xp);
            xp -= chunk;
            field_75229_a.field_70170_p.func_72838_d(new EntityXPOrb(field_75229_a.field_70170_p, field_75229_a.field_70165_t, field_75229_a.field_70163_u + 0.5D, field_75229_a.field_70161_v + 0.5D, chunk));
        }
        // Fires the smelted event here, since the vanilla method is cancelled just below.
        FMLCommonHandler.instance().firePlayerSmeltedEvent(field_75229_a, stack);
        ci.cancel();
    }

    /**
     * Returns the first registry recipe whose output matches the stack, or null, so the order of
     * list() decides between duplicates.
     */
    private static SmeltingRecipeData findByOutput(ItemStack stack) {
        for (SmeltingRecipeData data : SmeltingRecipeRegistry.list()) {
            if (data != null && SmeltingFuelRules.stackMatches(stack, data.output)) return data;
        }
        return null;
    }
}
