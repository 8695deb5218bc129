// Stand-in for the host class noppes.npcs.roles.RoleFollower, written from this project's calls, not the host's code.
package noppes.npcs.roles;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;

import noppes.npcs.NoppesStringUtils;
import noppes.npcs.entity.EntityNPCInterface;

public class RoleFollower extends RoleInterface {
    private String ownerUUID;
    public EntityPlayer owner = null;
    public String dialogHire = "";
    public String dialogFarewell = "";
    public int daysHired = 0;
    public long hiredTime = 0;
    public boolean infiniteDays = false;

    public RoleFollower(EntityNPCInterface npc) {
        super(npc);
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74768_a("MercenaryDays", daysHired);
        compound.func_74772_a("MercenaryHiredAt", hiredTime);
        compound.func_74778_a("MercenaryHireText", dialogHire);
        compound.func_74778_a("MercenaryFarewellText", dialogFarewell);
        compound.func_74757_a("MercenaryInfinite", infiniteDays);
        if (hasOwner()) compound.func_74778_a("MercenaryOwner", ownerUUID);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        ownerUUID = compound.func_74764_b("MercenaryOwner") ? compound.func_74779_i("MercenaryOwner") : null;
        daysHired = compound.func_74762_e("MercenaryDays");
        hiredTime = compound.func_74763_f("MercenaryHiredAt");
        dialogHire = compound.func_74779_i("MercenaryHireText");
        dialogFarewell = compound.func_74779_i("MercenaryFarewellText");
        infiniteDays = compound.func_74767_n("MercenaryInfinite");
        owner = null;
    }

    public boolean aiShouldExecute() {
        EntityPlayer player = getOwner();
        if (player == null || infiniteDays || getDays() > 0) return false;
        if (!dialogFarewell.isEmpty()) {
            player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": " + NoppesStringUtils.formatText(dialogFarewell)));
        }
        killed();
        return false;
    }

    public int getDays() {
        if (infiniteDays) return 100;
        if (daysHired <= 0 || npc.field_70170_p == null) return 0;
        long elapsed = (npc.field_70170_p.func_82737_E() - hiredTime) / 24000L;
        return (int) Math.max(0, daysHired - elapsed);
    }

    public EntityPlayer getOwner() {
        if (ownerUUID == null || ownerUUID.isEmpty() || npc.field_70170_p == null) return null;
        if (owner != null && owner.func_110124_au().toString().equals(ownerUUID)) return owner;
        for (EntityPlayer player : npc.field_70170_p.field_73010_i) {
            if (player.func_110124_au().toString().equals(ownerUUID)) return owner = player;
        }
        return null;
    }

    public boolean hasOwner() {
        return ownerUUID != null && !ownerUUID.isEmpty();
    }

    /**
     * This stub's interact does nothing, while the real follower role responds to a click by
     * opening its hire or follower screen for the player.
     */
    public void interact(EntityPlayer player) {
    }

    public void killed() {
        owner = null;
        ownerUUID = null;
        daysHired = 0;
        hiredTime = 0;
        npc.updateClient = true;
    }

    public void delete() {
    }
}
