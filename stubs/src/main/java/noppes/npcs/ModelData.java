// Stand-in for the host class noppes.npcs.ModelData, written from this project's calls, not the host's code.
package noppes.npcs;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.constants.EnumParts;
import noppes.npcs.entity.EntityNPCInterface;

public class ModelData {
    private Map<EnumParts, ModelPartData> parts = new EnumMap<>(EnumParts.class);
    public String entityClass = "";
    private EntityLivingBase entity;

    public ModelPartData getPartData(EnumParts part) {
        return parts.get(part);
    }

    // The entity the NPC is drawn as, or null to draw the NPC's own model.
    public EntityLivingBase getEntity(EntityNPCInterface npc) {
        if (entityClass.isEmpty() || npc == null) return null;
        if (entity == null) {
            Entity created = EntityList.func_188429_b(new ResourceLocation(entityClass), npc.field_70170_p);
            entity = created instanceof EntityLivingBase ? (EntityLivingBase) created : null;
        }
        return entity;
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74778_a("EntityClass", entityClass);
        NBTTagCompound partTags = new NBTTagCompound();
        for (Map.Entry<EnumParts, ModelPartData> entry : parts.entrySet()) {
            partTags.func_74782_a(entry.getKey().name(), entry.getValue().writeToNBT());
        }
        compound.func_74782_a("Parts", partTags);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        String previous = entityClass;
        entityClass = compound.func_74779_i("EntityClass");
        if (!entityClass.equals(previous)) entity = null;
        parts.clear();
        NBTTagCompound partTags = compound.func_74775_l("Parts");
        for (EnumParts part : EnumParts.values()) {
            if (!partTags.func_150297_b(part.name(), Constants.NBT.TAG_COMPOUND)) continue;
            ModelPartData data = new ModelPartData();
            data.readFromNBT(partTags.func_74775_l(part.name()));
            parts.put(part, data);
        }
    }
}
