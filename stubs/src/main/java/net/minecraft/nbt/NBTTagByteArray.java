// Stand-in for the host class net.minecraft.nbt.NBTTagByteArray, written from this project's calls, not the host's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagByteArray extends NBTBase {
    private byte[] data;

    public NBTTagByteArray(byte[] data) {
        this.data = data;
    }

    public byte[] func_150292_c() {
        return data;
    }

    @Override
    public byte func_74732_a() {
        return 7;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagByteArray(data.clone());
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override
    void read(DataInput in) throws IOException {
        data = new byte[in.readInt()];
        for (int i = 0; i < data.length; i++) data[i] = in.readByte();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagByteArray && Arrays.equals(data, ((NBTTagByteArray) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // Prints as [1, 2] here, unlike the game's [B;1B,2B] form.
        return Arrays.toString(data);
    }
}
