// Stand-in for the host class noppes.npcs.containers.ContainerNPCInv, written from this project's calls, not the host's code.
package noppes.npcs.containers;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

import noppes.npcs.entity.EntityNPCInterface;

// Slots 0-3 armour (head first), 4-6 weapons, 7-15 drops, 16-51 the player's inventory.
public class ContainerNPCInv extends Container {
    public EntityNPCInterface npc;

    public ContainerNPCInv(EntityNPCInterface npc, EntityPlayer player) {
        this.npc = npc;
        for (int i = 0; i < 4; i++) {
            final int armorIndex = 3 - i;
            func_75146_a(new Slot(npc.inventory.armor, i, 9, 22 + i * 18) {
                public boolean func_75214_a(ItemStack stack) {
                    return stack.func_77973_b() instanceof ItemArmor
                            && ((ItemArmor) stack.func_77973_b()).field_77881_a.func_188454_b() == armorIndex;
                }
            });
        }
        for (int i = 0; i < 3; i++) func_75146_a(new Slot(npc.inventory.weapons, i, 81, 22 + i * 18));
        for (int i = 0; i < 9; i++) func_75146_a(new Slot(npc.inventory.drops, i, 191 + (i % 3) * 18, 16 + (i / 3) * 18));
        IInventory playerInventory = player.field_71071_by;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, col * 18 + 8, 113 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(playerInventory, col, col * 18 + 8, 171));
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        return ItemStack.field_190927_a;
    }

    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }
}
