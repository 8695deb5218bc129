/*
 * Exposes the private resourcePacks list of a FallbackResourceManager through a Mixin-generated
 * getter.
 */
package bin.cnpcplus.mixin.shader;

import java.util.List;

import net.minecraft.client.resources.FallbackResourceManager;
import net.minecraft.client.resources.IResourcePack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FallbackResourceManager.class)
public interface FallbackManagerAccess {

    @Accessor("resourcePacks") List<IResourcePack> cnpcplus$packs();
}
