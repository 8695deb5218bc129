// Stand-in for the host class noppes.npcs.client.renderer.MarkRenderer, written from this project's calls, not the host's code.
package noppes.npcs.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.EntityLivingBase;
import noppes.npcs.controllers.data.MarkData;

public class MarkRenderer {

    // Turns the mark to face the viewer above the entity; nothing is drawn.
    public static void render(EntityLivingBase entity, double x, double y, double z, MarkData.Mark mark) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(x, y + entity.field_70131_O, z);
        GlStateManager.func_179114_b(-Minecraft.func_71410_x().func_175598_ae().field_78735_i, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179121_F();
    }
}
