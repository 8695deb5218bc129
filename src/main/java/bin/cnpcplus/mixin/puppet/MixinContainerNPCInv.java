/*
 * Replaces shift-click handling for the NPC inventory container, answering every call here so the
 * original method body never runs. Slots 0 to 3 are treated as armor slots and 16 to 51 as the
 * player inventory. Armor moves down into the inventory, while an armor item in the inventory
 * moves up into the one slot matching its type, only if that slot is empty and accepts it. Merging
 * goes through Container's protected merge method, reached by reflection and cached in a static
 * field.
 */
package bin.cnpcplus.mixin.puppet;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

import noppes.npcs.containers.ContainerNPCInv;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ContainerNPCInv.class, remap = false)
public class MixinContainerNPCInv {

    /**
     * Shared by all instances; it is set on the first lookup and replaced by the fallback whenever
     * a call through it throws.
     */
    private static Method mergeMethod;

    @Inject(method = "func_82846_b", at = @At("HEAD"), cancellable = true, remap = false)
    private void cnpcplus$onTransfer(EntityPlayer player, int slotIndex, CallbackInfoReturnable<ItemStack> cir) {
        ContainerNPCInv self = (ContainerNPCInv) (Object) this;
        if (slotIndex >= 0 && slotIndex <= 3) {
            Slot slot = self.func_75139_a(slotIndex);
            if (slot == null || !slot.func_75216_d()) {
                cir.setReturnValue(ItemStack.field_190927_a);
                return;
            }
            ItemStack stack = slot.func_75211_c();
            // The copy is taken before merging because the merge shrinks stack in place. Returning
            // it reports what was moved, while an empty stack means nothing moved.
            ItemStack original = stack.func_77946_l();
            // Reverse order fills the inventory from slot 51 downward; false means nothing could
            // be placed.
            if (!cnpcplus$merge(self, stack, 16, 52, true)) {
                cir.setReturnValue(ItemStack.field_190927_a);
                return;
            }
            // A fully moved stack leaves the slot emptied; a partial move only marks the slot
            // changed.
            if (stack.func_190926_b()) {
                slot.func_75215_d(ItemStack.field_190927_a);
            } else {
                slot.func_75218_e();
            }
            cir.setReturnValue(original);
        } else if (slotIndex >= 16 && slotIndex < 52) {
            Slot slot = self.func_75139_a(slotIndex);
            if (slot == null || !slot.func_75216_d()) {
                cir.setReturnValue(ItemStack.field_190927_a);
                return;
            }
            ItemStack stack = slot.func_75211_c();
            EntityEquipmentSlot equipSlot = cnpcplus$getEquipmentSlot(stack);
            if (equipSlot == null) {
                cir.setReturnValue(ItemStack.field_190927_a);
                return;
            }
            // The type index counts up from feet, so 3 minus it maps head to 0, chest to 1, legs
            // to 2 and feet to 3. For example, a chestplate has index 2 and goes to slot 1.
            int armorSlot = 3 - equipSlot.func_188454_b();
            if (armorSlot < 0 || armorSlot > 3) {
                cir.setReturnValue(ItemStack.field_190927_a);
                return;
            }
            Slot targetSlot = self.func_75139_a(armorSlot);
            // Only an empty target that accepts the item is used, so an equipped piece is never
            // swapped out.
            if (targetSlot == null || targetSlot.func_75216_d() || !targetSlot.func_75214_a(stack)) {
                cir.setReturnValue(ItemStack.field_190927_a);
                return;
            }
            ItemStack original = stack.func_77946_l();
            // A one-slot range confines the merge to the matching armor slot.
            if (!cnpcplus$merge(self, stack, armorSlot, armorSlot + 1, false)) {
                cir.setReturnValue(ItemStack.field_190927_a);
                return;
            }
            if (stack.func_190926_b()) {
                slot.func_75215_d(ItemStack.field_190927_a);
            } else {
                slot.func_75218_e();
            }
            cir.setReturnValue(original);
        } else {
            // Indices 4 to 15, and any index outside both ranges, move nothing.
            cir.setReturnValue(ItemStack.field_190927_a);
        }
    }

    /**
     * Only ItemArmor yields a type. Null, empty or other items give null, which the caller treats
     * as nothing to move.
     */
    private static EntityEquipmentSlot cnpcplus$getEquipmentSlot(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return null;
        Item item = stack.func_77973_b();
        if (item instanceof ItemArmor) {
            return ((ItemArmor) item).field_77881_a;
        }
        return null;
    }

    /**
     * Tries mergeItemStack first and falls back to func_75135_a when the lookup or the call
     * throws. A non-Boolean result or a second failure yields false.
     */
    private static boolean cnpcplus$merge(ContainerNPCInv self, ItemStack stack,
                                          int start, int end, boolean reverse) {
        try {
            if (mergeMethod == null) {
                mergeMethod = Container.class.getDeclaredMethod("mergeItemStack",
                        ItemStack.class, int.class, int.class, boolean.class);
                mergeMethod.setAccessible(true);
            }
            Object r = mergeMethod.invoke(self, stack, start, end, reverse);
            return r instanceof Boolean && (Boolean) r;
        } catch (Throwable t) {
            try {
                Method m = Container.class.getDeclaredMethod("func_75135_a",
                        ItemStack.class, int.class, int.class, boolean.class);
                m.setAccessible(true);
                // Cached so later calls go straight to this method.
                mergeMethod = m;
                Object r = m.invoke(self, stack, start, end, reverse);
                return r instanceof Boolean && (Boolean) r;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }
}
