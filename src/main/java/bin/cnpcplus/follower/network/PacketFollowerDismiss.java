/*
 * Releases the follower NPC whose follower container the sending player has open, but only when
 * that player owns it. The message carries no data, so the handler reads everything from the
 * player's current container. It then moves to the world's main thread, re-checks the role, has
 * the NPC speak its dismiss line, clears ownership and closes the player's screen.
 */
package bin.cnpcplus.follower.network;

import bin.cnpcplus.follower.FollowerMessages;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import noppes.npcs.containers.ContainerNPCFollower;
import noppes.npcs.roles.RoleFollower;

public class PacketFollowerDismiss implements IMessage {
    /**
     * The payload is empty in both directions; the container the sender has open identifies the
     * NPC.
     */
    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<PacketFollowerDismiss, IMessage> {
        @Override
        public IMessage onMessage(PacketFollowerDismiss message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // Work is queued onto the world's thread rather than run in the network handler, so
            // the container and NPC are read and changed alongside normal game updates.
            player.func_71121_q().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (!(player.field_71070_bA instanceof ContainerNPCFollower)) return;

                    RoleFollower role = ((ContainerNPCFollower) player.field_71070_bA).role;

                    // Bails out when the container's role is stale: the NPC must exist, must still
                    // use this exact role object, and its advanced role must still be 2.
                    if (role == null || role.npc == null || role.npc.roleInterface != role || role.npc.advanced.role != 2)
                        return;

                    EntityPlayerMP owner = role.getOwner() instanceof EntityPlayerMP ? (EntityPlayerMP) role.getOwner() : null;

                    if (owner == null || !owner.func_110124_au().equals(player.func_110124_au())) return;

                    FollowerMessages.say(role, player, FollowerMessages.get(role).dismiss);

                    // Ownership is cleared only after the dismiss line is sent, and updateClient
                    // marks the NPC for resync to clients.
                    role.killed();
                    role.owner = null;
                    role.npc.updateClient = true;
                    player.func_71053_j();
                }
            });
            return null;
        }
    }
}
