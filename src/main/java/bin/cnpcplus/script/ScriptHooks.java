/*
 * Tracks two sorted name sets per ScriptContainer in synchronized weak maps: hook names seen
 * firing with a non-null event, and global names passed in at write time. names merges the
 * observed hooks with a fixed list of function names for an event class, giving one sorted list.
 * read replaces both sets from NBT string lists, while write first stores the supplied runtime
 * globals and then saves both sets, so globals reaches the new values only after a write or read.
 */
package bin.cnpcplus.script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.ScriptContainer;

public final class ScriptHooks {
    private static final Map<ScriptContainer, Set<String>> OBSERVED = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<ScriptContainer, Set<String>> GLOBALS = Collections.synchronizedMap(new WeakHashMap<>());

    private ScriptHooks() {
    }

    public static void observe(ScriptContainer owner, String hook, Object event) {
        // Only identifier-shaped names are kept: a letter, '$' or '_' first, then letters, digits,
        // marks, '$' or '_'; for example "onTick" is recorded and "1tick" is ignored.
        if (event == null || !hook.matches("[$_\\p{L}][$_\\p{L}\\p{N}\\p{M}]*")) {
            return;
        }
        OBSERVED.computeIfAbsent(owner, key -> new TreeSet<>()).add(hook);
    }

    public static Set<String> globals(ScriptContainer owner) {
        // The fallback is the immutable empty set, so callers must not add to the result.
        return GLOBALS.getOrDefault(owner, Collections.emptySet());
    }

    public static List<String> names(ScriptContainer owner, String eventClass) {
        // Short aliases are matched case-insensitively, with "global" sharing the player list; any
        // other value passes through unchanged and the next switch is case-sensitive, so
        // "playerevent" gets no base names.
        switch (eventClass == null ? "" : eventClass.toLowerCase(Locale.ROOT)) {
            case "player":
            case "global":
                eventClass = "PlayerEvent";
                break;
            case "item":
                eventClass = "ItemEvent";
                break;
            case "block":
                eventClass = "BlockEvent";
                break;
            case "door":
                eventClass = "BlockDoorEvent";
                break;
            case "npc":
                eventClass = "NpcEvent";
                break;
            case "forge":
                eventClass = "ForgeEvent";
                break;
            default:
                break;
        }

        // A copy, so adding the built-in names never changes the observed set.
        Set<String> names = new TreeSet<>(OBSERVED.getOrDefault(owner, Collections.emptySet()));
        String base;
        switch (eventClass == null ? "" : eventClass) {
            case "PlayerEvent":
                base = "INIT TICK INTERACT ATTACK BROKEN TOSS LEVEL_UP PICKUP "
                        + "CONTAINER_OPEN CONTAINER_CLOSED DIED KILL TIMER DAMAGED "
                        + "LOGIN LOGOUT CHAT RANGED_LAUNCHED DAMAGED_ENTITY FACTION_UPDATE "
                        + "KEY_PRESSED DIALOG DIALOG_OPTION DIALOG_CLOSE "
                        + "QUEST_START QUEST_COMPLETED QUEST_TURNIN "
                        + "SCRIPT_COMMAND PROJECTILE_TICK PROJECTILE_IMPACT "
                        + "CUSTOM_GUI_CLOSED CUSTOM_GUI_BUTTON CUSTOM_GUI_SLOT "
                        + "CUSTOM_GUI_SCROLL CUSTOM_CHEST_CLOSED CUSTOM_CHEST_CLICKED";
                break;
            case "NpcEvent":
                base = "INIT TICK INTERACT DIALOG DAMAGED DIED ATTACK_MELEE TARGET "
                        + "COLLIDE KILL DIALOG_OPTION TARGET_LOST ROLE "
                        + "RANGED_LAUNCHED TIMER DIALOG_CLOSE PROJECTILE_TICK "
                        + "PROJECTILE_IMPACT CUSTOM_GUI_CLOSED CUSTOM_GUI_BUTTON "
                        + "CUSTOM_GUI_SLOT CUSTOM_GUI_SCROLL CUSTOM_CHEST_CLOSED "
                        + "CUSTOM_CHEST_CLICKED";
                break;
            case "ItemEvent":
                base = "INIT TICK TOSSED PICKEDUP SPAWN INTERACT ATTACK "
                        + "PROJECTILE_TICK PROJECTILE_IMPACT";
                break;
            case "BlockEvent":
            case "BlockDoorEvent":
                base = "INIT TICK INTERACT COLLIDE CLICKED FALLEN_UPON "
                        + "RAIN_FILLED BROKEN HARVESTED EXPLODED "
                        + "NEIGHBOR_CHANGED REDSTONE TIMER"
                        + (eventClass.equals("BlockDoorEvent") ? " DOOR_TOGGLE" : "");
                break;
            default:
                base = "";
                break;
        }

        // Each token must be an EnumScriptType constant name; its function field is what ends up
        // in the list.
        for (String name : base.split(" ")) {
            if (!name.isEmpty()) {
                names.add(EnumScriptType.valueOf(name).function);
            }
        }
        // tickfix is only offered for a recognised event class.
        if (!base.isEmpty()) {
            names.add("tickfix");
        }
        // Only item scripts get the extra timer entry.
        if ("ItemEvent".equals(eventClass)) {
            names.add("timer");
        }
        return new ArrayList<>(names);
    }

    public static void read(ScriptContainer owner, NBTTagCompound compound) {
        // One pass per key; the key's suffix decides whether the loaded set replaces the observed
        // hooks or the globals.
        for (String key : new String[] { "CNPCPlusScriptHooks", "CNPCPlusScriptGlobals" }) {
            Set<String> names = new TreeSet<>();
            // Type 8 is the NBT string tag, so a missing key gives an empty list and the owner's
            // set is replaced by an empty one.
            NBTTagList list = compound.func_150295_c(key, 8);
            for (int i = 0; i < list.func_74745_c(); i++) {
                names.add(list.func_150307_f(i));
            }
            (key.endsWith("Hooks") ? OBSERVED : GLOBALS).put(owner, names);
        }
    }

    public static void write(ScriptContainer owner, NBTTagCompound compound,
            Set<String> runtimeGlobals) {
        // The runtime set is copied, so later changes by the caller don't reach the stored
        // globals.
        GLOBALS.put(owner, new TreeSet<>(runtimeGlobals));
        for (String key : new String[] { "CNPCPlusScriptHooks", "CNPCPlusScriptGlobals" }) {
            NBTTagList list = new NBTTagList();
            for (String name : (key.endsWith("Hooks") ? OBSERVED : GLOBALS)
                    .getOrDefault(owner, Collections.emptySet())) {
                list.func_74742_a(new NBTTagString(name));
            }
            compound.func_74782_a(key, list);
        }
    }
}
