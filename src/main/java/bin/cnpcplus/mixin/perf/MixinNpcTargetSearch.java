/*
 * Trims the work of EntityAIClosestTarget when the config enables it. Before the search, an NPC
 * with no current target and no living player within its aggro range reports that the task cannot
 * start, unless one of the listed faction, job or role settings applies. The sort of candidates is
 * replaced by a single pass that moves the best one to the front. Continuing also requires a
 * current target.
 */
package bin.cnpcplus.mixin.perf;

import bin.cnpcplus.config.CnpcPlusConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.EntityAITarget;
import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.ai.target.EntityAIClosestTarget;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityAIClosestTarget.class, remap = false)
public abstract class MixinNpcTargetSearch extends EntityAITarget {
    @Shadow private EntityNPCInterface npc;

    protected MixinNpcTargetSearch(EntityCreature owner, boolean sight) {
        super(owner, sight);
    }

    @Inject(method = "func_75250_a()Z", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$skipImpossibleSearch(CallbackInfoReturnable<Boolean> cir) {
        // Any of these conditions lets the base search run unchanged.
        if (!CnpcPlusConfig.isTargetSearchOptimized() || npc.field_70170_p.field_72995_K
            || npc.func_70638_az() != null || npc.advanced.attackOtherFactions
            || npc.advanced.job == 3 || npc.advanced.role == 6) {
            return;
        }

        for (EntityPlayer player : npc.field_70170_p.field_73010_i) {
            if (player.func_70089_S() && npc.isInRange(player, npc.stats.aggroRange)) {
                return;
            }
        }
        cir.setReturnValue(false);
    }

    @Redirect(method = "func_75250_a()Z", at = @At(value = "INVOKE",
        target = "Ljava/util/Collections;sort(Ljava/util/List;Ljava/util/Comparator;)V"), require = 1)
    private void cnpcplus$nearestWithoutFullSort(List list, Comparator comparator) {
        if (!CnpcPlusConfig.isTargetSearchOptimized()) {
            Collections.sort(list, comparator);
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        // One linear pass finds the smallest element under the comparator, and ties keep the
        // earliest. Swapping it to index 0 leaves the rest out of sorted order. Example: ranks [5,
        // 2, 3] pick index 1 and become [2, 5, 3].
        int best = 0;
        for (int i = 1; i < list.size(); i++) {
            if (comparator.compare(list.get(i), list.get(best)) < 0) {
                best = i;
            }
        }
        Collections.swap(list, 0, best);
    }

    @Override
    public boolean func_75253_b() {
        // With the optimization on, the task stops once func_70638_az returns null, even if super
        // would continue; with it off, only super decides.
        return (!CnpcPlusConfig.isTargetSearchOptimized() || npc.func_70638_az() != null)
            && super.func_75253_b();
    }
}
