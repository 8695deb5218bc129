// Stand-in for the host class noppes.npcs.controllers.data.Dialog, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.util.HashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.NoppesStringUtils;

public class Dialog {
    public int id = -1;
    public String title = "";
    public String text = "";
    public String sound = "";
    public String command = "";
    public boolean disableEsc = false;
    public Availability availability = new Availability();
    public DialogCategory category;
    public HashMap<Integer, DialogOption> options = new HashMap<>();

    public Dialog(DialogCategory category) {
        this.category = category;
    }

    public void readNBT(NBTTagCompound compound) {
        id = compound.func_74762_e("DialogId");
        readNBTPartial(compound);
    }

    public void readNBTPartial(NBTTagCompound compound) {
        title = compound.func_74779_i("DialogTitle");
        text = compound.func_74779_i("DialogText");
        sound = compound.func_74779_i("DialogSound");
        command = compound.func_74779_i("DialogCommand");
        disableEsc = compound.func_74767_n("DialogDisableEsc");
        availability.readFromNBT(compound);
        options.clear();
        NBTTagList list = compound.func_150295_c("Options", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            DialogOption option = new DialogOption();
            option.readNBT(tag.func_74775_l("Option"));
            option.slot = tag.func_74762_e("OptionSlot");
            options.put(option.slot, option);
        }
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74768_a("DialogId", id);
        return writeToNBTPartial(compound);
    }

    /**
     * Only these fields are written and read in this stub. The real Dialog also stores its quest,
     * mail and faction options, and this stub has no fields for them.
     */
    public NBTTagCompound writeToNBTPartial(NBTTagCompound compound) {
        compound.func_74778_a("DialogTitle", title);
        compound.func_74778_a("DialogText", text);
        compound.func_74778_a("DialogSound", sound);
        compound.func_74778_a("DialogCommand", command);
        compound.func_74757_a("DialogDisableEsc", disableEsc);
        availability.writeToNBT(compound);
        NBTTagList list = new NBTTagList();
        for (Integer slot : options.keySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("OptionSlot", slot);
            tag.func_74782_a("Option", options.get(slot).writeNBT());
            list.func_74742_a(tag);
        }
        compound.func_74782_a("Options", list);
        return compound;
    }

    /** A copy for showing to the player, with the text's placeholders filled. */
    public Dialog copy(EntityPlayer player) {
        Dialog dialog = new Dialog(category);
        dialog.readNBT(writeToNBT(new NBTTagCompound()));
        dialog.text = NoppesStringUtils.formatText(dialog.text, player);
        return dialog;
    }
}
