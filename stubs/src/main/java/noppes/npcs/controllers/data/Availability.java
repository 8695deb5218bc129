// Stand-in for the host class noppes.npcs.controllers.data.Availability, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.constants.EnumAvailabilityDialog;
import noppes.npcs.constants.EnumAvailabilityFaction;
import noppes.npcs.constants.EnumAvailabilityFactionType;
import noppes.npcs.constants.EnumAvailabilityQuest;
import noppes.npcs.constants.EnumAvailabilityScoreboard;
import noppes.npcs.constants.EnumDayTime;

public class Availability {
    public EnumAvailabilityDialog dialogAvailable = EnumAvailabilityDialog.Always;
    public EnumAvailabilityDialog dialog2Available = EnumAvailabilityDialog.Always;
    public EnumAvailabilityDialog dialog3Available = EnumAvailabilityDialog.Always;
    public EnumAvailabilityDialog dialog4Available = EnumAvailabilityDialog.Always;
    public int dialogId = -1, dialog2Id = -1, dialog3Id = -1, dialog4Id = -1;
    public EnumAvailabilityQuest questAvailable = EnumAvailabilityQuest.Always;
    public EnumAvailabilityQuest quest2Available = EnumAvailabilityQuest.Always;
    public EnumAvailabilityQuest quest3Available = EnumAvailabilityQuest.Always;
    public EnumAvailabilityQuest quest4Available = EnumAvailabilityQuest.Always;
    public int questId = -1, quest2Id = -1, quest3Id = -1, quest4Id = -1;
    public EnumAvailabilityFactionType factionAvailable = EnumAvailabilityFactionType.Always;
    public EnumAvailabilityFactionType faction2Available = EnumAvailabilityFactionType.Always;
    public EnumAvailabilityFaction factionStance = EnumAvailabilityFaction.Friendly;
    public EnumAvailabilityFaction faction2Stance = EnumAvailabilityFaction.Friendly;
    public int factionId = -1, faction2Id = -1;
    public String scoreboardObjective = "", scoreboard2Objective = "";
    public EnumAvailabilityScoreboard scoreboardType = EnumAvailabilityScoreboard.EQUAL;
    public EnumAvailabilityScoreboard scoreboard2Type = EnumAvailabilityScoreboard.EQUAL;
    public int scoreboardValue = 1, scoreboard2Value = 1;
    public EnumDayTime daytime = EnumDayTime.Always;
    public int minPlayerLevel = 0;

    public void readFromNBT(NBTTagCompound compound) {
        dialogAvailable = EnumAvailabilityDialog.values()[compound.func_74762_e("AvailabilityDialog")];
        dialog2Available = EnumAvailabilityDialog.values()[compound.func_74762_e("AvailabilityDialog2")];
        dialog3Available = EnumAvailabilityDialog.values()[compound.func_74762_e("AvailabilityDialog3")];
        dialog4Available = EnumAvailabilityDialog.values()[compound.func_74762_e("AvailabilityDialog4")];
        dialogId = id(compound, "AvailabilityDialogId");
        dialog2Id = id(compound, "AvailabilityDialog2Id");
        dialog3Id = id(compound, "AvailabilityDialog3Id");
        dialog4Id = id(compound, "AvailabilityDialog4Id");
        questAvailable = EnumAvailabilityQuest.values()[compound.func_74762_e("AvailabilityQuest")];
        quest2Available = EnumAvailabilityQuest.values()[compound.func_74762_e("AvailabilityQuest2")];
        quest3Available = EnumAvailabilityQuest.values()[compound.func_74762_e("AvailabilityQuest3")];
        quest4Available = EnumAvailabilityQuest.values()[compound.func_74762_e("AvailabilityQuest4")];
        questId = id(compound, "AvailabilityQuestId");
        quest2Id = id(compound, "AvailabilityQuest2Id");
        quest3Id = id(compound, "AvailabilityQuest3Id");
        quest4Id = id(compound, "AvailabilityQuest4Id");
        factionAvailable = EnumAvailabilityFactionType.values()[compound.func_74762_e("AvailabilityFaction")];
        faction2Available = EnumAvailabilityFactionType.values()[compound.func_74762_e("AvailabilityFaction2")];
        factionStance = EnumAvailabilityFaction.values()[compound.func_74762_e("AvailabilityFactionStance")];
        faction2Stance = EnumAvailabilityFaction.values()[compound.func_74762_e("AvailabilityFaction2Stance")];
        factionId = id(compound, "AvailabilityFactionId");
        faction2Id = id(compound, "AvailabilityFaction2Id");
        scoreboardObjective = compound.func_74779_i("AvailabilityScoreboardObjective");
        scoreboard2Objective = compound.func_74779_i("AvailabilityScoreboard2Objective");
        scoreboardType = EnumAvailabilityScoreboard.values()[compound.func_74762_e("AvailabilityScoreboardType")];
        scoreboard2Type = EnumAvailabilityScoreboard.values()[compound.func_74762_e("AvailabilityScoreboard2Type")];
        scoreboardValue = compound.func_74762_e("AvailabilityScoreboardValue");
        scoreboard2Value = compound.func_74762_e("AvailabilityScoreboard2Value");
        daytime = EnumDayTime.values()[compound.func_74762_e("AvailabilityDayTime")];
        minPlayerLevel = compound.func_74762_e("AvailabilityMinPlayerLevel");
    }

