// Stand-in for the host class noppes.npcs.api.entity.ICustomNpc, written from this project's calls, not the host's code.
package noppes.npcs.api.entity;

import net.minecraft.entity.EntityCreature;

public interface ICustomNpc<T extends EntityCreature> extends IEntityLivingBase<T> {
}
