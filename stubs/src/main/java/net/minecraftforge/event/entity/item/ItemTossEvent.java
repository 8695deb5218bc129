// Stand-in for the host class net.minecraftforge.event.entity.item.ItemTossEvent, written from this project's calls, not the host's code.
package net.minecraftforge.event.entity.item;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

@Cancelable
public class ItemTossEvent extends ItemEvent {
    private final EntityPlayer player;

    public ItemTossEvent(EntityItem item, EntityPlayer player) {
        super(item);
        this.player = player;
    }

    public EntityPlayer getPlayer() {
        return player;
    }
}
