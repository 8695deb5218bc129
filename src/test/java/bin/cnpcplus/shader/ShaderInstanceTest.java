/*
 * Checks ShaderInstance on its own, with no network involved. It covers uniform typing and ranges,
 * per-tick animation, the save and read round trip through ShaderManager.SERVER, the fade-out on
 * stop, and the rejection of an unknown definition type. It also covers how an animation behaves
 * when a looping instance wraps past its duration. Instances advance only through explicit tick()
 * calls, so the tick counts make up the whole timeline.
 */
package bin.cnpcplus.shader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ShaderInstanceTest {

    @Test
    void uniformsAnimateFadeOnStopAndReadBackFromTheirSavedState() {
        ShaderInstance shown = new ShaderInstance(UUID.randomUUID(), ShaderManager.SERVER.get("cnpcplus:post/hexagram"), "post");
        assertTrue(shown.setVec3("Color", 0.2f, 0.4f, 0.6f));
        // setFloat returns false both for a type mismatch, as with the vec3 Color, and for Radius
        // set to 100.
        assertFalse(shown.setFloat("Color", 1f));
        assertFalse(shown.setFloat("Radius", 100f));
        // A large coordinate with a fractional part is kept exactly, as worldPosition shows after
        // the round trip.
        assertTrue(shown.setUniform("WorldPosition", new double[] {1000000.25, 64, -3}));
        shown.animateUniform("Radius", 0, 1, 10, "easeOut");
        for (int i = 0; i < 5; i++) shown.tick();
        // Five of the ten ticks of an easeOut from 0 to 1 give 0.75, which matches 1 - (1 -
        // 0.5)^2.
        assertEquals(0.75f, (Float) shown.getUniform("Radius"), 1e-6f);

        // Both copies tick once more before they are compared, so the read copy has to resume the
        // running animation exactly as the original does.
        ShaderInstance read = ShaderInstance.read(shown.save(), ShaderManager.SERVER);
        shown.tick();
        read.tick();
        assertEquals(shown.save(), read.save());
        assertEquals(1000000.25, read.worldPosition(0f).field_72450_a, 0);

        // With a 4-tick fade, the instance is STOPPING at opacity 0.5 after 2 ticks and STOPPED
        // after 4.
        shown.setFadeOut(4);
        assertTrue(shown.stop());
        shown.tick();
        shown.tick();
        assertEquals("STOPPING", shown.getState());
        assertEquals(0.5f, shown.opacity(0f), 1e-6f);
        shown.tick();
        shown.tick();
        assertEquals("STOPPED", shown.getState());

        assertThrows(IllegalArgumentException.class,
                () -> new ShaderDefinition("a:b", ShaderControllerTest.json("{type:GLOW,shaderResource:'a:b'}")));
    }

    @Test
    void aLoopingAnimationRunsOnAcrossTheWrapAndANumericBoolDefaultIsKept() {
        ShaderDefinition looping = new ShaderDefinition("cnpcplustest:post/loop", ShaderControllerTest.json(
                "{type:POST,shaderResource:'a:b',supportsLoop:true,defaultDuration:10,"
                        + "uniforms:[{name:Radius,type:float,default:0},{name:Shown,type:bool,default:1}]}"));
        ShaderInstance shown = new ShaderInstance(UUID.randomUUID(), looping, "post");
        // A bool default given as 1 reads back as the float 1.
        assertEquals(1f, (Float) shown.getUniform("Shown"), 0f);
        shown.loop = true;
        // Eight ticks of a 10-tick duration leave the looping instance at tick 8.
        for (int i = 0; i < 8; i++) shown.tick();
        shown.animateUniform("Radius", 0, 1, 4, "linear");
        // Ticks 9, 10 (the wrap to 0) and 1: three of the animation's four ticks.
        for (int i = 0; i < 3; i++) shown.tick();
        assertEquals(0.75f, (Float) shown.getUniform("Radius"), 1e-6f);
        shown.tick();
        // The fourth tick finishes the animation, and Radius is no longer reported as animating.
        assertFalse(shown.isAnimating("Radius"));
    }
}
