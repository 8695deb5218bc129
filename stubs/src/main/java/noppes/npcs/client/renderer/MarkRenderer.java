// Stand-in for the host class noppes.npcs.client.renderer.MarkRenderer, written from this project's calls, not the host's code.
package noppes.npcs.client.renderer;

import net.minecraft.entity.EntityLivingBase;
import noppes.npcs.controllers.data.MarkData;

public class MarkRenderer {

    public static void render(EntityLivingBase entity, double x, double y, double z, MarkData.Mark mark) {
    }
}
