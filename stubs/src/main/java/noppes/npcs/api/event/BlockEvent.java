// Stand-in for the host class noppes.npcs.api.event.BlockEvent, written from this project's calls, not the host's code.
package noppes.npcs.api.event;

import noppes.npcs.api.block.IBlock;

public class BlockEvent extends CustomNPCsEvent {
    public final IBlock block;

    public BlockEvent(IBlock block) {
        this.block = block;
    }

    public static class UpdateEvent extends BlockEvent {
        public UpdateEvent(IBlock block) {
            super(block);
        }
    }
}
