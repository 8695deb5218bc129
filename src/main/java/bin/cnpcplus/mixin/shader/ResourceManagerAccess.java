/*
 * Gives read access to the private domainResourceManagers map of SimpleReloadableResourceManager,
 * which maps each resource domain name to its FallbackResourceManager.
 */
package bin.cnpcplus.mixin.shader;

import java.util.Map;

import net.minecraft.client.resources.FallbackResourceManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SimpleReloadableResourceManager.class)
public interface ResourceManagerAccess {

    @Accessor("domainResourceManagers") Map<String, FallbackResourceManager> cnpcplus$domains();
}
