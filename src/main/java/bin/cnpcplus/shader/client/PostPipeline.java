/*
 * Keeps the offscreen copies for a post-processing pass: a working target framebuffer, a scene
 * snapshot the same size as target, a depth texture captured from a world framebuffer, and a ring
 * of three history frames for each UUID token. captureScene fills target from a source.
 * beginEffect copies target into scene and prepares history. finishEffect can rotate the history
 * ring with target's contents, rollback restores target from scene, and present copies target to a
 * destination. beginFrame clears the depth flag, so sceneDepth throws until captureDepth succeeds
 * again. GL calls pick core OpenGL 3.0, then the ARB framebuffer extension, then the EXT
 * extensions, based on context capabilities.
 */
package bin.cnpcplus.shader.client;

import bin.cnpcplus.shader.ShaderInstance;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.shader.Framebuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBFramebufferObject;
import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.EXTFramebufferBlit;
import org.lwjgl.opengl.EXTFramebufferObject;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

final class PostPipeline {
    private Framebuffer target;
    private Framebuffer scene;
    /**
     * Maps each token to exactly three frames; after finishEffect advances, index 0 holds the
     * newest copy of target and index 2 the oldest.
     */
    private final Map<UUID, Framebuffer[]> histories = new HashMap<>();
    /**
     * -1 means no GL texture or framebuffer has been created yet; close sets both back to -1.
     */
    private int depth = -1;
    private int depthFbo = -1;
    /**
     * Size and internal format the depth texture was last allocated with; captureDepth reallocates
     * only when one of them changes.
     */
    private int depthWidth;
    private int depthHeight;
    private int depthFormat;
    private boolean depthReady;
    /**
     * Created lazily with one slot per supported draw buffer and reused by present to save and
     * restore the draw buffer state.
     */
    private IntBuffer drawBuffers;

    void beginFrame() {
        this.depthReady = false;
    }

    /**
     * Creates target and scene together on first use and resizes both whenever the requested size
     * differs, so scene always matches target, which copyColor between them relies on.
     */
    Framebuffer target(int width, int height) {
        if (this.target == null) {
            this.target = new Framebuffer(width, height, true);
            this.scene = new Framebuffer(width, height, false);
        } else if (this.target.field_147621_c != width || this.target.field_147618_d != height) {
            this.target.func_147613_a(width, height);
            this.scene.func_147613_a(width, height);
        }
        return this.target;
    }

    boolean isTarget(Framebuffer framebuffer) {
        return framebuffer == this.target;
    }

    int sceneColor() {
        return this.scene.field_147617_g;
    }

    /**
     * Throws unless captureDepth has completed since the last beginFrame, so a stale depth texture
     * from an earlier frame is never returned.
     */
    int sceneDepth() {
        if (!this.depthReady) {
            throw new IllegalStateException("World depth is not ready");
        }
        return this.depth;
    }

    /**
     * Throws NullPointerException if the token has no history and ArrayIndexOutOfBoundsException
     * for an index outside 0 to 2.
     */
    int history(UUID token, int index) {
        return this.histories.get(token)[index].field_147617_g;
    }

    /**
     * True when separate read and draw framebuffer bindings and blitting are available;
     * captureDepth and present choose their copy path from this.
     */
    static boolean split() {
        final ContextCapabilities c = GLContext.getCapabilities();
        return c.OpenGL30 || c.GL_ARB_framebuffer_object || c.GL_EXT_framebuffer_blit;
    }

    private static int attachment(int attachment, int property) {
        final ContextCapabilities c = GLContext.getCapabilities();
        if (c.OpenGL30) {
            return GL30.glGetFramebufferAttachmentParameteri(OpenGlHelper.field_153198_e, attachment, property);
        }
        if (c.GL_ARB_framebuffer_object) {
            return ARBFramebufferObject.glGetFramebufferAttachmentParameteri(OpenGlHelper.field_153198_e, attachment, property);
        }
        return EXTFramebufferObject.glGetFramebufferAttachmentParameteriEXT(OpenGlHelper.field_153198_e, attachment, property);
    }

