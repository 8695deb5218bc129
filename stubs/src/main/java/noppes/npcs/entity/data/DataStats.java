// Stand-in for the host class noppes.npcs.entity.data.DataStats, written from this project's calls, not the host's code.
package noppes.npcs.entity.data;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.Resistances;
import noppes.npcs.entity.EntityNPCInterface;

public class DataStats {
    private EntityNPCInterface npc;

    public Resistances resistances = new Resistances();
    public DataRanged ranged;
    public int aggroRange = 16;
    public int respawnTime = 20;
    public int spawnCycle = 0;
    public boolean hideKilledBody = false;

    public DataStats(EntityNPCInterface npc) {
        this.npc = npc;
        this.ranged = new DataRanged(npc);
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74782_a("Resistances", resistances.writeToNBT());
        compound.func_74768_a("AggroRange", aggroRange);
        compound.func_74768_a("RespawnTime", respawnTime);
        compound.func_74768_a("SpawnCycle", spawnCycle);
        compound.func_74757_a("HideKilledBody", hideKilledBody);
        ranged.writeToNBT(compound);
        return compound;
    }

    public void readToNBT(NBTTagCompound compound) {
        resistances.readToNBT(compound.func_74775_l("Resistances"));
        aggroRange = compound.func_150297_b("AggroRange", 99) ? compound.func_74762_e("AggroRange") : 16;
        respawnTime = compound.func_150297_b("RespawnTime", 99) ? compound.func_74762_e("RespawnTime") : 20;
        spawnCycle = compound.func_74762_e("SpawnCycle");
        hideKilledBody = compound.func_74767_n("HideKilledBody");
        ranged.readFromNBT(compound);
    }

    public float getResistance(int type) {
        if (type == 0) return resistances.melee;
        if (type == 1) return resistances.arrow;
        if (type == 2) return resistances.explosion;
        if (type == 3) return resistances.knockback;
        return 1;
    }

    public void setResistance(int type, float value) {
        value = Math.max(0, Math.min(2, value));
        if (type == 0) resistances.melee = value;
        else if (type == 1) resistances.arrow = value;
        else if (type == 2) resistances.explosion = value;
        else if (type == 3) resistances.knockback = value;
        npc.updateClient = true;
    }
}
