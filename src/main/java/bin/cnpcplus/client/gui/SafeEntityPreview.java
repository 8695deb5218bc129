/*
 * Draws a living entity into a GUI rectangle, fitted to the space it actually covers on screen.
 * `draw` first points every view angle of the entity (and of an NPC's stored orientation) at the
 * requested rotation. It then calls `measure`, which renders the entity once in GL feedback mode
 * into a fixed ±4096 box to get its 2D bounds. Next it scales and centres the real `render` pass
 * from those bounds. A finally block puts back each angle, the NPC fields and the render-manager
 * settings it changed, whether or not rendering threw.
 */
package bin.cnpcplus.client.gui;

import bin.cnpcplus.shader.client.PostRenderState;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;

import noppes.npcs.client.EntityUtil;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

final class SafeEntityPreview {

    /**
     * Shared feedback store of 0x40000 floats, reused by every `measure` call. If a model emits
     * more data than fits, `glRenderMode` reports a non-positive count and no bounds are used.
     */
    private static final FloatBuffer FEEDBACK = BufferUtils.createFloatBuffer(0x40000);
    private static final IntBuffer VIEWPORT = BufferUtils.createIntBuffer(16);

    private SafeEntityPreview() {
    }

    static void draw(EntityLivingBase entity, int x, int y, int width, int height, float zoom, int rotation) {
        EntityNPCInterface npc = entity instanceof EntityNPCInterface ? (EntityNPCInterface) entity : null;
        EntityLivingBase custom = entity instanceof EntityCustomNpc ? ((EntityCustomNpc) entity).modelData.getEntity(npc) : null;
        float prevYaw = entity.field_70177_z;
        float prevPrevYaw = entity.field_70126_B;
        float prevPitch = entity.field_70125_A;
        float prevPrevPitch = entity.field_70127_C;
        float prevBody = entity.field_70761_aq;
        float prevPrevBody = entity.field_70760_ar;
        float prevHead = entity.field_70759_as;
        float prevPrevHead = entity.field_70758_at;
        int direction = npc == null ? 0 : npc.ais.orientation;
        int showName = npc == null ? 0 : npc.display.getShowName();
        RenderManager render = Minecraft.func_71410_x().func_175598_ae();
        float prevRender = render.field_78735_i;
        boolean hitbox = render.func_178627_a();
        // The inner finally restores the entity and render manager before this state object is
        // closed.
        try (PostRenderState renderState = new PostRenderState()) {
            renderState.restoreScissor();
            GlStateManager.func_179094_E();
            try {
                // Each angle and its paired previous value are set alike, so interpolation between
                // them yields exactly `rotation` for any partial tick.
                entity.field_70126_B = entity.field_70177_z = rotation;
                entity.field_70125_A = entity.field_70127_C = 0.0F;
                entity.field_70760_ar = entity.field_70761_aq = rotation;
                entity.field_70758_at = entity.field_70759_as = rotation;
                if (npc != null) {
                    npc.ais.orientation = rotation;
                    npc.display.setShowName(1);
                }
                // Run once with the overridden angles and again after they are restored, so
                // `custom` follows the entity in both states.
                if (custom != null) {
                    EntityUtil.Copy(entity, custom);
                }
                GlStateManager.func_179126_j();
                GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
                GlStateManager.func_179142_g();
                RenderHelper.func_74520_c();
                render.field_78735_i = 180.0F;
                render.func_178633_a(false);
                // Measured at scale 1 and origin 0, so the bounds grow linearly with the scale
                // chosen below.
                float[] bounds = measure(entity, render, rotation);
                float scale = 30.0F * zoom;
                float originX = x + width / 2.0F;
                float originY = y + height / 2.0F;
                if (bounds != null) {
                    // Fits the measured size into the rectangle less 4 px per side, but never
                    // above 30×zoom. Example: width 100, bounds 46 wide gives 92/46 = 2, used if
                    // zoom ≥ 1/15.
                    scale = Math.min(scale, Math.min((width - 8) / (bounds[2] - bounds[0]), (height - 8) / (bounds[3] - bounds[1])));
                    // Shifts the origin by the bounds' scaled centre. With bounds −10..30 and
                    // scale 2, the centre 10 moves the origin 20 px left, so the drawn figure is
                    // centred.
                    originX -= (bounds[0] + bounds[2]) / 2.0F * scale;
                    originY -= (bounds[1] + bounds[3]) / 2.0F * scale;
                }
                render(entity, render, originX, originY, scale, rotation);
            } finally {
                render.func_178633_a(hitbox);
                render.field_78735_i = prevRender;
                GlStateManager.func_179121_F();
                entity.field_70177_z = prevYaw;
                entity.field_70126_B = prevPrevYaw;
                entity.field_70125_A = prevPitch;
                entity.field_70127_C = prevPrevPitch;
                entity.field_70761_aq = prevBody;
                entity.field_70760_ar = prevPrevBody;
                entity.field_70759_as = prevHead;
                entity.field_70758_at = prevPrevHead;
                if (npc != null) {
                    npc.ais.orientation = direction;
                    npc.display.setShowName(showName);
                }
                if (custom != null) {
                    EntityUtil.Copy(entity, custom);
                }
            }
        }
    }

