/*
 * Checks that TransportAssets.ICONS is not empty and that each icon name comes back unchanged from
 * TransportData.image and has a PNG of that name in the transporter icon textures on the
 * classpath.
 */
package bin.cnpcplus.transport.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.transport.TransportData;

class TransportAssetsTest {
    @Test
    void everyListedIconIsABareKeyTheServerKeepsAndHasItsTexture() {
        assertFalse(TransportAssets.ICONS.isEmpty());
        for (String icon : TransportAssets.ICONS) {
            assertEquals(icon, TransportData.image(icon));
            assertNotNull(TransportAssets.class.getResource("/assets/cnpcplus/textures/gui/transporter/icons/" + icon + ".png"), icon);
        }
    }
}
