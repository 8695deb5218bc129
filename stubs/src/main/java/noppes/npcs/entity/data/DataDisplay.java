// Stand-in for the host class noppes.npcs.entity.data.DataDisplay, written from this project's calls, not the host's code.
package noppes.npcs.entity.data;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityNPCInterface;

public class DataDisplay {
    EntityNPCInterface npc;

    public String name = "Npc";
    public int showName = 0;
    public int size = 5;
    public boolean noLivingAnimation = false;
    private boolean hasHitbox = true;
    private int bossbar = 0;
    private int bossColor = 0;

    public DataDisplay(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74778_a("Name", name);
        compound.func_74768_a("ShowName", showName);
        compound.func_74768_a("Size", size);
        compound.func_74757_a("NoLivingAnimation", noLivingAnimation);
        compound.func_74774_a("IsStatue", (byte) (hasHitbox ? 0 : 1));
        compound.func_74768_a("BossBar", bossbar);
        compound.func_74768_a("BossColor", bossColor);
        return compound;
    }

    public void readToNBT(NBTTagCompound compound) {
        name = compound.func_74779_i("Name");
        showName = compound.func_74762_e("ShowName");
        size = compound.func_150297_b("Size", 99) ? compound.func_74762_e("Size") : 5;
        noLivingAnimation = compound.func_74767_n("NoLivingAnimation");
        hasHitbox = compound.func_74771_c("IsStatue") != 1;
        bossbar = compound.func_74762_e("BossBar");
        bossColor = compound.func_74762_e("BossColor");
    }

    public int getShowName() {
        return showName;
    }

    public void setShowName(int type) {
        showName = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        if (npc != null) npc.updateHitbox();
    }

    public boolean getHasHitbox() {
        return hasHitbox;
    }

    public void setHasHitbox(boolean value) {
        hasHitbox = value;
    }

    public int getBossbar() {
        return bossbar;
    }

    public void setBossbar(int mode) {
        bossbar = mode;
    }

    public int getBossColor() {
        return bossColor;
    }

    public void setBossColor(int color) {
        bossColor = color;
    }
}
