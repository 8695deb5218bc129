// Stand-in for the host class noppes.npcs.api.entity.IPlayer, written from this project's calls, not the host's code.
package noppes.npcs.api.entity;

import net.minecraft.entity.player.EntityPlayerMP;

public interface IPlayer<T extends EntityPlayerMP> extends IEntityLivingBase<T> {
    @Override
    T getMCEntity();
}
