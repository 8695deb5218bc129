// Stand-in for the host class noppes.npcs.ScriptPlayerEventHandler, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import noppes.npcs.api.event.PlayerEvent;
import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.PlayerScriptData;

public class ScriptPlayerEventHandler {
    /** Runs the player scripts' tick hook every 10 ticks on the server. */
    @SubscribeEvent
    public void onServerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.START && event.player instanceof EntityPlayerMP && event.player.field_70173_aa % 10 == 0) {
            PlayerScriptData data = PlayerData.get((EntityPlayerMP) event.player).scriptData;
            data.runScript(EnumScriptType.TICK, new PlayerEvent.UpdateEvent(data.getPlayer()));
        }
    }
}
