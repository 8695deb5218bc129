// Stand-in for the host class net.minecraft.nbt.NBTTagLongArray, written from this project's calls, not the host's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagLongArray extends NBTBase {
    private long[] data;

    public NBTTagLongArray(long[] data) {
        this.data = data;
    }

    public long[] get() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 12;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagLongArray(data.clone());
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override
    void read(DataInput in) throws IOException {
        data = new long[in.readInt()];
        for (int i = 0; i < data.length; i++) data[i] = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagLongArray && Arrays.equals(data, ((NBTTagLongArray) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // Prints in Arrays.toString form, such as [1, 2], while Minecraft's class writes
        // [L;1L,2L].
        return Arrays.toString(data);
    }
}
