// Stand-in for the host class net.minecraft.network.datasync.DataSerializers, written from this project's calls, not the host's code.
package net.minecraft.network.datasync;

public class DataSerializers {
    public static final DataSerializer<Integer> field_187192_b = plain();
    public static final DataSerializer<Boolean> field_187198_h = plain();

    private static <T> DataSerializer<T> plain() {
        return new DataSerializer<T>() {
            public DataParameter<T> func_187161_a(int id) {
                return new DataParameter<>(id, this);
            }

        };
    }
}
