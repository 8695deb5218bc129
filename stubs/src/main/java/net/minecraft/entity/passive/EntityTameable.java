// Stand-in for the host class net.minecraft.entity.passive.EntityTameable, written from this project's calls, not the host's code.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import java.util.UUID;

public abstract class EntityTameable extends EntityCreature {
    private UUID ownerId;

    public EntityTameable(World world) {
        super(world);
    }

    public void func_184754_b(UUID id) {
        this.ownerId = id;
    }

    public EntityLivingBase func_70902_q() {
        if (ownerId == null || field_70170_p == null) return null;
        return field_70170_p.func_152378_a(ownerId);
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74778_a("OwnerUUID", ownerId == null ? "" : ownerId.toString());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        String s = compound.func_74779_i("OwnerUUID");
        // A malformed UUID throws here, while the game catches it and leaves the animal untamed;
        // no tamed or sitting state is kept.
        this.ownerId = s.isEmpty() ? null : UUID.fromString(s);
    }
}
