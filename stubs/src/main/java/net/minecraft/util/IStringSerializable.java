// Stand-in for the host class net.minecraft.util.IStringSerializable, written from this project's calls, not the host's code.
package net.minecraft.util;

public interface IStringSerializable {
    String func_176610_l();
}
