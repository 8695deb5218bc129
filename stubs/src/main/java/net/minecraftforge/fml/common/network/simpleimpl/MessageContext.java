// Stand-in for the host class net.minecraftforge.fml.common.network.simpleimpl.MessageContext, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.network.simpleimpl;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.relauncher.Side;

public class MessageContext {
    public final Side side;
    /** The player on whose connection the message came (server side) or went (client side). */
    public final EntityPlayerMP player;

    /**
     * Holds a player instead of Forge's net handler, so getServerHandler reads that player's
     * connection.
     */
    public MessageContext(Side side, EntityPlayerMP player) {
        this.side = side;
        this.player = player;
    }

    public NetHandlerPlayServer getServerHandler() {
        return player.field_71135_a;
    }
}
