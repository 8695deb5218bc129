// Stand-in for the host class net.minecraft.pathfinding.PathNavigate, written from this project's calls, not the host's code.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import java.util.ArrayList;
import java.util.List;

public abstract class PathNavigate {
    protected EntityLiving field_75515_a;
    protected World field_75513_b;
    protected Path field_75514_c;
    protected double field_75511_d;
    protected NodeProcessor field_179695_a;

    // Every tryMoveToXYZ call as {x, y, z, speed}, and the number of clearPath calls, so a test can read them.
    public final List<double[]> moveCalls = new ArrayList<>();
    public int clearCalls;
    // When set, noPath() reports true whatever the current path.
    public boolean noPath;

    public PathNavigate(EntityLiving entity, World world) {
        this.field_75515_a = entity;
        this.field_75513_b = world;
        this.field_179695_a = new WalkNodeProcessor();
    }

    public float func_111269_d() {
        return (float) field_75515_a.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
    }

    // A straight path of block steps from the start node to the target block; the stand-in world has no obstacles.
    public Path func_179680_a(BlockPos pos) {
        field_179695_a.func_186315_a(field_75513_b, field_75515_a);
        PathPoint start = field_179695_a.func_186318_b();
        field_179695_a.func_176163_a();
        List<PathPoint> points = new ArrayList<>();
        int x = start.field_75839_a;
        int y = start.field_75837_b;
        int z = start.field_75838_c;
        points.add(start);
        while (x != pos.func_177958_n() || y != pos.func_177956_o() || z != pos.func_177952_p()) {
            x += Integer.signum(pos.func_177958_n() - x);
            y += Integer.signum(pos.func_177956_o() - y);
            z += Integer.signum(pos.func_177952_p() - z);
            points.add(new PathPoint(x, y, z));
        }
        return new Path(points.toArray(new PathPoint[0]));
    }

    public Path func_75488_a(double x, double y, double z) {
        return func_179680_a(new BlockPos(x, y, z));
    }

    public boolean func_75492_a(double x, double y, double z, double speed) {
        moveCalls.add(new double[] {x, y, z, speed});
        return func_75484_a(func_75488_a(x, y, z), speed);
    }

    public boolean func_75484_a(Path path, double speed) {
        if (path == null) {
            this.field_75514_c = null;
            return false;
        }
        this.field_75514_c = path;
        this.field_75511_d = speed;
        return path.func_75874_d() > 0;
    }

    public Path func_75505_d() {
        return field_75514_c;
    }

    public void func_75501_e() {
        if (func_75500_f()) return;
        PathPoint next = field_75514_c.func_75877_a(field_75514_c.func_75873_e());
        double dx = next.field_75839_a + 0.5D - field_75515_a.field_70165_t;
        double dz = next.field_75838_c + 0.5D - field_75515_a.field_70161_v;
        // A point counts as reached within half a block horizontally (dx 0.3, dz 0.3 gives 0.18,
        // under 0.25); the host instead skips ahead by a reach based on the entity's width and
        // checks for being stuck.
        if (dx * dx + dz * dz < 0.25D) {
            field_75514_c.func_75875_a();
            if (field_75514_c.func_75879_b()) return;
            next = field_75514_c.func_75877_a(field_75514_c.func_75873_e());
        }
        field_75515_a.func_70605_aq().func_75642_a(next.field_75839_a + 0.5D, next.field_75837_b,
                next.field_75838_c + 0.5D, field_75511_d);
    }

    public boolean func_75500_f() {
        return noPath || field_75514_c == null || field_75514_c.func_75879_b();
    }

    public void func_75499_g() {
        ++clearCalls;
        this.field_75514_c = null;
    }
}
