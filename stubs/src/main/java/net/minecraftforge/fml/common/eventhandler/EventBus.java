// Stand-in for the host class net.minecraftforge.fml.common.eventhandler.EventBus, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Dispatches a posted event to every registered @SubscribeEvent method whose parameter accepts it. */
public class EventBus {
    private final List<Listener> listeners = new ArrayList<>();

    /** A Class registers its static handlers; any other object its instance handlers. */
    public synchronized void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
                // This stub silently skips a handler with the wrong parameter count or a non-Event
                // parameter, unlike Forge, which throws IllegalArgumentException on register.
                if (sub == null || Modifier.isStatic(method.getModifiers()) != statics || method.getParameterCount() != 1) continue;
                if (!Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                if (listeners.stream().anyMatch(l -> l.method.equals(method) && l.owner == (statics ? null : target))) continue;
                method.setAccessible(true);
                listeners.add(new Listener(statics ? null : target, method, sub));
            }
        }
        listeners.sort(Comparator.comparing(l -> l.sub.priority()));
    }

    public synchronized void unregister(Object target) {
        boolean statics = target instanceof Class;
        listeners.removeIf(l -> statics ? l.owner == null && l.method.getDeclaringClass() == target : l.owner == target);
    }

    /** Returns true when the event was canceled. */
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.method.getParameterTypes()[0].isInstance(event)) continue;
            Type param = l.method.getGenericParameterTypes()[0];
            // A generic event reaches only handlers of its own type argument.
            if (event instanceof IGenericEvent && param instanceof ParameterizedType
                    && !((ParameterizedType) param).getActualTypeArguments()[0].equals(((IGenericEvent<?>) event).getGenericType())) continue;
            if (event.isCanceled() && !l.sub.receiveCanceled()) continue;
            try {
                l.method.invoke(l.owner, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }

    private static final class Listener {
        final Object owner;
        final Method method;
        final SubscribeEvent sub;

        Listener(Object owner, Method method, SubscribeEvent sub) {
            this.owner = owner;
            this.method = method;
            this.sub = sub;
        }
    }
}
