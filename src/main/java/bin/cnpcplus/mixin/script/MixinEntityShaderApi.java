/*
 * Adds shader methods to scripted entity wrappers. playShader, stopShader and stopAllShaders go
 * through a controller chosen by the wrapped entity's type. Render shaders always go through
 * ShaderController.entity, optionally scoped to one viewer.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.shader.ShaderController;
import bin.cnpcplus.shader.ShaderInstance;
import bin.cnpcplus.shader.ShaderManager;
import bin.cnpcplus.shader.ShaderRuntime;

import java.util.Collections;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.wrapper.EntityWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = EntityWrapper.class, remap = false)
public class MixinEntityShaderApi {

    @Shadow protected Entity entity;

    @Unique public ShaderManager getShaderManager() { return ShaderRuntime.manager(); }

    @Unique
    public ShaderController getShaderController() {
        // The EntityPlayerMP test must come first because EntityPlayerMP is an EntityPlayer. A
        // server player gets its own controller, any other player gets the local one, and every
        // non-player gets the entity controller.
        if (entity instanceof EntityPlayerMP) {
            return ShaderController.player((EntityPlayerMP) entity);
        }
        if (entity instanceof EntityPlayer) {
            return ShaderController.local();
        }
        return ShaderController.entity(entity);
    }

    @Unique public ShaderInstance playShader(String id) { return getShaderController().play(id); }

    @Unique
    public ShaderInstance playShader(String id, Map<?, ?> options) {
        return getShaderController().play(id, options);
    }

    /**
     * Uses the given player's controller rather than the wrapped entity's, so a shader can be
     * started for a player from any entity's wrapper.
     */
    @Unique
    public ShaderInstance playShader(IPlayer player, String id, Map<?, ?> options) {
        return ShaderController.player(player.getMCEntity()).play(id, options);
    }

    @Unique
    public boolean stopShader(String id) {
        return getShaderController().stop(id);
    }

    @Unique public void stopAllShaders() { getShaderController().stopAll(); }

    @Unique
    public ShaderInstance setRenderShader(String id, Map<?, ?> options) {
        return ShaderController.entity(entity).play(id, options);
    }

    /**
     * Shorthand that passes an empty options map.
     */
    @Unique
    public ShaderInstance setRenderShader(String id) {
        return setRenderShader(id, Collections.emptyMap());
    }

    @Unique public void removeRenderShader() { ShaderController.entity(entity).clear(); }

    /**
     * Also keys the entity controller by the viewer's MC entity. removeRenderShader(IPlayer)
     * repeats that lookup before clear.
     */
    @Unique
    public ShaderInstance setRenderShader(IPlayer viewer, String id, Map<?, ?> options) {
        return ShaderController.entity(entity, viewer.getMCEntity()).play(id, options);
    }

    @Unique
    public void removeRenderShader(IPlayer viewer) {
        ShaderController.entity(entity, viewer.getMCEntity()).clear();
    }
}
