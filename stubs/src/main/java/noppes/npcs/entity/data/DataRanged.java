// Stand-in for the host class noppes.npcs.entity.data.DataRanged, written from this project's calls, not the host's code.
package noppes.npcs.entity.data;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityNPCInterface;

public class DataRanged {
    private EntityNPCInterface npc;

    public int strength = 5;
    public int speed = 10;
    public boolean render3D = true;
    public boolean spins = false;
    public boolean hasGravity = true;
    public boolean explosive = false;
    public int explosionSize = 0;
    private int effectType = 0;
    private int effectStrength = 0;
    private int effectTime = 5;

    public DataRanged(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74768_a("RangedStrength", strength);
        compound.func_74768_a("RangedSpeed", speed);
        compound.func_74757_a("RangedRender3D", render3D);
        compound.func_74757_a("RangedSpins", spins);
        compound.func_74757_a("RangedGravity", hasGravity);
        compound.func_74757_a("RangedExplosive", explosive);
        compound.func_74768_a("RangedExplosionSize", explosionSize);
        compound.func_74768_a("RangedEffectType", effectType);
        compound.func_74768_a("RangedEffectStrength", effectStrength);
        compound.func_74768_a("RangedEffectTime", effectTime);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        strength = compound.func_150297_b("RangedStrength", 99) ? compound.func_74762_e("RangedStrength") : 5;
        speed = compound.func_150297_b("RangedSpeed", 99) ? compound.func_74762_e("RangedSpeed") : 10;
        render3D = !compound.func_74764_b("RangedRender3D") || compound.func_74767_n("RangedRender3D");
        spins = compound.func_74767_n("RangedSpins");
        hasGravity = !compound.func_74764_b("RangedGravity") || compound.func_74767_n("RangedGravity");
        explosive = compound.func_74767_n("RangedExplosive");
        explosionSize = compound.func_74762_e("RangedExplosionSize");
        effectType = compound.func_74762_e("RangedEffectType");
        effectStrength = compound.func_74762_e("RangedEffectStrength");
        effectTime = compound.func_150297_b("RangedEffectTime", 99) ? compound.func_74762_e("RangedEffectTime") : 5;
    }

    public boolean getRender3D() {
        return render3D;
    }

    public boolean getSpins() {
        return spins;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getEffectStrength() {
        return effectStrength;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffect(int type, int strength, int time) {
        effectType = type;
        effectStrength = strength;
        effectTime = time;
    }
}
