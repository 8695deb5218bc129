// Stand-in for the host class net.minecraftforge.event.entity.item.ItemEvent, written from this project's calls, not the host's code.
package net.minecraftforge.event.entity.item;

import net.minecraft.entity.item.EntityItem;
import net.minecraftforge.event.entity.EntityEvent;

public class ItemEvent extends EntityEvent {
    private final EntityItem entityItem;

    public ItemEvent(EntityItem item) {
        super(item);
        entityItem = item;
    }

    public EntityItem getEntityItem() {
        return entityItem;
    }
}
