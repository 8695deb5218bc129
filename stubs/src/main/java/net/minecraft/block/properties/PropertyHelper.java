// Stand-in for the host class net.minecraft.block.properties.PropertyHelper, written from this project's calls, not the host's code.
package net.minecraft.block.properties;

/**
 * Identity equality here; the host compares name and value class.
 */
public abstract class PropertyHelper<T extends Comparable<T>> implements IProperty<T> {
    private final Class<T> valueClass;
    private final String name;

    protected PropertyHelper(String name, Class<T> valueClass) {
        this.valueClass = valueClass;
        this.name = name;
    }

    public String func_177701_a() {
        return name;
    }

    public Class<T> func_177699_b() {
        return valueClass;
    }

    @Override
    public String toString() {
        return name;
    }
}
