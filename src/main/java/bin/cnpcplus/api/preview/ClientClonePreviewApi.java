/*
 * Client side of clone previews. Addons register factories by id. prepare builds a Preview from
 * the first factory, in sorted id order, that has data in the received snapshot and yields a
 * renderer. Each Preview.render fills the View's GUI rectangle with black, clips to it and falls
 * back to View.renderNative when no addon drawing happens. Static registrations draw once into an
 * offscreen framebuffer that later frames show as a textured quad. A resource-reload listener
 * resets every live cached Preview, so its factory runs again on the next render. Callers close a
 * Preview to release its renderer and framebuffer.
 */
package bin.cnpcplus.api.preview;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.shader.client.PostRenderState;

import java.nio.IntBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Клиентский API превью клона: addon регистрирует фабрику renderer'а под своим id,
 * а данные для неё берутся из одноимённого ключа в CNPCPlusPreviewExtensions.
 * Если renderer отсутствует, падает или возвращает false, рисуется нативный клон.
 */
@SideOnly(Side.CLIENT)
public final class ClientClonePreviewApi {
    /**
     * Called with a private copy of the addon's snapshot compound, and for static registrations
     * called again after each resource reload. Returning null makes prepare move on to the next
     * id.
     */
    @FunctionalInterface
    public interface Factory {
        Renderer prepare(EntityNPCInterface npc, NBTTagCompound visualState);
    }

    /**
     * close runs when the Preview lets go of the renderer: on Preview.close, on a reload reset,
     * after render throws, or after caching fails.
     */
    @FunctionalInterface
    public interface Renderer extends AutoCloseable {
        boolean render(View view);

        @Override
        default void close() {}
    }

    /**
     * GUI-space rectangle and rotation for one preview draw. A zoom of 0 or less, which the
     * six-argument constructor uses, means the model is fitted to the rectangle.
     */
    public static final class View {
        public final GuiNPCInterface gui;
        public final int x;
        public final int y;
        public final int width;
        public final int height;
        public final int rotation;
        private final float zoom;

        public View(GuiNPCInterface gui, int x, int y, int width, int height, int rotation) {
            this(gui, x, y, width, height, rotation, 0.0F);
        }

        public View(GuiNPCInterface gui, int x, int y, int width, int height, int rotation, float zoom) {
            this.gui = gui;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.zoom = zoom;
        }

