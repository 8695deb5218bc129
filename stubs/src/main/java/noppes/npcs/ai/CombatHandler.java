// Stand-in for the host class noppes.npcs.ai.CombatHandler, written from this project's calls, not the host's code.
package noppes.npcs.ai;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.entity.EntityNPCInterface;

public class CombatHandler {
    private EntityNPCInterface npc;
    private Map<EntityLivingBase, Float> aggressors = new HashMap<>();
    private boolean inCombat = false;

    public CombatHandler(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public void damage(EntityLivingBase attacker, float amount) {
        Float total = aggressors.get(attacker);
        aggressors.put(attacker, (total == null ? 0.0F : total) + amount);
    }

    public void update() {
        if (npc.isKilled()) {
            if (inCombat) reset();
            return;
        }
        if (!inCombat && npc.func_70638_az() != null) start();
        if (inCombat && checkTarget() && npc.func_70638_az() == null) reset();
    }

    public boolean isValidTarget(EntityLivingBase target) {
        if (target == null || target == npc || !target.func_70089_S()) return false;
        if (target instanceof EntityPlayer && ((EntityPlayer) target).field_71075_bZ.field_75102_a) return false;
        double range = npc.stats.aggroRange * 2.0D;
        return npc.func_70068_e(target) <= range * range;
    }

    public void start() {
        inCombat = true;
    }

    public boolean checkTarget() {
        EntityLivingBase target = npc.func_70638_az();
        if (target != null && isValidTarget(target)) return false;
        EntityLivingBase nearest = null;
        double distance = Double.MAX_VALUE;
        for (EntityLivingBase aggressor : aggressors.keySet()) {
            if (!isValidTarget(aggressor)) continue;
            double d = npc.func_70068_e(aggressor);
            if (d < distance) {
                distance = d;
                nearest = aggressor;
            }
        }
        if (nearest != null) {
            npc.func_70624_b(nearest);
            return false;
        }
        if (target != null) npc.func_70624_b(null);
        return true;
    }

    public void reset() {
        inCombat = false;
        aggressors.clear();
    }
}
