/*
 * Tests how ScriptRuntimeHost runs a page through a language runtime registered by an addon, and
 * how script errors become diagnostics tied to the page's exact source. Handler gives the host an
 * NPC-style list of pages. Page holds the members the script mixin adds in plain fields and
 * delegates its behaviour back to ScriptRuntimeHost. run picks the runtime by the page's language,
 * loads the source with the bound globals and invokes the hook. Diagnostics reported during that
 * call are written to NBT and read back only onto a page whose script still matches.
 */
package bin.cnpcplus.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.api.script.InvocationContext;
import bin.cnpcplus.api.script.LanguageDescriptor;
import bin.cnpcplus.api.script.ScriptDiagnosticApi;
import bin.cnpcplus.api.script.ScriptHostApi;
import bin.cnpcplus.api.script.ScriptRuntime;
import bin.cnpcplus.api.script.SourceBundle;
import bin.cnpcplus.api.script.SourceUnit;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;

public class ScriptRuntimeHostTest {
    /** A handler holding its pages, in one language, as an NPC's script data does. */
    public static final class Handler implements IScriptHandler {
        public final List<ScriptContainer> scripts = new ArrayList<>();

        @Override
        public void runScript(EnumScriptType type, Event event) {
        }

        @Override
        public boolean getEnabled() {
            return true;
        }

        @Override
        public String getLanguage() {
            // This is the handler-wide language; each Page carries its own language, and that
            // language decides which runtime run uses.
            return "ECMAScript";
        }

        @Override
        public List<ScriptContainer> getScripts() {
            return scripts;
        }
    }

    /** A page as the game has it once the script mixin adds the page members: plain stored values. */
    static final class Page extends ScriptContainer implements ScriptRuntimeHost.PageAccess {
        private final IScriptHandler handler;
        private String language = "", fingerprint = "", sourceFingerprint = "";
        private long revision, generation;

        Page(Handler handler, String language, String script) {
            super(handler);
            this.handler = handler;
            this.language = language;
            this.script = script;
            // Joining the handler's list makes the page visible through getScripts; client-side
            // copies pass a null handler and stay unlisted.
            if (handler != null) handler.scripts.add(this);
        }

        @Override public String cnpcplus$language() { return language; }
        @Override public void cnpcplus$language(String value) { language = value; }
        @Override public String cnpcplus$effectiveRawLanguage() { return language; }
        @Override public String cnpcplus$effectiveLanguageId() { return language; }
        @Override public long cnpcplus$revision() { return revision; }
        @Override public void cnpcplus$revision(long value) { revision = value; }
        @Override public long cnpcplus$generation() { return generation; }
        @Override public void cnpcplus$generation(long value) { generation = value; }
        @Override public String cnpcplus$fingerprint() { return fingerprint; }
        @Override public void cnpcplus$fingerprint(String value) { fingerprint = value; }
        @Override public String cnpcplus$sourceFingerprint() { return sourceFingerprint; }
        @Override public void cnpcplus$sourceFingerprint(String value) { sourceFingerprint = value; }
        @Override public IScriptHandler cnpcplus$handler() { return handler; }
        /**
         * The behaviour methods call back into ScriptRuntimeHost, so the host's own logic is what
         * gets tested and only the storage lives in this class.
         */
        @Override public void cnpcplus$release() { ScriptRuntimeHost.release(this); }
        @Override public String contextKind() { return ScriptRuntimeHost.contextKind(this); }
        @Override public String languageOverride() { return language; }
        @Override public String effectiveLanguageId() { return language; }
        @Override public SourceBundle source() { return ScriptRuntimeHost.sourceSnapshot(this); }
        @Override public long generation() { return generation; }
        @Override public boolean isPresent() { return ScriptRuntimeHost.isPresent(this); }
        @Override public void setLanguageOverride(String id) { ScriptRuntimeHost.setLanguageOverride(this, id); }
        @Override public void reload() { ScriptRuntimeHost.reload(this); }
    }

    @Test
    void aPageLoadedWithItsSavedErrorKeepsIt() {
        TestHost.server();
        ScriptContainer page = new ScriptContainer(null), copy = new ScriptContainer(null);
        page.script = "var a = 1;\nmissing();\n";
        // capture alone shows nothing, as the last test proves; the diagnostic appears once the
        // same failure text is appended to the console.
        ScriptDiagnostics.capture(page, new IllegalStateException("failed at <eval>:2"));
        page.appandConsole("failed at <eval>:2");
        copy.readFromNBT(page.writeToNBT(new NBTTagCompound()));
        assertEquals(2, ScriptDiagnostics.get(copy).line);
    }

