// Stand-in for the host class noppes.npcs.api.wrapper.NPCWrapper, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import noppes.npcs.api.entity.ICustomNpc;
import noppes.npcs.entity.EntityNPCInterface;

public class NPCWrapper<T extends EntityNPCInterface> extends EntityLivingBaseWrapper<T> implements ICustomNpc<T> {
    public NPCWrapper(T npc) {
        super(npc);
    }
}
