// Stand-in for the host class noppes.npcs.controllers.data.MarkData, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.entity.EntityNPCInterface;

public class MarkData {
    public static final Capability<MarkData> MARKDATA_CAPABILITY = new Capability<>("MarkData");

    public List<Mark> marks = new ArrayList<>();

    public class Mark {
        public int type = 0;
        public int color = 0xFFED51;
        public Availability availability = new Availability();
    }

    /** One object per NPC, attached to it as its capability on first use. */
    public static synchronized MarkData get(EntityNPCInterface npc) {
        MarkData data = npc.getCapability(MARKDATA_CAPABILITY, null);
        if (data == null) {
            data = new MarkData();
            npc.attachCapability(MARKDATA_CAPABILITY, data);
        }
        return data;
    }

    public void setNBT(NBTTagCompound compound) {
        marks.clear();
        NBTTagList list = compound.func_150295_c("marks", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            Mark mark = new Mark();
            mark.type = tag.func_74762_e("type");
            mark.color = tag.func_74762_e("color");
            mark.availability.readFromNBT(tag.func_74775_l("availability"));
            marks.add(mark);
        }
    }

    public NBTTagCompound getNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (Mark mark : marks) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("type", mark.type);
            tag.func_74768_a("color", mark.color);
            tag.func_74782_a("availability", mark.availability.writeToNBT(new NBTTagCompound()));
            list.func_74742_a(tag);
        }
        compound.func_74782_a("marks", list);
        return compound;
    }
}
