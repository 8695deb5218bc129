// Stand-in for the host class net.minecraft.block.properties.PropertyInteger, written from this project's calls, not the host's code.
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PropertyInteger extends PropertyHelper<Integer> {
    private final List<Integer> allowedValues;

    /**
     * Accepts any range; the host throws for min below 0 or max not above min.
     */
    protected PropertyInteger(String name, int min, int max) {
        super(name, Integer.class);
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) values.add(i);
        this.allowedValues = Collections.unmodifiableList(values);
    }

    public static PropertyInteger func_177719_a(String name, int min, int max) {
        return new PropertyInteger(name, min, max);
    }

    public Collection<Integer> func_177700_c() {
        return allowedValues;
    }

    public String func_177702_a(Integer value) {
        return value.toString();
    }
}
