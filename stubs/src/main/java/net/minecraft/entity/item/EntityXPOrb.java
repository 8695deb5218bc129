// Stand-in for the host class net.minecraft.entity.item.EntityXPOrb, written from this project's calls, not the host's code.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * Here an orb never moves, is never collected or aged out, and saves only Value, not the game's
 * Age and Health.
 */
public class EntityXPOrb extends Entity {
    public int field_70530_e;

    public EntityXPOrb(World world) {
        super(world);
        this.func_70105_a(0.25F, 0.25F);
    }

    public EntityXPOrb(World world, double x, double y, double z, int value) {
        this(world);
        this.func_70107_b(x, y, z);
        this.field_70530_e = value;
    }

    public static int func_70527_a(int value) {
        if (value >= 2477) return 2477;
        if (value >= 1237) return 1237;
        if (value >= 617) return 617;
        if (value >= 307) return 307;
        if (value >= 149) return 149;
        if (value >= 73) return 73;
        if (value >= 37) return 37;
        if (value >= 17) return 17;
        if (value >= 7) return 7;
        return value >= 3 ? 3 : 1;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74777_a("Value", (short) field_70530_e);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        this.field_70530_e = compound.func_74765_d("Value");
    }
}
