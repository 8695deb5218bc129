/*
 * Maps category indices to line sets and saves or reads slot-keyed lines as NBT. save writes each
 * line as an ArrayLine with its text, spans, first playable sound as Song, full sound list and
 * ShowText flag. read rebuilds ArrayLines from those tags under the same slots.
 */
package bin.cnpcplus.lines;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.data.Line;
import noppes.npcs.controllers.data.Lines;
import noppes.npcs.entity.data.DataAdvanced;

public final class LinesData {
    private LinesData() {}

    /**
     * Indices 0 to 5 pick fixed line sets and 6 the set from MeleeLineStore; any other index
     * returns null, which callers must handle.
     */
    public static Lines category(DataAdvanced advanced, int index) {
        switch (index) {
            case 0: return advanced.interactLines; case 1: return advanced.attackLines; case 2: return advanced.worldLines;
            case 3: return advanced.killedLines; case 4: return advanced.killLines; case 5: return advanced.npcInteractLines;
            case 6: return MeleeLineStore.get(advanced); default: return null;
        }
    }

    /**
     * Shared by line and dialog storage: keeps non-null, non-negative keys whose values are
     * non-null, sorted ascending; for example, keys {3, -1, 0} with non-null values give [0, 3].
     */
    public static List<Integer> slots(Map<Integer, ?> values) {
        return values.keySet().stream().filter(key -> key != null && key >= 0 && values.get(key) != null).sorted().collect(Collectors.toList());
    }

    public static NBTTagCompound save(Map<Integer, Line> lines) {
        NBTTagList lineTag = new NBTTagList();
        for (int index : slots(lines)) {
            // Plain lines are converted first, so they save with an empty spans string and at most
            // one sound.
            ArrayLine line = ArrayLine.of(lines.get(index));
            NBTTagCompound nbtLine = new NBTTagCompound();
            nbtLine.func_74768_a("Slot", index); nbtLine.func_74778_a("Line", line.getText()); nbtLine.func_74778_a("Spans", line.spans);
            nbtLine.func_74778_a("Song", line.getSound()); nbtLine.func_74782_a("Sounds", line.sounds.save()); nbtLine.func_74757_a("ShowText", line.getShowText());
            lineTag.func_74742_a(nbtLine);
        }
        NBTTagCompound nbtLines = new NBTTagCompound();
        nbtLines.func_74782_a("Lines", lineTag);
        return nbtLines;
    }

    public static HashMap<Integer, Line> read(NBTTagCompound nbtLines) {
        HashMap<Integer, Line> lines = new HashMap<>();
        NBTTagList lineTag = nbtLines.func_150295_c("Lines", Constants.NBT.TAG_COMPOUND);
        for (int index = 0; index < lineTag.func_74745_c(); ++index) {
            NBTTagCompound nbtLine = lineTag.func_150305_b(index);
            int slot = nbtLine.func_74762_e("Slot");
            if (slot < 0) continue;
            ArrayLine line = new ArrayLine();
            line.setText(nbtLine.func_74779_i("Line")); line.spans = nbtLine.func_74779_i("Spans");
            // Tag type 9 is a list and 8 a string; entries without a Sounds list fall back to the
            // single Song string.
            if (nbtLine.func_150297_b("Sounds", 9)) line.sounds.read(nbtLine.func_150295_c("Sounds", 8)); else line.setSound(nbtLine.func_74779_i("Song"));
            // A missing ShowText tag counts as true, so text shows by default.
            line.setShowText(!nbtLine.func_74764_b("ShowText") || nbtLine.func_74767_n("ShowText"));
            lines.put(slot, line);
        }
        return lines;
    }
}
