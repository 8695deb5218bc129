// Stand-in for the host class noppes.npcs.client.gui.GuiNpcMobSpawnerAdd, written from this project's calls, not the host's code.
package noppes.npcs.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcTextField;

public class GuiNpcMobSpawnerAdd extends GuiNPCInterface {
    private static boolean serverSide = false;
    private static int tab = 1;
    private Entity toClone;
    private NBTTagCompound compound;

    public GuiNpcMobSpawnerAdd(NBTTagCompound compound) {
        this.compound = compound;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71441_e != null) toClone = EntityList.func_75615_a(compound, mc.field_71441_e);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addTextField(new GuiNpcTextField(0, this, field_146289_q, guiLeft + 4, guiTop + 4, 200, 20, toClone == null ? "" : toClone.func_70005_c_()));
        addButton(new GuiNpcButton(0, guiLeft + 4, guiTop + 95, 80, 20, "gui.save"));
    }

    /**
     * Does nothing here; in CustomNPCs the save button stores the clone.
     */
    @Override
    public void buttonEvent(GuiButton button) {
    }

    @Override
    public void save() {
    }
}
