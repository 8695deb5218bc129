/*
 * Credits brewing stand output to quest production when a player takes potions, using per-slot
 * produced records that the stand exposes through IBrewingOutputRecipe. A normal take
 * (decrStackSize) or a shift-click (onSlotChange) first calls cnpcplus$capture, which moves the
 * taken amount out of the slot's record into this slot's pending fields. onTake then posts the
 * event and resets those fields. The pending stack and recipe are shared between these calls, so a
 * capture must run before onTake for anything to be posted.
 */
package bin.cnpcplus.mixin.smelting;

import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.ItemProductionEvents;
import bin.cnpcplus.quest.QuestCraft;
import bin.cnpcplus.smelting.IBrewingOutputRecipe;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntityBrewingStand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public abstract class MixinSlotBrewingProduction {

    /**
     * Pending credit held between capture and onTake; an empty stack means there is nothing to
     * post.
     */
    @Unique private ItemStack cnpcplus$taken = ItemStack.field_190927_a;
    @Unique private String cnpcplus$recipe = "";

    @Unique
    private void cnpcplus$capture(ItemStack target, int amount) {
        Slot slot = (Slot) (Object) this;
        // Only the stand's first three slots, the bottle outputs, are tracked; ingredient and fuel
        // slots are ignored.
        if (!(slot.field_75224_c instanceof TileEntityBrewingStand) || slot.getSlotIndex() > 2) return;
        TileEntityBrewingStand stand = (TileEntityBrewingStand) slot.field_75224_c;
        // Records are only consulted on the server side, so client-side calls do nothing.
        if (stand.func_145831_w().field_72995_K) return;
        NBTTagCompound record = ((IBrewingOutputRecipe) stand).cnpcplus$getProduced(slot.getSlotIndex());
        ItemStack stored = new ItemStack(record);
        // A record that doesn't match the stack being taken, such as an empty or replaced record,
        // credits nothing.
        if (!QuestCraft.matches(stored, target)) return;
        // Credit is capped by the recorded count: taking 5 when the record holds 3 credits 3.
        int taken = Math.min(amount, stored.func_190916_E());
        cnpcplus$taken = stored.func_77946_l();
        cnpcplus$taken.func_190920_e(taken);
        cnpcplus$recipe = record.func_74779_i("Recipe");
        // Lowers the record's count by the credited amount, so 3 stored and 2 taken leaves 1.
        record.func_74774_a("Count", (byte) (stored.func_190916_E() - taken));
    }

    @Inject(method = "decrStackSize", at = @At("HEAD"))
    private void cnpcplus$normal(int amount, CallbackInfoReturnable<ItemStack> cir) {
        cnpcplus$capture(((Slot) (Object) this).func_75211_c(), amount);
    }

    @Inject(method = "onSlotChange", at = @At("HEAD"))
    private void cnpcplus$shift(ItemStack remaining, ItemStack original, CallbackInfo ci) {
        // On the shift path the amount is the difference. An original of 3 with 1 remaining
        // credits 2.
        cnpcplus$capture(original, original.func_190916_E() - remaining.func_190916_E());
    }

    @Inject(method = "onTake(Lnet/minecraft/entity/player/EntityPlayer;Lnet/minecraft/item/ItemStack;)Lnet/minecraft/item/ItemStack;", at = @At("RETURN"))
    private void cnpcplus$publishBrew(EntityPlayer player, ItemStack stack, CallbackInfoReturnable<ItemStack> cir) {
        Slot slot = (Slot) (Object) this;
        // Nothing was captured, for example on the client or for a non-matching item, so no event
        // is posted.
        if (cnpcplus$taken.func_190926_b()) return;
        TileEntityBrewingStand stand = (TileEntityBrewingStand) slot.field_75224_c;
        ItemProductionEvents.post(player, cnpcplus$taken, CraftStation.BREWING, stand.func_174877_v(), cnpcplus$taken.func_190916_E(), cnpcplus$recipe);
        // Reset so that a later take without a capture doesn't repost this stack.
        cnpcplus$taken = ItemStack.field_190927_a;
    }
}
