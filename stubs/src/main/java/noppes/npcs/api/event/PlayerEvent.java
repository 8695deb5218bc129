// Stand-in for the host class noppes.npcs.api.event.PlayerEvent, written from this project's calls, not the host's code.
package noppes.npcs.api.event;

import noppes.npcs.api.entity.IPlayer;

public class PlayerEvent extends CustomNPCsEvent {
    public final IPlayer player;

    public PlayerEvent(IPlayer player) {
        this.player = player;
    }

    public static class UpdateEvent extends PlayerEvent {
        public UpdateEvent(IPlayer player) {
            super(player);
        }
    }
}
