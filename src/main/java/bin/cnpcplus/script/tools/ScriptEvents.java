/*
 * Lets scripts subscribe callbacks to Forge event classes by name, and tracks each subscription
 * until it is unsubscribed, fails or its owner check returns false. on() resolves the class,
 * captures the calling page, handler and ScriptScope.current() owner, and stores the Subscription
 * in the static ACTIVE map under an increasing id. After init() registers the static handlers,
 * event() passes each event posted on the server thread to a copy of the active set, and tick()
 * ends subscriptions whose owner check fails at the start of each server tick. finish() is the
 * only place that removes entries from ACTIVE: off, offAll, both release methods, stop, dispatch
 * and tick all end subscriptions through it.
 */
package bin.cnpcplus.script.tools;

import bin.cnpcplus.CnpcPlus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.IGenericEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import noppes.npcs.api.NpcAPI;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.controllers.ScriptController;
import noppes.npcs.controllers.data.PlayerScriptData;

/** Script-scoped raw Forge event subscriptions with lifecycle and error isolation. */
public final class ScriptEvents {
    /** Handle for one active subscription; it remembers its original script and handler. */
    public static final class Subscription {
        private final long id;
        private final Class<? extends Event> type;
        /**
         * The page and the handler are held weakly, so a subscription does not keep them
         * reachable; a collected page reads as null and then matches no live page.
         */
        private final WeakReference<ScriptContainer> script;
        private final WeakReference<IScriptHandler> handler;
        private final boolean receiveCanceled;
        /**
         * A null callback marks a subscription as ended; has() and dispatch() both rely on this.
         */
        private Consumer<Event> callback;
        private BooleanSupplier owner;
        /**
         * The state becomes "UNSUBSCRIBED" or "FAILED" once finish() runs, and never returns to
         * "ACTIVE".
         */
        private String state = "ACTIVE";
        private OperationResult.Diagnostic failure;

        private Subscription(long id, Class<? extends Event> type, ScriptContainer script, IScriptHandler handler,
                             Consumer<Event> callback, BooleanSupplier owner, boolean receiveCanceled) {
            this.id = id; this.type = type;
            this.script = new WeakReference<>(script);
            this.handler = new WeakReference<>(handler);
            this.callback = callback;
            this.owner = owner;
            this.receiveCanceled = receiveCanceled;
        }

        public long getId() { return id; }
        public String getEventClass() { return type.getName(); }
        public String getState() { ScriptWorld.server(); return state; }
        public boolean isActive() { return "ACTIVE".equals(getState()); }
        public OperationResult.Diagnostic getFailure() { ScriptWorld.server(); return failure; }

        private void dispatch(Event event) {
            // This null check matters because a callback that runs earlier in the same event can
            // end this subscription while the dispatch loop still holds it in its copy.
            if (callback == null || !type.isInstance(event)) return;
            // The owner is checked before the canceled flag, so a subscription whose owner has
            // lapsed is ended even by a canceled event it would otherwise ignore.
            if (!owner.getAsBoolean()) {
                finish("UNSUBSCRIBED");
                return;
            }
            if (!receiveCanceled && event.isCanceled()) return;
            try { ScriptScope.callback(owner, () -> callback.accept(event)); }
            catch (RuntimeException error) {
                failure = OperationResult.failure("EVENTS", "CALLBACK_FAILED").getDiagnostic();
                finish("FAILED");
                ScriptContainer page = script.get();
                if (page != null) page.appandConsole("events " + id + " (" + type.getName() + "): " + error);
                CnpcPlus.LOGGER.warn("Script event subscription {} ({}) failed", id, type.getName(), error);
            }
        }

        private void finish(String result) { ACTIVE.remove(id); state = result; callback = null; owner = null; }
    }

    /**
     * A LinkedHashMap keeps insertion order, so events reach subscriptions in the order they were
     * created.
     */
    private static final Map<Long, Subscription> ACTIVE = new LinkedHashMap<>();
    /**
     * Pre-increment makes the first id 1, and ids are never reused while the class stays loaded.
     */
    private static long lastId;

    /** True when the class is loadable and is a non-generic Forge event. */
    public boolean isAvailable(String eventClass) {
        ScriptWorld.server();
        // Blank names and classes that are not Events, or that are generic events, throw
        // IllegalArgumentException from eventType and so report false here.
        try { eventType(eventClass); return true; }
        catch (ClassNotFoundException | LinkageError | IllegalArgumentException unavailable) { return false; }
    }

    public Subscription on(String eventClass, Consumer<Event> callback) { return on(eventClass, false, callback); }

