// Stand-in for the host class net.minecraft.nbt.NBTTagList, written from this project's calls, not the host's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NBTTagList extends NBTBase implements Iterable<NBTBase> {
    private final List<NBTBase> list = new ArrayList<>();
    private byte type = 0;

    @Override
    public byte func_74732_a() {
        return 9;
    }

    public void func_74742_a(NBTBase tag) {
        if (type == 0) type = tag.func_74732_a();
        else if (type != tag.func_74732_a()) return;
        list.add(tag);
    }

    /**
     * The host rejects a tag of another type and warns on a bad index; this stub skips both
     * checks.
     */
    public void func_150304_a(int index, NBTBase tag) {
        if (index >= 0 && index < list.size()) list.set(index, tag);
    }

    public NBTBase func_74744_a(int index) {
        return list.remove(index);
    }

    /**
     * An index out of range gives a new compound here, not the host's end tag.
     */
    public NBTBase func_179238_g(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : new NBTTagCompound();
    }

    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /**
     * Any numeric tag is read here and by the double and float getters below; the host reads only
     * the tag of the matching type.
     */
    public int func_186858_c(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).func_150287_d() : 0;
    }

    public double func_150309_d(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).func_150286_g() : 0;
    }

    public float func_150308_e(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).func_150288_h() : 0;
    }

    public String func_150307_f(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagString ? tag.func_150285_a_() : "";
    }

    public int func_74745_c() {
        return list.size();
    }

    public int func_150303_d() {
        return type;
    }

    @Override
    public boolean func_82582_d() {
        return list.isEmpty();
    }

    @Override
    public Iterator<NBTBase> iterator() {
        return list.iterator();
    }

    @Override
    public NBTTagList func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.type = type;
        for (NBTBase tag : list) copy.list.add(tag.func_74737_b());
        return copy;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (NBTBase tag : list) tag.write(out);
    }

    @Override
    void read(DataInput in) throws IOException {
        list.clear();
        type = in.readByte();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            NBTBase tag = NBTBase.create(type);
            tag.read(in);
            list.add(tag);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList && list.equals(((NBTTagList) o).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
