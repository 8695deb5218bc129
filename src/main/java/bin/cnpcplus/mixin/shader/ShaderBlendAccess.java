/*
 * Reads and overwrites the static lastApplied blending mode of JsonBlendingMode; the bodies only
 * throw because Mixin replaces static accessor bodies.
 */
package bin.cnpcplus.mixin.shader;

import net.minecraft.client.util.JsonBlendingMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(JsonBlendingMode.class)
public interface ShaderBlendAccess {

    @Accessor("lastApplied")
    static JsonBlendingMode cnpcplus$lastApplied() { throw new AssertionError(); }

    @Accessor("lastApplied")
    static void cnpcplus$invalidate(JsonBlendingMode value) { throw new AssertionError(); }
}
