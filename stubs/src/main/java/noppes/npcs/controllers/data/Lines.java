// Stand-in for the host class noppes.npcs.controllers.data.Lines, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

public class Lines {
    private static final Random RANDOM = new Random();
    public HashMap<Integer, Line> lines = new HashMap<>();
    private int lastLine = -1;

    public NBTTagCompound writeToNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (Integer slot : lines.keySet()) {
            Line line = lines.get(slot);
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("Slot", slot);
            tag.func_74778_a("Line", line.getText());
            tag.func_74778_a("Song", line.getSound());
            tag.func_74757_a("ShowText", line.getShowText());
            list.func_74742_a(tag);
        }
        compound.func_74782_a("Lines", list);
        return compound;
    }

    public void readNBT(NBTTagCompound compound) {
        lines.clear();
        NBTTagList list = compound.func_150295_c("Lines", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            Line line = new Line(tag.func_74779_i("Line"));
            line.setSound(tag.func_74779_i("Song"));
            line.setShowText(!tag.func_74764_b("ShowText") || tag.func_74767_n("ShowText"));
            lines.put(tag.func_74762_e("Slot"), line);
        }
    }

    /** A random line, or the next one in slot order; a copy, or null when there are none. */
    public Line getLine(boolean random) {
        if (lines.isEmpty()) return null;
        List<Integer> slots = new ArrayList<>(lines.keySet());
        java.util.Collections.sort(slots);
        int slot;
        if (random) {
            slot = slots.get(RANDOM.nextInt(slots.size()));
        } else {
            slot = slots.get(0);
            for (int s : slots) {
                if (s > lastLine) {
                    slot = s;
                    break;
                }
            }
        }
        lastLine = slot;
        return lines.get(slot).copy();
    }
}
