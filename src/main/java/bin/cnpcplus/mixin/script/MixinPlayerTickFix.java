/*
 * Runs at the end of the player tick handler, and only in the START phase for server players. For
 * each such tick it runs the tickfix hook on the player's script data with an update event. It
 * then walks every inventory slot and ticks each scripted item it finds through the wrapper's
 * timer access, passing the server tick counter.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.script.ExtraScriptHook;
import bin.cnpcplus.script.ScriptItemTimerAccess;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import noppes.npcs.CustomItems;
import noppes.npcs.ScriptPlayerEventHandler;
import noppes.npcs.api.event.PlayerEvent;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.PlayerScriptData;
import noppes.npcs.items.ItemScripted;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs the player tickfix hook, then ticks every scripted item in the inventory. */
@Mixin(value = ScriptPlayerEventHandler.class, remap = false)
public abstract class MixinPlayerTickFix {

    @Inject(method = "onServerTick", at = @At("TAIL"), require = 1)
    private void cnpcplus$tickfix(TickEvent.PlayerTickEvent event, CallbackInfo ci) {
        // Filtering on START means the hook runs once per player tick rather than once per phase,
        // and client-side players never reach the script data.
        if (event.phase == TickEvent.Phase.START && event.player instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) event.player;
            PlayerScriptData data = PlayerData.get(player).scriptData;
            data.runScript(ExtraScriptHook.tickfix(), new PlayerEvent.UpdateEvent(data.getPlayer()));
            // Slots are read by index up to the inventory size, so main, armour and offhand slots
            // are all covered by the same loop.
            for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
                ItemStack stack = player.field_71071_by.func_70301_a(slot);
                // The server tick counter passed to tickCarrier lets the wrapper ignore any
                // further call that carries the same count within one server tick.
                if (stack.func_77973_b() == CustomItems.scripted_item)
                    ((ScriptItemTimerAccess) ItemScripted.GetWrapper(stack)).cnpcplus$tickCarrier(
                            data.getPlayer(), data.getPlayer().getWorld(), player.func_184102_h().func_71259_af());
            }
        }
    }
}
