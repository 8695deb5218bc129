/*
 * Gives each scripted item wrapper a lazily created timer set and a per-tick entry point called
 * from the player tick handler. Timers are dropped when script NBT arrives or when scripts were
 * reloaded after the item was last initialised. tickCarrier runs the tickfix hook and then, for
 * enabled items, fires each due timer as a TIMER event.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.script.ExtraScriptHook;
import bin.cnpcplus.script.ScriptItemTimerAccess;
import bin.cnpcplus.script.ScriptItemTimers;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.eventhandler.Event;

import noppes.npcs.api.ITimers;
import noppes.npcs.api.IWorld;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.wrapper.ItemScriptedWrapper;
import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.ScriptController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds Timers to ItemScriptedWrapper and runs timers beside tickfix. */
@Mixin(value = ItemScriptedWrapper.class, remap = false)
public abstract class MixinScriptItemTimers implements ScriptItemTimerAccess {

    @Shadow public long lastInited;
    @Unique private ScriptItemTimers cnpcplus$timers;
    /**
     * Starts at -1 so the first real tick count is never taken for a repeat.
     */
    @Unique private int cnpcplus$lastTick = -1;

    @Inject(method = "setScriptNBT", at = @At("HEAD"), require = 1)
    private void cnpcplus$clearEditedTimers(NBTTagCompound compound, CallbackInfo ci) {
        // Only a compound carrying a Scripts entry drops the timers; other NBT updates keep them
        // running.
        if (compound.func_74764_b("Scripts")) this.cnpcplus$timers = null;
    }

    @Inject(method = "runScript", at = @At("HEAD"), require = 1)
    private void cnpcplus$clearReloadedTimers(EnumScriptType type, Event event, CallbackInfo ci) {
        // A script reload newer than this wrapper's init time makes the current timers stale, so
        // they are dropped before the run.
        if (ScriptController.Instance.lastLoaded > this.lastInited) this.cnpcplus$timers = null;
    }

    @Override
    public ITimers getTimers() {
        // Timers are created on demand; an item whose scripts never ask for them stays null, and
        // tickCarrier skips the tick.
        if (this.cnpcplus$timers == null) this.cnpcplus$timers = new ScriptItemTimers();
        return this.cnpcplus$timers;
    }

    @Override
    public void cnpcplus$tickCarrier(IPlayer player, IWorld world, int tick) {
        // A second call with the same tick count, within one server tick, returns here, so neither
        // tickfix nor the timers run twice.
        if (this.cnpcplus$lastTick == tick) return;
        this.cnpcplus$lastTick = tick;
        ItemScriptedWrapper item = (ItemScriptedWrapper) (Object) this;
        item.runScript(ExtraScriptHook.tickfix(), new ExtraScriptHook.ItemTickEvent(item, player, world));
        // The tickfix hook is dispatched before this check, but the timers tick only for enabled
        // items.
        if (!item.getEnabled()) return;
        // Each timer id that comes due is passed to the callback and becomes one TIMER run with an
        // event carrying that id.
        if (this.cnpcplus$timers != null)
            this.cnpcplus$timers.tick(id ->
                    item.runScript(EnumScriptType.TIMER, new ExtraScriptHook.ItemTimerEvent(item, player, world, id)));
    }
}
