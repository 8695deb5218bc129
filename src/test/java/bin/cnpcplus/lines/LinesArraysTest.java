/*
 * Checks the line and sound array data across several stores. LinesData saves and reads slot-keyed
 * lines with several sounds, a spans string and a show-text flag, while still writing and reading
 * the single Song of older tags. forPlayback only ever picks valid sounds, and MeleeLineStore
 * keeps melee lines in DataAdvanced as line category 6. NpcSoundArrays saves per-slot sound lists
 * with pitch settings and rebuilds absent slots from the NPC's own sound fields. DialogArrays
 * saves dialog options and returns them in slot order.
 */
package bin.cnpcplus.lines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import noppes.npcs.controllers.data.DialogOption;
import noppes.npcs.controllers.data.Line;
import noppes.npcs.entity.data.DataAdvanced;

class LinesArraysTest {
    private static ArrayLine line(String text, String spans, String... sounds) {
        ArrayLine line = new ArrayLine();
        line.setText(text);
        line.spans = spans;
        line.sounds.sounds.addAll(Arrays.asList(sounds));
        return line;
    }

    @Test
    void linesKeepSlotsSoundsSpansAndShowTextAndReadTheSingleSongOfOldTags() {
        Map<Integer, Line> lines = new HashMap<>();
        // "Bad Sound!" is not a valid sound name; it stays in the list but is skipped wherever a
        // playable sound is needed.
        ArrayLine hidden = line("Hi", "0,2,255,1", "npc.one", "Bad Sound!");
        hidden.setShowText(false);
        lines.put(5, hidden);
        Line plain = new Line("Bye");
        plain.setSound("npc.two");
        lines.put(2, plain);
        // Slot -1 is dropped on save, leaving two entries.
        lines.put(-1, new Line("dropped"));
        NBTTagCompound saved = LinesData.save(lines);
        NBTTagList list = saved.func_150295_c("Lines", 10);
        assertEquals(2, list.func_74745_c());
        // Entries are written in ascending slot order, so slot 2 comes before slot 5.
        assertEquals(2, list.func_150305_b(0).func_74762_e("Slot"));
        // The single Song beside the list is the first playable sound.
        assertEquals("minecraft:npc.one", list.func_150305_b(1).func_74779_i("Song"));

        // read returns ArrayLine entries, as the casts below show, and slots lists their keys
        // sorted.
        HashMap<Integer, Line> read = LinesData.read(saved);
        assertEquals(Arrays.asList(2, 5), LinesData.slots(read));
        ArrayLine back = (ArrayLine) read.get(5);
        assertEquals("Hi", back.getText());
        assertEquals("0,2,255,1", back.spans);
        assertEquals(Arrays.asList("npc.one", "Bad Sound!"), back.sounds.sounds);
        assertFalse(back.getShowText());
        // A sound saved as a bare name comes back with the minecraft: prefix.
        assertEquals("minecraft:npc.two", read.get(2).getSound());

        // An older tag holding only Line and Song reads as an ArrayLine with that one sound and
        // its text shown.
        NBTTagCompound old = new NBTTagCompound();
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Slot", 1);
        tag.func_74778_a("Line", "Old");
        tag.func_74778_a("Song", "npc.old");
        NBTTagList oldList = new NBTTagList();
        oldList.func_74742_a(tag);
        old.func_74782_a("Lines", oldList);
        ArrayLine oldLine = (ArrayLine) LinesData.read(old).get(1);
        assertEquals(Arrays.asList("npc.old"), oldLine.sounds.sounds);
        assertTrue(oldLine.getShowText());
    }

    @Test
    void playbackPlaysOnlyValidSoundsAndNoneWhenNoneIsValid() {
        // Repeated 20 times because the pick may be random; the invalid and empty entries must
        // never be chosen.
        for (int i = 0; i < 20; i++) {
            assertEquals("minecraft:npc.ok", line("a", "", "Bad Sound!", "npc.ok", "").forPlayback().getSound());
        }
        // With no valid sound, playback gets an empty sound.
        assertEquals("", line("a", "", "Bad Sound!").forPlayback().getSound());
    }

