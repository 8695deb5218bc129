/*
 * Converts a slot-keyed map of dialog options to and from an NBT list, ordering entries by slot
 * and skipping negative keys and null options via LinesData.slots.
 */
package bin.cnpcplus.lines;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.data.DialogOption;

public final class DialogArrays {
    private DialogArrays() {}
    /**
     * Returns options in ascending slot order, dropping null values and negative keys.
     */
    public static List<DialogOption> ordered(HashMap<Integer, DialogOption> dialogs) { return LinesData.slots(dialogs).stream().map(dialogs::get).collect(Collectors.toList()); }
    public static NBTTagList save(HashMap<Integer, DialogOption> dialogs) {
        NBTTagList list = new NBTTagList();
        for (int slot : LinesData.slots(dialogs)) { NBTTagCompound item = new NBTTagCompound(); item.func_74768_a("DialogSlot", slot); item.func_74782_a("NPCDialog", dialogs.get(slot).writeNBT()); list.func_74742_a(item); }
        return list;
    }
    public static HashMap<Integer, DialogOption> read(NBTTagList list) {
        HashMap<Integer, DialogOption> dialogs = new HashMap<>();
        // Entries with a negative slot or without a compound NPCDialog tag are skipped. Each kept
        // option gets optionType 1 and the entry's slot, and a repeated slot overwrites the
        // earlier option.
        for (int index = 0; index < list.func_74745_c(); ++index) { NBTTagCompound item = list.func_150305_b(index); int slot = item.func_74762_e("DialogSlot"); if (slot >= 0 && item.func_150297_b("NPCDialog", Constants.NBT.TAG_COMPOUND)) { DialogOption dialog = new DialogOption(); dialog.readNBT(item.func_74775_l("NPCDialog")); dialog.optionType = 1; dialog.slot = slot; dialogs.put(slot, dialog); } }
        return dialogs;
    }
    /**
     * Copies by writing the option to NBT, copying that tag and reading it back, then setting slot
     * separately.
     */
    public static DialogOption copy(DialogOption old) { DialogOption copy = new DialogOption(); copy.readNBT(old.writeNBT().func_74737_b()); copy.slot = old.slot; return copy; }
}
