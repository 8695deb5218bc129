// Stand-in for the host class net.minecraft.util.Mirror, written from this project's calls, not the host's code.
package net.minecraft.util;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Rotation func_185800_a(EnumFacing facing) {
        EnumFacing.Axis axis = facing.func_176740_k();
        if (this == LEFT_RIGHT && axis == EnumFacing.Axis.Z) return Rotation.CLOCKWISE_180;
        if (this == FRONT_BACK && axis == EnumFacing.Axis.X) return Rotation.CLOCKWISE_180;
        return Rotation.NONE;
    }
}
