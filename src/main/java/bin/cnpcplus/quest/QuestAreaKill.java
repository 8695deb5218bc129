/*
 * Restricts a kill quest to an area by replacing the inherited targets map with a subclass. Its
 * containsKey first checks whether the victim on QuestAreaKillContext overlaps the stored box. The
 * box is kept with each low corner no greater than the high corner. It is saved beside the
 * parent's data with a flag saying whether bounds were ever set.
 */
package bin.cnpcplus.quest;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.quests.QuestKill;

/**
 * A kill quest whose victim must fall inside an inclusive three-dimensional
 * area.
 */
public final class QuestAreaKill extends QuestKill {
    public int x1;
    public int y1;
    public int z1;
    public int x2;
    public int y2;
    public int z2;
    /**
     * While false, no victim inside a kill context can match.
     */
    public boolean boundsSet;

    public QuestAreaKill() {
        wrapTargets();
    }

    @Override
    public void readEntityFromNBT(NBTTagCompound compound) {
        super.readEntityFromNBT(compound);
        x1 = compound.func_74762_e("CNPCPlusKillX1");
        y1 = compound.func_74762_e("CNPCPlusKillY1");
        z1 = compound.func_74762_e("CNPCPlusKillZ1");
        x2 = compound.func_74762_e("CNPCPlusKillX2");
        y2 = compound.func_74762_e("CNPCPlusKillY2");
        z2 = compound.func_74762_e("CNPCPlusKillZ2");
        boundsSet = compound.func_74767_n("CNPCPlusKillBoundsSet");
        // Wrapped again after the parent read so that whatever map targets then holds is filtered
        // as well.
        normalize();
        wrapTargets();
    }

    @Override
    public void writeEntityToNBT(NBTTagCompound compound) {
        super.writeEntityToNBT(compound);
        normalize();
        compound.func_74768_a("CNPCPlusKillX1", x1);
        compound.func_74768_a("CNPCPlusKillY1", y1);
        compound.func_74768_a("CNPCPlusKillZ1", z1);
        compound.func_74768_a("CNPCPlusKillX2", x2);
        compound.func_74768_a("CNPCPlusKillY2", y2);
        compound.func_74768_a("CNPCPlusKillZ2", z2);
        compound.func_74757_a("CNPCPlusKillBoundsSet", boundsSet);
    }

    /**
     * Swaps each axis so the first corner holds the minimum, e.g. x1 = 5, x2 = 2 becomes x1 = 2,
     * x2 = 5.
     */
    public void normalize() {
        int value = Math.min(x1, x2);
        x2 = Math.max(x1, x2);
        x1 = value;
        value = Math.min(y1, y2);
        y2 = Math.max(y1, y2);
        y1 = value;
        value = Math.min(z1, z2);
        z2 = Math.max(z1, z2);
        z1 = value;
    }

    public void setBounds(int x1, int y1, int z1, int x2, int y2, int z2) {
        this.x1 = x1;
        this.y1 = y1;
        this.z1 = z1;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        boundsSet = true;
        normalize();
    }

    private void wrapTargets() {
        // Copies the current entries into a new filtering map rather than sharing the old one.
        targets = new AreaTargets(new TreeMap<String, Integer>(targets));
    }

    private boolean allowsCurrentVictim() {
        EntityLivingBase victim = QuestAreaKillContext.current();
        // Lookups made outside a kill context behave like an ordinary map.
        if (victim == null) {
            return true;
        }
        if (!boundsSet) {
            return false;
        }
        normalize();
        // Adding 1 to the maxima makes the block range inclusive, e.g. x1 = 0, x2 = 2 spans 0.0 to
        // 3.0, covering blocks 0-2; the victim counts if its bounding box overlaps that box.
        return victim.func_174813_aQ().func_186668_a(
            x1, y1, z1, x2 + 1.0D, y2 + 1.0D, z2 + 1.0D);
    }

    private final class AreaTargets extends TreeMap<String, Integer> {
        private AreaTargets(Map<String, Integer> source) {
            super(source);
        }

        @Override
        public boolean containsKey(Object key) {
            return allowsCurrentVictim() && super.containsKey(key);
        }
    }
}
