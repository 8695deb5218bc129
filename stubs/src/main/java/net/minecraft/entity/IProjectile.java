// Stand-in for the host class net.minecraft.entity.IProjectile, written from this project's calls, not the host's code.
package net.minecraft.entity;

public interface IProjectile {
    void func_70186_c(double x, double y, double z, float velocity, float inaccuracy);
}
