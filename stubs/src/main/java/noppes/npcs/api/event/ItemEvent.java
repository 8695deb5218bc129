// Stand-in for the host class noppes.npcs.api.event.ItemEvent, written from this project's calls, not the host's code.
package noppes.npcs.api.event;

import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.item.IItemScripted;

public class ItemEvent extends CustomNPCsEvent {
    public final IItemScripted item;

    public ItemEvent(IItemScripted item) {
        this.item = item;
    }

    public static class UpdateEvent extends ItemEvent {
        public final IPlayer player;

        public UpdateEvent(IItemScripted item, IPlayer player) {
            super(item);
            this.player = player;
        }
    }
}
