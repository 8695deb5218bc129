/*
 * Appends the tickfix hook to the update method of scripted blocks and scripted doors. After each
 * update, the block's handler runs tickfix with a block update event, but only on the server side
 * and only while the tile entity is not invalidated.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.script.ExtraScriptHook;

import net.minecraft.tileentity.TileEntity;

import noppes.npcs.api.event.BlockEvent;
import noppes.npcs.blocks.tiles.TileScripted;
import noppes.npcs.blocks.tiles.TileScriptedDoor;
import noppes.npcs.controllers.IScriptBlockHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the block tickfix hook on the server after the block's update. */
@Mixin(value = {TileScripted.class, TileScriptedDoor.class}, remap = false)
public abstract class MixinScriptBlockTickFix extends TileEntity {

    @Inject(method = "func_73660_a", at = @At("TAIL"), require = 1)
    private void cnpcplus$tickfix(CallbackInfo ci) {
        // field_72995_K is the world's client-side flag, so client copies are skipped, and
        // func_145837_r keeps removed tiles from running scripts.
        if (!this.field_145850_b.field_72995_K && !this.func_145837_r()) {
            IScriptBlockHandler handler = (IScriptBlockHandler) this;
            handler.runScript(ExtraScriptHook.tickfix(), new BlockEvent.UpdateEvent(handler.getBlock()));
        }
    }
}
