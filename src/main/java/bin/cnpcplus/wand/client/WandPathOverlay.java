/*
 * Draws the movement routes of nearby NPCs as flat two-colour ribbons along the ground, with
 * arrowheads and diamond markers at turns, while a wand, cloner, scripter or movement tool is
 * held. Each frame render gathers strokes and turn points into two lists. It does this by walking
 * every NPC's path within range, sampling each edge about twice per block and dropping every
 * sample onto the terrain with ground(). Once the lists are built, it saves the current GL state,
 * translates by the negative camera point so vertices stay in world coordinates, and batches all
 * strokes and then all markers as quads. Finally it restores every saved setting in a finally
 * block.
 */
package bin.cnpcplus.wand.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.CustomItems;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * Wand utility path preview: while a wand, cloner, scripter or movement tool
 * is held, the CNPC movement routes of NPCs within a 30-block radius are drawn.
 * Edges are sampled and projected onto the ground below, so the guide follows
 * terrain instead of floating over it. Direction arrows are placed along each
 * edge; polyline corners are marked only where the travel direction changes.
 */
@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class WandPathOverlay {

    /**
     * This range is used three times: to grow the NPC query box, as the squared-distance cutoff
     * for NPCs, and as the cutoff for each sample and turn point measured from eye.
     */
    private static final double RANGE = 30.0;
    // ARGB colours of the outer outline and the inner route ribbon.
    private static final int OUTLINE = 0xC029241D;
    /**
     * vertex() unpacks this colour as alpha 255, red 255, green 211 and blue 77.
     */
    private static final int ROUTE = 0xFFFFD34D;
    /**
     * ribbon() offsets each side by the width, so these values are half-widths. The outline ribbon
     * is 0.09 wide and the route ribbon is 0.064 wide, which leaves a dark border around the
     * yellow line.
     */
    private static final double OUTLINE_WIDTH = 0.045;
    private static final double ROUTE_WIDTH = 0.032;

    private WandPathOverlay() {
    }

    /**
     * Tools that show nearby NPC movement routes while held.
     */
    private static boolean showsPaths(ItemStack stack) {
        return stack.func_77973_b() == CustomItems.wand || stack.func_77973_b() == CustomItems.cloner
                || stack.func_77973_b() == CustomItems.scripter
                || stack.func_77973_b() == CustomItems.moving;
    }

    @SubscribeEvent
    public static void render(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        boolean shown = mc.field_71439_g != null && (showsPaths(mc.field_71439_g.func_184614_ca())
                || showsPaths(mc.field_71439_g.func_184592_cb()));
        if (mc.field_71441_e == null || !shown) {
            return;
        }
        Entity view = mc.func_175606_aa();
        if (view == null) {
            return;
        }
        float partial = event.getPartialTicks();
        double x = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * partial;
        double y = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * partial;
        double z = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * partial;
        Vec3d eye = mc.field_71439_g.func_174791_d();
        double rangeSq = RANGE * RANGE;
        List<Stroke> route = new ArrayList<>();
        List<Vec3d> turns = new ArrayList<>();
        AxisAlignedBB box = mc.field_71439_g.func_174813_aQ().func_186662_g(RANGE);
        for (EntityNPCInterface npc : mc.field_71441_e.func_72872_a(EntityNPCInterface.class, box)) {
            if (npc.func_70068_e(mc.field_71439_g) > rangeSq) {
                continue;
            }
            List<int[]> path = npc.ais.getMovingPath();
            if (path.size() < 2) {
                continue;
            }
            // Path type 0 is treated as a loop, so the last point links back to the first, both
            // for edges and for turn detection.
            boolean closed = npc.ais.getMovingPathType() == 0;
            for (int i = 0; i < path.size(); i++) {
                int[] point = path.get(i);
                if (valid(point) && isTurn(path, i, closed)) {
                    Vec3d center = blockCenter(point);
                    // Turn markers beyond range of eye are dropped. Points inside range are
                    // grounded on the NPC's own world.
                    if (!(center.func_72436_e(eye) > rangeSq)) {
                        turns.add(ground(center, npc));
                    }
                }
            }
            // A loop of 4 points yields the edges 0-1, 1-2, 2-3 and 3-0, using the modulo below.
            // An open path of 4 points yields only the first three edges.
            int segmentCount = path.size() - (closed ? 0 : 1);
            for (int i = 0; i < segmentCount; i++) {
                int[] a = path.get(i);
                int[] b = path.get((i + 1) % path.size());
                if (!valid(a) || !valid(b)) {
                    continue;
                }
                Vec3d start = blockCenter(a);
                Vec3d end = blockCenter(b);
                double length = start.func_72438_d(end);
                // Consecutive duplicate points make no edge, which avoids a zero-length direction.
                if (length < 0.01) {
                    continue;
                }
                // Edges get two samples per block, at least 1 and at most 512. For example, a
                // 10-block edge gets 20 samples of half a block each.
                int samples = Math.min(512, Math.max(1, (int) Math.ceil(length * 2.0)));
                // Since samples is about twice the length, this is normally 16 samples, or roughly
                // 8 blocks. Edges capped at 512 samples also keep the floor of 16. For a 10-block
                // edge (20 samples, offset 8), only sample 8 qualifies, so one arrow sits 4 blocks
                // in. An edge of 3 blocks has 6 samples, below the offset of 8, so it gets no
                // arrow.
                int arrowInterval = Math.max(16, (int) Math.round(8.0 * samples / length));
                int arrowOffset = arrowInterval / 2;
                Vec3d previous = ground(start, npc);
                // The direction is horizontal only, so arrowheads lie flat. The squared-length
                // test below skips arrows when this vector is negligible.
                Vec3d direction = new Vec3d(end.field_72450_a - start.field_72450_a, 0.0,
                        end.field_72449_c - start.field_72449_c).func_72432_b();
                for (int sample = 1; sample <= samples; sample++) {
                    double progress = sample / (double) samples;
                    Vec3d point = interpolate(start, end, progress);
                    Vec3d grounded = ground(point, npc);
                    // Out-of-range samples add no stroke, but previous still advances. This way, a
                    // later in-range sample does not bridge the gap with one long stroke.
                    if (point.func_72436_e(eye) <= rangeSq) {
                        route.add(new Stroke(previous, grounded));
                        if (sample >= arrowOffset && (sample - arrowOffset) % arrowInterval == 0
                                && sample <= samples - arrowOffset
                                && direction.func_189985_c() > 1.0E-8) {
                            // The tip is pulled 0.28 back along the direction and pushed 0.13 to
                            // each side. The two barbs then form a V whose point sits on the route
                            // sample, facing the direction of travel.
                            Vec3d tip = point.func_178788_d(direction.func_186678_a(0.28));
                            Vec3d side = new Vec3d(-direction.field_72449_c, 0.0, direction.field_72450_a)
                                    .func_186678_a(0.13);
                            route.add(new Stroke(grounded, ground(tip.func_178787_e(side), npc)));
                            route.add(new Stroke(grounded, ground(tip.func_178788_d(side), npc)));
                        }
                    }
                    previous = grounded;
                }
            }
        }
        // Every setting is read before changes, so the finally block can reapply it through
        // GlStateManager. This keeps that manager's tracked state matching what glPopAttrib put
        // back.
        boolean texture = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        boolean lighting = GL11.glIsEnabled(GL11.GL_LIGHTING);
        boolean fog = GL11.glIsEnabled(GL11.GL_FOG);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        int depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        boolean depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int sourceColor = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int destinationColor = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int destinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        GlStateManager.func_179094_E();
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_CURRENT_BIT);
        try {
            // The translation is by the negative camera point, so the world-space vertices from
            // ground() can be sent unchanged.
            GlStateManager.func_179137_b(-x, -y, -z);
            GlStateManager.func_179090_x();
            GlStateManager.func_179140_f();
            GlStateManager.func_179106_n();
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                    GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GlStateManager.func_179129_p();
            GlStateManager.func_179126_j();
            // LEQUAL with depth test on lets terrain hide the route while the stacked layers, only
            // millimetres apart, still draw over each other.
            GlStateManager.func_179143_c(GL11.GL_LEQUAL);
            GlStateManager.func_179132_a(true);
            drawStrokes(route);
            drawWaypoints(turns);
        } finally {
            GL11.glPopAttrib();
            if (texture) GlStateManager.func_179098_w(); else GlStateManager.func_179090_x();
            if (lighting) GlStateManager.func_179145_e(); else GlStateManager.func_179140_f();
            if (fog) GlStateManager.func_179127_m(); else GlStateManager.func_179106_n();
            if (blend) GlStateManager.func_179147_l(); else GlStateManager.func_179084_k();
            if (cull) GlStateManager.func_179089_o(); else GlStateManager.func_179129_p();
            if (depth) GlStateManager.func_179126_j(); else GlStateManager.func_179097_i();
            GlStateManager.func_179143_c(depthFunction);
            GlStateManager.func_179120_a(sourceColor, destinationColor, sourceAlpha, destinationAlpha);
            GlStateManager.func_179132_a(depthWrite);
            GlStateManager.func_179121_F();
        }
    }

    private static boolean valid(int[] point) {
        // A point needs at least x, y and z entries. Anything else is skipped, both as a corner
        // and as an edge end.
        return point != null && point.length >= 3;
    }

    private static Vec3d blockCenter(int[] point) {
        // Only x and z are centred on the block. The y value stays at the block's base height.
        return new Vec3d(point[0] + 0.5, point[1], point[2] + 0.5);
    }

    private static Vec3d interpolate(Vec3d start, Vec3d end, double progress) {
        return start.func_178787_e(end.func_178788_d(start).func_186678_a(progress));
    }

    // Endpoints of an open route always count; otherwise a point is a turn when
    // the cosine between its incoming and outgoing edges drops below 0.94.
    private static boolean isTurn(List<int[]> path, int index, boolean closed) {
        // Neighbours wrap with modulo, so on a loop the first point is compared with the last
        // point as its predecessor.
        if (!closed && (index == 0 || index == path.size() - 1)) {
            return true;
        }
        if (!closed && path.size() < 3) {
            return false;
        }
        int size = path.size();
        int[] previous = path.get((index + size - 1) % size);
        int[] current = path.get(index);
        int[] next = path.get((index + 1) % size);
        if (!valid(previous) || !valid(current) || !valid(next)) {
            return false;
        }
        double ax = current[0] - previous[0];
        double ay = current[1] - previous[1];
        double az = current[2] - previous[2];
        double bx = next[0] - current[0];
        double by = next[1] - current[1];
        double bz = next[2] - current[2];
        double lengths = Math.sqrt((ax * ax + ay * ay + az * az) * (bx * bx + by * by + bz * bz));
        // A straight continuation gives a cosine of 1 and a right angle gives 0. Anything bent
        // more than about 20 degrees is marked. A zero-length neighbour edge from a repeated point
        // also counts as a turn.
        return lengths == 0.0 || (ax * bx + ay * by + az * bz) / lengths < 0.94;
    }

    // Projects the point onto the block surface below it, lifted slightly.
    private static Vec3d ground(Vec3d point, EntityNPCInterface npc) {
        // The ray runs from 1.5 above the point to 4 below it, in the NPC's world. If it misses,
        // the point keeps its own height.
        RayTraceResult hit = npc.field_70170_p.func_147447_a(point.func_72441_c(0.0, 1.5, 0.0),
                point.func_72441_c(0.0, -4.0, 0.0), false, true, false);
        // The 0.035 lift keeps the ribbons slightly off the block face they rest on.
        return hit == null ? point.func_72441_c(0.0, 0.035, 0.0)
                : hit.field_72307_f.func_72441_c(0.0, 0.035, 0.0);
    }

    private static void drawStrokes(List<Stroke> route) {
        if (route.isEmpty()) {
            return;
        }
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // All strokes go into one quad batch. Each stroke adds eight vertices: the outline quad
        // first, then the route quad 0.004 higher so it draws on top.
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        for (Stroke stroke : route) {
            ribbon(buffer, stroke.start, stroke.end, OUTLINE_WIDTH, OUTLINE);
            ribbon(buffer, stroke.start.func_72441_c(0.0, 0.004, 0.0),
                    stroke.end.func_72441_c(0.0, 0.004, 0.0), ROUTE_WIDTH, ROUTE);
        }
        // The empty-list return above means no draw is issued when nothing is in range.
        Tessellator.func_178181_a().func_78381_a();
    }

    private static void drawWaypoints(List<Vec3d> turns) {
        if (turns.isEmpty()) {
            return;
        }
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        for (Vec3d center : turns) {
            // The outline diamond has a radius of 0.110 and the inner one a radius of 0.065,
            // raised 0.006, giving the same two-tone border as the ribbons.
            diamond(buffer, center, 0.110, OUTLINE);
            diamond(buffer, center.func_72441_c(0.0, 0.006, 0.0), 0.065, ROUTE);
        }
        Tessellator.func_178181_a().func_78381_a();
    }

    private static void diamond(BufferBuilder buffer, Vec3d center, double radius, int color) {
        // A further 0.012 lift raises markers above ribbons drawn at the same grounded point.
        Vec3d face = center.func_72441_c(0.0, 0.012, 0.0);
        quad(buffer, face.func_72441_c(0.0, 0.0, -radius), face.func_72441_c(radius, 0.0, 0.0),
                face.func_72441_c(0.0, 0.0, radius), face.func_72441_c(-radius, 0.0, 0.0), color);
    }

    private static void ribbon(BufferBuilder buffer, Vec3d a, Vec3d b, double width, int color) {
        Vec3d delta = b.func_178788_d(a);
        // The side vector is the horizontal perpendicular of the segment, so ribbons stay flat
        // even on slopes. A purely vertical segment has no horizontal part, so it falls back to
        // the x axis.
        Vec3d side = new Vec3d(-delta.field_72449_c, 0.0, delta.field_72450_a);
        if (side.func_189985_c() < 1.0E-8) {
            side = new Vec3d(1.0, 0.0, 0.0);
        }
        side = side.func_72432_b().func_186678_a(width);
        quad(buffer, a.func_178787_e(side), b.func_178787_e(side), b.func_178788_d(side), a.func_178788_d(side), color);
    }

    private static void quad(BufferBuilder buffer, Vec3d a, Vec3d b, Vec3d c, Vec3d d, int color) {
        vertex(buffer, a, color);
        vertex(buffer, b, color);
        vertex(buffer, c, color);
        vertex(buffer, d, color);
    }

    private static void vertex(BufferBuilder buffer, Vec3d point, int color) {
        // Channels are taken from ARGB. The unsigned shift reads the top byte as alpha, and each
        // mask keeps one channel in the range 0 to 255.
        buffer.func_181662_b(point.field_72450_a, point.field_72448_b, point.field_72449_c)
                .func_181669_b((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >>> 24) & 0xFF)
                .func_181675_d();
    }

    /**
     * Stores one already-grounded segment, either a route piece or an arrow barb, until
     * drawStrokes sends it as two ribbons.
     */
    private static final class Stroke {
        final Vec3d start, end;

        Stroke(Vec3d start, Vec3d end) {
            this.start = start;
            this.end = end;
        }
    }
}
