/*
 * Adds shader methods to scripted item wrappers. Play and stop go through the player's shader
 * controller. Render shaders go through a controller built from this item's stack and the player's
 * entity, where play attaches a shader and clear removes it.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.shader.ShaderController;
import bin.cnpcplus.shader.ShaderInstance;
import bin.cnpcplus.shader.ShaderManager;
import bin.cnpcplus.shader.ShaderRuntime;

import java.util.Map;


import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.wrapper.ItemScriptedWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = ItemScriptedWrapper.class, remap = false)
public class MixinItemShaderApi
{
    @Unique
    public ShaderManager getShaderManager()
    {
        return ShaderRuntime.manager();
    }

    @Unique
    public ShaderController getShaderController(IPlayer player)
    {
        return ShaderController.player(player.getMCEntity());
    }

    @Unique
    public ShaderInstance playShader(IPlayer player, String id, Map<?, ?> options)
    {
        // Both play and stop resolve the player's controller again on each call.
        return getShaderController(player).play(id, options);
    }

    @Unique
    public boolean stopShader(IPlayer player, String id)
    {
        return getShaderController(player).stop(id);
    }

    @Unique
    public ShaderInstance setRenderShader(IPlayer player, String id, Map<?, ?> options)
    {
        // Uses the underlying item stack, so the render shader is bound to this stack for that
        // player.
        return ShaderController.item(((ItemScriptedWrapper) (Object) this).getMCItemStack(), player.getMCEntity())
                .play(id, options);
    }

    @Unique
    public void removeRenderShader(IPlayer player)
    {
        ShaderController.item(((ItemScriptedWrapper) (Object) this).getMCItemStack(), player.getMCEntity()).clear();
    }
}
