// Stand-in for the host class net.minecraftforge.common.util.EnumHelper, written from this project's calls, not the host's code.
package net.minecraftforge.common.util;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class EnumHelper {
    /**
     * Builds a new constant through the enum's own constructor, appends it to values() and lets
     * valueOf find it. Returns null when the enum cannot be extended.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Enum<?>> T addEnum(Class<T> enumType, String enumName, Class<?>[] paramTypes, Object[] paramValues) {
        try {
            Field valuesField = null;
            for (Field field : enumType.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.isSynthetic() && field.getType() == Array.newInstance(enumType, 0).getClass()) {
                    valuesField = field;
                    break;
                }
            }
            if (valuesField == null) return null;
            valuesField.setAccessible(true);
            T[] previous = (T[]) valuesField.get(null);

            Class<?>[] types = new Class<?>[paramTypes.length + 2];
            types[0] = String.class;
            types[1] = int.class;
            System.arraycopy(paramTypes, 0, types, 2, paramTypes.length);
            Constructor<T> constructor = enumType.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            Object[] args = new Object[paramValues.length + 2];
            args[0] = enumName;
            args[1] = previous.length;
            System.arraycopy(paramValues, 0, args, 2, paramValues.length);
            T value = (T) MethodHandles.lookup().unreflectConstructor(constructor).invokeWithArguments(args);

            T[] values = (T[]) Array.newInstance(enumType, previous.length + 1);
            System.arraycopy(previous, 0, values, 0, previous.length);
            values[previous.length] = value;
            // values() reads a static final array, so the new one is written through Unsafe.
            Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
            Field unsafeField = unsafeType.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Method put = unsafeType.getMethod("putObjectVolatile", Object.class, long.class, Object.class);
            Object base = unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, valuesField);
            put.invoke(unsafe, base, unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, valuesField), values);
            // Class caches the constants for valueOf and EnumSet; clear them so they are read again.
            for (String cache : new String[] {"enumConstants", "enumConstantDirectory"}) {
                Field field = Class.class.getDeclaredField(cache);
                put.invoke(unsafe, enumType, unsafeType.getMethod("objectFieldOffset", Field.class).invoke(unsafe, field), null);
            }
            return value;
        } catch (Throwable e) {
            // Every failure gives null here with nothing logged; Forge's logs the error and throws
            // a RuntimeException once the values array has been found.
            return null;
        }
    }
}
