/*
 * Decides whether a player may hire one more follower. It counts, across every world in
 * field_71305_c of the player's server, live NPCs whose follower role has an owner, positive days
 * and an owner string equal to the player's func_110124_au() string. When that count reaches the
 * configured maximum, it sends the role's limit text and returns true.
 */
package bin.cnpcplus.follower;

import bin.cnpcplus.common.IRoleFollowerOwnerAccess;
import bin.cnpcplus.config.CnpcPlusConfig;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleFollower;

public final class FollowerHireLimit {
    private FollowerHireLimit() {
    }

    /**
     * Never blocks a null or already-owned role, a null player, a player without a server, or a
     * maximum of zero or less, which disables the limit.
     */
    public static boolean blockIfAtLimit(RoleFollower role, EntityPlayerMP player) {
        if (role == null || role.hasOwner() || player == null || player.func_184102_h() == null) {
            return false;
        }
        int max = CnpcPlusConfig.getMaxHiredNpcs();
        if (max <= 0) {
            return false;
        }
        int count = 0;
        String owner = player.func_110124_au().toString();
        for (WorldServer world : player.func_184102_h().field_71305_c) {
            for (Entity entity : world.field_72996_f) {
                // Entities whose field_70128_L is true are not counted.
                if (!(entity instanceof EntityNPCInterface) || entity.field_70128_L) {
                    continue;
                }
                EntityNPCInterface npc = (EntityNPCInterface) entity;
                if (!(npc.roleInterface instanceof RoleFollower)) {
                    continue;
                }
                RoleFollower follower = (RoleFollower) npc.roleInterface;
                if (follower.hasOwner() && follower.getDays() > 0
                        && owner.equals(((IRoleFollowerOwnerAccess) follower).cnpcplus$getOwnerUUID())) {
                    count++;
                }
            }
        }
        // The check is inclusive: with a maximum of 3, a count of 2 allows the hire and a count of
        // 3 blocks it.
        if (count < max) {
            return false;
        }
        FollowerMessages.say(role, player, FollowerMessages.get(role).limit);
        return true;
    }
}
