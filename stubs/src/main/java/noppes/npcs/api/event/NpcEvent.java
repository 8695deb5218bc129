// Stand-in for the host class noppes.npcs.api.event.NpcEvent, written from this project's calls, not the host's code.
package noppes.npcs.api.event;

import noppes.npcs.api.entity.ICustomNpc;

public class NpcEvent extends CustomNPCsEvent {
    public final ICustomNpc npc;

    public NpcEvent(ICustomNpc npc) {
        this.npc = npc;
    }

    public static class UpdateEvent extends NpcEvent {
        public UpdateEvent(ICustomNpc npc) {
            super(npc);
        }
    }

    public static class InitEvent extends NpcEvent {
        public InitEvent(ICustomNpc npc) {
            super(npc);
        }
    }
}
