// Stand-in for the host class net.minecraftforge.client.event.ModelRegistryEvent, written from this project's calls, not the host's code.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class ModelRegistryEvent extends Event {
}
