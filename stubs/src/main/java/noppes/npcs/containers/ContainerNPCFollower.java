// Stand-in for the host class noppes.npcs.containers.ContainerNPCFollower, written from this project's calls, not the host's code.
package noppes.npcs.containers;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleFollower;

public class ContainerNPCFollower extends Container {
    public RoleFollower role;
    private EntityNPCInterface npc;

    public ContainerNPCFollower(EntityNPCInterface npc, EntityPlayer player) {
        this.npc = npc;
        this.role = npc.roleInterface instanceof RoleFollower ? (RoleFollower) npc.roleInterface : null;
        IInventory playerInventory = player.field_71071_by;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, col * 18 + 8, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(playerInventory, col, col * 18 + 8, 142));
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        return ItemStack.field_190927_a;
    }

    public boolean func_75145_c(EntityPlayer player) {
        return !npc.isKilled() && role != null && npc.roleInterface == role;
    }
}
