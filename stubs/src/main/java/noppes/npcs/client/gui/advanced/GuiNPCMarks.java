// Stand-in for the host class noppes.npcs.client.gui.advanced.GuiNPCMarks, written from this project's calls, not the host's code.
package noppes.npcs.client.gui.advanced;

import net.minecraft.client.gui.GuiButton;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.ISubGuiListener;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.MarkData;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNPCMarks extends GuiNPCInterface2 implements ISubGuiListener {
    private MarkData data;
    private MarkData.Mark selectedMark;

    public GuiNPCMarks(EntityNPCInterface npc) {
        super(npc);
        data = MarkData.get(npc);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
    }

    /**
     * Empty in this stub, unlike the mod, whose buttons change the marks.
     */
    @Override
    public void buttonEvent(GuiButton button) {
    }

    @Override
    public void subGuiClosed(SubGuiInterface subgui) {
        func_73866_w_();
    }

    @Override
    public void save() {
    }
}
