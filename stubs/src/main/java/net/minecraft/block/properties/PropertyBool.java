// Stand-in for the host class net.minecraft.block.properties.PropertyBool, written from this project's calls, not the host's code.
package net.minecraft.block.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class PropertyBool extends PropertyHelper<Boolean> {
    private final Collection<Boolean> allowedValues = Collections.unmodifiableList(Arrays.asList(true, false));

    protected PropertyBool(String name) {
        super(name, Boolean.class);
    }

    public static PropertyBool func_177716_a(String name) {
        return new PropertyBool(name);
    }

    public Collection<Boolean> func_177700_c() {
        return allowedValues;
    }

    public String func_177702_a(Boolean value) {
        return value.toString();
    }
}
