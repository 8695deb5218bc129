// Stand-in for the host class net.minecraft.network.datasync.DataParameter, written from this project's calls, not the host's code.
package net.minecraft.network.datasync;

public class DataParameter<T> {
    private final int field_187157_a;
    private final DataSerializer<T> field_187158_b;

    public DataParameter(int id, DataSerializer<T> serializer) {
        this.field_187157_a = id;
        this.field_187158_b = serializer;
    }

    public int func_187155_a() {
        return field_187157_a;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataParameter && ((DataParameter<?>) o).field_187157_a == field_187157_a;
    }

    @Override
    public int hashCode() {
        return field_187157_a;
    }
}
