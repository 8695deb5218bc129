// Stand-in for the host class noppes.npcs.ServerEventsHandler, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.QuestData;
import noppes.npcs.quests.QuestKill;

public class ServerEventsHandler {
    /**
     * Empty in this stub, so entity interactions change nothing; the host class handles players
     * interacting with entities.
     */
    @SubscribeEvent
    public void invoke(PlayerInteractEvent.EntityInteract event) {
    }

    /** A kill by a player counts for that player's kill quests. */
    @SubscribeEvent
    public void invoke(LivingDeathEvent event) {
        EntityLivingBase entity = event.getEntityLiving();
        if (entity.field_70170_p.field_72995_K) return;
        Entity source = NoppesUtilServer.GetDamageSourcee(event.getSource());
        if (source instanceof EntityPlayer) doQuest((EntityPlayer) source, entity, true);
    }

    /** Counts the kill for every active kill quest that names the entity and is not yet full. */
    private void doQuest(EntityPlayer player, EntityLivingBase entity, boolean all) {
        PlayerData data = PlayerData.get(player);
        String name = entity.func_70005_c_();
        boolean changed = false;
        for (QuestData quest : data.questData.activeQuests.values()) {
            if (!(quest.quest.questInterface instanceof QuestKill)) continue;
            QuestKill kill = (QuestKill) quest.quest.questInterface;
            if (!kill.targets.containsKey(name)) continue;
            NBTTagCompound killed = QuestKill.killed(quest);
            int count = killed.func_74762_e(name);
            if (count >= kill.targets.get(name)) continue;
            killed.func_74768_a(name, count + 1);
            changed = true;
        }
        if (!changed) return;
        data.updateClient = true;
        data.questData.checkQuestCompletion(player, -1);
    }

    /** Picking items up can finish item quests. */
    @SubscribeEvent
    public void pickUp(EntityItemPickupEvent event) {
        EntityPlayer player = event.getEntityPlayer();
        if (player.field_70170_p.field_72995_K) return;
        if (PlayerData.get(player).questData.checkQuestCompletion(player, 0)) PlayerData.get(player).updateClient = true;
    }
}
