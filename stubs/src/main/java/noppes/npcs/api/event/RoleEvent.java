// Stand-in for the host class noppes.npcs.api.event.RoleEvent, written from this project's calls, not the host's code.
package noppes.npcs.api.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.entity.ICustomNpc;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.handler.data.ITransportLocation;

public class RoleEvent extends CustomNPCsEvent {
    public final ICustomNpc npc;
    public final IPlayer player;

    public RoleEvent(EntityPlayer player, ICustomNpc npc) {
        this.npc = npc;
        this.player = player == null ? null : (IPlayer) NpcAPI.Instance().getIEntity(player);
    }

    @Cancelable
    public static class TransporterUseEvent extends RoleEvent {
        public final ITransportLocation location;

        public TransporterUseEvent(EntityPlayer player, ICustomNpc npc, ITransportLocation location) {
            super(player, npc);
            this.location = location;
        }
    }
}
