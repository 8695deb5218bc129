// Stand-in for the host class net.minecraft.block.properties.PropertyEnum, written from this project's calls, not the host's code.
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import net.minecraft.util.IStringSerializable;

public class PropertyEnum<T extends Enum<T> & IStringSerializable> extends PropertyHelper<T> {
    private final List<T> allowedValues;

    /**
     * Skips the host's check that value names are distinct.
     */
    protected PropertyEnum(String name, Class<T> valueClass, Collection<T> allowedValues) {
        super(name, valueClass);
        this.allowedValues = Collections.unmodifiableList(new ArrayList<>(allowedValues));
    }

    public Collection<T> func_177700_c() {
        return allowedValues;
    }

    public String func_177702_a(T value) {
        return value.func_176610_l();
    }
}
