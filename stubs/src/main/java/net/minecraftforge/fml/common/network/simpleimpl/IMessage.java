// Stand-in for the host class net.minecraftforge.fml.common.network.simpleimpl.IMessage, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

public interface IMessage {
    void fromBytes(ByteBuf buf);

    void toBytes(ByteBuf buf);
}
