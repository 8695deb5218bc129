// Stand-in for the host class net.minecraft.network.play.INetHandlerPlayClient, written from this project's calls, not the host's code.
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;

public interface INetHandlerPlayClient extends INetHandler {
}
