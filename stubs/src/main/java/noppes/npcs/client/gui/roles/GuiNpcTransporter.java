// Stand-in for the host class noppes.npcs.client.gui.roles.GuiNpcTransporter, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.roles;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.util.math.BlockPos;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNpcTransporter extends GuiNPCInterface2 {
    public TransportLocation location = new TransportLocation();

    public GuiNpcTransporter(EntityNPCInterface npc) {
        super(npc);
    }

    // Field 0 holds the location's name.
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addTextField(new GuiNpcTextField(0, this, field_146289_q, guiLeft + 60, guiTop + 6, 200, 20, location.name));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        super.func_146284_a(button);
    }

    // Stores where the player stands as the location.
    @Override
    public void save() {
        if (player == null) return;
        location.pos = new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        location.dimension = player.field_71093_bK;
    }
}
