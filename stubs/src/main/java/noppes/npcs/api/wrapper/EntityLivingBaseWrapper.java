// Stand-in for the host class noppes.npcs.api.wrapper.EntityLivingBaseWrapper, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import net.minecraft.entity.EntityLivingBase;

import noppes.npcs.api.entity.IEntityLivingBase;

public class EntityLivingBaseWrapper<T extends EntityLivingBase> extends EntityWrapper<T> implements IEntityLivingBase<T> {
    public EntityLivingBaseWrapper(T entity) {
        super(entity);
    }
}