    /**
     * Binds source for reading and destination for drawing, then scales the rectangle from (x, y)
     * of the given size onto (0, 0) to (outWidth, outHeight) with nearest filtering. For example
     * x=10, y=20, width=100, height=50 reads 10..110 by 20..70. Both bindings are left changed, so
     * callers restore them.
     */
    private static void blit(int source, int destination, int x, int y, int width, int height, int outWidth, int outHeight, int mask) {
        OpenGlHelper.func_153171_g(GL30.GL_READ_FRAMEBUFFER, source);
        OpenGlHelper.func_153171_g(GL30.GL_DRAW_FRAMEBUFFER, destination);
        final ContextCapabilities c = GLContext.getCapabilities();
        if (c.OpenGL30) {
            GL30.glBlitFramebuffer(x, y, x + width, y + height, 0, 0, outWidth, outHeight, mask, GL11.GL_NEAREST);
            return;
        }
        if (c.GL_ARB_framebuffer_object) {
            ARBFramebufferObject.glBlitFramebuffer(x, y, x + width, y + height, 0, 0, outWidth, outHeight, mask, GL11.GL_NEAREST);
            return;
        }
        EXTFramebufferBlit.glBlitFramebufferEXT(x, y, x + width, y + height, 0, 0, outWidth, outHeight, mask, GL11.GL_NEAREST);
    }

