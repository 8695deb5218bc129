/*
 * Replaces the remote-controller NPC list screen with GuiWandNpcList and outlines NPCs near the
 * player after the world is drawn. The outlines appear only when the config flag is on and a wand,
 * cloner or scripter is in either hand. The render handler blends the view entity's two stored
 * coordinates by the partial tick to get a camera point. It then shifts each NPC box into camera
 * space and sets blend and depth-write state around the drawing, resetting that state afterwards.
 */
package bin.cnpcplus.wand.client;

import bin.cnpcplus.config.CnpcPlusConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.CustomItems;
import noppes.npcs.client.gui.GuiNpcRemoteEditor;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.opengl.GL11;

/**
 * Wand client quality-of-life:
 * <ul>
 *   <li>opening the remote-controller NPC list opens a
 *       {@link GuiWandNpcList} instead of {@link GuiNpcRemoteEditor};</li>
 *   <li>when enabled in the config, a client-only hitbox overlay outlines
 *       nearby CNPC NPCs while a wand or its utility tools (clone / script)
 *       are held. Lighting is disabled while drawing.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class WandClientEvents {

    @SubscribeEvent
    public static void open(GuiOpenEvent event) {
        // Only an exact class match is swapped, so subclasses of GuiNpcRemoteEditor still open as
        // themselves. A null GUI passes through untouched.
        if (event.getGui() != null && event.getGui().getClass() == GuiNpcRemoteEditor.class) {
            event.setGui(new GuiWandNpcList());
        }
    }

    @SubscribeEvent
    public static void render(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (!CnpcPlusConfig.wandNpcHitboxes() || mc.field_71441_e == null || mc.field_71439_g == null) {
            return;
        }
        // Both hands are checked, so holding the tool in the off hand also shows the outlines.
        boolean shown = wand(mc.field_71439_g.func_184614_ca()) || wand(mc.field_71439_g.func_184592_cb());
        if (!shown) {
            return;
        }
        Entity view = mc.func_175606_aa();
        if (view == null) {
            return;
        }
        float partial = event.getPartialTicks();
        // The two stored coordinates are blended by the partial tick. For example, 10 and 11 at
        // partial 0.25 give 10.25, which keeps the outlines steady while the camera moves between
        // ticks.
        double x = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * partial;
        double y = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * partial;
        double z = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * partial;
        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179132_a(false);
        // The query box is the player box grown by 30 blocks, which is a cube. The
        // squared-distance check below trims it to a sphere, since 900 is 30 squared.
        for (EntityNPCInterface npc : mc.field_71441_e.func_72872_a(EntityNPCInterface.class, mc.field_71439_g.func_174813_aQ().func_186662_g(30.0))) {
            if (npc.func_70068_e(mc.field_71439_g) > 900.0) {
                continue;
            }
            // The offset is the NPC's blended position minus its stored one, minus the camera
            // point. This moves the box into camera-relative coordinates for this frame.
            AxisAlignedBB box = npc.func_174813_aQ().func_72317_d(
                    npc.field_70142_S + (npc.field_70165_t - npc.field_70142_S) * partial - npc.field_70165_t - x,
                    npc.field_70137_T + (npc.field_70163_u - npc.field_70137_T) * partial - npc.field_70163_u - y,
                    npc.field_70136_U + (npc.field_70161_v - npc.field_70136_U) * partial - npc.field_70161_v - z);
            RenderGlobal.func_189697_a(box, 0.25F, 0.85F, 1.0F, 1.0F);
        }
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        GlStateManager.func_179121_F();
    }

    private static boolean wand(ItemStack stack) {
        // Empty stacks are rejected before any item comparison.
        return !stack.func_190926_b() && (stack.func_77973_b() == CustomItems.wand || stack.func_77973_b() == CustomItems.cloner
                || stack.func_77973_b() == CustomItems.scripter);
    }
}
