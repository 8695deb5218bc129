/*
 * Replaces the update event built in onScriptItemUpdate with ExtraScriptHook.ItemTickEvent, which
 * also carries the player's world. Any code receiving the event still sees an
 * ItemEvent.UpdateEvent.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.script.ExtraScriptHook;

import noppes.npcs.EventHooks;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.event.ItemEvent;
import noppes.npcs.api.item.IItemScripted;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = EventHooks.class, remap = false)
public abstract class MixinItemTickWorld
{
    @Redirect(method = "onScriptItemUpdate",
                     at = @At(value = "NEW", target = "noppes/npcs/api/event/ItemEvent$UpdateEvent"),
                     require = 1)
    private static ItemEvent.UpdateEvent cnpcplus$world(IItemScripted item, IPlayer player)
    {
        // The constructor arguments are passed through unchanged, and the world is taken from the
        // player.
        return new ExtraScriptHook.ItemTickEvent(item, player, player.getWorld());
    }
}