        public GuiNPCInterface gui() {
            return gui;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public int rotation() {
            return rotation;
        }

        /**
         * Рисует модель стандартным путём GUI и затем восстанавливает координаты мыши,
         * углы камеры и тени RenderManager, а также showName NPC.
         */
        public boolean renderNative(EntityLivingBase npc) {
            // modelX and modelY are offsets from the GUI's left/top corner: centred horizontally,
            // with the feet 4 pixels above the rectangle's bottom edge.
            int modelX = x - gui.guiLeft + width / 2;
            int modelY = y - gui.guiTop + height - 4;
            // Entities taller than 2.4 are scaled so that height times roleScale equals 2.
            // Example: height 3.0 gives a roleScale of about 0.667.
            float roleScale = npc.field_70131_O > 2.4F ? 2.0F / npc.field_70131_O : 1.0F;
            // Without an explicit zoom, the zoom is the largest one that fits both ways, at 30
            // pixels per block with 10 and 8 pixel margins. Example: a 100×120 view and a 0.6×1.8
            // NPC give min(110/54, 92/18) ≈ 2.04. Math.max(0.01F, …) keeps a zero-sized entity
            // from dividing by zero.
            float modelZoom = zoom > 0.0F ? zoom
                    : Math.min((height - 10) / (30.0F * Math.max(0.01F, npc.field_70131_O) * roleScale),
                    (width - 8) / (30.0F * Math.max(0.01F, npc.field_70130_N) * roleScale));
            int oldMouseX = gui.mouseX;
            int oldMouseY = gui.mouseY;
            RenderManager renderManager = Minecraft.func_71410_x().func_175598_ae();
            float oldPitch = renderManager.field_78732_j;
            float oldYaw = renderManager.field_78735_i;
            boolean oldShadows = renderManager.func_178627_a();
            // The name mode is forced to 1 during the draw and the old value restored afterwards.
            // Entities that are not NPCs skip this step.
            int oldShowName = npc instanceof EntityNPCInterface ? ((EntityNPCInterface) npc).display.getShowName() : 1;
            if (npc instanceof EntityNPCInterface) {
                ((EntityNPCInterface) npc).display.setShowName(1);
            }
            // The fake mouse sits over the model, 50·roleScale·modelZoom pixels above its feet.
            // Example: zoom 2.04 with roleScale 1 puts it about 102 pixels up.
            gui.mouseX = gui.guiLeft + modelX;
            gui.mouseY = Math.round(gui.guiTop + modelY - 50.0F * roleScale * modelZoom);
            try {
                GlStateManager.func_179126_j();
                GlStateManager.func_179132_a(true);
                gui.drawNpc(npc, modelX, modelY, modelZoom, rotation);
            } finally {
                // These restores run even when drawNpc throws, so the GUI and the shared
                // RenderManager never keep the preview's mouse position, angles, shadow flag or
                // name mode.
                gui.mouseX = oldMouseX;
                gui.mouseY = oldMouseY;
                renderManager.field_78732_j = oldPitch;
                renderManager.field_78735_i = oldYaw;
                renderManager.func_178633_a(oldShadows);
                if (npc instanceof EntityNPCInterface) {
                    ((EntityNPCInterface) npc).display.setShowName(oldShowName);
                }
            }
            return true;
        }

        /**
         * Converts the view from GUI units to window pixels, flipping y because the GL scissor
         * origin is bottom-left. It insets by one GUI pixel when the view is larger than 2×2 and
         * intersects with any scissor already enabled, so nesting never widens the clip. Example:
         * a 1920×1080 window with a 480×270 GUI has scale 4, and a 100×50 view at (10, 20) gives
         * left 44, right 436, bottom 804, top 996.
         */
        private void clip() {
            Minecraft mc = Minecraft.func_71410_x();
            double scaleX = (double) mc.field_71443_c / gui.field_146294_l;
            double scaleY = (double) mc.field_71440_d / gui.field_146295_m;
            int inset = width > 2 && height > 2 ? 1 : 0;
            int left = (int) Math.floor((x + inset) * scaleX);
            int bottom = (int) Math.floor(mc.field_71440_d - (y + height - inset) * scaleY);
            int right = (int) Math.ceil((x + width - inset) * scaleX);
            int top = (int) Math.ceil(mc.field_71440_d - (y + inset) * scaleY);
            if (GL11.glIsEnabled(GL11.GL_SCISSOR_TEST)) {
                IntBuffer saved = BufferUtils.createIntBuffer(16);
                GL11.glGetInteger(GL11.GL_SCISSOR_BOX, saved);
                left = Math.max(left, saved.get(0));
                bottom = Math.max(bottom, saved.get(1));
                right = Math.min(right, saved.get(0) + saved.get(2));
                top = Math.min(top, saved.get(1) + saved.get(3));
            }
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // When the intersection is empty, the negative extents are clamped so the scissor box
            // has zero size.
            GL11.glScissor(left, bottom, Math.max(0, right - left), Math.max(0, top - bottom));
        }
    }

    /**
     * Pairs a factory with whether its output goes through the framebuffer cache.
     */
    private static final class Registration {
        final Factory factory;
        final boolean cached;

        Registration(Factory factory, boolean cached) {
            this.factory = factory;
            this.cached = cached;
        }
    }

    /**
     * The sorted map orders ids by ResourceLocation, and this order decides which factory prepare
     * tries first.
     */
    private static final ConcurrentSkipListMap<ResourceLocation, Registration> FACTORIES =
            new ConcurrentSkipListMap<>();
    /**
     * Weak set of cached previews, so the reload listener can reset them while a preview dropped
     * without close can still be garbage-collected.
     */
    private static final Set<Preview> CACHED = Collections.newSetFromMap(new WeakHashMap<Preview, Boolean>());
    /**
     * Set by the first prepare that meets a cached registration, so the reload listener is added
     * at most once.
     */
    private static boolean listening;

    private ClientClonePreviewApi() {}

    public static void register(ResourceLocation id, Factory factory) {
        register(id, factory, false);
    }

    /**
     * Регистрирует статический renderer: результат один раз рисуется во framebuffer
     * и затем выводится текстурным quad; кэш сбрасывается при перезагрузке ресурсов.
     */
    public static void registerStatic(ResourceLocation id, Factory factory) {
        register(id, factory, true);
    }

