// Stand-in for the host class noppes.npcs.ai.target.EntityAIClosestTarget, written from this project's calls, not the host's code.
package noppes.npcs.ai.target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.common.base.Predicate;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAITarget;
import net.minecraft.util.math.AxisAlignedBB;

import noppes.npcs.constants.AiMutex;
import noppes.npcs.entity.EntityNPCInterface;

public class EntityAIClosestTarget extends EntityAITarget {
    private final Class<? extends EntityLivingBase> targetClass;
    private final int targetChance;
    private final Predicate<EntityLivingBase> targetEntitySelector;
    private EntityLivingBase targetEntity;
    private EntityNPCInterface npc;

    public EntityAIClosestTarget(EntityNPCInterface npc, Class<? extends EntityLivingBase> targetClass, int chance,
            boolean checkSight, Predicate<EntityLivingBase> selector) {
        super(npc, checkSight);
        this.npc = npc;
        this.targetClass = targetClass;
        this.targetChance = chance;
        this.targetEntitySelector = selector;
        this.func_75248_a(AiMutex.PASSIVE);
    }

    public boolean func_75250_a() {
        if (targetChance > 0 && npc.func_70681_au().nextInt(targetChance) != 0) return false;
        double range = npc.stats.aggroRange;
        AxisAlignedBB box = npc.func_174813_aQ().func_72314_b(range, Math.ceil(range / 2.0D), range);
        List<EntityLivingBase> list = new ArrayList<>();
        for (EntityLivingBase entity : npc.field_70170_p.func_72872_a(targetClass, box)) {
            if (targetEntitySelector == null || targetEntitySelector.apply(entity)) list.add(entity);
        }
        if (list.isEmpty()) return false;
        Collections.sort(list, new Comparator<EntityLivingBase>() {
            public int compare(EntityLivingBase a, EntityLivingBase b) {
                return Double.compare(npc.func_70068_e(a), npc.func_70068_e(b));
            }
        });
        targetEntity = list.get(0);
        return true;
    }

    public void func_75249_e() {
        npc.func_70624_b(targetEntity);
        super.func_75249_e();
    }
}
