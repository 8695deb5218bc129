/*
 * Tests the value tools a script receives. CNPCPlusMath covers geometry and angles, and Text
 * covers wrapping, templates, colour codes and padding. UI and Text measure with the client font,
 * and the registry lists the tool methods and extends the JavaScript Math object. tool builds a
 * fresh globals map through ScriptApiRegistry.bind and returns the named entry; the other tool
 * tests use it as well.
 */
package bin.cnpcplus.script.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;

class ScriptValueToolsTest {
    /** The tool a script sees under the name, as the registry binds it into the script globals. */
    static Object tool(String name) {
        Map<String, Object> globals = new HashMap<>();
        ScriptApiRegistry.bind(globals);
        return globals.get(name);
    }

    @Test
    void mathTracesRaysIntoBoxesAndWrapsDegrees() {
        ScriptMath math = (ScriptMath) tool("CNPCPlusMath");
        ScriptMath.Ray ray = math.ray(math.position(0, 0, 0), math.position(3, 0, 0));
        // Corners in any order; the direction's length does not change the distance.
        ScriptMath.Box box = math.box(math.position(4, 1, 1), math.position(2, -1, -1));
        // The box spans x from 2 to 4, so the ray from the origin along +x enters it at distance
        // 2.0.
        assertEquals(2.0, math.intersectRayAABB(ray, box).getValue());
        // A box behind the origin is never entered going forward, so the result is a MISS with a
        // diagnostic rather than an exception.
        OperationResult<Double> behind = math.intersectRayAABB(ray, math.box(math.position(-4, -1, -1), math.position(-2, 1, 1)));
        assertEquals("MISS", behind.getReason());
        assertEquals("CNPCPLUS.MATH.MISS", behind.getDiagnostic().code());
        // A zero-length direction gives INVALID_RAY.
        assertEquals("INVALID_RAY", math.intersectRayAABB(math.ray(math.position(0, 0, 0), math.position(0, 0, 0)), box).getReason());
        // The point (2, 1, 0) lies on the box's faces and counts as inside, so the bounds are
        // inclusive.
        assertTrue(math.containsPoint(box, math.position(2, 1, 0)));
        // Wrapping gives a signed angle, so 180 becomes -180; normalising gives a non-negative
        // one, so -30 becomes 330.
        assertEquals(-180.0, math.wrapDegrees(180));
        assertEquals(330.0, math.normalizeDegrees(-30));
        // clamp throws when its lower bound exceeds its upper bound.
        assertThrows(IllegalArgumentException.class, () -> math.clamp(1, 2, 0));
    }

    @Test
    void textWrapsByGraphemeRendersTemplatesAndTranslatesCodes() {
        ScriptText text = (ScriptText) tool("Text");
        // Lines break every 2 characters and at the newline; the trailing newline yields a final
        // empty line.
        assertEquals(Arrays.asList("ab", "cd", "e", ""), text.wrap("abcde\n", 2));
        // A key with no value stays as written, and the "$" in a value is copied literally.
        assertEquals("x$ {b}", text.render(text.compile("{a} {b}"), Collections.singletonMap("a", "x$")));
        // Only codes that are known after "&" are translated, an uppercase L among them; "&z"
        // stays as it is.
        assertEquals("\u00a7a\u00a7Lx&z", text.translate("&a&Lx&z", "&"));
        // A limit of 2 would split the two-char emoji after "a", so the whole emoji is dropped
        // rather than half of it.
        assertEquals("a", text.truncate("a\ud83d\ude00", 2));
        // The pad text repeats and is cut to fit: "aba" before "7" brings the length to 4.
        assertEquals("aba7", text.padStart("7", 4, "ab"));
    }

    @Test
    void uiAndTextMeasureWithTheClientFontOnlyOnTheClientThread() throws Exception {
        TestHost.server();
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Post());
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        ScriptUI ui = (ScriptUI) tool("UI");
        // The measures must match the client font's own results, and textHeight counts the
        // trailing newline as a second line.
        assertEquals(font.func_78256_a("abc"), ui.Measure.width("abc"));
        assertEquals(2 * font.field_78288_b, ((ScriptText) tool("Text")).Measure.textHeight("a\n"));
        assertEquals(font.func_78271_c("aaaa bbbb", 30), ui.Measure.wrap("aaaa bbbb", 30));
        assertThrows(IllegalArgumentException.class, () -> ui.Measure.wrap("x", 0));
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Called off the client thread, a measure throws with the client-thread code as its
        // message.
        Thread worker = new Thread(() -> {
            try {
                ui.Measure.width("a");
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        worker.start();
        worker.join();
        assertEquals("CNPCPLUS.THREAD.CLIENT_THREAD_ONLY", failure.get().getMessage());
    }

    @Test
    void theRegistryListsToolMethodsWithPoliciesAndExtendsJavaScriptMath() throws Exception {
        // entries lists each tool method under its public name with its parameters, and
        // isClientOnly flags the client-font measures but not plain text methods.
        assertTrue(ScriptApiRegistry.entries().stream().anyMatch(e -> e.publicName().equals("Math.clamp") && e.parameters().size() == 3));
        assertTrue(ScriptApiRegistry.isClientOnly("UI.Measure.width"));
        assertFalse(ScriptApiRegistry.isClientOnly("Text.wrap"));
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
        Map<String, Object> globals = new HashMap<>();
        ScriptApiRegistry.bind(globals);
        globals.forEach(engine::put);
        ScriptApiRegistry.extendJavaScriptMath(engine);
        // Running it again on the same engine redefines the functions.
        ScriptApiRegistry.extendJavaScriptMath(engine);
        assertEquals(1.0, ((Number) engine.eval("Math.clamp(5, 0, 1)")).doubleValue());
        assertEquals(15.0, ((Number) engine.eval("Math.lerp(10, 20, 0.5)")).doubleValue());
        // The built-in Math.max still works after the extension.
        assertEquals(3.0, ((Number) engine.eval("Math.max(2, 3)")).doubleValue());
    }
}
