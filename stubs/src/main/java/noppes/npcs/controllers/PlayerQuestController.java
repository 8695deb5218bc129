// Stand-in for the host class noppes.npcs.controllers.PlayerQuestController, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.util.Vector;

import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.Quest;
import noppes.npcs.controllers.data.QuestData;

public class PlayerQuestController {
    public static Vector<Quest> getActiveQuests(EntityPlayer player) {
        Vector<Quest> quests = new Vector<>();
        for (QuestData data : PlayerData.get(player).questData.activeQuests.values()) {
            if (data.quest != null) quests.add(data.quest);
        }
        return quests;
    }
}
