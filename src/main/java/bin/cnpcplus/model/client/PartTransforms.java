/*
 * Applies a model part's offset and scale to the current GL matrix during rendering, and skips
 * identity transforms so they leave GL state untouched.
 */
package bin.cnpcplus.model.client;

import bin.cnpcplus.model.PartTransform;

import net.minecraft.client.renderer.GlStateManager;

import noppes.npcs.ModelPartData;

public final class PartTransforms {
    private PartTransforms() {
    }

    public static void apply(ModelPartData data) {
        PartTransform t = ((PartTransform.Access) data).cnpcplus$partTransform();
        if (t.isIdentity()) {
            return;
        }
        // Offsets are divided by 16, so an offset of 8 moves half a unit; translating before
        // scaling keeps that distance unaffected by the scale.
        GlStateManager.func_179109_b(t.get(3) / 16f, t.get(4) / 16f, t.get(5) / 16f);
        GlStateManager.func_179152_a(t.get(0), t.get(1), t.get(2));
    }
}
