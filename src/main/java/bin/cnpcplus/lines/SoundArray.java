/*
 * Holds an ordered list of sound names plus a random-pitch flag. Only names matching a lowercase
 * resource pattern are playable, and first and choose pick from those, returning an empty string
 * when none qualify.
 */
package bin.cnpcplus.lines;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ResourceLocation;

public final class SoundArray {
    public final List<String> sounds = new ArrayList<>();
    public boolean randomPitch;

    public String first() { return playable().stream().findFirst().orElse(""); }
    private List<String> playable() {
        List<String> list = new ArrayList<>();
        // Names are trimmed and must use lowercase letters, digits, _ . - or / with an optional
        // namespace; matches are normalized through ResourceLocation, so "click" becomes
        // "minecraft:click".
        for (String sound : sounds) { if (sound == null) continue; String clean = sound.trim(); if (clean.matches("(?:[a-z0-9_.-]+:)?[a-z0-9_./-]+")) list.add(new ResourceLocation(clean).toString()); }
        return list;
    }

    public String choose() { List<String> list = playable(); return list.isEmpty() ? "" : list.get(ThreadLocalRandom.current().nextInt(list.size())); }
    /**
     * The pitch lies in 0.8..1.2 and clusters near 1, because it is the difference of two uniform
     * draws scaled by 0.2.
     */
    public float pitch() { return randomPitch ? 1.0f + (ThreadLocalRandom.current().nextFloat() - ThreadLocalRandom.current().nextFloat()) * 0.2f : 1.0f; }
    /**
     * Null entries save as empty strings so the list length is preserved, and read keeps every
     * entry, unplayable ones included.
     */
    public NBTTagList save() { NBTTagList list = new NBTTagList(); for (String sound : sounds) list.func_74742_a(new NBTTagString(sound == null ? "" : sound)); return list; }
    public void read(NBTTagList list) { sounds.clear(); for (int index = 0; index < list.func_74745_c(); ++index) sounds.add(list.func_150307_f(index)); }
    public void single(String sound) { sounds.clear(); if (sound != null && !sound.isEmpty()) sounds.add(sound); }
    public SoundArray copy() { SoundArray copy = new SoundArray(); copy.sounds.addAll(sounds); copy.randomPitch = randomPitch; return copy; }
}
