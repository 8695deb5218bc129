/*
 * Routes CustomNPCs script-page hooks whose language resolves to an addon runtime into a per-page
 * State. That State creates the runtime through ScriptHostApi, loads the page's source once and
 * reuses it until the page changes. Every page carries a revision, moved when its source or
 * effective-language fingerprint changes, and a generation, moved on each reload or release. A
 * Scope lives only while its State is still registered and its generation matches the page's.
 * Runtime-reported diagnostics are checked against the current source, kept per page and carried
 * to the client through NBT, while hook and callback calls sit on a per-thread stack read by
 * currentInvocation.
 */
package bin.cnpcplus.script;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.api.script.InvocationContext;
import bin.cnpcplus.api.script.LanguageDescriptor;
import bin.cnpcplus.api.script.PageContext;
import bin.cnpcplus.api.script.ScriptDiagnosticApi;
import bin.cnpcplus.api.script.ScriptHostApi;
import bin.cnpcplus.api.script.ScriptPage;
import bin.cnpcplus.api.script.ScriptRuntime;
import bin.cnpcplus.api.script.SourceBundle;
import bin.cnpcplus.api.script.SourceUnit;
import bin.cnpcplus.script.tools.ScriptApiRegistry;
import bin.cnpcplus.script.tools.ScriptEvents;
import bin.cnpcplus.script.tools.ScriptScope;

import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import noppes.npcs.CustomNpcs;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.controllers.ScriptController;

