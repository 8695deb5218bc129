// Stand-in for the host class noppes.npcs.controllers.data.DialogOption, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.DialogController;

public class DialogOption {
    public int dialogId = -1;
    public String title = "Talk";
    public int optionType = 0;
    public int slot = -1;

    public void readNBT(NBTTagCompound compound) {
        if (compound == null) return;
        title = compound.func_74779_i("Title");
        dialogId = compound.func_74762_e("Dialog");
        optionType = compound.func_74762_e("OptionType");
    }

    public NBTTagCompound writeNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74778_a("Title", title);
        compound.func_74768_a("Dialog", dialogId);
        compound.func_74768_a("OptionType", optionType);
        return compound;
    }

    public boolean hasDialog() {
        return dialogId >= 0 && DialogController.instance.dialogs.containsKey(dialogId);
    }

    public Dialog getDialog() {
        return hasDialog() ? DialogController.instance.dialogs.get(dialogId) : null;
    }
}
