// Stand-in for the host class net.minecraft.entity.ai.EntityAITasks, written from this project's calls, not the host's code.
package net.minecraft.entity.ai;

import java.util.LinkedHashSet;
import java.util.Set;

public class EntityAITasks {
    public final Set<EntityAITasks.EntityAITaskEntry> field_75782_a = new LinkedHashSet<>();
    private final Set<EntityAITasks.EntityAITaskEntry> field_75780_b = new LinkedHashSet<>();

    public EntityAITasks() {
    }

    public void func_75776_a(int priority, EntityAIBase task) {
        field_75782_a.add(new EntityAITasks.EntityAITaskEntry(priority, task));
    }

    // One tick: stop tasks that may not continue, start tasks that may, then update the running ones.
    public void func_75774_a() {
        // The game runs this full pass only every third tick and also stops a running task when a
        // conflicting higher-priority one can start; here a task stops only when its own check
        // fails.
        for (EntityAITasks.EntityAITaskEntry entry : field_75782_a) {
            if (entry.field_188524_c) {
                if (!entry.field_75733_a.func_75253_b()) {
                    entry.field_188524_c = false;
                    entry.field_75733_a.func_75251_c();
                    field_75780_b.remove(entry);
                }
            } else if (canUse(entry) && entry.field_75733_a.func_75250_a()) {
                entry.field_188524_c = true;
                entry.field_75733_a.func_75249_e();
                field_75780_b.add(entry);
            }
        }
        for (EntityAITasks.EntityAITaskEntry entry : field_75780_b) {
            entry.field_75733_a.func_75246_d();
        }
    }

    private boolean canUse(EntityAITasks.EntityAITaskEntry entry) {
        for (EntityAITasks.EntityAITaskEntry other : field_75780_b) {
            if (other == entry) continue;
            if ((entry.field_75733_a.func_75247_h() & other.field_75733_a.func_75247_h()) != 0) {
                if (entry.field_75731_b >= other.field_75731_b || !other.field_75733_a.func_75252_g()) return false;
            }
        }
        return true;
    }

    public class EntityAITaskEntry {
        public final EntityAIBase field_75733_a;
        public final int field_75731_b;
        public boolean field_188524_c;

        public EntityAITaskEntry(int priority, EntityAIBase task) {
            this.field_75731_b = priority;
            this.field_75733_a = task;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EntityAITasks.EntityAITaskEntry && ((EntityAITasks.EntityAITaskEntry) o).field_75733_a.equals(field_75733_a);
        }

        @Override
        public int hashCode() {
            return field_75733_a.hashCode();
        }
    }
}
