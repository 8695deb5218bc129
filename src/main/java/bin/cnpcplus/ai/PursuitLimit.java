/*
 * Pursuit-radius settings, read by casting the NPC's advanced data, plus helpers that test a
 * target against a sphere around the NPC's start position.
 */
package bin.cnpcplus.ai;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.Vec3d;

import noppes.npcs.entity.EntityNPCInterface;

public interface PursuitLimit {
    boolean cnpcplus$isPursuitLimited();

    void cnpcplus$setPursuitLimited(boolean limited);

    float cnpcplus$getPursuitRadius();

    void cnpcplus$setPursuitRadius(float radius);

    static Vec3d home(EntityNPCInterface npc) {
        return new Vec3d(npc.getStartXPos(), npc.getStartYPos(),
            npc.getStartZPos());
    }

    static boolean outside(EntityNPCInterface npc,
        EntityLivingBase target) {
        PursuitLimit settings = (PursuitLimit) npc.advanced;
        if (!settings.cnpcplus$isPursuitLimited()) return false;
        Vec3d home = home(npc);
        // Compares squared values in 3D, height included; a radius of 16 flags targets whose
        // squared distance exceeds 256. With the limit off, the result is always false.
        return target.func_70092_e(home.field_72450_a,
            home.field_72448_b, home.field_72449_c)
            > settings.cnpcplus$getPursuitRadius()
                * settings.cnpcplus$getPursuitRadius();
    }
}
