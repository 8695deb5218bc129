// Stand-in for the host class net.minecraft.nbt.NBTPrimitive, written from this project's calls, not the host's code.
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {
    abstract Number value();

    public long func_150291_c() {
        return value().longValue();
    }

    public int func_150287_d() {
        // Truncates toward zero, so -1.5 gives -1, while the game's float and double tags floor to
        // -2.
        return value().intValue();
    }

    public short func_150289_e() {
        return value().shortValue();
    }

    public byte func_150290_f() {
        return value().byteValue();
    }

    public double func_150286_g() {
        return value().doubleValue();
    }

    public float func_150288_h() {
        return value().floatValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && value().equals(((NBTPrimitive) o).value());
    }

    @Override
    public int hashCode() {
        return value().hashCode() ^ func_74732_a();
    }

    @Override
    public String toString() {
        return String.valueOf(value());
    }
}