/**
 * Subscribed to the Forge event bus for serverTick and worldUnload; the private constructor keeps
 * the class from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class ScriptRuntimeHost {
    private static final String DIAGNOSTICS_NBT = "CNPCPlusRuntimeDiagnostics";
    private static final String SOURCE_REVISION_NBT = "CNPCPlusSourceRevision";
    /**
     * MAX_DIAGNOSTICS bounds the per-page list in reportDiagnostic and the entries readDiagnostics
     * accepts; MAX_SYNC_DIAGNOSTICS bounds how many of the newest entries writeDiagnostics sends.
     */
    private static final int MAX_DIAGNOSTICS = 16;
    private static final int MAX_SYNC_DIAGNOSTICS = 8;
    /**
     * The three page maps hold their keys weakly, so a page that is no longer referenced drops its
     * entries; loops over STATES copy its keys while holding its lock.
     */
    private static final Map<ScriptContainer, State> STATES = Collections.synchronizedMap(new WeakHashMap<ScriptContainer, State>());
    /**
     * Holds the last unavailable raw language announced on each page's console, so the message is
     * printed once per distinct value rather than on every hook.
     */
    private static final Map<ScriptContainer, String> MISSING = Collections.synchronizedMap(new WeakHashMap<ScriptContainer, String>());
    /**
     * Each value is an unmodifiable list that is replaced wholesale on every change, so a list
     * already handed out never changes under its reader.
     */
    private static final Map<ScriptContainer, List<ScriptDiagnosticApi.Diagnostic>> PUBLIC_DIAGNOSTICS = Collections.synchronizedMap(new WeakHashMap<ScriptContainer, List<ScriptDiagnosticApi.Diagnostic>>());
    /**
     * Holds the stack of active invocations per thread; a hook that triggers another hook pushes a
     * second entry, and the thread-local is removed once the stack empties.
     */
    private static final ThreadLocal<Deque<InvocationContext>> CURRENT = ThreadLocal.withInitial(ArrayDeque::new);

    private ScriptRuntimeHost() {}

    /**
     * For addon and unavailable-explicit pages the result is true even when nothing ran:
     * off-thread calls, disabled or empty pages and errored pages all return true. False is
     * returned only for pages whose language is neither an addon runtime nor an unavailable
     * explicit id, after releasing any runtime left over from an earlier language.
     */
    public static boolean run(
        ScriptContainer page,
        String hook,
        Object event,
        Map<String, Object> nativeBindings
    ) {
        // Every page passed here must implement PageAccess; the cast throws ClassCastException
        // otherwise.
        PageAccess access = (PageAccess) page;
        String rawLanguage = access.cnpcplus$effectiveRawLanguage();
        Optional<String> runtimeId = ScriptHostApi.runtimeLanguageId(rawLanguage);
        // True for a page that names an explicit language id with no registered provider, so
        // neither a runtime nor the false path handles it.
        boolean unavailableExplicit = ScriptHostApi.isExplicitLanguageId(rawLanguage)
            && !ScriptHostApi.language(rawLanguage).isPresent();
        // Addon-language pages are only handled on the server thread; off-thread calls are swallowed.
        if ((runtimeId.isPresent() || unavailableExplicit) && !serverThread()) return true;
        // Refreshing first lets a source or language edit bump the revision and release the old
        // runtime before the checks below look at the page.
        refresh(page, access, access.cnpcplus$effectiveLanguageId());
        if (!CustomNpcs.EnableScripting || !hasCode(page)
            || access.cnpcplus$handler() == null || !access.cnpcplus$handler().getEnabled()) {
            // A disabled or empty addon page still returns true; with a live State, the generation
            // is bumped and the page is fully released.
            if (runtimeId.isPresent() || unavailableExplicit) {
                if (STATES.containsKey(page)) {
                    access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
                    release(page);
                } else MISSING.remove(page);
                return true;
            }
            releaseRuntime(page); return false;
        }
        if (runtimeId.isPresent()) {
            MISSING.remove(page);
            ScriptController controller = ScriptController.Instance;
            // Once controller.lastLoaded passes page.lastCreated, a page with a nonzero
            // lastCreated is reloaded and the two values are then made equal, so this runs once
            // per controller load. For example, 200 against 100 reloads, while 200 against 0 only
            // stores 200.
            if (controller != null && controller.lastLoaded > page.lastCreated) {
                if (page.lastCreated != 0L) reload(page);
                page.lastCreated = controller.lastLoaded;
            }
            return invoke(page, access, hook, event, runtimeId.get(), nativeBindings);
        }
        if (unavailableExplicit) {
            if (STATES.containsKey(page)) {
                access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
                release(page);
            }
            // Prints the unavailable message only when the raw language differs from the one last
            // announced for this page.
            if (!rawLanguage.equals(MISSING.get(page))) {
                MISSING.put(page, rawLanguage);
                page.appandConsole("Script language provider is unavailable: " + rawLanguage);
            }
            return true;
        }
        releaseRuntime(page); return false;
    }

    /**
     * Reuses the page's State while its language and revision still match; otherwise it releases
     * the old one and builds a fresh State that captures the page's current generation.
     */
    private static boolean invoke(
        ScriptContainer page,
        PageAccess access,
        String hook,
        Object event,
        String language,
        Map<String, Object> nativeBindings
    ) {
        // An errored page stays silent until refresh, reload, initializeSnapshot or a language
        // change clears the flag.
        if (page.errored) return true;
        State state = STATES.get(page);
        if (state == null || !state.language.equals(language) || state.revision != access.cnpcplus$revision()) {
            // Releasing before the new State is stored drops the old runtime, diagnostics and
            // events; the new State's runtime is created lazily in runInContext.
            if (state != null) release(page);
            state = new State(page, language, access.cnpcplus$revision(), access.cnpcplus$generation());
            STATES.put(page, state);
        }
        // Records the world the event came from, so worldUnload can release this page when that
        // world unloads.
        state.trackWorld(ScriptScope.worldFor(event, access.cnpcplus$handler()));
        if (!state.scope.isAlive()) return true;
        // A hook the runtime reported as absent is skipped for the rest of this State's life;
        // close clears the set.
        if (state.missingHooks.contains(hook)) return true;

        return runInContext(page, access, state, hook, event, nativeBindings);
    }

    private static boolean runInContext(
        ScriptContainer page,
        PageAccess access,
        State state,
        String hook,
        Object event,
        Map<String, Object> nativeBindings
    ) {
        // Globals are the caller's native bindings plus whatever ScriptApiRegistry adds. The first
        // call's globals are frozen into state.globals, and runCallback later reuses that copy.
        Map<String, Object> globals = new LinkedHashMap<String, Object>(nativeBindings);
        ScriptApiRegistry.bind(globals);
        if (state.globals == null) {
            state.globals = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(globals));
        }
        // Per-call bindings add the event on top of a fresh copy, so a hook's event never leaks
        // into the stored globals.
        Map<String, Object> bindings = new LinkedHashMap<String, Object>(globals);
        bindings.put("event", event);
        PageContext pageContext = state.context;
        InvocationContext invocation = new InvocationContext(pageContext, InvocationContext.Kind.HOOK,
            hook, event, bindings);
        // The push and the ScriptContainer.Current swap are undone in finally, so nested calls
        // restore the outer page and invocation.
        Deque<InvocationContext> stack = CURRENT.get();
        stack.push(invocation);
        ScriptContainer previous = ScriptContainer.Current;
        ScriptContainer.Current = page;
        // Snapshot of the diagnostics counter before the call; hasPreciseError compares against it
        // to tell whether the runtime reported something during this call.
        long reportedBefore = state.diagnosticsVersion;
        try {
            // The runtime is created and loaded with the page's current source on the first hook
            // of each State; later hooks only invoke it.
            if (state.runtime == null) {
                state.runtime = ScriptHostApi.createRuntime(state.language, pageContext);
                if (state.runtime == null) throw new IllegalStateException("RuntimeFactory returned null");
                state.runtime.load(access.source(), Collections.unmodifiableMap(globals));
            }
            // A false result from invoke marks the hook missing so invoke skips it next time; the
            // call still counts as handled.
            if (!state.runtime.invoke(invocation)) state.missingHooks.add(hook);
            return true;
        } catch (Throwable error) {
            // Any failure marks the page errored, closes the runtime and its resources and ends
            // the scope, so later hooks return early until something clears errored.
            page.errored = true;
            state.close();
            state.scope.end();
            // If the runtime reported an ERROR diagnostic for this revision, the generically
            // captured diagnostics are cleared in its favour. Otherwise the public diagnostics are
            // dropped and the thrown error is captured instead.
            if (hasPreciseError(page, state, reportedBefore)) ScriptDiagnostics.clear(page);
            else {
                PUBLIC_DIAGNOSTICS.remove(page);
                ScriptDiagnostics.capture(page, error);
            }
            page.appandConsole(error.toString());
            CnpcPlus.LOGGER.error("[script] addon runtime failed for " + state.language, error);
            return true;
        } finally {
            ScriptContainer.Current = previous;
            stack.pop();
            // Removing the empty deque means a thread keeps no deque once its outermost call
            // returns.
            if (stack.isEmpty()) CURRENT.remove();
        }
    }

    /**
     * Returns the innermost invocation on this thread, or null. CURRENT.get() creates an empty
     * deque when none exists, and that deque is removed again here.
     */
    public static InvocationContext currentInvocation() {
        InvocationContext context = CURRENT.get().peek();
        if (context == null) CURRENT.remove();
        return context;
    }

    /**
     * Runs an action outside a hook, under a CALLBACK invocation with no hook name or event and
     * with the State's frozen globals as bindings. It silently does nothing for a foreign or dead
     * scope, a State without a runtime or a collected page. Unlike hooks, a failure is rethrown
     * after the same error handling.
     */
    public static void runCallback(bin.cnpcplus.api.script.ScriptScope scope, Runnable action) {
        if (!(scope instanceof Scope) || !scope.isAlive()) return;
        Scope live = (Scope) scope;
        State state = live.state;
        if (state == null || state.runtime == null) return;
        Map<String, Object> bindings = new LinkedHashMap<String, Object>(state.globals == null
            ? Collections.emptyMap() : state.globals);
        InvocationContext invocation = new InvocationContext(state.context,
            InvocationContext.Kind.CALLBACK, null, null, bindings);
        ScriptContainer page = state.page();
        if (page == null) return;
        Deque<InvocationContext> stack = CURRENT.get();
        stack.push(invocation);
        ScriptContainer previous = ScriptContainer.Current;
        ScriptContainer.Current = page;
        long reportedBefore = state.diagnosticsVersion;
        try {
            // ScriptScope.invokeCallback receives the State's callbackOwner, which was built from
            // this State's scope.
            ScriptScope.invokeCallback(state.callbackOwner, action);
        } catch (Throwable error) {
            page.errored = true;
            state.close();
            state.scope.end();
            if (hasPreciseError(page, state, reportedBefore)) ScriptDiagnostics.clear(page);
            else {
                PUBLIC_DIAGNOSTICS.remove(page);
                ScriptDiagnostics.capture(page, error);
            }
            page.appandConsole("script callback: " + error);
            // RuntimeExceptions propagate unchanged; checked exceptions and Errors are wrapped in
            // IllegalStateException.
            if (error instanceof RuntimeException) throw (RuntimeException) error;
            throw new IllegalStateException(error);
        } finally {
            ScriptContainer.Current = previous;
            stack.pop();
            if (stack.isEmpty()) CURRENT.remove();
        }
    }

    /**
     * Does nothing off the server thread. Otherwise it drops the runtime, the MISSING note, both
     * diagnostic stores and the page's registered events.
     */
    public static void release(ScriptContainer page) {
        if (!serverThread()) return;
        releaseRuntime(page);
        MISSING.remove(page);
        PUBLIC_DIAGNOSTICS.remove(page);
        ScriptDiagnostics.clear(page);
        ScriptEvents.release(page);
    }

    /**
     * Removes and closes only the State, keeping diagnostics and events; once removed, the State's
     * Scope reports dead because STATES no longer maps the page to it.
     */
    public static void releaseRuntime(ScriptContainer page) {
        if (!serverThread()) return;
        State state = STATES.remove(page);
        if (state != null) state.close();
    }

    /**
     * Releases every page whose handler is the same instance, compared by identity; keys are
     * copied first because release removes entries while the loop runs.
     */
    public static void release(IScriptHandler handler) {
        if (handler == null || !serverThread()) return;
        synchronized (STATES) {
            for (ScriptContainer page : new ArrayList<ScriptContainer>(STATES.keySet())) {
                if (page != null && ((PageAccess) page).cnpcplus$handler() == handler) release(page);
            }
        }
    }

    public static void refresh(ScriptContainer page) {
        PageAccess access = (PageAccess) page;
        refresh(page, access, access.cnpcplus$effectiveLanguageId());
    }

    /**
     * Compares fresh source and runtime fingerprints with the stored ones. The first call on a
     * page (both stored values empty) only records them. A source change, or a language change
     * with the same source, bumps revision and generation, clears errored and releases the page.
     */
    private static void refresh(ScriptContainer page, PageAccess access, String language) {
        if (!serverThread()) return;
        String source = sourceFingerprint(page);
        String runtime = runtimeFingerprint(language, source);
        String oldSource = access.cnpcplus$sourceFingerprint();
        String oldRuntime = access.cnpcplus$fingerprint();
        if (oldSource.isEmpty() && oldRuntime.isEmpty()) {
            access.cnpcplus$sourceFingerprint(source);
            access.cnpcplus$fingerprint(runtime);
        } else if (!source.equals(oldSource)) {
            access.cnpcplus$sourceFingerprint(source);
            access.cnpcplus$fingerprint(runtime);
            access.cnpcplus$revision(access.cnpcplus$revision() + 1L);
            access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
            page.errored = false;
            if (serverThread()) release(page);
        } else if (!runtime.equals(oldRuntime)) {
            access.cnpcplus$fingerprint(runtime);
            access.cnpcplus$revision(access.cnpcplus$revision() + 1L);
            access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
            page.errored = false;
            if (serverThread()) release(page);
        }
    }

    /**
     * Ends the scope of every State running the removed language. On the server thread the page is
     * also released with a generation bump; elsewhere only the scope is ended, and serverTick
     * later releases the page because its scope is dead.
     */
    public static void languageUnregistered(String languageId) {
        if (languageId == null) return;
        synchronized (STATES) {
            for (Map.Entry<ScriptContainer, State> entry : new ArrayList<Map.Entry<ScriptContainer, State>>(STATES.entrySet())) {
                ScriptContainer page = entry.getKey(); State state = entry.getValue();
                if (page != null && state != null && state.language.equals(languageId)) {
                    state.scope.end();
                    if (serverThread()) {
                        PageAccess access = (PageAccess) page; access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
                        release(page);
                    }
                }
            }
        }
    }

    /**
     * Sets or clears a page's language override, and only on the server thread. A blank or null
     * value clears it. A non-explicit value must name a registered language and is stored as that
     * language's canonical id, so an unknown name throws IllegalArgumentException. Setting the
     * value already stored does nothing.
     */
    public static void setLanguageOverride(ScriptContainer page, String language) {
        if (!serverThread()) throw new IllegalStateException(
            "Committed page language changes require the server thread");
        PageAccess access = (PageAccess) page;
        String value = language == null ? "" : language.trim();
        if (!value.isEmpty() && !ScriptHostApi.isExplicitLanguageId(value)) {
            Optional<LanguageDescriptor> descriptor = ScriptHostApi.language(value);
            if (!descriptor.isPresent()) throw new IllegalArgumentException("Unknown language: " + value);
            value = descriptor.get().id();
        }
        if (value.equals(access.cnpcplus$language())) return;
        // Refreshing under the old language first records any pending source edit, so the
        // fingerprints stored below start from the current source.
        refresh(page, access, access.cnpcplus$effectiveLanguageId());
        access.cnpcplus$language(value);
        access.cnpcplus$sourceFingerprint(sourceFingerprint(page));
        access.cnpcplus$fingerprint(runtimeFingerprint(
            access.cnpcplus$effectiveLanguageId(), access.cnpcplus$sourceFingerprint()));
        // Revision and generation always move here, so the release below drops the old language's
        // diagnostics and the next hook builds a new runtime.
        access.cnpcplus$revision(access.cnpcplus$revision() + 1L);
        access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
        release(page);
        page.errored = false;
    }

    /**
     * Forces a fresh runtime on the next hook; the revision only moves if refresh finds the source
     * changed, and errored is cleared so the page runs again.
     */
    public static void reload(ScriptContainer page) {
        if (!serverThread()) throw new IllegalStateException("Page reload requires the server thread");
        PageAccess access = (PageAccess) page;
        refresh(page, access, access.cnpcplus$effectiveLanguageId());
        access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
        release(page);
        page.errored = false;
    }

    /**
     * Closes every State and clears all per-page maps, then stops ScriptEvents. It does not check
     * the thread and leaves generations alone; old scopes still report dead because their States
     * are gone from STATES.
     */
    public static void releaseAll() {
        synchronized (STATES) {
            for (Map.Entry<ScriptContainer, State> entry : new ArrayList<Map.Entry<ScriptContainer, State>>(STATES.entrySet())) {
                entry.getValue().close();
                ScriptEvents.release(entry.getKey());
                ScriptDiagnostics.clear(entry.getKey());
            }
            STATES.clear();
            MISSING.clear();
            PUBLIC_DIAGNOSTICS.clear();
        }
        ScriptEvents.stop();
    }

    /**
     * Refreshes first so the returned bundle carries the revision that matches the source it
     * contains.
     */
    public static SourceBundle sourceSnapshot(ScriptContainer page) {
        refresh(page);
        return source(page, ((PageAccess) page).cnpcplus$revision());
    }

    /**
     * Accepts a diagnostic only from a live Scope of this host on the server thread. Its State
     * must still be the page's State, its revision must equal both the State's and the page's, and
     * the named source unit must exist with the same content hash. Any rejected report returns
     * false.
     */
    public static boolean reportDiagnostic(
        bin.cnpcplus.api.script.ScriptScope publicScope,
        ScriptDiagnosticApi.Diagnostic diagnostic
    ) {
        if (!serverThread() || !(publicScope instanceof Scope) || !publicScope.isAlive()) return false;
        Scope scope = (Scope) publicScope; State state = scope.state;
        ScriptContainer page = state.page();
        if (page == null || STATES.get(page) != state
            || diagnostic.revision() != state.revision
            || diagnostic.revision() != ((PageAccess) page).cnpcplus$revision()) return false;
        SourceUnit unit = findSource(source(page, state.revision), diagnostic.sourceId());
        if (unit == null || !unitHash(unit).equals(diagnostic.sourceHash())) return false;
        // Offset -1 means no location, and any other negative offset is rejected; a located range
        // must fit the text. For example, with 10 characters, offset 8 and length 2 pass, while
        // offset 8 and length 3 fail because 3 > 10 - 8.
        if (diagnostic.offset() < -1 || (diagnostic.offset() >= 0
            && (diagnostic.offset() > unit.text().length()
                || diagnostic.length() > unit.text().length() - diagnostic.offset()))) return false;
        List<ScriptDiagnosticApi.Diagnostic> current = new ArrayList<ScriptDiagnosticApi.Diagnostic>(
            PUBLIC_DIAGNOSTICS.getOrDefault(page, Collections.emptyList()));
        // A newer report with the same source id and code replaces the older one. Then the oldest
        // entry is dropped when 16 remain, so the list never exceeds MAX_DIAGNOSTICS.
        current.removeIf(old -> old.sourceId().equals(diagnostic.sourceId())
            && old.code().equals(diagnostic.code()));
        if (current.size() >= MAX_DIAGNOSTICS) current.remove(0);
        current.add(diagnostic);
        PUBLIC_DIAGNOSTICS.put(page, Collections.unmodifiableList(current));
        // Bumping the counter lets hasPreciseError see that the current call produced a report.
        state.diagnosticsVersion++;
        return true;
    }

    /**
     * Accepts either a PageHandle, whose page may have been collected, or a page object itself;
     * anything else gets an empty list.
     */
    public static List<ScriptDiagnosticApi.Diagnostic> diagnostics(ScriptPage page) {
        ScriptContainer container = page instanceof PageHandle ? ((PageHandle) page).page.get()
            : page instanceof PageAccess ? (ScriptContainer) page : null;
        if (container == null) return Collections.emptyList();
        return PUBLIC_DIAGNOSTICS.getOrDefault(container, Collections.emptyList());
    }

    /**
     * True only when something was reported since reportedBefore and the page holds an ERROR
     * diagnostic for the State's revision; that ERROR need not be the report made during this
     * call.
     */
    private static boolean hasPreciseError(
        ScriptContainer page,
        State state,
        long reportedBefore
    ) {
        if (state.diagnosticsVersion == reportedBefore) return false;
        for (ScriptDiagnosticApi.Diagnostic diagnostic :
            PUBLIC_DIAGNOSTICS.getOrDefault(page, Collections.emptyList())) {
            if (diagnostic.revision() == state.revision
                && diagnostic.severity() == ScriptDiagnosticApi.Severity.ERROR) return true;
        }
        return false;
    }

    /**
     * Computes the runtime fingerprint from the current source and effective language without
     * storing anything.
     */
    public static String currentFingerprint(ScriptContainer page) {
        PageAccess access = (PageAccess) page;
        return runtimeFingerprint(access.cnpcplus$effectiveLanguageId(), sourceFingerprint(page));
    }

    /**
     * Re-baselines a page's stored fingerprints. With a stored runtime fingerprint the comparison
     * uses it; otherwise it uses previousFingerprint, and null counts as unchanged. A change
     * clears errored and both diagnostic stores. An already-initialized page always gets a new
     * generation and, on change, a new revision.
     */
    public static void initializeSnapshot(ScriptContainer page, String previousFingerprint) {
        PageAccess access = (PageAccess) page;
        String source = sourceFingerprint(page);
        String runtime = runtimeFingerprint(access.cnpcplus$effectiveLanguageId(), source);
        String oldRuntime = access.cnpcplus$fingerprint();
        boolean initialized = !oldRuntime.isEmpty();
        boolean changed = initialized ? !runtime.equals(oldRuntime)
            : previousFingerprint != null && !previousFingerprint.equals(runtime);
        if (changed) {
            page.errored = false;
            ScriptDiagnostics.clear(page);
            PUBLIC_DIAGNOSTICS.remove(page);
        }
        if (initialized) {
            if (changed) access.cnpcplus$revision(access.cnpcplus$revision() + 1L);
            access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
        }
        access.cnpcplus$sourceFingerprint(source);
        access.cnpcplus$fingerprint(runtime);
    }

    /**
     * The server side writes the page revision and the newest diagnostics that still match the
     * current source; the client side writes neither.
     */
    public static void writeDiagnostics(ScriptContainer page, NBTTagCompound nbt) {
        // Both keys are removed first, so neither survives from earlier contents of the compound.
        nbt.func_82580_o(DIAGNOSTICS_NBT);
        nbt.func_82580_o(SOURCE_REVISION_NBT);
        if (FMLCommonHandler.instance().getEffectiveSide().isClient()) return;
        PageAccess access = (PageAccess) page;
        nbt.func_74772_a(SOURCE_REVISION_NBT, access.cnpcplus$revision());
        List<ScriptDiagnosticApi.Diagnostic> values = PUBLIC_DIAGNOSTICS.get(page);
        if (values == null || values.isEmpty()) return;
        SourceBundle current = source(page, access.cnpcplus$revision());
        NBTTagList list = new NBTTagList();
        // Starts eight entries from the end, for example at index 8 when 16 are stored, so only
        // the newest eight are considered; stale ones among them are skipped rather than replaced
        // by older entries.
        for (int index = Math.max(0, values.size() - MAX_SYNC_DIAGNOSTICS);
            index < values.size(); index++) {
            ScriptDiagnosticApi.Diagnostic diagnostic = values.get(index);
            if (!isCurrentDiagnostic(diagnostic, current, access.cnpcplus$revision())) continue;
            NBTTagCompound item = new NBTTagCompound();
            item.func_74778_a("SourceId", diagnostic.sourceId());
            item.func_74772_a("Revision", diagnostic.revision());
            item.func_74778_a("SourceHash", diagnostic.sourceHash());
            item.func_74778_a("Severity", diagnostic.severity().name());
            item.func_74778_a("Code", diagnostic.code());
            item.func_74778_a("Message", diagnostic.message());
            item.func_74778_a("TranslationKey", diagnostic.translationKey());
            item.func_74768_a("Offset", diagnostic.offset());
            item.func_74768_a("Length", diagnostic.length());
            item.func_74768_a("Line", diagnostic.line());
            item.func_74768_a("Column", diagnostic.column());
            NBTTagList arguments = new NBTTagList();
            for (String argument : diagnostic.arguments()) arguments.func_74742_a(new NBTTagString(argument));
            item.func_74782_a("Arguments", arguments);
            list.func_74742_a(item);
            if (list.func_74745_c() == MAX_SYNC_DIAGNOSTICS) break;
        }
        // The list key is written only when at least one entry passed the check.
        if (list.func_74745_c() > 0) nbt.func_74782_a(DIAGNOSTICS_NBT, list);
    }

    /**
     * Client-side counterpart of writeDiagnostics: it replaces the page's diagnostics with those
     * in the compound and adopts the server's revision, or 0 when absent. At most MAX_DIAGNOSTICS
     * entries with eight arguments each are read. Entries with an unknown severity, rejected by
     * the Diagnostic constructor or not matching the client's source are dropped.
     */
    public static void readDiagnostics(ScriptContainer page, NBTTagCompound nbt) {
        if (!FMLCommonHandler.instance().getEffectiveSide().isClient()) return;
        PUBLIC_DIAGNOSTICS.remove(page);
        PageAccess access = (PageAccess) page;
        if (nbt.func_150297_b(SOURCE_REVISION_NBT, 99)) {
            access.cnpcplus$revision(nbt.func_74763_f(SOURCE_REVISION_NBT));
        } else access.cnpcplus$revision(0L);
        if (!nbt.func_150297_b(DIAGNOSTICS_NBT, 9)) return;
        // Entries are checked against the client's own copy of the source, so those for text it
        // does not hold are discarded.
        SourceBundle current = source(page, access.cnpcplus$revision());
        NBTTagList list = nbt.func_150295_c(DIAGNOSTICS_NBT, Constants.NBT.TAG_COMPOUND);
        List<ScriptDiagnosticApi.Diagnostic> loaded = new ArrayList<ScriptDiagnosticApi.Diagnostic>();
        for (int i = 0; i < Math.min(list.func_74745_c(), MAX_DIAGNOSTICS); i++) {
            NBTTagCompound item = list.func_150305_b(i);
            ScriptDiagnosticApi.Severity severity = severity(item.func_74779_i("Severity"));
            if (severity == null) continue;
            NBTTagList argsTag = item.func_150295_c("Arguments", 8);
            List<String> arguments = new ArrayList<String>();
            for (int j = 0; j < Math.min(argsTag.func_74745_c(), 8); j++) {
                arguments.add(argsTag.func_150307_f(j));
            }
            try {
                ScriptDiagnosticApi.Diagnostic diagnostic =
                    new ScriptDiagnosticApi.Diagnostic(
                    item.func_74779_i("SourceId"), item.func_74763_f("Revision"),
                    item.func_74779_i("SourceHash"), severity, item.func_74779_i("Code"),
                    item.func_74779_i("Message"), item.func_74779_i("TranslationKey"),
                    arguments, item.func_74762_e("Offset"), item.func_74762_e("Length"),
                    item.func_74762_e("Line"), item.func_74762_e("Column"), null);
                if (isCurrentDiagnostic(diagnostic, current, access.cnpcplus$revision())) loaded.add(diagnostic);
            } catch (IllegalArgumentException ignored) {}
        }
        // An empty result leaves no map entry, matching the removal at the start.
        if (!loaded.isEmpty()) PUBLIC_DIAGNOSTICS.put(page, Collections.unmodifiableList(loaded));
    }

    /**
     * Matches the exact enum name and returns null for unknown names instead of throwing, as
     * valueOf would.
     */
    private static ScriptDiagnosticApi.Severity severity(String name) {
        for (ScriptDiagnosticApi.Severity value : ScriptDiagnosticApi.Severity.values()) {
            if (value.name().equals(name)) return value;
        }
        return null;
    }

    /**
     * A diagnostic is current when its revision matches, its source unit exists with the same
     * content hash, and its range fits the text; a negative offset needs length 0. For example,
     * text of 5 characters accepts offset 5 with length 0 but not offset 5 with length 1.
     */
    private static boolean isCurrentDiagnostic(
        ScriptDiagnosticApi.Diagnostic diagnostic,
        SourceBundle source,
        long revision
    ) {
        if (diagnostic.revision() != revision) return false;
        SourceUnit unit = findSource(source, diagnostic.sourceId());
        return unit != null && unitHash(unit).equals(diagnostic.sourceHash())
            && (diagnostic.offset() < 0 ? diagnostic.length() == 0
                : diagnostic.offset() <= unit.text().length()
                && diagnostic.length() <= unit.text().length() - diagnostic.offset());
    }

    public static String contextKind(ScriptContainer page) {
        return contextKind(((PageAccess) page).cnpcplus$handler());
    }

    /**
     * A page counts as present only while its handler exists and still lists it among its scripts.
     */
    public static boolean isPresent(ScriptContainer page) {
        IScriptHandler handler = ((PageAccess) page).cnpcplus$handler();
        return handler != null && handler.getScripts().contains(page);
    }

    /**
     * A known language is stored by its canonical id; an unknown value is kept as given, so the
     * override survives while its provider is absent.
     */
    public static String normalizeStoredOverride(String value) {
        if (value == null || value.isEmpty()) return "";
        return ScriptHostApi.language(value).map(LanguageDescriptor::id).orElse(value);
    }

    /**
     * At the end of each server tick, refreshes every page that has a State. It releases those
     * whose handler is gone or disabled, whose scripting is off, that left their handler's list,
     * or whose scope has died.
     */
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        synchronized (STATES) {
            for (ScriptContainer page : new ArrayList<ScriptContainer>(STATES.keySet())) {
                State state = page == null ? null : STATES.get(page);
                if (state == null) continue;
                PageAccess access = (PageAccess) page;
                // refresh may itself release the page, so the State is read again and a removed
                // one is skipped.
                refresh(page, access, access.cnpcplus$effectiveLanguageId());
                state = STATES.get(page);
                if (state == null || (access.cnpcplus$handler() != null && CustomNpcs.EnableScripting
                    && access.cnpcplus$handler().getEnabled() && isPresent(page) && state.scope.isAlive())) continue;
                access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
                release(page);
            }
        }
    }

    /**
     * Builds the bundle from the page text and each linked script the controller currently holds,
     * in page order; a path missing from the controller is left out rather than added empty.
     */
    private static SourceBundle source(ScriptContainer page, long revision) {
        List<SourceUnit> linked = new ArrayList<SourceUnit>();
        ScriptController controller = ScriptController.Instance;
        if (controller != null) for (String path : page.scripts) {
            String text = controller.scripts.get(path);
            if (text != null) linked.add(new SourceUnit(path, path, text));
        }
        return new SourceBundle(new SourceUnit("page", "Script", page.script), linked, revision);
    }

    /**
     * Joins the normalized page text with each linked path and its normalized text, separated by
     * NUL characters, then hashes the result. A linked file edit or a reordering of paths changes
     * the value, and without a controller the linked texts count as empty.
     */
    private static String sourceFingerprint(ScriptContainer page) {
        StringBuilder value = new StringBuilder(SourceUnit.normalizeText(page.script));
        ScriptController controller = ScriptController.Instance;
        for (String path : page.scripts) {
            value.append('\0').append(path).append('\0').append(controller == null ? "" :
                SourceUnit.normalizeText(controller.scripts.get(path)));
        }
        return ScriptDiagnostic.hash(value.toString());
    }

    private static SourceUnit findSource(SourceBundle source, String sourceId) {
        if (source.main().sourceId().equals(sourceId)) return source.main();
        for (SourceUnit unit : source.linked()) if (unit.sourceId().equals(sourceId)) return unit;
        return null;
    }

    private static String unitHash(SourceUnit unit) {
        return ScriptDiagnostic.hash(unit.text());
    }

    /**
     * The NUL separator keeps the language and the source fingerprint apart, so a language change
     * alone gives a new value.
     */
    private static String runtimeFingerprint(String language, String sourceFingerprint) {
        return ScriptDiagnostic.hash(language + '\0' + sourceFingerprint);
    }

    /**
     * When a server world unloads, releases every page whose State ran in that world, plus any
     * page whose scope is already dead.
     */
    @SubscribeEvent
    public static void worldUnload(WorldEvent.Unload event) {
        if (!(event.getWorld() instanceof WorldServer) || !serverThread()) return;
        synchronized (STATES) {
            for (ScriptContainer page : new ArrayList<ScriptContainer>(STATES.keySet())) {
                State state = page == null ? null : STATES.get(page);
                if (state != null && (state.worlds.contains(event.getWorld())
                    || !state.scope.isAlive())) {
                    PageAccess access = (PageAccess) page; access.cnpcplus$generation(access.cnpcplus$generation() + 1L);
                    release(page);
                }
            }
        }
    }

    /**
     * Classifies by substrings of the handler's class name, checked in this order; for example, a
     * name containing both Block and Door gives door. A null handler or a name with no match gives
     * npc.
     */
    private static String contextKind(IScriptHandler handler) {
        String name = handler == null ? "" : handler.getClass().getName();
        if (name.contains("PlayerScriptData")) return "player";
        if (name.contains("ForgeScriptData")) return "forge";
        if (name.contains("Item")) return "item";
        if (name.contains("Block") || name.contains("Door")) return name.contains("Door") ? "door" : "block";
        return "npc";
    }

    /**
     * A page has code if its own text, or any linked script text the controller holds, is
     * non-empty.
     */
    private static boolean hasCode(ScriptContainer page) {
        if (page.script != null && !page.script.isEmpty()) return true;
        ScriptController controller = ScriptController.Instance;
        if (controller == null) return false;
        for (String path : page.scripts) {
            String text = controller.scripts.get(path);
            if (text != null && !text.isEmpty()) return true;
        }
        return false;
    }

    /**
     * Holds everything for one runtime of one page at one language and revision; a new State
     * replaces it when either changes. The page is held weakly, so a State never keeps its page
     * alive.
     */
    private static final class State {
        final WeakReference<ScriptContainer> page;
        final String language;
        /**
         * Revision and generation are copied from the page at creation; Scope.isAlive compares
         * this generation with the page's live value.
         */
        final long revision;
        final long generation;
        final Scope scope;
        final PageContext context;
        final BooleanSupplier callbackOwner;
        final Set<String> missingHooks = new HashSet<String>();
        /**
         * Worlds seen by hooks, held weakly so an unloaded world is not retained.
         */
        final Set<WorldServer> worlds = Collections.newSetFromMap(new WeakHashMap<WorldServer, Boolean>());
        /**
         * Frozen on the first hook and cleared on close; callbacks use it as their bindings.
         */
        Map<String, Object> globals;
        ScriptRuntime runtime;
        /**
         * Incremented by every accepted reportDiagnostic for this State.
         */
        long diagnosticsVersion;

        State(ScriptContainer page, String language, long revision, long generation) {
            this.page = new WeakReference<ScriptContainer>(page);
            this.language = language;
            this.revision = revision;
            this.generation = generation;
            this.scope = new Scope(this);
            ScriptPage handle = new PageHandle(this.page);
            this.context = new PageContext(handle, scope,
                new Output(this, false), new Output(this, true),
                ScriptRuntimeHost.class.getClassLoader());
            this.callbackOwner = ScriptScope.withCurrentLifetime(scope);
        }

        ScriptContainer page() {
            return page.get();
        }

        void trackWorld(WorldServer world) {
            if (world != null) worlds.add(world);
        }

        /**
         * Ends the scope first so nothing new can be managed, then closes resources newest first;
         * a failing close is logged and the remaining ones still run.
         */
        void close() {
            scope.end();
            for (int i = scope.resources.size() - 1; i >= 0; i--) {
                try {
                    scope.resources.get(i).close();
                } catch (Throwable error) {
                    CnpcPlus.LOGGER.warn("Script resource close failed", error);
                }
            }
            scope.resources.clear();
            worlds.clear();
            globals = null;
            // runtime is cleared before the old one is closed, so a failing close still leaves the
            // State without a runtime.
            ScriptRuntime old = runtime;
            runtime = null;
            if (old != null) {
                try {
                    old.close();
                } catch (Throwable error) {
                    CnpcPlus.LOGGER.warn("Script runtime close failed", error);
                }
            }
            missingHooks.clear();
        }
    }

    /**
     * Lifetime handle given to runtimes through PageContext; it also acts as a BooleanSupplier for
     * code that only needs the alive check.
     */
    private static final class Scope implements bin.cnpcplus.api.script.ScriptScope, BooleanSupplier {
        final State state;
        final BooleanSupplier ownerAlive;
        final List<AutoCloseable> resources = new ArrayList<AutoCloseable>();
        /**
         * Once false it never becomes true again; being volatile, a value set on one thread is
         * seen by isAlive on others.
         */
        volatile boolean alive = true;

        Scope(State state) {
            this.state = state;
            // Captures whatever lifetime ScriptScope reports as current while the State is being
            // built.
            ownerAlive = ScriptScope.currentLifetime();
        }

        @Override
        public boolean getAsBoolean() {
            return isAlive();
        }

        @Override
        public boolean isAlive() {
            if (!alive) return false;
            ScriptContainer page = state.page();
            // A scope dies once its page is gone, replaced, or its generation has moved on.
            if (page == null || STATES.get(page) != state
                || state.generation != ((PageAccess) page).cnpcplus$generation()) {
                alive = false;
                return false;
            }
            // A language that no longer resolves to a runtime also kills the scope.
            if (!ScriptHostApi.runtimeLanguageId(state.language).isPresent()) {
                alive = false;
                return false;
            }
            // Off the server thread only the checks above apply. Presence and owner lifetime are
            // checked on the server thread, where failing either also kills the scope.
            if (!serverThread()) return true;
            if (!ScriptRuntimeHost.isPresent(page) || !ownerAlive.getAsBoolean()) alive = false;
            return alive;
        }

        @Override
        public void manage(AutoCloseable resource) {
            if (!isAlive()) throw new IllegalStateException("Script scope is no longer active");
            if (!serverThread()) throw new IllegalStateException(
                "Resources must be managed on the server thread");
            resources.add(Objects.requireNonNull(resource, "resource"));
        }

        void end() {
            alive = false;
        }
    }

    /**
     * Console writer for the page. Text reaches the page's console only on the server thread,
     * while the scope lives and when it is non-empty; otherwise it is discarded. flush and close
     * have no effect.
     */
    private static final class Output extends Writer {
        final State state;
        final boolean error;

        Output(State state, boolean error) {
            this.state = state;
            this.error = error;
        }

        @Override
        public void write(char[] chars, int offset, int length) {
            if (serverThread() && state.scope.isAlive() && length != 0) {
                String text = new String(chars, offset, length);
                ScriptContainer page = state.page();
                if (page != null) page.appandConsole(text);
            }
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}
    }

    /**
     * False when no server is running, or when called from any thread other than the server's main
     * thread.
     */
    private static boolean serverThread() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        return server != null && server.func_152345_ab();
    }

    /**
     * ScriptPage view handed to runtimes. It holds the page weakly, and each method throws
     * IllegalStateException once the page has been collected.
     */
    private static final class PageHandle implements ScriptPage {
        private final WeakReference<ScriptContainer> page;

        PageHandle(WeakReference<ScriptContainer> page) {
            this.page = page;
        }

        private ScriptContainer get() {
            ScriptContainer value = page.get();
            if (value == null) throw new IllegalStateException("Script page no longer exists");
            return value;
        }

        @Override public String contextKind() { return ScriptRuntimeHost.contextKind(get()); }
        @Override public String languageOverride() { return ((PageAccess) get()).cnpcplus$language(); }
        @Override public String effectiveLanguageId() { return ((PageAccess) get()).cnpcplus$effectiveLanguageId(); }
        @Override public SourceBundle source() { return ScriptRuntimeHost.sourceSnapshot(get()); }
        @Override public long generation() { return ((PageAccess) get()).generation(); }
        @Override public boolean isPresent() { return ScriptRuntimeHost.isPresent(get()); }
        @Override public void setLanguageOverride(String languageIdOrEmpty) {
            ScriptRuntimeHost.setLanguageOverride(get(), languageIdOrEmpty);
        }
        @Override public void reload() { ScriptRuntimeHost.reload(get()); }
    }

    /**
     * Extra per-page state that the host reads and writes through these accessors; every
     * ScriptContainer given to this class is cast to it.
     */
    public interface PageAccess extends ScriptPage {
        String cnpcplus$language();
        void cnpcplus$language(String value);
        String cnpcplus$effectiveRawLanguage();
        String cnpcplus$effectiveLanguageId();
        long cnpcplus$revision();
        void cnpcplus$revision(long value);
        long cnpcplus$generation();
        void cnpcplus$generation(long value);
        String cnpcplus$fingerprint();
        void cnpcplus$fingerprint(String value);
        String cnpcplus$sourceFingerprint();
        void cnpcplus$sourceFingerprint(String value);
        IScriptHandler cnpcplus$handler();
        void cnpcplus$release();
    }
}
