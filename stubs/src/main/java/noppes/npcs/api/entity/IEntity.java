// Stand-in for the host class noppes.npcs.api.entity.IEntity, written from this project's calls, not the host's code.
package noppes.npcs.api.entity;

import net.minecraft.entity.Entity;

import noppes.npcs.api.IWorld;

public interface IEntity<T extends Entity> {
    T getMCEntity();

    IWorld getWorld();

    void despawn();
}
