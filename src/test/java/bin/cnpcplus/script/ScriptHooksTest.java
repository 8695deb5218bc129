/*
 * Exercises the hook catalogue and the item timers. ScriptHooks.names merges a fixed hook list per
 * script type with the names seen through observe on a page, and write and read carry those seen
 * names plus a set of globals through NBT. ExtraScriptHook adds a TICKFIX entry to the host's
 * EnumScriptType, and the host then calls a player page's tickfix once per server tick.
 * ScriptItemTimers counts down on each tick call and passes the id of each firing timer to the
 * callback it is given.
 */
package bin.cnpcplus.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.api.CustomNPCsException;
import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.controllers.ScriptController;
import noppes.npcs.controllers.data.PlayerScriptData;

class ScriptHooksTest {
    @Test
    void eachScriptTypeNamesItsHooksWithTickfixAndTheHooksSeenOnItsPage() {
        assertTrue(ScriptHooks.names(null, "item").containsAll(Arrays.asList("init", "tickfix", "timer", "tossed")));
        assertTrue(ScriptHooks.names(null, "door").contains("door_toggle"));
        assertFalse(ScriptHooks.names(null, "block").contains("door_toggle"));
        // The player and Global types share one hook list, so a change to one must keep both
        // equal.
        assertEquals(ScriptHooks.names(null, "player"), ScriptHooks.names(null, "Global"));
        ScriptContainer page = new ScriptContainer(null);
        ScriptHooks.observe(page, "onCustom", new Object());
        ScriptHooks.observe(page, "2x", new Object());
        ScriptHooks.observe(page, "noEvent", null);
        // Of the three observed names only onCustom is listed: "2x" is left out, and so is
        // "noEvent", which was observed with a null event.
        assertEquals(Collections.singletonList("onCustom"), ScriptHooks.names(page, "forge"));
        NBTTagCompound nbt = new NBTTagCompound();
        // The globals set passed to write is stored beside the observed hooks, and read restores
        // both onto a fresh page.
        ScriptHooks.write(page, nbt, new HashSet<>(Arrays.asList("API", "CNPCPlusMath")));
        ScriptContainer copy = new ScriptContainer(null);
        ScriptHooks.read(copy, nbt);
        assertEquals(Collections.singletonList("onCustom"), ScriptHooks.names(copy, "forge"));
        assertEquals(new HashSet<>(Arrays.asList("API", "CNPCPlusMath")), ScriptHooks.globals(copy));
    }

    @Test
    void theTickfixHookTypeIsAddedToTheHostsScriptTypes() {
        EnumScriptType tickfix = ExtraScriptHook.tickfix();
        assertEquals("TICKFIX", tickfix.name());
        assertEquals("tickfix", tickfix.function);
    }

    @Test
    void thePlayersTickfixRunsOnEachServerTick() {
        TestHost.server();
        PlayerScriptData scripts = ScriptController.Instance.playerScripts;
        ScriptContainer page = new ScriptContainer(scripts);
        // Each tickfix call adds one to a "tickfix" count in the player's entity data, so twelve
        // ticks must leave exactly 12, which is one call per tick.
        page.script = "function tickfix(e) {\n  var d = e.player.getMCEntity().getEntityData();\n  d.func_74768_a('tickfix', d.func_74762_e('tickfix') + 1);\n}";
        scripts.scripts.add(page);
        scripts.enabled = true;
        try {
            TestHost.ticks(12);
        } finally {
            scripts.enabled = false;
            scripts.scripts.remove(page);
        }
        assertEquals(12, TestHost.player().getEntityData().func_74762_e("tickfix"));
    }

    @Test
    void itemTimersFireOnceOrRepeatAndRefuseATakenId() {
        ScriptItemTimers timers = new ScriptItemTimers();
        List<Integer> fired = new ArrayList<>();
        timers.start(1, 3, false);
        timers.start(2, 2, true);
        assertThrows(CustomNPCsException.class, () -> timers.start(1, 5, false));
        // Timer 1 fires once after 3 ticks and timer 2 every 2 ticks, so ticks 1 to 4 give
        // nothing, 2, 1, 2, and timer 1 is gone afterwards.
        for (int i = 0; i < 4; i++) timers.tick(fired::add);
        assertEquals(Arrays.asList(2, 1, 2), fired);
        assertFalse(timers.has(1));
        timers.tick(fired::add);
        // Without the reset, timer 2 would fire on the next tick, its sixth; reset restarts its
        // two-tick count, so that tick fires nothing and the size stays 3.
        timers.reset(2);
        timers.tick(fired::add);
        assertEquals(3, fired.size());
        assertTrue(timers.stop(2));
        // A delay of 0 fires on the very next tick.
        timers.forceStart(3, 0, false);
        timers.tick(fired::add);
        assertEquals(Arrays.asList(2, 1, 2, 3), fired);
    }
}
