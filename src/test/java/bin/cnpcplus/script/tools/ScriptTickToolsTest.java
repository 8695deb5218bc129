/*
 * Tests the script tools that run on server ticks: Scheduler, Async, Debug, Cooldown and events.
 * Each tool is taken from the registry's globals as a script sees it and driven by TestHost.ticks.
 * Work queued by scripts or worker threads runs only when a server tick passes, so each test
 * advances ticks and then checks states such as COMPLETED, FAILED or UNSUBSCRIBED. Ping is the
 * Forge event posted to reach subscriptions, and await polls an async task until its worker is
 * done.
 */
package bin.cnpcplus.script.tools;

import static bin.cnpcplus.script.tools.ScriptValueToolsTest.tool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.script.ScriptRuntimeHostTest.Handler;

import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.entity.IEntity;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.entity.EntityCustomNpc;

/** The tools that run on server ticks, driven by the host's ticks. */
class ScriptTickToolsTest {
    /**
     * Marked cancelable so a test can post a canceled instance and check that subscribers skip it.
     */
    @Cancelable
    public static class Ping extends Event {
    }

    private static void await(ScriptAsync.Task task) throws InterruptedException {
        // Polls every 5 ms and gives up after 5 seconds without failing, so an unfinished task is
        // caught by the assertions that follow.
        for (long end = System.currentTimeMillis() + 5000; !task.isDone() && System.currentTimeMillis() < end; ) Thread.sleep(5);
    }

    @Test
    void theSchedulerRunsTasksOnServerTicksPausesAndIsolatesFailures() {
        TestHost.server();
        ScriptScheduler scheduler = (ScriptScheduler) tool("Scheduler");
        List<String> runs = new ArrayList<>();
        ScriptScheduler.TaskHandle later = scheduler.runLater(2, () -> runs.add("later"));
        // With delay 1 and period 2, the first run comes on the first tick.
        ScriptScheduler.TaskHandle repeating = scheduler.runRepeating(1, 2, () -> runs.add("repeat"));
        // The throwing callback is caught and marks only its own handle FAILED with a callback
        // failure code; the other tasks still run on that tick.
        ScriptScheduler.TaskHandle failing = scheduler.runLater(0, () -> {
            throw new IllegalStateException("test failure");
        });
        TestHost.ticks(1);
        assertEquals(Collections.singletonList("repeat"), runs);
        assertEquals("FAILED", failing.getState());
        assertEquals("CNPCPLUS.SCHEDULER.CALLBACK_FAILED", failing.getFailure().code());
        TestHost.ticks(1);
        assertEquals("COMPLETED", later.getState());
        // While paused the repeating task is skipped, so the three ticks add nothing to runs.
        assertTrue(scheduler.pause(repeating));
        TestHost.ticks(3);
        assertEquals(Arrays.asList("repeat", "later"), runs);
        assertTrue(scheduler.resume(repeating));
        // After resume it runs again on the next tick.
        TestHost.ticks(1);
        assertEquals(Arrays.asList("repeat", "later", "repeat"), runs);
        // cancel is true only the first time, and a cancelled task never runs again.
        assertTrue(scheduler.cancel(repeating));
        assertFalse(scheduler.cancel(repeating));
        TestHost.ticks(3);
        assertEquals(3, runs.size());
    }

    @Test
    void anNpcScriptPassesAFunctionToTheSchedulerAndItRunsOnLaterTicks() {
        WorldServer world = TestHost.server().func_71218_a(0);
        EntityCustomNpc npc = new EntityCustomNpc(world);
        npc.func_70107_b(20.5, 64, 20.5);
        ScriptContainer page = new ScriptContainer(npc.script);
        // The asked flag keeps tickfix from scheduling again on every NPC tick, so runLater is
        // called exactly once.
        page.script = "var asked;\nfunction tickfix(e) {\n  if (asked) return;\n  asked = true;\n"
                + "  Scheduler.runLater(2, function() { e.npc.getMCEntity().getEntityData().func_74757_a('ran', true); });\n}";
        npc.script.scripts.add(page);
        npc.script.enabled = true;
        world.func_72838_d(npc);
        try {
            // The NPC's first tick schedules the function; it runs two ticks later.
            TestHost.ticks(2);
            assertFalse(npc.getEntityData().func_74767_n("ran"));
            TestHost.ticks(1);
            assertTrue(npc.getEntityData().func_74767_n("ran"));
        } finally {
            // Removing the NPC in finally stops its script from ticking into other tests.
            world.func_72900_e(npc);
        }
    }

    @Test
    void asyncWorksOnAWorkerAndRunsContinuationsOnTheServerTick() throws Exception {
        TestHost.server();
        ScriptAsync async = (ScriptAsync) tool("Async");
        // supply runs the named operation on a worker thread. The continuations attached by
        // thenApply and recover wait for a server tick.
        ScriptAsync.Task hash = async.supply("SHA256", "abc");
        AtomicReference<Object> seen = new AtomicReference<>();
        ScriptAsync.Task next = hash.thenApply(value -> {
            seen.set(value);
            return "done";
        });
        // "{" is not complete JSON, so the operation fails. recover receives its diagnostic and
        // turns the task into a completed one.
        ScriptAsync.Task json = async.supply("JSON_COMPACT", "{");
        AtomicReference<String> failure = new AtomicReference<>();
        ScriptAsync.Task recovered = json.recover(diagnostic -> {
            failure.set(diagnostic.code());
            return "fallback";
        });
        await(hash);
        await(json);
        // Both workers are done but no tick has passed, so the continuation has not run yet.
        assertNull(seen.get());
        TestHost.ticks(1);
        // On the tick the continuation receives the hex digest the worker computed.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", seen.get());
        assertEquals("COMPLETED", next.getState());
        assertEquals("CNPCPLUS.ASYNC.OPERATION_FAILED", failure.get());
        assertEquals("COMPLETED", recovered.getState());
        // An unknown operation name fails at once, with no worker and no tick needed.
        ScriptAsync.Task unsupported = async.supply("X", "");
        assertEquals("FAILED", unsupported.getState());
        assertEquals("CNPCPLUS.ASYNC.UNSUPPORTED_OPERATION", unsupported.getError().code());
    }

