// Stand-in for the host class noppes.npcs.api.event.CustomNPCsEvent, written from this project's calls, not the host's code.
package noppes.npcs.api.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class CustomNPCsEvent extends Event {
}
