// Stand-in for the host class noppes.npcs.entity.EntityCustomNpc, written from this project's calls, not the host's code.
package noppes.npcs.entity;

import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.ModelData;

public class EntityCustomNpc extends EntityNPCInterface {
    static {
        EntityList.register(new ResourceLocation("customnpcs", "npc"), EntityCustomNpc.class);
        EntityList.register(new ResourceLocation("customnpcs", "projectile"), EntityProjectile.class);
    }

    public ModelData modelData = new ModelData();

    public EntityCustomNpc(World world) {
        super(world);
    }

    public void func_70037_a(NBTTagCompound compound) {
        if (compound.func_150297_b("NpcModelData", Constants.NBT.TAG_COMPOUND)) modelData.readFromNBT(compound.func_74775_l("NpcModelData"));
        super.func_70037_a(compound);
    }

    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74782_a("NpcModelData", modelData.writeToNBT());
    }

    public boolean func_70039_c(NBTTagCompound compound) {
        return super.func_70039_c(compound);
    }

    public NBTTagCompound writeSpawnData() {
        NBTTagCompound compound = super.writeSpawnData();
        compound.func_74782_a("NpcModelData", modelData.writeToNBT());
        return compound;
    }

    public void readSpawnData(NBTTagCompound compound) {
        if (compound.func_150297_b("NpcModelData", Constants.NBT.TAG_COMPOUND)) modelData.readFromNBT(compound.func_74775_l("NpcModelData"));
        super.readSpawnData(compound);
    }

    public void updateHitbox() {
        super.updateHitbox();
    }
}