    /**
     * A duplicate id throws and keeps the first registration. A null id or factory throws
     * NullPointerException before anything is stored.
     */
    private static void register(ResourceLocation id, Factory factory, boolean cached) {
        if (FACTORIES.putIfAbsent(
                Objects.requireNonNull(id, "id"),
                new Registration(Objects.requireNonNull(factory, "factory"), cached)) != null) {
            throw new IllegalStateException("Duplicate clone preview renderer: " + id);
        }
    }

    /**
     * Возвращает превью первой в порядке id фабрики, для которой в снимке есть данные
     * и которая вернула renderer; иначе превью рисует нативный клон.
     */
    public static Preview prepare(EntityNPCInterface npc, NBTTagCompound received) {
        // func_74775_l returns an empty compound for a missing key, so a snapshot without
        // extensions matches no factory and falls through to the native preview.
        NBTTagCompound extensions = received.func_74775_l(ClonePreviewApi.EXTENSIONS);
        for (Map.Entry<ResourceLocation, Registration> entry : FACTORIES.entrySet()) {
            if (!extensions.func_150297_b(entry.getKey().toString(), Constants.NBT.TAG_COMPOUND)) {
                continue;
            }
            try (PostRenderState render = new PostRenderState()) {
                if (entry.getValue().cached && !listening) {
                    listening = true;
                    ((IReloadableResourceManager) Minecraft.func_71410_x().func_110442_L())
                            .func_110542_a(manager -> {
                                for (Preview preview : CACHED.toArray(new Preview[0])) {
                                    preview.reset();
                                }
                            });
                }
                // The compound is copied once to keep for later re-preparation and again for the
                // factory, so the factory cannot change the kept copy.
                NBTTagCompound visual = extensions.func_74775_l(entry.getKey().toString()).func_74737_b();
                Renderer renderer = entry.getValue().factory.prepare(npc, visual.func_74737_b());
                if (renderer == null) {
                    continue;
                }
                return new Preview(npc, renderer, entry.getValue(), visual);
            } catch (RuntimeException | LinkageError throwable) {
                // A factory that throws is logged, and the loop goes on to the next id.
                failure(throwable);
            }
        }
        // This Preview has neither a renderer nor a registration, so every render of a non-empty
        // view draws the native clone.
        return new Preview(npc, null, null, null);
    }

    public static final class Preview implements AutoCloseable {
        private final EntityNPCInterface npc;
        private final NBTTagCompound visual;
        private final Registration registration;
        private Renderer renderer;
        private Framebuffer cache;
        private int width;
        private int height;
        private double scaleX;
        private double scaleY;
        /**
         * ready means the framebuffer holds an image for the current size and scale. handled
         * records whether the renderer reported drawing that image; when it did not, the native
         * clone is drawn live.
         */
        private boolean ready;
        private boolean handled;
        /**
         * Set by reset after a reload, so the next render asks the factory for a fresh renderer.
         */
        private boolean prepareAgain;
        private boolean closed;
        /**
         * Set when caching throws. Caching is then skipped and the renderer stays released until a
         * reload reset clears the flag.
         */
        private boolean cacheFailed;

        private Preview(
                EntityNPCInterface npc,
                Renderer renderer,
                Registration registration,
                NBTTagCompound visual) {
            this.npc = npc;
            this.renderer = renderer;
            this.registration = registration;
            this.visual = visual;
            // Only previews of static registrations join CACHED, so only they are reset on
            // resource reload.
            if (registration != null && registration.cached) {
                CACHED.add(this);
            }
        }