    public Subscription on(String eventClass, boolean receiveCanceled, Consumer<Event> callback) {
        ScriptWorld.server(); Objects.requireNonNull(callback, "callback");
        ScriptContainer script = ScriptScope.script();
        Class<? extends Event> type;
        // Class loading failures are rethrown as IllegalArgumentException with a code. An
        // IllegalArgumentException from eventType, for a blank, non-event or generic class,
        // propagates unchanged.
        try { type = eventType(eventClass); }
        catch (ClassNotFoundException | LinkageError unavailable) {
            throw new IllegalArgumentException("CNPCPLUS.EVENTS.CLASS_UNAVAILABLE: " + eventClass, unavailable);
        }
        Subscription subscription = new Subscription(++lastId, type, script, ScriptScope.handler(), callback,
                ScriptScope.current(), receiveCanceled);
        ACTIVE.put(subscription.id, subscription);
        return subscription;
    }

    public boolean off(Subscription subscription) {
        if (!has(subscription)) return false;
        subscription.finish("UNSUBSCRIBED");
        return true;
    }

    /**
     * list() limits this to the calling page's subscriptions, so other pages keep theirs.
     */
    public int offAll() { List<Subscription> subscriptions = list(); subscriptions.forEach(item -> item.finish("UNSUBSCRIBED")); return subscriptions.size(); }

    public boolean has(Subscription subscription) {
        ScriptWorld.server(); ScriptContainer script = ScriptScope.script();
        // This is true only when the subscription belongs to the calling page and has not ended.
        return subscription != null && subscription.script.get() == script && subscription.callback != null;
    }

    public List<Subscription> list() {
        ScriptWorld.server(); ScriptContainer script = ScriptScope.script(); List<Subscription> result = new ArrayList<>();
        for (Subscription subscription : ACTIVE.values()) if (subscription.script.get() == script) result.add(subscription);
        return result;
    }

    private static Class<? extends Event> eventType(String name) throws ClassNotFoundException {
        if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("Event class name is required");
        // initialize=false loads the class without running its static initializers just to check
        // it.
        Class<?> type = Class.forName(name, false, ScriptEvents.class.getClassLoader());
        if (!Event.class.isAssignableFrom(type) || IGenericEvent.class.isAssignableFrom(type))
            throw new IllegalArgumentException("Expected a non-generic Forge 1.12.2 Event: " + name);
        return type.asSubclass(Event.class);
    }

    public static void init() {
        // Both registrations use the class itself, so only the static @SubscribeEvent methods are
        // registered, and event() receives events from the Forge bus and the NpcAPI bus alike.
        MinecraftForge.EVENT_BUS.register(ScriptEvents.class);
        NpcAPI.Instance().events().register(ScriptEvents.class);
    }

    /**
     * receiveCanceled=true lets canceled events reach dispatch, which then applies each
     * subscription's own flag.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void event(Event event) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null || !server.func_152345_ab() || ACTIVE.isEmpty()) return;
        // A copy is iterated because finish() removes entries from ACTIVE, and callbacks may
        // subscribe or unsubscribe during the loop.
        for (Subscription subscription : new ArrayList<>(ACTIVE.values())) subscription.dispatch(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(TickEvent.ServerTickEvent event) {
        // Only the START phase runs the owner check, so each subscription is checked once per
        // tick, before lower-priority handlers of that tick.
        if (event.phase != TickEvent.Phase.START) return;
        for (Subscription subscription : new ArrayList<>(ACTIVE.values())) if (!subscription.owner.getAsBoolean()) subscription.finish("UNSUBSCRIBED");
    }

    public static void release(IScriptHandler handler) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null || !server.func_152345_ab()) return;
        // Releasing the controller's playerScripts handler also ends every subscription whose
        // handler is any PlayerScriptData.
        boolean playerTemplate = ScriptController.Instance != null && handler == ScriptController.Instance.playerScripts;
        for (Subscription subscription : new ArrayList<>(ACTIVE.values()))
            if (subscription.handler.get() == handler || playerTemplate && subscription.handler.get() instanceof PlayerScriptData)
                subscription.finish("UNSUBSCRIBED");
    }

    /** Removes the subscriptions of one script page only. */
    public static void release(ScriptContainer script) {
        if (!serverThread()) return;
        for (Subscription subscription : new ArrayList<>(ACTIVE.values()))
            if (subscription.script.get() == script) subscription.finish("UNSUBSCRIBED");
    }

    private static boolean serverThread() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        return server != null && server.func_152345_ab();
    }

    /**
     * This has no thread check and ends every subscription, whatever page it belongs to.
     */
    public static void stop() { for (Subscription subscription : new ArrayList<>(ACTIVE.values())) subscription.finish("UNSUBSCRIBED"); }

}
