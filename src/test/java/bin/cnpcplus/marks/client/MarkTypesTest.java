/*
 * Checks which mark types get a texture. Type 9 maps to the mod's diamond texture, and types below
 * 7 and the first index past NAMES get null. Every other type's texture must exist on the
 * classpath under /assets/<namespace>/<path>.
 */
package bin.cnpcplus.marks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import net.minecraft.util.ResourceLocation;

class MarkTypesTest {
    @Test
    void theModsMarkTypesBindTheirShippedTexturesAndTheHostsKeepTheirs() {
        assertEquals(new ResourceLocation("cnpcplus", "textures/marks/diamond.png"), MarkTypes.texture(9));
        // Running one past the end of NAMES checks that an out-of-range type yields null.
        for (int type = 0; type < MarkTypes.NAMES.length + 1; type++) {
            ResourceLocation texture = MarkTypes.texture(type);
            if (type < 7 || type == MarkTypes.NAMES.length) {
                assertNull(texture);
            } else {
                assertNotNull(MarkTypes.class.getResource("/assets/" + texture.func_110624_b() + "/" + texture.func_110623_a()), texture.toString());
            }
        }
    }
}
