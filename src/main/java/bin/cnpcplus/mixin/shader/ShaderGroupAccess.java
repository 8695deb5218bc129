/*
 * Exposes the private listShaders list of a ShaderGroup, the Shader passes it holds.
 */
package bin.cnpcplus.mixin.shader;

import java.util.List;

import net.minecraft.client.shader.Shader;
import net.minecraft.client.shader.ShaderGroup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ShaderGroup.class)
public interface ShaderGroupAccess {

    @Accessor("listShaders") List<Shader> cnpcplus$passes();
}
