/*
 * Adds shader methods to scripted block wrappers. Player calls go through ShaderController.player
 * for the player's MC entity. Render-shader calls go through ShaderController.block, keyed by this
 * wrapper's world and position and optionally by one viewer.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.shader.ShaderController;
import bin.cnpcplus.shader.ShaderInstance;
import bin.cnpcplus.shader.ShaderManager;
import bin.cnpcplus.shader.ShaderRuntime;

import java.util.Map;

import net.minecraft.util.math.BlockPos;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.wrapper.BlockWrapper;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = BlockWrapper.class, remap = false)
public class MixinBlockShaderApi {

    /**
     * Shadowed from BlockWrapper; every render-shader call reads both to find the block's
     * controller.
     */
    @Shadow @Final protected IWorld world;
    @Shadow @Final protected BlockPos pos;

    @Unique public ShaderManager getShaderManager() { return ShaderRuntime.manager(); }

    @Unique
    public ShaderController getShaderController(IPlayer player) {
        return ShaderController.player(player.getMCEntity());
    }

    @Unique
    public ShaderInstance playShader(IPlayer player, String id, Map<?, ?> options) {
        return getShaderController(player).play(id, options);
    }

    @Unique
    public boolean stopShader(IPlayer player, String id) {
        return getShaderController(player).stop(id);
    }

    /**
     * Without a viewer, the block controller is looked up by world and pos alone, and id and
     * options pass to play unchanged.
     */
    @Unique
    public ShaderInstance setRenderShader(String id, Map<?, ?> options) {
        return ShaderController.block(world.getMCWorld(), pos).play(id, options);
    }

    @Unique
    public void removeRenderShader() {
        ShaderController.block(world.getMCWorld(), pos).clear();
    }

    /**
     * Passes the viewer's MC entity to ShaderController.block as a third key.
     * removeRenderShader(IPlayer) builds the same lookup before calling clear.
     */
    @Unique
    public ShaderInstance setRenderShader(IPlayer viewer, String id, Map<?, ?> options) {
        return ShaderController.block(world.getMCWorld(), pos, viewer.getMCEntity()).play(id, options);
    }

    @Unique
    public void removeRenderShader(IPlayer viewer) {
        ShaderController.block(world.getMCWorld(), pos, viewer.getMCEntity()).clear();
    }
}
