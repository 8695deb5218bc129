// Stand-in for the host class noppes.npcs.api.entity.IEntityLivingBase, written from this project's calls, not the host's code.
package noppes.npcs.api.entity;

import net.minecraft.entity.EntityLivingBase;

public interface IEntityLivingBase<T extends EntityLivingBase> extends IEntity<T> {
}
