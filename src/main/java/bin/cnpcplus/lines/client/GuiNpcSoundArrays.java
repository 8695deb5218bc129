/*
 * Edits five sound lists of an NPC (idle, anger, hurt, death and step, per the labels) through a
 * local draft. Each slot's button opens SubGuiSoundArray, and its result replaces that draft slot.
 * As in the other editors, received data reloads the draft only until the first edit, and save
 * copies the drafts back into the advanced data and sends it.
 */
package bin.cnpcplus.lines.client;

import bin.cnpcplus.lines.NpcSoundArrays;
import bin.cnpcplus.lines.SoundArray;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.Client;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.IGuiData;
import noppes.npcs.constants.EnumPacketServer;
import noppes.npcs.entity.EntityNPCInterface;

public final class GuiNpcSoundArrays extends GuiNPCInterface2 implements IGuiData {

    /**
     * One copy per slot, in the same order as the labels; each is copied again on save so later
     * edits do not touch the stored arrays.
     */
    private final SoundArray[] draft = new SoundArray[5];
    private boolean edited;

    public GuiNpcSoundArrays(final EntityNPCInterface npc) {
        super(npc);
        this.load();
        Client.sendData(EnumPacketServer.MainmenuAdvancedGet);
    }

    private void load() {
        NpcSoundArrays value = NpcSoundArrays.get(this.npc.advanced);
        for (int i = 0; i < this.draft.length; ++i) {
            this.draft[i] = value.slots[i].copy();
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        String[] labels = { "advanced.idlesound", "advanced.angersound", "advanced.hurtsound", "advanced.deathsound",
                "advanced.stepsound" };
        for (int i = 0; i < this.draft.length; ++i) {
            this.addLabel(new GuiNpcLabel(i, labels[i], this.guiLeft + 6, this.guiTop + 24 + i * 31));
            // The caption shows the number of sounds and the first one, and button id i is the
            // slot index that buttonEvent uses.
            this.addButton(
                    new GuiNpcButton(i, this.guiLeft + 94, this.guiTop + 19 + i * 31, 310, 20,
                            this.draft[i].sounds.size() + " · " + this.draft[i].first()));
        }
        this.addLabel(new GuiNpcLabel(5, "cnpcplus.arrays.soundHint", this.guiLeft + 6, this.guiTop + 183));
    }

    @Override
    public void buttonEvent(final GuiButton button) {
        // Only ids 0 to 4 are sound slots.
        if (button.field_146127_k < 0 || button.field_146127_k >= this.draft.length) {
            return;
        }
        this.edited = true;
        int slot = button.field_146127_k;
        // The callback replaces the draft slot and updates only that button's caption, without
        // rebuilding the screen.
        this.setSubGui(new SubGuiSoundArray(this.draft[slot], true, (value) -> {
            this.draft[slot] = value;
            this.getButton(slot).field_146126_j = value.sounds.size() + " · " + value.first();
        }));
    }

    @Override
    public void setGuiData(final NBTTagCompound compound) {
        this.npc.advanced.readToNBT(compound);
        if (!this.edited) {
            this.load();
        }
        this.func_73866_w_();
    }

    @Override
    public void save() {
        NpcSoundArrays value = NpcSoundArrays.get(this.npc.advanced);
        for (int i = 0; i < this.draft.length; ++i) {
            value.slots[i] = this.draft[i].copy();
        }
        Client.sendData(EnumPacketServer.MainmenuAdvancedSave, this.npc.advanced.writeToNBT(new NBTTagCompound()));
    }
}
