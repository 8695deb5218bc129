/*
 * Opens up private ShaderManager state. It covers each instance's uniforms, sampler names and
 * sampler map, plus the static currentProgram and staticShaderManager fields. The static accessors
 * have throwing bodies because Mixin replaces them.
 */
package bin.cnpcplus.mixin.shader;

import java.util.List;
import java.util.Map;

import net.minecraft.client.shader.ShaderManager;
import net.minecraft.client.shader.ShaderUniform;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ShaderManager.class)
public interface ShaderProgramAccess {

    @Accessor("shaderUniforms") List<ShaderUniform> cnpcplus$uniforms();

    @Accessor("samplerNames") List<String> cnpcplus$samplerNames();

    @Accessor("shaderSamplers") Map<String, Object> cnpcplus$samplers();

    /**
     * Setter only; it just writes the field and makes no GL call itself.
     */
    @Accessor("currentProgram")
    static void cnpcplus$program(int program) { throw new AssertionError(); }

    @Accessor("staticShaderManager")
    static ShaderManager cnpcplus$manager() { throw new AssertionError(); }

    @Accessor("staticShaderManager")
    static void cnpcplus$manager(ShaderManager manager) { throw new AssertionError(); }
}