    // Renders the entity in GL feedback mode and returns its 2D bounds {left, top, right, bottom}, or null.
    private static float[] measure(EntityLivingBase entity, RenderManager render, int rotation) {
        FEEDBACK.clear();
        VIEWPORT.clear();
        GL11.glGetInteger(GL11.GL_VIEWPORT, VIEWPORT);
        GL11.glFeedbackBuffer(GL11.GL_3D, FEEDBACK);
        GL11.glPushAttrib(GL11.GL_SCISSOR_BIT);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179130_a(-4096.0D, 4096.0D, 4096.0D, -4096.0D, -4096.0D, 4096.0D);
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GL11.glRenderMode(GL11.GL_FEEDBACK);
        int count;
        try {
            render(entity, render, 0.0F, 0.0F, 1.0F, rotation);
        } finally {
            // Leaving feedback mode returns the count of floats written. The finally ensures GL
            // returns to normal rendering and both matrix stacks are popped even when the render
            // throws.
            count = GL11.glRenderMode(GL11.GL_RENDER);
            GlStateManager.func_179121_F();
            GlStateManager.func_179128_n(GL11.GL_PROJECTION);
            GlStateManager.func_179121_F();
            GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
            GL11.glPopAttrib();
        }
        if (count <= 0) {
            return null;
        }
        FEEDBACK.limit(count);
        float left = Float.POSITIVE_INFINITY;
        float top = Float.POSITIVE_INFINITY;
        float right = Float.NEGATIVE_INFINITY;
        float bottom = Float.NEGATIVE_INFINITY;
        // Parses GL_3D feedback records: a token, an optional vertex count, then x, y, z per
        // vertex. Any token not listed makes the result null rather than misreading the rest.
        while (FEEDBACK.hasRemaining()) {
            int token = (int) FEEDBACK.get();
            int vertices;
            if (token == GL11.GL_POLYGON_TOKEN) {
                vertices = (int) FEEDBACK.get();
            } else if (token == GL11.GL_POINT_TOKEN) {
                vertices = 1;
            } else if (token == GL11.GL_LINE_TOKEN || token == GL11.GL_LINE_RESET_TOKEN) {
                vertices = 2;
            } else if (token == GL11.GL_PASS_THROUGH_TOKEN) {
                // A pass-through token carries one extra value, skipped here.
                FEEDBACK.get();
                continue;
            } else if (token == GL11.GL_BITMAP_TOKEN || token == GL11.GL_DRAW_PIXEL_TOKEN || token == GL11.GL_COPY_PIXEL_TOKEN) {
                // Bitmap and pixel tokens each carry one 3-float vertex that is not counted toward
                // the bounds.
                FEEDBACK.position(FEEDBACK.position() + 3);
                continue;
            } else {
                return null;
            }
            for (int i = 0; i < vertices; i++) {
                // Maps window coordinates back into the ±4096 box. With viewport x 0 and width
                // 800, a window x of 400 gives (400·8192/800) − 4096 = 0.
                float px = (FEEDBACK.get() - VIEWPORT.get(0)) * 8192.0F / VIEWPORT.get(2) - 4096.0F;
                // Window y grows upward, so it is inverted. A vertex on the viewport's bottom edge
                // maps to +4096.
                float py = 4096.0F - (FEEDBACK.get() - VIEWPORT.get(1)) * 8192.0F / VIEWPORT.get(3);
                FEEDBACK.get();
                left = Math.min(left, px);
                right = Math.max(right, px);
                top = Math.min(top, py);
                bottom = Math.max(bottom, py);
            }
        }
        // A zero or negative width or height yields null, which keeps `draw` from dividing by
        // zero.
        return left < right && top < bottom ? new float[]{left, top, right, bottom} : null;
    }

    private static void render(EntityLivingBase entity, RenderManager render, float x, float y, float scale, int rotation) {
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179109_b(x, y, 50.0F);
            // The negative x factor, together with the 180° turn about z, mirrors the model for
            // the GUI's y-down space.
            GlStateManager.func_179152_a(-scale, scale, scale);
            GlStateManager.func_179114_b(180.0F, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179114_b(-rotation, 0.0F, 1.0F, 0.0F);
            // Texturing is disabled on the unit given by `field_77476_b`, and the unit named by
            // `field_77478_a` is selected again before the entity is drawn.
            GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
            GlStateManager.func_179090_x();
            GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
            render.func_188391_a(entity, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F, false);
        } finally {
            GlStateManager.func_179121_F();
        }
    }
}
