// Stand-in for the host class noppes.npcs.entity.data.DataAI, written from this project's calls, not the host's code.
package noppes.npcs.entity.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;

import noppes.npcs.entity.EntityNPCInterface;

public class DataAI {
    private EntityNPCInterface npc;

    public int[] startPos = new int[3];
    public boolean returnToStart = true;
    public int orientation = 0;
    public int animationType = 0;
    private int standingType = 0;
    private int movingPathType = 0;
    private List<int[]> movingPath = new ArrayList<>();

    public DataAI(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74783_a("StartPos", startPos.clone());
        compound.func_74757_a("ReturnToStart", returnToStart);
        compound.func_74768_a("Orientation", orientation);
        compound.func_74768_a("Animation", animationType);
        compound.func_74768_a("StandingType", standingType);
        compound.func_74768_a("MovingPathType", movingPathType);
        NBTTagList path = new NBTTagList();
        for (int[] point : movingPath) path.func_74742_a(new NBTTagIntArray(point.clone()));
        compound.func_74782_a("MovingPath", path);
        return compound;
    }

    public void readToNBT(NBTTagCompound compound) {
        int[] pos = compound.func_74759_k("StartPos");
        startPos = pos.length == 3 ? pos.clone() : new int[3];
        returnToStart = !compound.func_74764_b("ReturnToStart") || compound.func_74767_n("ReturnToStart");
        orientation = compound.func_74762_e("Orientation");
        animationType = compound.func_74762_e("Animation");
        standingType = compound.func_74762_e("StandingType");
        movingPathType = compound.func_74762_e("MovingPathType");
        List<int[]> path = new ArrayList<>();
        NBTTagList list = compound.func_150295_c("MovingPath", 11);
        for (int i = 0; i < list.func_74745_c(); i++) path.add(((NBTTagIntArray) list.func_179238_g(i)).func_150302_c().clone());
        movingPath = path;
    }

    public int getAnimation() {
        return animationType;
    }

    public int getStandingType() {
        return standingType;
    }

    public boolean shouldReturnHome() {
        return returnToStart;
    }

    public List<int[]> getMovingPath() {
        if (movingPath.isEmpty()) movingPath.add(startPos.clone());
        return movingPath;
    }

    public void setMovingPath(List<int[]> path) {
        movingPath = path;
    }

    public int getMovingPathType() {
        return movingPathType;
    }

    public void setStartPos(BlockPos pos) {
        startPos = new int[]{pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()};
    }
}
