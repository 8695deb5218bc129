// Stand-in for the host class noppes.npcs.api.wrapper.PlayerWrapper, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import net.minecraft.entity.player.EntityPlayerMP;

import noppes.npcs.api.entity.IPlayer;

public class PlayerWrapper<T extends EntityPlayerMP> extends EntityLivingBaseWrapper<T> implements IPlayer<T> {
    public PlayerWrapper(T player) {
        super(player);
    }
}
