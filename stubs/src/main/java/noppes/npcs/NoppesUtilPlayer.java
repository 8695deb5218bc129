// Stand-in for the host class noppes.npcs.NoppesUtilPlayer, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleFollower;

public class NoppesUtilPlayer {
    /** Moves the player; the stand-in server has one world per dimension id and no transfer. */
    public static void teleportPlayer(EntityPlayerMP player, double x, double y, double z, int dimension) {
        player.func_70634_a(x, y, z);
    }

    /**
     * Empty in this stub; the host class takes the payment and hires.
     */
    public static void followerBuy(RoleFollower role, IInventory currency, EntityPlayerMP player, EntityNPCInterface npc) {
    }
}
