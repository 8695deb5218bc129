// Stand-in for the host class noppes.npcs.api.wrapper.EntityWrapper, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import net.minecraft.entity.Entity;
import net.minecraft.world.WorldServer;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.entity.IEntity;

public class EntityWrapper<T extends Entity> implements IEntity<T> {
    protected T entity;

    public EntityWrapper(T entity) {
        this.entity = entity;
    }

    @Override
    public T getMCEntity() {
        return entity;
    }

    @Override
    public IWorld getWorld() {
        return entity.field_70170_p instanceof WorldServer ? NpcAPI.Instance().getIWorld((WorldServer) entity.field_70170_p) : null;
    }

    @Override
    public void despawn() {
        entity.func_70106_y();
    }
}
