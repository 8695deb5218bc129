/*
 * Captures OpenGL and render-cache state, neutralizes it for full-screen post drawing, then puts
 * everything back when closed. The field initializers run before the constructor body, so every
 * saved value is read before anything is changed. The constructor then pushes attribute,
 * client-attribute and matrix stacks and sets a fixed neutral state. close() pops those stacks and
 * reapplies the saved values, so each instance must be closed exactly once, on the same context,
 * as try-with-resources does. The static helpers let package code switch texture units, textures
 * and vertex arrays through both GlStateManager and raw GL calls.
 */
package bin.cnpcplus.shader.client;

import bin.cnpcplus.mixin.shader.ShaderBlendAccess;
import bin.cnpcplus.mixin.shader.ShaderProgramAccess;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.shader.ShaderManager;
import net.minecraft.client.util.JsonBlendingMode;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBSamplerObjects;
import org.lwjgl.opengl.ARBVertexArrayObject;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL33;
import org.lwjgl.opengl.GLContext;

/** Saves core GL state mutated by external post shaders and restores it predictably. */
public final class PostRenderState implements AutoCloseable {
    private final boolean framebufferSupported = OpenGlHelper.func_148822_b();
    /**
     * Split read/draw tracking needs framebuffer support as well as PostPipeline.split(); when it
     * is off, read is just a copy of draw, and close rebinds only the draw target.
     */
    private final boolean split = framebufferSupported && PostPipeline.split();
    private final int draw = framebufferSupported
            ? GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING)
            : 0;
    private final int read = split
            ? GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING)
            : draw;
    private final int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
    private final int unit = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
    private final int array = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
    private final int renderbuffer = framebufferSupported
            ? GL11.glGetInteger(GL30.GL_RENDERBUFFER_BINDING)
            : 0;
    /**
     * A vertex array object comes from core 3.0 or the ARB extension; with neither, vao stays 0
     * and bindVao does nothing.
     */
    private final boolean vaoSupported = GLContext.getCapabilities().OpenGL30
            || GLContext.getCapabilities().GL_ARB_vertex_array_object;
    private final int vao = vaoSupported
            ? GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING)
            : 0;
    private final boolean samplerSupported = GLContext.getCapabilities().OpenGL33
            || GLContext.getCapabilities().GL_ARB_sampler_objects;
    private final boolean clampSupported = GLContext.getCapabilities().OpenGL32
            || GLContext.getCapabilities().GL_ARB_depth_clamp
            || GLContext.getCapabilities().GL_NV_depth_clamp;
    /**
     * Only queried when depth clamp is available, because the capability enum is not valid
     * otherwise.
     */
    private final boolean clamp = clampSupported
            && GL11.glIsEnabled(GL32.GL_DEPTH_CLAMP);
    /**
     * The shader manager and blend mode cached by the mixin accessors are kept here so close can
     * hand them back after the constructor clears them.
     */
    private final ShaderManager manager = ShaderProgramAccess.cnpcplus$manager();
    private final JsonBlendingMode blendMode = ShaderBlendAccess.cnpcplus$lastApplied();
    /**
     * Per-unit saved state for texture units 0 to 7, filled in the constructor loop.
     */
    private final int[] bindings = new int[8];
    private final int[] samplers = new int[8];
    private final boolean[] textures = new boolean[8];
    private final boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
    private final boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
    private final boolean alpha = GL11.glIsEnabled(GL11.GL_ALPHA_TEST);
    private final boolean fog = GL11.glIsEnabled(GL11.GL_FOG);
    private final boolean lighting = GL11.glIsEnabled(GL11.GL_LIGHTING);
    private final boolean light0 = GL11.glIsEnabled(GL11.GL_LIGHT0);
    private final boolean light1 = GL11.glIsEnabled(GL11.GL_LIGHT1);
    private final boolean material = GL11.glIsEnabled(GL11.GL_COLOR_MATERIAL);
    private final boolean normalize = GL11.glIsEnabled(GL11.GL_NORMALIZE);
    private final boolean rescale = GL11.glIsEnabled(GL12.GL_RESCALE_NORMAL);
    private final boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
    private final boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
    private final boolean stencil = GL11.glIsEnabled(GL11.GL_STENCIL_TEST);
    private final boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
    private final int src = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
    private final int dst = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
    private final int srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
    private final int dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
    private final int equation = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
    private final int equationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
    /**
     * The GL queries in the constructor write into these buffers starting at index 0; only the
     * first four entries are read back.
     */
    private final IntBuffer viewport = BufferUtils.createIntBuffer(16);
    private final IntBuffer scissorBox = BufferUtils.createIntBuffer(16);
    private final ByteBuffer mask = BufferUtils.createByteBuffer(16);
    private final FloatBuffer clearColor = BufferUtils.createFloatBuffer(16);
    private final FloatBuffer color = BufferUtils.createFloatBuffer(16);
    private final double clearDepth = GL11.glGetDouble(GL11.GL_DEPTH_CLEAR_VALUE);
    private final int matrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
    private final int shadeModel = GL11.glGetInteger(GL11.GL_SHADE_MODEL);
    private final int colorMaterialFace = GL11.glGetInteger(GL11.GL_COLOR_MATERIAL_FACE);
    private final int colorMaterialMode = GL11.glGetInteger(GL11.GL_COLOR_MATERIAL_PARAMETER);

    public PostRenderState() {
        // Pushed first so the matching glPopAttrib in close restores transform and lighting
        // attributes after the matrix pops.
        GL11.glPushAttrib(GL11.GL_TRANSFORM_BIT | GL11.GL_LIGHTING_BIT);
        GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
        GL11.glGetBoolean(GL11.GL_COLOR_WRITEMASK, mask);
        GL11.glGetInteger(GL11.GL_SCISSOR_BOX, scissorBox);
        GL11.glGetFloat(GL11.GL_COLOR_CLEAR_VALUE, clearColor);
        GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
        // For each unit, the texture just read is bound again through bindTexture so both paths
        // report the same binding. Any sampler object is unbound so the texture's own parameters
        // apply during the post draw.
        for (int i = 0; i < 8; i++) {
            activeTexture(OpenGlHelper.field_77478_a + i);
            bindings[i] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            textures[i] = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
            bindTexture(bindings[i]);
            if (samplerSupported) {
                samplers[i] = GL11.glGetInteger(GL33.GL_SAMPLER_BINDING);
                bindSampler(i, 0);
            }
        }
        // Depth clamp is forced on whenever it exists; the earlier saved value in clamp is what
        // close restores.
        if (clampSupported) {
            GL11.glEnable(GL32.GL_DEPTH_CLAMP);
        }
        // Unit 0 is made active before pushing the texture matrix because that stack belongs to
        // the active unit; close selects unit 0 again before popping so both calls reach the same
        // stack.
        activeTexture(OpenGlHelper.field_77478_a);
        GlStateManager.func_179128_n(GL11.GL_TEXTURE);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179094_E();
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179094_E();
        // The default vertex array is bound before pushing client vertex state, and close unbinds
        // it again before the pop, so push and pop act on the same object.
        bindVao(0);
        GL11.glPushClientAttrib(GL11.GL_CLIENT_VERTEX_ARRAY_BIT);
        clientArrays();
        GlStateManager.func_179129_p();
        GL11.glDisable(GL11.GL_CULL_FACE);
        GlStateManager.func_179097_i();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL11.glDisable(GL11.GL_STENCIL_TEST);
        GlStateManager.func_179135_a(true, true, true, true);
        GL11.glColorMask(true, true, true, true);
        // Clears the cached blend mode and program; close restores them from blendMode and
        // program.
        ShaderBlendAccess.cnpcplus$invalidate(null);
        ShaderProgramAccess.cnpcplus$program(-1);
    }

    /**
     * Selects a texture unit through GlStateManager and through OpenGlHelper in turn, so both
     * record the same unit.
     */
    static void activeTexture(int unit) {
        GlStateManager.func_179138_g(unit);
        OpenGlHelper.func_77473_a(unit);
    }

    static void bindTexture(int texture) {
        GlStateManager.func_179144_i(texture);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }

    /**
     * Prefers the core 3.3 entry point and falls back to the ARB one; callers check
     * samplerSupported first.
     */
    private static void bindSampler(int unit, int sampler) {
        if (GLContext.getCapabilities().OpenGL33) {
            GL33.glBindSampler(unit, sampler);
        } else {
            ARBSamplerObjects.glBindSampler(unit, sampler);
        }
    }

    /**
     * Does nothing when neither core 3.0 nor the ARB extension provides vertex arrays.
     */
    private static void bindVao(int value) {
        if (GLContext.getCapabilities().OpenGL30) {
            GL30.glBindVertexArray(value);
        } else if (GLContext.getCapabilities().GL_ARB_vertex_array_object) {
            ARBVertexArrayObject.glBindVertexArray(value);
        }
    }

    /**
     * Leaves no vertex array object and no array buffer bound.
     */
    static void clientArrays() {
        bindVao(0);
        OpenGlHelper.func_176072_g(GL15.GL_ARRAY_BUFFER, 0);
    }

    /** Establishes the minimal fixed state required before a full-screen post draw. */
    static void beforeDraw() {
        GlStateManager.func_179097_i();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GlStateManager.func_179129_p();
        GL11.glDisable(GL11.GL_CULL_FACE);
        GlStateManager.func_179118_c();
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_STENCIL_TEST);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GlStateManager.func_179135_a(true, true, true, true);
        GL11.glColorMask(true, true, true, true);
    }

    @Override
    public void close() {
        // Client attributes are popped with vertex array 0 bound, matching the push, before the
        // saved vertex array and array buffer are bound again.
        bindVao(0);
        GL11.glPopClientAttrib();
        bindVao(vao);
        OpenGlHelper.func_176072_g(GL15.GL_ARRAY_BUFFER, array);
        if (framebufferSupported) {
            OpenGlHelper.func_153176_h(
                    OpenGlHelper.field_153199_f,
                    renderbuffer
            );
        }
        // Matrices are popped in reverse push order: modelview, projection, then the texture
        // matrix on unit 0. After that the saved matrix mode is selected.
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179121_F();
        activeTexture(OpenGlHelper.field_77478_a);
        GlStateManager.func_179128_n(GL11.GL_TEXTURE);
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(matrixMode);
        GL11.glPopAttrib();
        // Shade model and colour material are written again after the attribute pop, through
        // GlStateManager.
        GlStateManager.func_179103_j(shadeModel);
        GlStateManager.func_179104_a(
                colorMaterialFace,
                colorMaterialMode
        );
        // Blend factors go to both GlStateManager and OpenGlHelper; the blend equations are only
        // set through GL20.
        GlStateManager.func_179120_a(src, dst, srcAlpha, dstAlpha);
        OpenGlHelper.func_148821_a(src, dst, srcAlpha, dstAlpha);
        GL20.glBlendEquationSeparate(equation, equationAlpha);
        // Each saved switch is applied through GlStateManager and then through toggle, so the
        // cache and the driver end up with the same value.
        if (blend) {
            GlStateManager.func_179147_l();
        } else {
            GlStateManager.func_179084_k();
        }
        toggle(GL11.GL_BLEND, blend);
        if (depth) {
            GlStateManager.func_179126_j();
        } else {
            GlStateManager.func_179097_i();
        }
        toggle(GL11.GL_DEPTH_TEST, depth);
        GlStateManager.func_179132_a(depthMask);
        GL11.glDepthMask(depthMask);
        if (alpha) {
            GlStateManager.func_179141_d();
        } else {
            GlStateManager.func_179118_c();
        }
        toggle(GL11.GL_ALPHA_TEST, alpha);
        if (fog) {
            GlStateManager.func_179127_m();
        } else {
            GlStateManager.func_179106_n();
        }
        toggle(GL11.GL_FOG, fog);
        if (lighting) {
            GlStateManager.func_179145_e();
        } else {
            GlStateManager.func_179140_f();
        }
        toggle(GL11.GL_LIGHTING, lighting);
        // Light 0 and 1, normalize and rescale are restored only through GlStateManager, with no
        // toggle call.
        if (light0) {
            GlStateManager.func_179085_a(0);
        } else {
            GlStateManager.func_179122_b(0);
        }
        if (light1) {
            GlStateManager.func_179085_a(1);
        } else {
            GlStateManager.func_179122_b(1);
        }
        if (material) {
            GlStateManager.func_179142_g();
        } else {
            GlStateManager.func_179119_h();
        }
        toggle(GL11.GL_COLOR_MATERIAL, material);
        if (normalize) {
            GlStateManager.func_179108_z();
        } else {
            GlStateManager.func_179133_A();
        }
        if (rescale) {
            GlStateManager.func_179091_B();
        } else {
            GlStateManager.func_179101_C();
        }
        if (cull) {
            GlStateManager.func_179089_o();
        } else {
            GlStateManager.func_179129_p();
        }
        toggle(GL11.GL_CULL_FACE, cull);
        // Stencil and scissor are restored only through raw GL.
        toggle(GL11.GL_STENCIL_TEST, stencil);
        toggle(GL11.GL_SCISSOR_TEST, scissor);
        // Absolute get(0) to get(3) reads the four values the constructor query stored, whatever
        // the buffer position is.
        GlStateManager.func_179131_c(
                color.get(0),
                color.get(1),
                color.get(2),
                color.get(3)
        );
        GL11.glColor4f(
                color.get(0),
                color.get(1),
                color.get(2),
                color.get(3)
        );
        GlStateManager.func_179135_a(
                mask.get(0) != 0,
                mask.get(1) != 0,
                mask.get(2) != 0,
                mask.get(3) != 0
        );
        GL11.glColorMask(
                mask.get(0) != 0,
                mask.get(1) != 0,
                mask.get(2) != 0,
                mask.get(3) != 0
        );
        GlStateManager.func_179082_a(
                clearColor.get(0),
                clearColor.get(1),
                clearColor.get(2),
                clearColor.get(3)
        );
        GL11.glClearColor(
                clearColor.get(0),
                clearColor.get(1),
                clearColor.get(2),
                clearColor.get(3)
        );
        GlStateManager.func_179151_a(clearDepth);
        GL11.glClearDepth(clearDepth);
        // Restores each of the eight units' texture, enable flag and sampler, leaving unit 7
        // active when the loop ends.
        for (int i = 0; i < 8; i++) {
            activeTexture(OpenGlHelper.field_77478_a + i);
            bindTexture(bindings[i]);
            if (textures[i]) {
                GlStateManager.func_179098_w();
            } else {
                GlStateManager.func_179090_x();
            }
            toggle(GL11.GL_TEXTURE_2D, textures[i]);
            if (samplerSupported) {
                bindSampler(i, samplers[i]);
            }
        }
        if (clampSupported) {
            toggle(GL32.GL_DEPTH_CLAMP, clamp);
        }
        // The originally active unit is selected again here because the loop above changed it.
        activeTexture(unit);
        OpenGlHelper.func_153161_d(program);
        ShaderProgramAccess.cnpcplus$program(program);
        ShaderProgramAccess.cnpcplus$manager(manager);
        ShaderBlendAccess.cnpcplus$invalidate(blendMode);
        // Reapplies the scissor box; it also repeats the scissor toggle done above.
        restoreScissor();
        // Framebuffers are bound near the end; the read target is rebound separately only in split
        // mode.
        if (framebufferSupported) {
            OpenGlHelper.func_153171_g(
                    OpenGlHelper.field_153198_e,
                    draw
            );
            if (split) {
                OpenGlHelper.func_153171_g(
                        GL30.GL_READ_FRAMEBUFFER,
                        read
                );
            }
        }
        GlStateManager.func_179083_b(
                viewport.get(0),
                viewport.get(1),
                viewport.get(2),
                viewport.get(3)
        );
    }

    /** Reapplies the saved scissor box and scissor test state. */
    public void restoreScissor() {
        GL11.glScissor(
                scissorBox.get(0),
                scissorBox.get(1),
                scissorBox.get(2),
                scissorBox.get(3)
        );
        toggle(GL11.GL_SCISSOR_TEST, scissor);
    }

    private static void toggle(int state, boolean enabled) {
        if (enabled) {
            GL11.glEnable(state);
        } else {
            GL11.glDisable(state);
        }
    }
}
