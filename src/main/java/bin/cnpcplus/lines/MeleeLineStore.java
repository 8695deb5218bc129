/*
 * Keeps an NPC's melee lines next to its DataAdvanced in a synchronized weak map. save and read
 * store them through LinesData under KEY in the same NBT as the other line categories. say picks
 * one line and sends it to each player near the NPC.
 */
package bin.cnpcplus.lines;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.Line;
import noppes.npcs.controllers.data.Lines;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataAdvanced;

/**
 * The lines an NPC says on a melee attack, one Lines per DataAdvanced, with weak keys so entries
 * end with their owner.
 */
public final class MeleeLineStore {
    /**
     * computeIfAbsent on the synchronized wrapper runs under the wrapper's lock, so two threads
     * calling get for one DataAdvanced end up with the same Lines.
     */
    private static final Map<DataAdvanced, Lines> DATA = Collections.synchronizedMap(new WeakHashMap<>());
    static final String KEY = "CNPCPlusMeleeLines";

    private MeleeLineStore() {}

    /** Creates an empty Lines on first use, so this never returns null. */
    public static Lines get(DataAdvanced advanced) { return DATA.computeIfAbsent(advanced, key -> new Lines()); }

    /** Written into the advanced data NBT beside the other line categories, in the same format. */
    public static void save(DataAdvanced advanced, NBTTagCompound tag) { tag.func_74782_a(KEY, LinesData.save(get(advanced).lines)); }

    /** A tag without melee lines leaves the NPC with none. */
    public static void read(DataAdvanced advanced, NBTTagCompound tag) { get(advanced).lines = LinesData.read(tag.func_74775_l(KEY)); }

    /** Says one random melee line to every player within 20 blocks, each through the NPC's say. */
    public static void say(EntityNPCInterface npc) {
        Line line = get(npc.advanced).getLine(true);
        if (line == null) return;
        // The one line picked above goes to every player found, so all of them hear the same line
        // instead of one line each.
        for (EntityPlayer player : npc.field_70170_p.func_72872_a(EntityPlayer.class, npc.func_174813_aQ().func_186662_g(20.0D))) npc.say(player, line);
    }
}
