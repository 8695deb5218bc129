// Stand-in for the host class noppes.npcs.entity.data.DataAdvanced, written from this project's calls, not the host's code.
package noppes.npcs.entity.data;

import java.util.HashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.data.DialogOption;
import noppes.npcs.controllers.data.Line;
import noppes.npcs.controllers.data.Lines;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobBard;
import noppes.npcs.roles.JobSpawner;
import noppes.npcs.roles.RoleFollower;
import noppes.npcs.roles.RoleTransporter;

public class DataAdvanced {
    private EntityNPCInterface npc;

    public Lines interactLines = new Lines();
    public Lines worldLines = new Lines();
    public Lines attackLines = new Lines();
    public Lines killedLines = new Lines();
    public Lines killLines = new Lines();
    public Lines npcInteractLines = new Lines();

    public String idlesound = "";
    public String angersound = "";
    public String hurtsound = "";
    public String deathsound = "";
    public String stepsound = "";
    public boolean disablePitch = false;
    public boolean attackOtherFactions = false;

    public int role = 0;
    public int job = 0;

    public DataAdvanced(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74782_a("NpcLines", worldLines.writeToNBT());
        compound.func_74782_a("NpcKilledLines", killedLines.writeToNBT());
        compound.func_74782_a("NpcInteractLines", interactLines.writeToNBT());
        compound.func_74782_a("NpcAttackLines", attackLines.writeToNBT());
        compound.func_74782_a("NpcKillLines", killLines.writeToNBT());
        compound.func_74782_a("NpcInteractNPCLines", npcInteractLines.writeToNBT());
        compound.func_74778_a("NpcIdleSound", idlesound);
        compound.func_74778_a("NpcAngrySound", angersound);
        compound.func_74778_a("NpcHurtSound", hurtsound);
        compound.func_74778_a("NpcDeathSound", deathsound);
        compound.func_74778_a("NpcStepSound", stepsound);
        compound.func_74757_a("DisablePitch", disablePitch);
        compound.func_74757_a("AttackOtherFactions", attackOtherFactions);
        compound.func_74782_a("NPCDialogOptions", nbtDialogs(npc.dialogs));
        compound.func_74768_a("Role", role);
        compound.func_74768_a("Job", job);
        if (npc.roleInterface != null) npc.roleInterface.writeToNBT(compound);
        if (npc.jobInterface != null) npc.jobInterface.writeToNBT(compound);
        return compound;
    }

    public void readToNBT(NBTTagCompound compound) {
        worldLines.readNBT(compound.func_74775_l("NpcLines"));
        killedLines.readNBT(compound.func_74775_l("NpcKilledLines"));
        interactLines.readNBT(compound.func_74775_l("NpcInteractLines"));
        attackLines.readNBT(compound.func_74775_l("NpcAttackLines"));
        killLines.readNBT(compound.func_74775_l("NpcKillLines"));
        npcInteractLines.readNBT(compound.func_74775_l("NpcInteractNPCLines"));
        idlesound = compound.func_74779_i("NpcIdleSound");
        angersound = compound.func_74779_i("NpcAngrySound");
        hurtsound = compound.func_74779_i("NpcHurtSound");
        deathsound = compound.func_74779_i("NpcDeathSound");
        stepsound = compound.func_74779_i("NpcStepSound");
        disablePitch = compound.func_74767_n("DisablePitch");
        attackOtherFactions = compound.func_74767_n("AttackOtherFactions");
        npc.dialogs = getDialogs(compound.func_150295_c("NPCDialogOptions", Constants.NBT.TAG_COMPOUND));
        setRole(compound.func_74762_e("Role"));
        setJob(compound.func_74762_e("Job"));
        if (npc.roleInterface != null) npc.roleInterface.readFromNBT(compound);
        if (npc.jobInterface != null) npc.jobInterface.readFromNBT(compound);
    }

    public NBTTagList nbtDialogs(HashMap<Integer, DialogOption> dialogs) {
        NBTTagList list = new NBTTagList();
        for (int slot : dialogs.keySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("DialogSlot", slot);
            tag.func_74782_a("NPCDialog", dialogs.get(slot).writeNBT());
            list.func_74742_a(tag);
        }
        return list;
    }

    public HashMap<Integer, DialogOption> getDialogs(NBTTagList list) {
        HashMap<Integer, DialogOption> dialogs = new HashMap<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            DialogOption option = new DialogOption();
            option.readNBT(tag.func_74775_l("NPCDialog"));
            option.slot = tag.func_74762_e("DialogSlot");
            dialogs.put(option.slot, option);
        }
        return dialogs;
    }

    public Lines getLines(int category) {
        switch (category) {
            case 0: return interactLines;
            case 1: return attackLines;
            case 2: return worldLines;
            case 3: return killedLines;
            case 4: return killLines;
            case 5: return npcInteractLines;
            default: return null;
        }
    }

    public void setLine(int category, int index, String text, String sound) {
        Lines lines = getLines(category);
        if (lines == null) return;
        if (text == null || text.isEmpty()) {
            lines.lines.remove(index);
            return;
        }
        Line line = new Line(text);
        line.setSound(sound);
        lines.lines.put(index, line);
    }

    public String getSound(int type) {
        String sound = type == 0 ? idlesound : type == 1 ? angersound : type == 2 ? hurtsound
                : type == 3 ? deathsound : type == 4 ? stepsound : null;
        return sound == null || sound.isEmpty() ? null : sound;
    }

    public void setSound(int type, String sound) {
        if (sound == null) sound = "";
        if (type == 0) idlesound = sound;
        else if (type == 1) angersound = sound;
        else if (type == 2) hurtsound = sound;
        else if (type == 3) deathsound = sound;
        else if (type == 4) stepsound = sound;
    }

    /**
     * This stub plays nothing, even when a sound is set for the type. CustomNPCs plays that sound
     * at the NPC with the given volume and pitch.
     */
    public void playSound(int type, float volume, float pitch) {
        if (getSound(type) == null) return;
    }

    /**
     * Only ids 2 (follower) and 4 (transporter) get a role object here, and every other id clears
     * it. CustomNPCs builds a role for each of its role ids, such as trader or bank.
     */
    public void setRole(int id) {
        role = id;
        if (id == 2) {
            if (!(npc.roleInterface instanceof RoleFollower)) npc.roleInterface = new RoleFollower(npc);
        } else if (id == 4) {
            if (!(npc.roleInterface instanceof RoleTransporter)) npc.roleInterface = new RoleTransporter(npc);
        } else {
            npc.roleInterface = null;
        }
    }

    /**
     * Only ids 1 (bard) and 6 (spawner) get a job object here, and every other id clears it.
     * CustomNPCs builds a job for each of its job ids, such as healer or guard.
     */
    public void setJob(int id) {
        if (npc.jobInterface != null && id != job && !npc.field_70170_p.field_72995_K) npc.jobInterface.reset();
        job = id;
        if (id == 1) {
            if (!(npc.jobInterface instanceof JobBard)) npc.jobInterface = new JobBard(npc);
        } else if (id == 6) {
            if (!(npc.jobInterface instanceof JobSpawner)) npc.jobInterface = new JobSpawner(npc);
        } else {
            npc.jobInterface = null;
        }
    }
}
