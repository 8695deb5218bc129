// Stand-in for the host class noppes.npcs.controllers.data.Quest, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.api.handler.data.IQuest;
import noppes.npcs.constants.EnumQuestRepeat;
import noppes.npcs.quests.QuestDialog;
import noppes.npcs.quests.QuestInterface;
import noppes.npcs.quests.QuestItem;
import noppes.npcs.quests.QuestKill;
import noppes.npcs.quests.QuestLocation;
import noppes.npcs.quests.QuestManual;

public class Quest implements IQuest {
    public int id = -1;
    public int type = 0;
    public String title = "default";
    public String logText = "";
    public String completeText = "";
    public String completerNpc = "";
    public EnumQuestRepeat repeat = EnumQuestRepeat.NONE;
    public QuestCategory category;
    public QuestInterface questInterface = new QuestItem();

    public Quest(QuestCategory category) {
        this.category = category;
    }

    /** Picks the objective for the type: 0 item, 1 dialog, 2 kill, 3 location, 4 area kill, 5 manual. */
    public void setType(int type) {
        this.type = type;
        if (type == 1) questInterface = new QuestDialog();
        else if (type == 2 || type == 4) questInterface = new QuestKill();
        else if (type == 3) questInterface = new QuestLocation();
        else if (type == 5) questInterface = new QuestManual();
        else questInterface = new QuestItem();
        questInterface.questId = id;
    }

    public String getNpcName() {
        return completerNpc;
    }

    public void readNBT(NBTTagCompound compound) {
        id = compound.func_74762_e("Id");
        readNBTPartial(compound);
    }

    public void readNBTPartial(NBTTagCompound compound) {
        title = compound.func_74779_i("Title");
        logText = compound.func_74779_i("Text");
        completeText = compound.func_74779_i("CompleteText");
        completerNpc = compound.func_74779_i("QuestCompleterNpc");
        repeat = EnumQuestRepeat.values()[compound.func_74762_e("QuestRepeat")];
        setType(compound.func_74762_e("Type"));
        questInterface.readEntityFromNBT(compound);
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74768_a("Id", id);
        return writeToNBTPartial(compound);
    }

    /**
     * Only these fields are written and read in this stub. The real Quest also stores its rewards,
     * next quest, mail and command, and this stub has no fields for them.
     */
    public NBTTagCompound writeToNBTPartial(NBTTagCompound compound) {
        compound.func_74778_a("Title", title);
        compound.func_74778_a("Text", logText);
        compound.func_74778_a("CompleteText", completeText);
        compound.func_74778_a("QuestCompleterNpc", completerNpc);
        compound.func_74768_a("QuestRepeat", repeat.ordinal());
        compound.func_74768_a("Type", type);
        questInterface.writeEntityToNBT(compound);
        return compound;
    }
}
