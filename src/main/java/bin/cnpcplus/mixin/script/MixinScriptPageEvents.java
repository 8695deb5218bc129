/*
 * Hooks the start of GetScript, which rebuilds a handler's pages from an NBT list. Before that
 * happens, the handler's event listeners and then its runtimes are released, so the pages built
 * from the list start without them.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.script.ScriptRuntimeHost;
import bin.cnpcplus.script.tools.ScriptEvents;

import java.util.List;

import net.minecraft.nbt.NBTTagList;

import noppes.npcs.NBTTags;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Releases a handler's old event listeners and runtimes before its Pages are loaded. */
@Mixin(value = NBTTags.class, remap = false)
public abstract class MixinScriptPageEvents {

    @Inject(method = "GetScript", at = @At("HEAD"), require = 1)
    private static void cnpcplus$releasePages(NBTTagList list, IScriptHandler handler,
            CallbackInfoReturnable<List<ScriptContainer>> cir) {
        ScriptEvents.release(handler);
        ScriptRuntimeHost.release(handler);
    }
}
