/*
 * Tracks which recipe produced a furnace's output as an ordered list of Recipe/Count records kept
 * in the tile's own data, oldest first. New production is appended at the tail and consumption is
 * taken from the head. records realigns the list total with the actual output count.
 */
package bin.cnpcplus.quest;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraftforge.common.util.Constants;

public final class FurnaceProduction {
    private static final String KEY = "CNPCPlusFurnaceProduction";

    private FurnaceProduction() {
    }

    /**
     * Recorded counts above the output are trimmed from the oldest records, and a shortfall is
     * filled by an empty-recipe record placed in front. E.g. [A:3, B:2] with output 4 becomes
     * [A:2, B:2]; with output 7 it becomes an empty-recipe record of 2 followed by A:3 and B:2.
     */
    public static NBTTagList records(TileEntityFurnace tile, int outputCount) {
        NBTTagList records = tile.getTileData().func_150295_c(KEY, Constants.NBT.TAG_COMPOUND);
        int total = 0;
        for (int i = 0; i < records.func_74745_c(); ++i) {
            total += records.func_150305_b(i).func_74762_e("Count");
        }
        if (total > outputCount) {
            take(records, total - outputCount);
        } else if (total < outputCount) {
            NBTTagList aligned = new NBTTagList();
            append(aligned, "", outputCount - total);
            for (int i = 0; i < records.func_74745_c(); ++i) {
                aligned.func_74742_a(records.func_150305_b(i));
            }
            records = aligned;
        }
        // Written back so a newly created or realigned list is stored on the tile.
        tile.getTileData().func_74782_a(KEY, records);
        return records;
    }

    /**
     * A count for the same recipe as the tail merges into that record; counts of zero or less are
     * ignored.
     */
    public static void append(NBTTagList records, String recipe, int count) {
        if (count <= 0) {
            return;
        }
        if (records.func_74745_c() > 0) {
            NBTTagCompound last = records.func_150305_b(records.func_74745_c() - 1);
            if (last.func_74779_i("Recipe").equals(recipe)) {
                last.func_74768_a("Count", last.func_74762_e("Count") + count);
                return;
            }
        }
        NBTTagCompound record = new NBTTagCompound();
        record.func_74778_a("Recipe", recipe);
        record.func_74768_a("Count", count);
        records.func_74742_a(record);
    }

    /**
     * Removes up to count items from the head and returns them as merged records; if the list runs
     * out first, fewer are returned.
     */
    public static NBTTagList take(NBTTagList records, int count) {
        NBTTagList taken = new NBTTagList();
        while (count > 0 && records.func_74745_c() > 0) {
            NBTTagCompound first = records.func_150305_b(0);
            int available = first.func_74762_e("Count");
            int amount = Math.min(count, available);
            append(taken, first.func_74779_i("Recipe"), amount);
            count -= amount;
            // An exhausted head record is removed; otherwise only its count is reduced.
            if (amount == available) {
                records.func_74744_a(0);
            } else {
                first.func_74768_a("Count", available - amount);
            }
        }
        return taken;
    }
}