        public boolean render(View view) {
            // A closed preview or an empty view draws nothing and returns false.
            if (closed || view.width <= 0 || view.height <= 0) {
                return false;
            }
            // The rectangle is filled with opaque black first, so the cached quad and native
            // drawing both appear over a solid background.
            GuiNPCInterface.func_73734_a(view.x, view.y, view.x + view.width, view.y + view.height, 0xFF000000);
            if (prepareAgain) {
                prepareAgain = false;
                try (PostRenderState preparation = new PostRenderState()) {
                    // This runs only for CACHED members, which always have a registration and a
                    // visual. If the factory throws or returns null, renderer stays null and the
                    // native clone is drawn.
                    renderer = registration.factory.prepare(npc, visual.func_74737_b());
                } catch (RuntimeException | LinkageError throwable) {
                    failure(throwable);
                }
            }
            // Caching requires framebuffer support. Without it, a static renderer is drawn live
            // each frame like a normal one.
            if (registration != null && registration.cached && !cacheFailed && OpenGlHelper.func_148822_b()) {
                try {
                    cache(view);
                } catch (RuntimeException | LinkageError throwable) {
                    failure(throwable);
                    // After a caching failure, the partial framebuffer and the renderer are
                    // dropped, so this frame and later ones draw the native clone until a reload
                    // reset.
                    try (PostRenderState cleanup = new PostRenderState()) {
                        discardTexture();
                        releaseRenderer();
                    }
                    cacheFailed = true;
                }
            }
            try (PostRenderState scope = new PostRenderState()) {
                scope.restoreScissor();
                // clip intersects the view with any scissor already enabled, so both the quad and
                // live drawing stay inside both boxes.
                view.clip();
                if (ready && !cacheFailed) {
                    if (handled) {
                        // Выводим закэшированную текстуру quad'ом поверх области превью.
                        OpenGlHelper.func_153161_d(0);
                        GlStateManager.func_179140_f();
                        GlStateManager.func_179097_i();
                        GlStateManager.func_179118_c();
                        GlStateManager.func_179147_l();
                        // The image was drawn onto transparent black with
                        // SRC_ALPHA/ONE_MINUS_SRC_ALPHA, so its colours are already multiplied by
                        // alpha. ONE/ONE_MINUS_SRC_ALPHA (1, 771) composites it without darkening
                        // edges a second time.
                        GlStateManager.func_179120_a(1, 771, 1, 771);
                        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
                        GlStateManager.func_179098_w();
                        GlStateManager.func_179144_i(cache.field_147617_g);
                        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
                        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
                        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
                        // Texture v runs opposite to screen y because framebuffer rows start at
                        // the bottom. The quad's bottom-left corner gets (0,0) and its top-left
                        // corner gets (0,1).
                        buffer.func_181662_b(view.x, view.y + view.height, 0.0D)
                                .func_187315_a(0.0D, 0.0D).func_181675_d();
                        buffer.func_181662_b(view.x + view.width, view.y + view.height, 0.0D)
                                .func_187315_a(1.0D, 0.0D).func_181675_d();
                        buffer.func_181662_b(view.x + view.width, view.y, 0.0D)
                                .func_187315_a(1.0D, 1.0D).func_181675_d();
                        buffer.func_181662_b(view.x, view.y, 0.0D)
                                .func_187315_a(0.0D, 1.0D).func_181675_d();
                        Tessellator.func_178181_a().func_78381_a();
                    }
                    // When the addon declined the cached draw, the image is not shown and the
                    // native clone is drawn live instead.
                    return handled || view.renderNative(npc);
                }
                // Non-cached registrations, failed caches, unsupported framebuffers and previews
                // without a renderer arrive here. The addon draws live each frame, with the native
                // clone as fallback.
                return renderModel(view) || view.renderNative(npc);
            }
        }

