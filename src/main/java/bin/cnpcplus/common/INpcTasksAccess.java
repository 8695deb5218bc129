/*
 * Exposes an EntityAITasks instance through a single getter method.
 */
package bin.cnpcplus.common;

import net.minecraft.entity.ai.EntityAITasks;

public interface INpcTasksAccess {
	EntityAITasks cnpcplus$getTasks();
}
