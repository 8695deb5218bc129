/*
 * Keeps five sound arrays per advanced-data object in a weak, synchronized map, created on first
 * get from that object's existing single sounds. read drops any cached entry, rebuilds it from the
 * object and then overlays the slots found in the stored list. save writes all five slots under
 * KEY.
 */
package bin.cnpcplus.lines;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.entity.data.DataAdvanced;

public final class NpcSoundArrays {
    public static final String KEY = "CNPCPlusSoundArrays";
    private static final Map<DataAdvanced, NpcSoundArrays> DATA = Collections.synchronizedMap(new WeakHashMap<>());
    public final SoundArray[] slots = new SoundArray[5];

    private NpcSoundArrays(DataAdvanced advanced) {
        for (int index = 0; index < slots.length; ++index) {
            // Each slot starts from the object's own sound at that index. Random pitch is on
            // unless disablePitch is set, and slot 4 never gets it.
            slots[index] = new SoundArray(); slots[index].single(advanced.getSound(index));
            slots[index].randomPitch = index != 4 && !advanced.disablePitch;
        }
    }

    /**
     * get creates and caches lazily, while peek returns null when nothing has been created and
     * never adds an entry.
     */
    public static NpcSoundArrays get(DataAdvanced advanced) { NpcSoundArrays value = DATA.get(advanced); if (value == null) { value = new NpcSoundArrays(advanced); DATA.put(advanced, value); } return value; }
    public static NpcSoundArrays peek(DataAdvanced advanced) { return DATA.get(advanced); }

    public static void read(DataAdvanced advanced, NBTTagCompound data) {
        // Removing first discards any earlier edits, so slots absent from the stored list fall
        // back to the object's current sounds.
        DATA.remove(advanced); NpcSoundArrays value = get(advanced); NBTTagList list = data.func_150295_c(KEY, Constants.NBT.TAG_COMPOUND);
        // Slots outside 0..4 are ignored; each present slot takes both its sound list and
        // randomPitch from its tag.
        for (int index = 0; index < list.func_74745_c(); ++index) { NBTTagCompound slotTag = list.func_150305_b(index); int slot = slotTag.func_74762_e("Slot"); if (slot < 0 || slot >= 5) continue; value.slots[slot].read(slotTag.func_150295_c("Sounds", 8)); value.slots[slot].randomPitch = slotTag.func_74767_n("RandomPitch"); }
    }

    public void save(NBTTagCompound data) {
        NBTTagList list = new NBTTagList();
        for (int index = 0; index < slots.length; ++index) { NBTTagCompound slotTag = new NBTTagCompound(); slotTag.func_74768_a("Slot", index); slotTag.func_74782_a("Sounds", slots[index].save()); slotTag.func_74757_a("RandomPitch", slots[index].randomPitch); list.func_74742_a(slotTag); }
        data.func_74782_a(KEY, list);
    }
}