        /**
         * Draws the addon once into a framebuffer sized in window pixels, then marks the result
         * ready. It rebuilds only after the view size or GUI scale changes, or after
         * discardTexture.
         */
        private void cache(View view) {
            Minecraft minecraft = Minecraft.func_71410_x();
            double factorX = (double) minecraft.field_71443_c / view.gui.field_146294_l;
            double factorY = (double) minecraft.field_71440_d / view.gui.field_146295_m;
            try (PostRenderState scope = new PostRenderState()) {
                // Any change in view size or window-to-GUI scale discards the old image, so it is
                // rebuilt at the new resolution.
                if (width != view.width || height != view.height || scaleX != factorX || scaleY != factorY) {
                    discardTexture();
                    width = view.width;
                    height = view.height;
                    scaleX = factorX;
                    scaleY = factorY;
                }
                if (ready) {
                    return;
                }
                GlStateManager.func_179132_a(true);
                // Example: a 100×50 view at scale 4 gets a 400×200 framebuffer. The ceiling keeps
                // fractional scales from losing a pixel.
                cache = new Framebuffer(
                        (int) Math.ceil(width * factorX), (int) Math.ceil(height * factorY), true);
                // Cleared to transparent black before binding, so the image's alpha marks only
                // where the model drew.
                cache.func_147604_a(0.0F, 0.0F, 0.0F, 0.0F);
                cache.func_147614_f();
                cache.func_147610_a(true);
                GlStateManager.func_179128_n(GL11.GL_PROJECTION);
                GlStateManager.func_179096_D();
                // The projection is in GUI units with y pointing down and a depth range of
                // 1000–21000. The model view is moved to -11000 to land inside that range, so the
                // offscreen View starts at 0,0.
                GlStateManager.func_179130_a(0.0D, width, height, 0.0D, 1000.0D, 21000.0D);
                GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
                GlStateManager.func_179096_D();
                GlStateManager.func_179109_b(0.0F, 0.0F, -11000.0F);
                // Отсекаем рамку шириной в один GUI-пиксель по краям framebuffer'а.
                int insetX = (int) Math.ceil(scaleX);
                // Example: at scale 4 on a 400×200 buffer, the scissor is a 392×192 box at (4, 4).
                int insetY = (int) Math.ceil(scaleY);
                GL11.glEnable(GL11.GL_SCISSOR_TEST);
                GL11.glScissor(insetX, insetY, Math.max(0, cache.field_147621_c - insetX * 2),
                        Math.max(0, cache.field_147618_d - insetY * 2));
                GlStateManager.func_179147_l();
                GlStateManager.func_179120_a(770, 771, 1, 771);
                // The offscreen View keeps the caller's zoom but not its position.
                handled = renderModel(new View(view.gui, 0, 0, width, height, 180, view.zoom));
                // ready is set even when renderModel returned false, so the addon is not asked
                // again; render then draws the native clone every frame.
                ready = true;
            }
        }

        /**
         * Returns false when there is no renderer. A renderer that throws is logged, closed and
         * dropped, so later frames go straight to the native clone.
         */
        private boolean renderModel(View view) {
            if (renderer == null) {
                return false;
            }
            boolean handled;
            RenderManager manager = Minecraft.func_71410_x().func_175598_ae();
            float pitch = manager.field_78732_j;
            float yaw = manager.field_78735_i;
            boolean shadows = manager.func_178627_a();
            // Углы камеры и тени RenderManager восстанавливаются после рендера addon'а.
            try (PostRenderState scope = new PostRenderState()) {
                scope.restoreScissor();
                GlStateManager.func_179126_j();
                GlStateManager.func_179132_a(true);
                handled = renderer.render(view);
            } catch (RuntimeException | LinkageError throwable) {
                failure(throwable);
                releaseRenderer();
                handled = false;
            } finally {
                manager.field_78732_j = pitch;
                manager.field_78735_i = yaw;
                manager.func_178633_a(shadows);
            }
            return handled;
        }

        private void releaseRenderer() {
            // The field is cleared before close, so a close that throws still leaves no renderer
            // behind and close is never tried twice.
            Renderer closingRenderer = renderer;
            renderer = null;
            if (closingRenderer != null) {
                try {
                    closingRenderer.close();
                } catch (RuntimeException | LinkageError throwable) {
                    failure(throwable);
                }
            }
        }

        private void discardTexture() {
            if (cache != null) {
                cache.func_147608_a();
            }
            // Clearing ready along with the framebuffer makes the next cache call rebuild it.
            cache = null;
            ready = false;
        }

        /**
         * Called by the reload listener. It drops the renderer and the image, then flags
         * re-preparation and turns caching back on. Closed previews are left alone.
         */
        private void reset() {
            if (closed) {
                return;
            }
            try (PostRenderState scope = new PostRenderState()) {
                releaseRenderer();
                discardTexture();
            }
            prepareAgain = true;
            cacheFailed = false;
        }

        @Override
        public void close() {
            // Repeated calls do nothing. Once closed, render returns false and reload resets skip
            // this preview.
            if (closed) {
                return;
            }
            closed = true;
            CACHED.remove(this);
            try (PostRenderState scope = new PostRenderState()) {
                releaseRenderer();
                discardTexture();
            }
        }
    }

    /**
     * Logs the throwable at warn level. Each caller chooses its own fallback.
     */
    private static void failure(Throwable throwable) {
        CnpcPlus.LOGGER.warn("[preview] addon renderer failed; using native renderer", throwable);
    }
}
