/*
 * Routes CustomNPCs kill crediting through QuestDamageLedger. For each server-side death, the HEAD
 * hook opens a ledger entry. The redirected doQuest call credits the ledger's current contributor
 * in place of the killer. The RETURN hook credits the contributor if nothing was credited, then
 * closes the entry. Every doQuest call is filtered by creditOnce, wraps its run in a
 * QuestAreaKillContext push and pop, and may forward the kill to teammates. Pick-up handling is
 * cancelled outright.
 */
package bin.cnpcplus.mixin.quest;

import bin.cnpcplus.quest.QuestAreaKillContext;
import bin.cnpcplus.quest.QuestDamageLedger;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

import noppes.npcs.ServerEventsHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Quest kill crediting tweaks for CustomNPCs' server events handler. */
@Mixin(value = ServerEventsHandler.class, remap = false)
public abstract class MixinServerEventsHandler {

    /**
     * Calls through this invoker still pass the HEAD and RETURN hooks below, so they are filtered
     * by creditOnce too.
     */
    @Invoker("doQuest")
    protected abstract void cnpcplus$doQuest(EntityPlayer player, EntityLivingBase entity, boolean onlyActive);

    /** Opens the damage ledger for this death on the server side. */
    @Inject(method = "invoke(Lnet/minecraftforge/event/entity/living/LivingDeathEvent;)V",
            at = @At("HEAD"), require = 1, remap = false)
    private void cnpcplus$beginQuestDeath(LivingDeathEvent event, CallbackInfo ci) {
        // Only the server side opens an entry; the RETURN hook applies the same check, so begin
        // and end stay paired.
        if (!event.getEntityLiving().field_70170_p.field_72995_K) {
            QuestDamageLedger.INSTANCE.beginDeath(event.getEntityLiving());
        }
    }

    /** Credits the ledger's current contributor, or the original killer when there is none. */
    @Redirect(method = "invoke(Lnet/minecraftforge/event/entity/living/LivingDeathEvent;)V",
            at = @At(value = "INVOKE",
                    target = "Lnoppes/npcs/ServerEventsHandler;"
                            + "doQuest(Lnet/minecraft/entity/player/EntityPlayer;"
                            + "Lnet/minecraft/entity/EntityLivingBase;Z)V"),
            require = 1, remap = false)
    private void cnpcplus$creditDamageContributor(ServerEventsHandler handler, EntityPlayer killer,
                                                  EntityLivingBase dead, boolean active) {
        EntityPlayer contributor = QuestDamageLedger.INSTANCE.currentContributor();
        // With no contributor recorded, credit goes to the killer the original code passed.
        cnpcplus$doQuest(contributor != null ? contributor : killer, dead, active);
    }

    /** After the death pass, credits the contributor if nothing was credited, then closes the ledger. */
    @Inject(method = "invoke(Lnet/minecraftforge/event/entity/living/LivingDeathEvent;)V",
            at = @At("RETURN"), require = 1, remap = false)
    private void cnpcplus$endQuestDeath(LivingDeathEvent event, CallbackInfo ci) {
        if (event.getEntityLiving().field_70170_p.field_72995_K) return;
        EntityPlayer contributor = QuestDamageLedger.INSTANCE.currentContributor();
        // This covers a death pass that reached no credited doQuest call. Passing true lets the
        // fallback credit reach teammates as well.
        if (!QuestDamageLedger.INSTANCE.creditedAny() && contributor != null) {
            this.cnpcplus$doQuest(contributor, event.getEntityLiving(), true);
        }
        // Closing runs on every server-side death that reaches RETURN, whether or not credit was
        // given.
        QuestDamageLedger.INSTANCE.endDeath();
    }

    /** Skips a repeated credit, otherwise records the area-kill victim and shares the kill with the team. */
    @Inject(method = "doQuest", at = @At("HEAD"), require = 1, cancellable = true, remap = false)
    private void cnpcplus$pushAreaVictim(EntityPlayer player,
                                         EntityLivingBase entity,
                                         boolean onlyActive,
                                         CallbackInfo ci) {
        // The cancel comes before the push. A cancelled call never reaches the RETURN hook, so
        // push and pop stay matched.
        if (!QuestDamageLedger.INSTANCE.creditOnce(player, entity)) {
            ci.cancel();
            return;
        }
        QuestAreaKillContext.push(entity);
        // Teammate credits run here, nested inside the killer's doQuest and before its original
        // body.
        this.cnpcplus$shareKillWithTeam(player, entity, onlyActive, ci);
    }

    @Inject(method = "doQuest", at = @At("RETURN"), require = 1, remap = false)
    private void cnpcplus$popAreaVictim(EntityPlayer player, EntityLivingBase entity, boolean onlyActive,
                                        CallbackInfo ci) {
        QuestAreaKillContext.pop();
    }

    /** Forwards the kill to every other online player on the killer's team. */
    private void cnpcplus$shareKillWithTeam(EntityPlayer player, EntityLivingBase entity, boolean handleAll,
                                            CallbackInfo ci) {
        // Forwarded calls pass false, so they stop here and never forward again.
        if (!handleAll || player == null || entity == null) return;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        Team team = player.func_96124_cp();
        if (team == null) return;
        MinecraftServer server = player.field_70170_p.func_73046_m();
        if (server == null || server.func_184103_al() == null) return;
        List<EntityPlayerMP> online = server.func_184103_al().func_181057_v();
        if (online == null) return;
        for (EntityPlayerMP other : online) {
            if (other == null || other == player) continue;
            // Teams are compared by reference, so only players whose team lookup returns the same
            // object as the killer's are credited.
            if (other.func_96124_cp() != team) continue;
            cnpcplus$doQuest(other, entity, false);
        }
    }

    @Inject(method = "pickUp", at = @At("HEAD"), require = 1, cancellable = true, remap = false)
    private void cnpcplus$deferQuestCheck(EntityItemPickupEvent event, CallbackInfo ci) {
        // Skip the base pick-up handling entirely.
        ci.cancel();
    }
}