    @Test
    void meleeLinesAreKeptWithTheAdvancedDataAsCategorySix() {
        DataAdvanced advanced = new DataAdvanced(null);
        // Stored through MeleeLineStore, and later read back through LinesData category 6.
        MeleeLineStore.get(advanced).lines.put(0, line("Take that!", "0,4,16711680,0", "npc.hit"));
        NBTTagCompound tag = new NBTTagCompound();
        MeleeLineStore.save(advanced, tag);

        DataAdvanced loaded = new DataAdvanced(null);
        MeleeLineStore.read(loaded, tag);
        ArrayLine back = (ArrayLine) LinesData.category(loaded, 6).lines.get(0);
        assertEquals("Take that!", back.getText());
        assertEquals("0,4,16711680,0", back.spans);
        assertEquals(Arrays.asList("npc.hit"), back.sounds.sounds);
        // Both paths must return the same object, not two copies.
        assertSame(MeleeLineStore.get(loaded), LinesData.category(loaded, 6));
        // Data saved without melee lines leaves none.
        MeleeLineStore.read(loaded, new NBTTagCompound());
        assertTrue(MeleeLineStore.get(loaded).lines.isEmpty());
    }

    @Test
    void soundArraysRoundTripAndMissingSlotsStartFromTheNpcsOwnSound() {
        DataAdvanced advanced = new DataAdvanced(null);
        advanced.idlesound = "npc.idle";
        // get builds its slots from the NPC's current sounds, so slot 0 takes idlesound;
        // randomPitch defaults on for slot 0 and off for slot 4.
        NpcSoundArrays sounds = NpcSoundArrays.get(advanced);
        assertEquals(Arrays.asList("npc.idle"), sounds.slots[0].sounds);
        assertTrue(sounds.slots[0].randomPitch);
        assertFalse(sounds.slots[4].randomPitch);
        sounds.slots[1].sounds.addAll(Arrays.asList("Bad Sound!", "npc.angry"));
        NBTTagCompound tag = new NBTTagCompound();
        sounds.save(tag);

        DataAdvanced loaded = new DataAdvanced(null);
        NpcSoundArrays.read(loaded, tag);
        SoundArray angry = NpcSoundArrays.get(loaded).slots[1];
        assertEquals(Arrays.asList("Bad Sound!", "npc.angry"), angry.sounds);
        // first skips the invalid entry and adds the minecraft: prefix.
        assertEquals("minecraft:npc.angry", angry.first());
        for (int i = 0; i < 20; i++) {
            assertEquals("minecraft:npc.angry", angry.choose());
            float pitch = angry.pitch();
            // With random pitch, each value stays within 0.8 to 1.2.
            assertTrue(pitch >= 0.8F && pitch <= 1.2F, "pitch " + pitch);
        }
        // Slot 4 has random pitch off, so its pitch is exactly 1.0.
        assertEquals(1.0F, NpcSoundArrays.get(loaded).slots[4].pitch());

        // A slot the data does not hold is rebuilt from the NPC's current sound.
        loaded.hurtsound = "npc.hurt";
        NBTTagList only = new NBTTagList();
        // Only entry 1 of the saved list is kept, so the read must rebuild slot 2 from hurtsound.
        only.func_74742_a(tag.func_150295_c(NpcSoundArrays.KEY, 10).func_150305_b(1));
        NBTTagCompound partial = new NBTTagCompound();
        partial.func_74782_a(NpcSoundArrays.KEY, only);
        NpcSoundArrays.read(loaded, partial);
        assertEquals(Arrays.asList("npc.hurt"), NpcSoundArrays.get(loaded).slots[2].sounds);
    }

    @Test
    void dialogOptionsComeBackInSlotOrderWithoutNegativeOrEmptySlots() {
        HashMap<Integer, DialogOption> dialogs = new HashMap<>();
        // Slot -2 is dropped on save, and the null at slot 5 is also dropped, leaving 3 entries.
        for (int slot : new int[] {7, 0, 3, -2}) {
            DialogOption option = new DialogOption();
            option.title = "option " + slot;
            option.dialogId = 100 + slot;
            dialogs.put(slot, option);
        }
        dialogs.put(5, null);
        NBTTagList saved = DialogArrays.save(dialogs);
        assertEquals(3, saved.func_74745_c());
        HashMap<Integer, DialogOption> read = DialogArrays.read(saved);
        List<String> titles = DialogArrays.ordered(read).stream().map(option -> option.title).collect(Collectors.toList());
        assertEquals(Arrays.asList("option 0", "option 3", "option 7"), titles);
        // read sets each option's slot from its key, and the test expects an optionType of 1.
        assertEquals(3, read.get(3).slot);
        assertEquals(1, read.get(3).optionType);
        assertEquals(107, read.get(7).dialogId);
    }
}