    @Test
    void anAddonRuntimeRunsThePageAndItsDiagnosticsReachTheClient() {
        TestHost.server();
        List<String> calls = new ArrayList<>();
        // The factory gets a context that exposes the page and the scope the runtime uses to
        // report diagnostics against.
        ScriptHostApi.registerLanguage(new LanguageDescriptor("cnpcplustest:diag", "Diag", "", null, null, "", "", ""), context -> new ScriptRuntime() {
            @Override
            public void load(SourceBundle source, Map<String, Object> globals) {
                // Records the source text and whether the registry's CNPCPlusMath global was
                // bound, showing that run passes its globals into load.
                calls.add("load " + source.main().text() + " " + globals.containsKey("CNPCPlusMath"));
            }

            @Override
            public boolean invoke(InvocationContext invocation) {
                calls.add(invocation.hook().get() + " " + invocation.bindings().get("event"));
                SourceUnit main = context.page().source().main();
                // The diagnostic carries the page's revision and a hash of its main text, which
                // ties it to this exact source; offset 0 and length 4 mark a span within that
                // text.
                calls.add("report " + ScriptDiagnosticApi.report(context.scope(), new ScriptDiagnosticApi.Diagnostic("page",
                        context.page().source().revision(), ScriptDiagnosticApi.sourceHash(main.text()), ScriptDiagnosticApi.Severity.ERROR,
                        "cnpcplustest:boom", "boom", "", Arrays.asList("a"), 0, 4, 1, 1, null)));
                return true;
            }

            @Override
            public void close() {
            }
        });
        try {
            Page page = new Page(new Handler(), "cnpcplustest:diag", "boom();");
            assertTrue(ScriptRuntimeHost.run(page, "init", "the event", new HashMap<>()));
            // The order proves run loads before it invokes: the load, then the hook name with its
            // event binding, then a report that was accepted.
            assertEquals(Arrays.asList("load boom(); true", "init the event", "report true"), calls);
            NBTTagCompound nbt = new NBTTagCompound();
            ScriptRuntimeHost.writeDiagnostics(page, nbt);
            Page client = new Page(null, "", "boom();");
            Page stale = new Page(null, "", "edited();");
            // The reads below run as the client side; the override is removed in finally so later
            // tests see the normal side.
            FMLCommonHandler.EFFECTIVE.set(Side.CLIENT);
            try {
                ScriptRuntimeHost.readDiagnostics(client, nbt);
                // The stale page's script differs from the reported source, so its hash no longer
                // matches and its diagnostics stay empty.
                ScriptRuntimeHost.readDiagnostics(stale, nbt);
            } finally {
                FMLCommonHandler.EFFECTIVE.remove();
            }
            ScriptDiagnosticApi.Diagnostic read = ScriptDiagnosticApi.diagnostics(client).get(0);
            assertEquals(Arrays.asList("cnpcplustest:boom", "boom", 0, 4, Collections.singletonList("a")),
                    Arrays.asList(read.code(), read.message(), read.offset(), read.length(), read.arguments()));
            assertEquals(Collections.emptyList(), ScriptDiagnosticApi.diagnostics(stale));
            ScriptRuntimeHost.release(page);
        } finally {
            // Unregistering in finally keeps the test language out of other tests even when an
            // assertion fails.
            ScriptHostApi.unregisterLanguage("cnpcplustest:diag");
        }
    }

    @Test
    void aPageInAnUnavailableExplicitLanguageSaysSoOnce() {
        TestHost.server();
        Page page = new Page(new Handler(), "cnpcplustest:missing", "x();");
        // A page in a language that has no registered provider still gets true from run. The first
        // call writes one console line and the second adds nothing.
        assertTrue(ScriptRuntimeHost.run(page, "init", null, new HashMap<>()));
        assertTrue(ScriptRuntimeHost.run(page, "tick", null, new HashMap<>()));
        assertEquals(Collections.singletonList("Script language provider is unavailable: cnpcplustest:missing"),
                new ArrayList<>(page.console.values()));
        // Unlike the missing addon language, a page in ECMAScript gets false from run.
        assertEquals(false, ScriptRuntimeHost.run(new Page(new Handler(), "ECMAScript", "x();"), "init", null, new HashMap<>()));
    }

    @Test
    void aScriptErrorIsCapturedAtItsLineAndKeptWithThePageWhileTheConsoleShowsIt() {
        ScriptContainer page = new ScriptContainer(null);
        page.script = "var a = 1;\nmissing();\n";
        // Nashorn throws when the second line calls a function that is not defined.
        ScriptException error = assertThrows(ScriptException.class, () -> new ScriptEngineManager().getEngineByName("nashorn").eval(page.script));
        ScriptDiagnostics.capture(page, error);
        // Capturing the error is not enough; the diagnostic becomes visible only after the error
        // text reaches the page's console.
        assertNull(ScriptDiagnostics.get(page));
        page.appandConsole(error.toString());
        assertEquals(2, ScriptDiagnostics.get(page).line);
        NBTTagCompound nbt = new NBTTagCompound();
        ScriptDiagnostics.write(page, nbt);
        ScriptContainer copy = new ScriptContainer(null);
        copy.script = page.script;
        copy.appandConsole("shown");
        ScriptDiagnostics.read(copy, nbt);
        assertEquals(2, ScriptDiagnostics.get(copy).line);
        copy.script = "edited";
        ScriptDiagnostics.read(copy, nbt);
        assertNull(ScriptDiagnostics.get(copy));
        // Without a script position the line comes from the trace text.
        assertEquals(12, ScriptDiagnostic.capture(new IllegalStateException("failed at <eval>:12"), "x").line);
    }
}