    private static int id(NBTTagCompound compound, String key) {
        return compound.func_74764_b(key) ? compound.func_74762_e(key) : -1;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74768_a("AvailabilityDialog", dialogAvailable.ordinal());
        compound.func_74768_a("AvailabilityDialog2", dialog2Available.ordinal());
        compound.func_74768_a("AvailabilityDialog3", dialog3Available.ordinal());
        compound.func_74768_a("AvailabilityDialog4", dialog4Available.ordinal());
        compound.func_74768_a("AvailabilityDialogId", dialogId);
        compound.func_74768_a("AvailabilityDialog2Id", dialog2Id);
        compound.func_74768_a("AvailabilityDialog3Id", dialog3Id);
        compound.func_74768_a("AvailabilityDialog4Id", dialog4Id);
        compound.func_74768_a("AvailabilityQuest", questAvailable.ordinal());
        compound.func_74768_a("AvailabilityQuest2", quest2Available.ordinal());
        compound.func_74768_a("AvailabilityQuest3", quest3Available.ordinal());
        compound.func_74768_a("AvailabilityQuest4", quest4Available.ordinal());
        compound.func_74768_a("AvailabilityQuestId", questId);
        compound.func_74768_a("AvailabilityQuest2Id", quest2Id);
        compound.func_74768_a("AvailabilityQuest3Id", quest3Id);
        compound.func_74768_a("AvailabilityQuest4Id", quest4Id);
        compound.func_74768_a("AvailabilityFaction", factionAvailable.ordinal());
        compound.func_74768_a("AvailabilityFaction2", faction2Available.ordinal());
        compound.func_74768_a("AvailabilityFactionStance", factionStance.ordinal());
        compound.func_74768_a("AvailabilityFaction2Stance", faction2Stance.ordinal());
        compound.func_74768_a("AvailabilityFactionId", factionId);
        compound.func_74768_a("AvailabilityFaction2Id", faction2Id);
        compound.func_74778_a("AvailabilityScoreboardObjective", scoreboardObjective);
        compound.func_74778_a("AvailabilityScoreboard2Objective", scoreboard2Objective);
        compound.func_74768_a("AvailabilityScoreboardType", scoreboardType.ordinal());
        compound.func_74768_a("AvailabilityScoreboard2Type", scoreboard2Type.ordinal());
        compound.func_74768_a("AvailabilityScoreboardValue", scoreboardValue);
        compound.func_74768_a("AvailabilityScoreboard2Value", scoreboard2Value);
        compound.func_74768_a("AvailabilityDayTime", daytime.ordinal());
        compound.func_74768_a("AvailabilityMinPlayerLevel", minPlayerLevel);
        return compound;
    }

    /**
     * Checks the day time, the player's level, the dialogs read and the quests taken or finished.
     * Faction and scoreboard conditions are not kept by this stand-in and always pass.
     */
    public boolean isAvailable(EntityPlayer player) {
        if (daytime != EnumDayTime.Always) {
            long time = player.field_70170_p.func_72820_D() % 24000L;
            boolean day = time < 12000L;
            if (daytime == EnumDayTime.Day != day) return false;
        }
        if (player.field_71068_ca < minPlayerLevel) return false;
        PlayerData data = PlayerData.get(player);
        return dialog(data, dialogAvailable, dialogId) && dialog(data, dialog2Available, dialog2Id)
                && dialog(data, dialog3Available, dialog3Id) && dialog(data, dialog4Available, dialog4Id)
                && quest(data, questAvailable, questId) && quest(data, quest2Available, quest2Id)
                && quest(data, quest3Available, quest3Id) && quest(data, quest4Available, quest4Id);
    }

    private static boolean dialog(PlayerData data, EnumAvailabilityDialog type, int id) {
        if (type == EnumAvailabilityDialog.Always) return true;
        boolean read = data.dialogData.dialogsRead.contains(id);
        return type == EnumAvailabilityDialog.After ? read : !read;
    }

    private static boolean quest(PlayerData data, EnumAvailabilityQuest type, int id) {
        if (type == EnumAvailabilityQuest.Always) return true;
        boolean finished = data.questData.finishedQuests.containsKey(id);
        return type == EnumAvailabilityQuest.After ? finished : !finished && !data.questData.activeQuests.containsKey(id);
    }
}