    /**
     * Copies the depth attachment of framebuffer source, in the rectangle at (x, y), into
     * this.depth and sets depthReady. Bindings, the active unit, its texture, the renderbuffer and
     * scissor state are saved first and restored in the finally block, even when an exception is
     * thrown.
     */
    void captureDepth(int source, int x, int y, int width, int height) {
        final boolean split = split();
        final int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        // Without split bindings the read binding is the draw binding, so only one value needs
        // saving.
        final int read = split ? GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING) : draw;
        final int unit = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        // The unit is switched before reading the texture binding, so the saved texture belongs to
        // that unit and is restored to it before the old unit is reactivated.
        PostRenderState.activeTexture(OpenGlHelper.field_77478_a);
        final int oldTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        final int renderbuffer = GL11.glGetInteger(GL30.GL_RENDERBUFFER_BINDING);
        final boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        try {
            // Scissor would clip the blit or copy, so it is turned off during capture.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, source);
            if (OpenGlHelper.func_153167_i(OpenGlHelper.field_153198_e) != OpenGlHelper.field_153202_i) {
                throw new IllegalStateException("Incomplete world framebuffer");
            }
            // Asks whether the depth attachment is a texture or a renderbuffer, and its GL name,
            // so its internal format can be read and copied.
            final int type = attachment(OpenGlHelper.field_153201_h, GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE);
            final int object = attachment(OpenGlHelper.field_153201_h, GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
            final int format;
            if (type == GL11.GL_TEXTURE) {
                PostRenderState.bindTexture(object);
                format = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_INTERNAL_FORMAT);
            } else {
                // Any other attachment type, such as none at all, cannot be copied and aborts the
                // capture.
                if (type != OpenGlHelper.field_153199_f) {
                    throw new IllegalStateException("Missing world depth attachment: " + type);
                }
                OpenGlHelper.func_153176_h(OpenGlHelper.field_153199_f, object);
                final ContextCapabilities c = GLContext.getCapabilities();
                format = c.OpenGL30 ? GL30.glGetRenderbufferParameteri(OpenGlHelper.field_153199_f, GL30.GL_RENDERBUFFER_INTERNAL_FORMAT)
                        : c.GL_ARB_framebuffer_object ? ARBFramebufferObject.glGetRenderbufferParameteri(OpenGlHelper.field_153199_f, GL30.GL_RENDERBUFFER_INTERNAL_FORMAT)
                                : EXTFramebufferObject.glGetRenderbufferParameteriEXT(OpenGlHelper.field_153199_f, GL30.GL_RENDERBUFFER_INTERNAL_FORMAT);
            }
            // Packed depth-stencil formats need the blit path; without split support only
            // glCopyTexSubImage2D is available, so they are rejected.
            final boolean packed = format == GL30.GL_DEPTH24_STENCIL8 || format == GL30.GL_DEPTH32F_STENCIL8;
            if (!split && packed) {
                throw new IllegalStateException("Packed world depth requires framebuffer blit support");
            }
            if (this.depth < 0) {
                this.depth = GlStateManager.func_179146_y();
            }
            PostRenderState.bindTexture(this.depth);
            // The data type follows the format: DEPTH32F_STENCIL8 uses
            // FLOAT_32_UNSIGNED_INT_24_8_REV, DEPTH24_STENCIL8 uses UNSIGNED_INT_24_8 with
            // DEPTH_STENCIL, and any other format uses FLOAT with DEPTH_COMPONENT. The null buffer
            // only allocates storage. The texture keeps the source's exact format, which a depth
            // blit needs.
            if (this.depthWidth != width || this.depthHeight != height || this.depthFormat != format) {
                final int dataType = format == GL30.GL_DEPTH32F_STENCIL8 ? GL30.GL_FLOAT_32_UNSIGNED_INT_24_8_REV
                        : packed ? GL30.GL_UNSIGNED_INT_24_8 : GL11.GL_FLOAT;
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, format, width, height, 0, packed ? GL30.GL_DEPTH_STENCIL : GL11.GL_DEPTH_COMPONENT, dataType, (ByteBuffer) null);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
                this.depthWidth = width;
                this.depthHeight = height;
                this.depthFormat = format;
            }
            // The depth texture is attached to a private framebuffer with no color read or draw
            // buffer, so it can be complete without a color attachment before depth is blitted
            // into it.
            if (split) {
                if (this.depthFbo < 0) {
                    this.depthFbo = OpenGlHelper.func_153165_e();
                }
                OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, this.depthFbo);
                OpenGlHelper.func_153188_a(OpenGlHelper.field_153198_e, OpenGlHelper.field_153201_h, GL11.GL_TEXTURE_2D, this.depth, 0);
                GL11.glReadBuffer(GL11.GL_NONE);
                GL11.glDrawBuffer(GL11.GL_NONE);
                if (OpenGlHelper.func_153167_i(OpenGlHelper.field_153198_e) != OpenGlHelper.field_153202_i) {
                    throw new IllegalStateException("Incomplete world depth snapshot");
                }
                blit(source, this.depthFbo, x, y, width, height, width, height, GL11.GL_DEPTH_BUFFER_BIT);
            } else {
                // Copies depth from the framebuffer still bound as source into the bound depth
                // texture.
                GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, x, y, width, height);
            }
            this.depthReady = true;
        } finally {
            OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, draw);
            if (split) {
                OpenGlHelper.func_153171_g(GL30.GL_READ_FRAMEBUFFER, read);
            }
            OpenGlHelper.func_153176_h(OpenGlHelper.field_153199_f, renderbuffer);
            PostRenderState.bindTexture(oldTexture);
            PostRenderState.activeTexture(unit);
            if (scissor) {
                GL11.glEnable(GL11.GL_SCISSOR_TEST);
            }
        }
    }

    /**
     * Target is resized to the source first, so the copy covers the whole source.
     */
    void captureScene(Framebuffer source) {
        this.target(source.field_147621_c, source.field_147618_d);
        copyColor(source, this.target);
    }

    /**
     * Scene always receives target's current contents, even when history is off, so rollback can
     * restore them.
     */
    void beginEffect(UUID token, boolean history) {
        copyColor(this.target, this.scene);
        if (!history) {
            return;
        }
        Framebuffer[] frames = this.histories.get(token);
        // A ring whose size no longer matches target is freed and rebuilt rather than resized.
        if (frames != null
                && (frames[0].field_147621_c != this.target.field_147621_c
                        || frames[0].field_147618_d != this.target.field_147618_d)) {
            for (Framebuffer frame : frames) {
                frame.func_147608_a();
            }
            this.histories.remove(token);
            frames = null;
        }
        // All three new frames start as copies of the scene, so every history index holds a valid
        // image from the first frame on.
        if (frames == null) {
            frames = new Framebuffer[3];
            this.histories.put(token, frames);
            for (int i = 0; i < frames.length; i++) {
                frames[i] = new Framebuffer(this.target.field_147621_c, this.target.field_147618_d, false);
                copyColor(this.scene, frames[i]);
            }
        }
    }

    /**
     * Rotates the ring and overwrites the oldest frame with target. For example [A, B, C] becomes
     * [C, A, B], and C then receives the new image. A token without history, or advance false,
     * changes nothing.
     */
    void finishEffect(UUID token, boolean advance) {
        Framebuffer[] frames = this.histories.get(token);
        if (frames != null && advance) {
            Framebuffer oldest = frames[2];
            frames[2] = frames[1];
            frames[1] = frames[0];
            frames[0] = oldest;
            copyColor(this.target, oldest);
        }
    }

    void rollback() {
        copyColor(this.scene, this.target);
    }

    /**
     * Copies from the source's read buffer at field_153200_g into the destination texture at
     * origin, sized by the source, so the destination must be at least as large. Only the read
     * buffer is restored; the framebuffer binding, active unit and bound texture stay changed.
     */
    static void copyColor(Framebuffer source, Framebuffer destination) {
        OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, source.field_147616_f);
        final int readBuffer = GL11.glGetInteger(GL11.GL_READ_BUFFER);
        GL11.glReadBuffer(OpenGlHelper.field_153200_g);
        try {
            PostRenderState.activeTexture(OpenGlHelper.field_77478_a);
            PostRenderState.bindTexture(destination.field_147617_g);
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0,
                    source.field_147621_c, source.field_147618_d);
        } finally {
            GL11.glReadBuffer(readBuffer);
        }
    }

    /**
     * With split support target is blitted with scaling to the destination's size, with the draw
     * buffer switched to field_153200_g for the blit and the saved draw buffers put back
     * afterwards. Otherwise target is copied unscaled into the destination's texture.
     */
    void present(Framebuffer destination) {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        if (split()) {
            OpenGlHelper.func_153171_g(GL30.GL_DRAW_FRAMEBUFFER, destination.field_147616_f);
            if (this.drawBuffers == null) {
                this.drawBuffers = BufferUtils.createIntBuffer(GL11.glGetInteger(GL20.GL_MAX_DRAW_BUFFERS));
            }
            // Saves each draw buffer slot so glDrawBuffers can restore the whole set in the
            // finally block.
            for (int i = 0; i < this.drawBuffers.capacity(); i++) {
                this.drawBuffers.put(i, GL11.glGetInteger(GL20.GL_DRAW_BUFFER0 + i));
            }
            GL11.glDrawBuffer(OpenGlHelper.field_153200_g);
            try {
                blit(this.target.field_147616_f, destination.field_147616_f, 0, 0,
                        this.target.field_147621_c, this.target.field_147618_d,
                        destination.field_147621_c, destination.field_147618_d, GL11.GL_COLOR_BUFFER_BIT);
            } finally {
                GL20.glDrawBuffers(this.drawBuffers);
            }
            return;
        }
        copyColor(this.target, destination);
    }

    /**
     * Frees and removes the history of any token whose instance is missing from instances or is
     * not active. The iterator's remove keeps the loop from failing with a concurrent
     * modification.
     */
    void retireHistories(Map<UUID, ShaderInstance> instances) {
        Iterator<Map.Entry<UUID, Framebuffer[]>> it = this.histories.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Framebuffer[]> entry = it.next();
            ShaderInstance instance = instances.get(entry.getKey());
            if (instance != null && instance.isActive()) {
                continue;
            }
            // Frames are freed inside a PostRenderState scope that is closed after the loop.
            try (PostRenderState state = new PostRenderState()) {
                for (Framebuffer frame : entry.getValue()) {
                    if (frame != null) {
                        frame.func_147608_a();
                    }
                }
            }
            it.remove();
        }
    }

    /**
     * Frees every framebuffer, the depth texture and the depth framebuffer, then resets all depth
     * fields so the next target and captureDepth calls create everything anew.
     */
    void close() {
        for (Framebuffer[] frames : this.histories.values()) {
            for (Framebuffer frame : frames) {
                if (frame != null) {
                    frame.func_147608_a();
                }
            }
        }
        this.histories.clear();
        if (this.target != null) {
            this.target.func_147608_a();
            this.target = null;
        }
        if (this.scene != null) {
            this.scene.func_147608_a();
            this.scene = null;
        }
        if (this.depth >= 0) {
            GlStateManager.func_179150_h(this.depth);
        }
        this.depth = -1;
        if (this.depthFbo >= 0) {
            OpenGlHelper.func_153174_h(this.depthFbo);
        }
        this.depthFbo = -1;
        this.depthFormat = 0;
        this.depthHeight = 0;
        this.depthWidth = 0;
        this.depthReady = false;
    }
}
