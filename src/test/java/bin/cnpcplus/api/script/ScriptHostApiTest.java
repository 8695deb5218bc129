/*
 * Checks the script language catalogue. Native engines are listed under their cnpcplus id. An
 * add-on language, once registered, is found by id or by alias, ignoring case and surrounding
 * spaces. language builds a descriptor whose only alias and extension come from its arguments.
 * Registration is undone in finally so other tests see only the native engines.
 */
package bin.cnpcplus.api.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** The language catalogue: the host's script engines and the languages add-ons register. */
class ScriptHostApiTest {
    private static LanguageDescriptor language(String id, String alias) {
        return new LanguageDescriptor(id, "Test " + alias, "", Collections.singleton(alias), Collections.singletonList(".TST"), "1", "", "");
    }

    @Test
    void theCatalogueListsNativeEnginesAndRegisteredLanguagesByIdAndAlias() {
        assertTrue(ScriptHostApi.languages().stream().anyMatch(l -> l.id().equals("cnpcplus:ecmascript") && l.extensions().contains(".js")));
        assertEquals("cnpcplus:ecmascript", ScriptHostApi.language("ECMAScript").get().id());
        // A native engine has no runtime language id; the registered language does get one, as the
        // TESTLANG lookup shows.
        assertFalse(ScriptHostApi.runtimeLanguageId("ECMAScript").isPresent());
        ScriptHostApi.registerLanguage(language("cnpcplustest:lang", "TestLang"), context -> null);
        try {
            assertEquals("cnpcplustest:lang", ScriptHostApi.language(" testlang ").get().id());
            assertEquals("cnpcplustest:lang", ScriptHostApi.runtimeLanguageId("TESTLANG").get());
            // Extensions are stored in lower case, so .TST becomes .tst.
            assertEquals(Collections.singletonList(".tst"), ScriptHostApi.language("cnpcplustest:lang").get().extensions());
            // An alias that is already taken, in any letter case, is refused, and so is a native
            // engine's name.
            assertThrows(IllegalArgumentException.class, () -> ScriptHostApi.registerLanguage(language("cnpcplustest:other", "testlang"), c -> null));
            assertThrows(IllegalArgumentException.class, () -> ScriptHostApi.registerLanguage(language("cnpcplustest:js", "ecmascript"), c -> null));
            // An id without a namespace is refused as soon as the descriptor is built.
            assertThrows(IllegalArgumentException.class, () -> language("NoNamespace", "x"));
        } finally {
            ScriptHostApi.unregisterLanguage("cnpcplustest:lang");
        }
        assertFalse(ScriptHostApi.language("testlang").isPresent());
        // isExplicitLanguageId is still true after the language is gone, so its answer does not
        // depend on registration.
        assertTrue(ScriptHostApi.isExplicitLanguageId("cnpcplustest:lang"));
    }
}
