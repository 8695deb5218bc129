// Stand-in for the host class noppes.npcs.client.gui.roles.GuiNpcFollowerSetup, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.roles;

import net.minecraft.inventory.Container;
import noppes.npcs.client.gui.util.GuiContainerNPCInterface2;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleFollower;

public class GuiNpcFollowerSetup extends GuiContainerNPCInterface2 {
    private RoleFollower role;

    public GuiNpcFollowerSetup(EntityNPCInterface npc, Container container) {
        super(npc, container);
        role = (RoleFollower) npc.roleInterface;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    @Override
    public void save() {
    }
}
