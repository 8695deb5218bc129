/*
 * Implements INpcTasksAccess on the NPC entity by returning its inherited field_70714_bg task
 * list, so other code can reach the AI tasks through the interface.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.common.INpcTasksAccess;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.world.World;

import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinEntityNPCTasksAccess extends EntityCreature implements INpcTasksAccess {
    /**
     * This constructor only satisfies EntityCreature, because Mixin merges the class and never
     * instantiates it.
     */
    protected MixinEntityNPCTasksAccess(World world) { super(world); }

    @Override
    public EntityAITasks cnpcplus$getTasks() { return this.field_70714_bg; }
}
