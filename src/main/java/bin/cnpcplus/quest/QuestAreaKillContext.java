/*
 * Holds a per-thread stack of dead entities. Callers push the victim before kill matching and pop
 * it afterwards, nested pushes stay balanced, and current returns the innermost entity or null.
 */
package bin.cnpcplus.quest;

import java.util.ArrayDeque;

import net.minecraft.entity.EntityLivingBase;

/**
 * Scopes kill quest matching so that area bounds can read the dead entity.
 */
public final class QuestAreaKillContext {
    private static final ThreadLocal<ArrayDeque<EntityLivingBase>> STACK =
        ThreadLocal.withInitial(ArrayDeque::new);

    private QuestAreaKillContext() {
    }

    public static void push(EntityLivingBase entity) {
        STACK.get().push(entity);
    }

    public static void pop() {
        ArrayDeque<EntityLivingBase> stack = STACK.get();
        if (!stack.isEmpty()) {
            stack.pop();
        }
        // Dropping the thread-local once the stack is empty releases the last entity reference
        // held for this thread.
        if (stack.isEmpty()) {
            STACK.remove();
        }
    }

    public static EntityLivingBase current() {
        return STACK.get().peek();
    }
}
