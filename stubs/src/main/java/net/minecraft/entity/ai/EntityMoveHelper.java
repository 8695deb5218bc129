// Stand-in for the host class net.minecraft.entity.ai.EntityMoveHelper, written from this project's calls, not the host's code.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;

import java.util.ArrayList;
import java.util.List;

public class EntityMoveHelper {
    protected final EntityLiving field_75648_a;
    protected double field_75646_b;
    protected double field_75647_c;
    protected double field_75644_d;
    protected double field_75645_e;
    public EntityMoveHelper.Action field_188491_h = EntityMoveHelper.Action.WAIT;

    // Every setMoveTo call as {x, y, z, speed}, so a test can read where the entity was steered.
    public final List<double[]> moveCalls = new ArrayList<>();

    public EntityMoveHelper(EntityLiving entity) {
        this.field_75648_a = entity;
    }

    public void func_75642_a(double x, double y, double z, double speed) {
        this.field_75646_b = x;
        this.field_75647_c = y;
        this.field_75644_d = z;
        this.field_75645_e = speed;
        this.field_188491_h = EntityMoveHelper.Action.MOVE_TO;
        moveCalls.add(new double[] {x, y, z, speed});
    }

    // Turns toward the target and sets the entity's forward speed; the stand-in world applies no physics.
    public void func_75641_c() {
        if (field_188491_h == EntityMoveHelper.Action.MOVE_TO) {
            this.field_188491_h = EntityMoveHelper.Action.WAIT;
            double dx = field_75646_b - field_75648_a.field_70165_t;
            double dz = field_75644_d - field_75648_a.field_70161_v;
            double dy = field_75647_c - field_75648_a.field_70163_u;
            if (dx * dx + dy * dy + dz * dz < 2.5E-7D) {
                field_75648_a.func_191989_p(0.0F);
                return;
            }
            // The game turns at most 90 degrees a tick toward this yaw and jumps for a higher
            // target; here the yaw is set at once.
            field_75648_a.field_70177_z = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
            field_75648_a.func_70659_e((float) (field_75645_e
                    * field_75648_a.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e()));
        } else {
            // STRAFE and JUMPING land here and only stop forward motion, where the game strafes or
            // jumps.
            field_75648_a.func_191989_p(0.0F);
        }
    }

    public enum Action {
        WAIT, MOVE_TO, STRAFE, JUMPING
    }
}
