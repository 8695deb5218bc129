// Stand-in for the host class net.minecraft.pathfinding.Path, written from this project's calls, not the host's code.
package net.minecraft.pathfinding;

public class Path {
    private final PathPoint[] field_75884_a;
    private int field_75882_b;
    private int field_75883_c;

    public Path(PathPoint[] points) {
        this.field_75884_a = points;
        this.field_75883_c = points.length;
    }

    public void func_75875_a() {
        ++field_75882_b;
    }

    public boolean func_75879_b() {
        return field_75882_b >= field_75883_c;
    }

    public PathPoint func_75870_c() {
        return field_75883_c > 0 ? field_75884_a[field_75883_c - 1] : null;
    }

    public PathPoint func_75877_a(int index) {
        return field_75884_a[index];
    }

    public int func_75874_d() {
        return field_75883_c;
    }

    public int func_75873_e() {
        return field_75882_b;
    }

}
