// Stand-in for the host class noppes.npcs.client.PacketHandlerClient, written from this project's calls, not the host's code.
package noppes.npcs.client;

import io.netty.buffer.ByteBuf;
import net.minecraft.entity.player.EntityPlayer;
import noppes.npcs.constants.EnumPacketClient;

public class PacketHandlerClient {

    /**
     * Ignores every packet here; CustomNPCs handles each packet type.
     */
    private void client(ByteBuf buffer, EntityPlayer player, EnumPacketClient type) throws Exception {
    }
}
