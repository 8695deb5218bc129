// Stand-in for the host class net.minecraft.util.ITickable, written from this project's calls, not the host's code.
package net.minecraft.util;

public interface ITickable {
    void func_73660_a();
}
