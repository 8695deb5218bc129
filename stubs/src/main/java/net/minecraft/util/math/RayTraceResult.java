// Stand-in for the host class net.minecraft.util.math.RayTraceResult, written from this project's calls, not the host's code.
package net.minecraft.util.math;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;

/**
 * There is no toString here, so a result prints as a plain object. Minecraft's class prints its
 * type, block position, side, hit point and entity.
 */
public class RayTraceResult {
    private BlockPos field_178783_e;
    public RayTraceResult.Type field_72313_a;
    public EnumFacing field_178784_b;
    public Vec3d field_72307_f;
    public Entity field_72308_g;

    public RayTraceResult(Vec3d hit, EnumFacing side, BlockPos pos) {
        this(RayTraceResult.Type.BLOCK, hit, side, pos);
    }

    public RayTraceResult(Vec3d hit, EnumFacing side) {
        this(RayTraceResult.Type.BLOCK, hit, side, BlockPos.field_177992_a);
    }

    public RayTraceResult(Entity entity) {
        this(entity, new Vec3d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v));
    }

    public RayTraceResult(RayTraceResult.Type type, Vec3d hit, EnumFacing side, BlockPos pos) {
        this.field_72313_a = type;
        this.field_178783_e = pos;
        this.field_178784_b = side;
        this.field_72307_f = new Vec3d(hit.field_72450_a, hit.field_72448_b, hit.field_72449_c);
    }

    public RayTraceResult(Entity entity, Vec3d hit) {
        this.field_72313_a = RayTraceResult.Type.ENTITY;
        this.field_72308_g = entity;
        this.field_72307_f = hit;
    }

    public BlockPos func_178782_a() {
        return field_178783_e;
    }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
