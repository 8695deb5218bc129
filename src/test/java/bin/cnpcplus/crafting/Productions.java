/*
 * Registers itself on the Forge event bus when built and unregisters on close. Used in
 * try-with-resources, it records into events exactly the ItemProductionEvents posted inside the
 * block, in posting order.
 */
package bin.cnpcplus.crafting;

import java.util.ArrayList;
import java.util.List;

import bin.cnpcplus.quest.ItemProductionEvent;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Collects the production events posted on the bus while it is open. */
public final class Productions implements AutoCloseable {
    public final List<ItemProductionEvent> events = new ArrayList<>();

    public Productions() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void produced(ItemProductionEvent event) {
        events.add(event);
    }

    @Override
    public void close() {
        MinecraftForge.EVENT_BUS.unregister(this);
    }
}