    @Test
    void debugRecordsWarningsWithoutTheirTextAndInspectsValuesSafely() {
        ScriptDebug debug = (ScriptDebug) tool("Debug");
        // A warn log keeps a diagnostic with its code and severity but not the logged text.
        debug.log("warn", "secret {}");
        List<OperationResult.Diagnostic> recent = debug.getDiagnostics();
        OperationResult.Diagnostic last = recent.get(recent.size() - 1);
        assertEquals("CNPCPLUS.DEBUG.SCRIPT_LOG", last.code());
        assertEquals("WARNING", last.severity());
        assertFalse(last.message().contains("secret"));
        // Only known level names are accepted; "loud" throws.
        assertThrows(IllegalArgumentException.class, () -> debug.log("loud", "x"));
        // inspect describes a value by its type with a size or fields rather than its content, so
        // a string shows only its length.
        assertEquals("String[6]", debug.inspect("secret"));
        assertEquals("Position[1.0, 2.0, 3.0]", debug.inspect(new Position(1, 2, 3)));
        assertEquals("ArrayList", debug.inspect(new ArrayList<>()));
    }

    @Test
    void cooldownsCountDownOnServerTicksPerOwner() {
        ScriptCooldowns cooldowns = (ScriptCooldowns) tool("Cooldown");
        IEntity<?> player = NpcAPI.Instance().getIEntity(TestHost.player());
        // Counts in server ticks: 40 started minus 30 ticks leaves 10, and ten more ticks make it
        // ready.
        cooldowns.start(player, "cnpcplus-test", 40);
        TestHost.ticks(30);
        assertEquals(10, cooldowns.getRemaining(player, "cnpcplus-test"));
        // tryStart refuses while the cooldown runs and starts it once it is ready.
        assertFalse(cooldowns.tryStart(player, "cnpcplus-test", 5));
        TestHost.ticks(10);
        assertTrue(cooldowns.isReady(player, "cnpcplus-test"));
        assertTrue(cooldowns.tryStart(player, "cnpcplus-test", 5));
        assertEquals(5, cooldowns.getRemaining(player, "cnpcplus-test"));
        cooldowns.clear(player, "cnpcplus-test");
        assertTrue(cooldowns.isReady(player, "cnpcplus-test"));
        // The owner must be a script entity and the key must not be blank.
        assertThrows(IllegalArgumentException.class, () -> cooldowns.start(new Object(), "cnpcplus-test", 1));
        assertThrows(IllegalArgumentException.class, () -> cooldowns.start(player, " ", 1));
    }

    @Test
    void eventSubscriptionsRunInTheirPageUntilThePageChanges() {
        TestHost.server();
        ScriptEvents events = (ScriptEvents) tool("events");
        Handler handler = new Handler();
        ScriptContainer page = new ScriptContainer(handler);
        page.script = "function init(event) {}";
        handler.scripts.add(page);
        // on needs a current script page; outside one it throws.
        assertThrows(IllegalStateException.class, () -> events.on(Ping.class.getName(), e -> { }));
        List<ScriptContainer> seen = new ArrayList<>();
        ScriptEvents.Subscription subscription;
        ScriptEvents.Subscription failing;
        // observe makes this page the current scope so that on binds the subscriptions to it, and
        // leave in finally restores the outside state.
        ScriptScope.observe(page, handler, new Object());
        try {
            // The callback records ScriptContainer.Current, which shows that subscriptions run
            // inside their own page.
            subscription = events.on(Ping.class.getName(), e -> seen.add(ScriptContainer.Current));
            failing = events.on(Ping.class.getName(), e -> {
                throw new IllegalStateException("test failure");
            });
            assertFalse(events.isAvailable("java.lang.String"));
        } finally {
            ScriptScope.leave();
        }
        Ping canceled = new Ping();
        canceled.setCanceled(true);
        // The canceled Ping is skipped, so only the second post reaches the subscribers.
        MinecraftForge.EVENT_BUS.post(canceled);
        MinecraftForge.EVENT_BUS.post(new Ping());
        assertEquals(Collections.singletonList(page), seen);
        // The throwing subscriber is marked FAILED and its error goes to the page's console, while
        // the other subscriber still ran.
        assertEquals("FAILED", failing.getState());
        assertTrue(page.console.values().stream().anyMatch(line -> line.contains("test failure")));
        // Even this small edit counts as a change of the page. The next tick unsubscribes
        // everything bound to it, so a later Ping is not seen.
        page.script = "function init(event) { }";
        TestHost.ticks(1);
        assertEquals("UNSUBSCRIBED", subscription.getState());
        MinecraftForge.EVENT_BUS.post(new Ping());
        assertEquals(1, seen.size());
    }
}
