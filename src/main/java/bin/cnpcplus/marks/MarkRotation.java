/*
 * Stores a mark's horizontal and vertical billboard rotation flags in NBT as two booleans under
 * separate keys. read and write take a plain Object and cast it, so the mark passed in must
 * implement this interface. A compound without the keys reads back as false for both.
 */
package bin.cnpcplus.marks;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Mark billboard rotation flags, read from and written to NBT.
 */
public interface MarkRotation {

    boolean cnpcplus$horizontal();

    boolean cnpcplus$vertical();

    void cnpcplus$rotation(boolean horizontal, boolean vertical);

    static void read(Object mark, NBTTagCompound compound) {
        ((MarkRotation) mark).cnpcplus$rotation(
                compound.func_74767_n("CNPCPlusRotateHorizontal"),
                compound.func_74767_n("CNPCPlusRotateVertical"));
    }

    static void write(Object mark, NBTTagCompound compound) {
        MarkRotation rotation = (MarkRotation) mark;
        compound.func_74757_a("CNPCPlusRotateHorizontal", rotation.cnpcplus$horizontal());
        compound.func_74757_a("CNPCPlusRotateVertical", rotation.cnpcplus$vertical());
    }
}
