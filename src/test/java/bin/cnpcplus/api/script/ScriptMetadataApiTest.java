/*
 * Checks the metadata the script editor uses: hooks per script type with their event classes, type
 * descriptions, and globals that add-ons register. A registered global must also reach
 * ScriptCheckApi, so a draft using it passes the checker. Unregistering removes it from both.
 */
package bin.cnpcplus.api.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.script.ExtraScriptHook;

class ScriptMetadataApiTest {
    /**
     * Context for an NPC ECMAScript page, shared by both tests.
     */
    private static final ScriptMetadataApi.MetadataContext NPC = new ScriptMetadataApi.MetadataContext("npc", "ECMAScript", null);

    private static ScriptMetadataApi.HookInfo hook(List<ScriptMetadataApi.HookInfo> hooks, String name) {
        // Fails the test with an AssertionError when the hook name is absent.
        return hooks.stream().filter(h -> h.hookName().equals(name)).findFirst().orElseThrow(AssertionError::new);
    }

    @Test
    void theHooksOfAScriptTypeCarryTheirEventTypes() {
        List<ScriptMetadataApi.HookInfo> item = ScriptMetadataApi.hooks(new ScriptMetadataApi.MetadataContext("item", "", null));
        // Item hooks name this mod's own event classes from ExtraScriptHook.
        assertEquals(ExtraScriptHook.ItemTimerEvent.class.getName(), hook(item, "timer").eventTypeName());
        assertEquals(ExtraScriptHook.ItemTickEvent.class.getName(), hook(item, "tickfix").eventTypeName());
        List<ScriptMetadataApi.HookInfo> npc = ScriptMetadataApi.hooks(NPC);
        assertEquals("noppes.npcs.api.event.NpcEvent$InitEvent", hook(npc, "init").eventTypeName());
        // The role hook is listed, but without a known event type.
        assertFalse(hook(npc, "role").eventTypeKnown());
        // A missing class is reported with the status NOT_FOUND rather than by an exception.
        assertEquals("NOT_FOUND", ScriptMetadataApi.describeType("noppes.npcs.api.Missing").status());
        // Plain Java classes are described too, with their members.
        assertTrue(ScriptMetadataApi.describeType("java.util.List").members().stream().anyMatch(m -> m.name().equals("size")));
    }

    @Test
    void aRegisteredGlobalIsKnownToTheMetadataAndToTheChecker() throws Exception {
        // A superscript digit: an identifier character for the script checker, not for Java.
        String name = "cnpcplusTest\u00b2";
        ScriptMetadataApi.registerGlobal(new ScriptMetadataApi.GlobalInfo(name, "java.lang.Object", null, true, false, "test", "test"));
        try {
            assertTrue(ScriptCheckApi.registeredGlobals().contains(name));
            assertTrue(ScriptMetadataApi.globals(NPC).stream().anyMatch(g -> g.name().equals(name) && g.source().equals("test")));
            // The draft calls the global, and the empty finding list shows the checker accepts the
            // name.
            assertEquals("[]", ScriptCheckApiTest.keys(ScriptCheckApiTest.check("function init(event) {\n  " + name + ".run(event);\n}\n")).toString());
        } finally {
            ScriptMetadataApi.unregisterGlobal(name);
        }
        assertFalse(ScriptCheckApi.registeredGlobals().contains(name));
        // A name with a hyphen is refused, and the refused global is not listed afterwards.
        assertThrows(IllegalArgumentException.class,
                () -> ScriptMetadataApi.registerGlobal(new ScriptMetadataApi.GlobalInfo("my-api", null, null, true, false, null, null)));
        assertFalse(ScriptMetadataApi.globals(NPC).stream().anyMatch(g -> g.name().equals("my-api")));
    }
}
