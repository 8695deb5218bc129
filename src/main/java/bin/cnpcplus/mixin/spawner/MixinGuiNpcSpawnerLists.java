/*
 * Replaces the CustomNPCs spawner role screen with nine tabs, each showing a searchable candidate
 * list on the left and the spawner's assigned entries on the right, with a preview beside each
 * list. After init the screen sends a request for the current tab; setGuiData replies fill the
 * candidates and assigned entries, which cnpcplus$refresh filters through the two search strings
 * into scrolls 0 and 1. Buttons send PacketSpawnerAction requests tagged with the current tab, and
 * key presses re-filter when a search string changes. Previews are cleared on re-init, refresh,
 * sub-GUI and close, and are fed by packets through cnpcplus$receive.
 */
package bin.cnpcplus.mixin.spawner;

import bin.cnpcplus.client.gui.DragSearchField;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.spawner.PacketSpawnerAction;
import bin.cnpcplus.spawner.SpawnerData;
import bin.cnpcplus.transport.client.Pinyin;
import bin.cnpcplus.wand.PacketWandNpc;
import bin.cnpcplus.wand.client.NpcPreview;
import bin.cnpcplus.wand.client.PreviewReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.client.gui.roles.GuiNpcSpawner;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcSpawner.class, remap = false)
public abstract class MixinGuiNpcSpawnerLists extends GuiNPCInterface2 implements PreviewReceiver {

    @Shadow private JobSpawner job;
    /**
     * Current tab, 1 to 9, which is the tab button id minus 29.
     */
    @Unique private int cnpcplus$tab = 1;
    /**
     * Unfiltered candidate names from the last reply for the current tab; the search strings
     * persist across re-init and seed the search fields.
     */
    @Unique private List<String> cnpcplus$candidates = new ArrayList<>();
    @Unique private String cnpcplus$leftSearch = "";
    @Unique private String cnpcplus$rightSearch = "";
    @Unique private final NpcPreview cnpcplus$leftPreview = new NpcPreview();
    @Unique private final NpcPreview cnpcplus$rightPreview = new NpcPreview();
    /**
     * Preview x positions, y and height, passed to NpcPreview.render each frame.
     */
    @Unique private int cnpcplus$previewLeft;
    @Unique private int cnpcplus$previewRight;
    @Unique private int cnpcplus$previewY;
    @Unique private int cnpcplus$previewHeight;

    protected MixinGuiNpcSpawnerLists(EntityNPCInterface npc) { super(npc); }

    // Hides the original spawner controls and replaces them with tabbed candidate/assigned lists.
    @Inject(method = "func_73866_w_()V", at = @At("TAIL"), require = 1)
    private void cnpcplus$lists(CallbackInfo ci) {
        cnpcplus$leftPreview.clear();
        cnpcplus$rightPreview.clear();
        // Hides and disables vanilla buttons 0-5 and 20-25 and labels 0-5, so only the added
        // controls can be used.
        for (int slot = 0; slot < 6; slot++) {
            getButton(slot).field_146125_m = false;
            getButton(slot).field_146124_l = false;
            getButton(20 + slot).field_146125_m = false;
            getButton(20 + slot).field_146124_l = false;
            getLabel(slot).enabled = false;
        }
        for (int index = 1; index <= 9; index++) {
            // Tab buttons use ids 30-38 spaced 45 pixels apart; the active tab gets a "> " prefix,
            // so tab 3 reads "> Tab 3".
            addButton(new GuiNpcButton(29 + index, guiLeft + 4 + (index - 1) * 45, guiTop + 4, 43, 20,
                    (index == cnpcplus$tab ? "> " : "") + "Tab " + index));
        }
        addLabel(new GuiNpcLabel(13, "cnpcplus.spawner.candidates", guiLeft + 4, guiTop + 29));
        addLabel(new GuiNpcLabel(14, "cnpcplus.spawner.assigned", guiLeft + 232, guiTop + 29));
        // Search fields 40 and 41 are read back in the key handler, and they reuse the stored
        // search text so filters survive re-init.
        addTextField(new DragSearchField(40, this, guiLeft + 4, guiTop + 40, 180, 16, cnpcplus$leftSearch));
        addTextField(new DragSearchField(41, this, guiLeft + 232, guiTop + 40, 180, 16, cnpcplus$rightSearch));
        for (int index = 0; index < 2; index++) {
            // Scroll 0 holds candidates and scroll 1 the assigned rows; both are 112 by 80, the
            // same box the hover check uses.
            GuiCustomScroll scroll = new GuiCustomScroll(this, index);
            scroll.setSize(112, 80);
            scroll.guiLeft = guiLeft + (index == 0 ? 4 : 232);
            scroll.guiTop = guiTop + 59;
            addScroll(scroll);
        }
        cnpcplus$previewLeft = 120;
        cnpcplus$previewRight = 348;
        cnpcplus$previewY = 59;
        cnpcplus$previewHeight = 80;
        // Button ids run 40 for ">", 41 for "<", 42 for up and 43 for down, and the action handler
        // branches on these ids.
        String[] labels = {">", "<", "\u2191", "\u2193"};
        for (int index = 0; index < labels.length; index++) {
            addButton(new GuiNpcButton(40 + index, guiLeft + 196, guiTop + 56 + index * 22, 24, 20, labels[index]));
        }
        // Refresh shows the cached data at once, then action 0 is sent for the current tab.
        cnpcplus$refresh();
        cnpcplus$request(0, 0, 0, "");
    }

    @Inject(method = "setGuiData", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$receiveLists(NBTTagCompound data, CallbackInfo ci) {
        // Only replies holding a titles list (NBT type 9) or a tab key are handled here; anything
        // else goes to the vanilla setGuiData.
        if (!data.func_150297_b(SpawnerData.TITLES, 9) && !data.func_74764_b("CNPCPlusSpawnerTab")) return;
        if (data.func_150297_b(SpawnerData.TITLES, 9)) SpawnerData.read(job, data, SpawnerData.TITLES);
        // Candidates are replaced only when the reply's tab equals the current tab, so a late
        // reply for an earlier tab is ignored; a missing tab key reads as 0 and never matches.
        if (data.func_74762_e("CNPCPlusSpawnerTab") == cnpcplus$tab && data.func_150297_b("List", 9)) {
            cnpcplus$candidates.clear();
            // Entries are read as strings (NBT type 8).
            NBTTagList list = data.func_150295_c("List", 8);
            for (int index = 0; index < list.func_74745_c(); index++) cnpcplus$candidates.add(list.func_150307_f(index));
        }
        cnpcplus$refresh();
        // Cancelled so the vanilla handler never sees these replies.
        ci.cancel();
    }

    @Unique private void cnpcplus$refresh() {
        // Before init adds the scrolls there is nothing to fill.
        if (getScroll(0) == null) return;
        List<String> available = new ArrayList<>();
        List<String> assigned = new ArrayList<>();
        for (String item : cnpcplus$candidates) if (Pinyin.matches(cnpcplus$leftSearch, item)) available.add(item);
        for (Map.Entry<Integer, SpawnerData.Entry> item : SpawnerData.get(job).entrySet()) {
            // Assigned rows read "id: tab: name", such as "7: 2: Zombie"; the button and preview
            // code parse the id back from the text before the first colon.
            String text = item.getKey() + ": " + item.getValue().tab + ": " + item.getValue().name;
            if (Pinyin.matches(cnpcplus$rightSearch, text)) assigned.add(text);
        }
        getScroll(0).setList(available);
        // The right list is set to empty first, then to the filtered rows, kept in the order
        // SpawnerData yields them.
        getScroll(1).setUnsortedList(new ArrayList<>());
        getScroll(1).setUnsortedList(assigned);
        // Previews are cleared because the selections they showed may no longer be listed.
        cnpcplus$leftPreview.clear();
        cnpcplus$rightPreview.clear();
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$listAction(GuiButton button, CallbackInfo ci) {
        // Tab buttons map id 32 to tab 3; candidates are dropped and the screen re-initialised,
        // which relabels the tabs and sends a request for the new tab.
        if (button.field_146127_k >= 30 && button.field_146127_k <= 38) {
            cnpcplus$tab = button.field_146127_k - 29;
            cnpcplus$candidates.clear();
            this.func_73866_w_();
            ci.cancel();
            return;
        }
        if (button.field_146127_k >= 40 && button.field_146127_k <= 43) {
            // ">" acts on the candidate selection and the other three buttons on the assigned
            // selection; with nothing selected the press is swallowed without sending a request.
            String selected = getScroll(button.field_146127_k == 40 ? 0 : 1).getSelected();
            if (selected != null) {
                if (button.field_146127_k == 40) {
                    cnpcplus$request(1, 0, 0, selected);
                } else {
                    int colon = selected.indexOf(':');
                    // "<" sends action 2 with the entry id, and the arrows send action 3 with
                    // direction -1 for up and 1 for down; for "7: 2: Zombie" the id is 7.
                    if (colon > 0) cnpcplus$request(button.field_146127_k == 41 ? 2 : 3, Integer.parseInt(selected.substring(0, colon)), button.field_146127_k == 42 ? -1 : 1, "");
                }
            }
            // Other button ids go on to the vanilla handler.
            ci.cancel();
        }
    }

    // Refreshes the lists whenever either search field changed after a key press.
    @Override
    public void func_73869_a(char c, int code) {
        super.func_73869_a(c, code);
        String left = getTextField(40).func_146179_b();
        String right = getTextField(41).func_146179_b();
        // Re-filters only when either search text has changed, not on every key.
        if (!left.equals(cnpcplus$leftSearch) || !right.equals(cnpcplus$rightSearch)) {
            cnpcplus$leftSearch = left;
            cnpcplus$rightSearch = right;
            cnpcplus$refresh();
        }
    }

    @Unique private void cnpcplus$request(int action, int id, int direction, String name) {
        // Every request carries the NPC's entity id and the current tab.
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketSpawnerAction(npc.func_145782_y(), action, cnpcplus$tab, id, direction, name));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // While a sub-GUI is open, previews are cleared, and neither previews nor hover text are
        // drawn.
        if (hasSubGui()) {
            cnpcplus$leftPreview.clear();
            cnpcplus$rightPreview.clear();
            return;
        }
        cnpcplus$leftPreview.select(2, 0, cnpcplus$tab, getScroll(0).getSelected(), () -> null);
        String selected = getScroll(1).getSelected();
        // The entry id comes from the text before the first colon of the selected row, or 0 when
        // nothing is selected.
        int entryId = selected == null ? 0 : Integer.parseInt(selected.substring(0, selected.indexOf(':')));
        cnpcplus$rightPreview.select(3, npc.func_145782_y(), entryId, selected, () -> null);
        cnpcplus$leftPreview.render(this, cnpcplus$previewLeft, cnpcplus$previewY, 64, cnpcplus$previewHeight);
        cnpcplus$rightPreview.render(this, cnpcplus$previewRight, cnpcplus$previewY, 64, cnpcplus$previewHeight);
        for (int index = 0; index < 2; index++) {
            GuiCustomScroll scroll = getScroll(index);
            // Hover text shows the full selected row while the mouse is inside that list's 112 by
            // 80 box, wrapped at 260 pixels.
            if (scroll.getSelected() == null || mouseX < scroll.guiLeft || mouseX >= scroll.guiLeft + 112 || mouseY < scroll.guiTop || mouseY >= scroll.guiTop + 80) continue;
            GuiUtils.drawHoveringText(Collections.singletonList(scroll.getSelected()), mouseX, mouseY,
                    field_146294_l, field_146295_m, 260, field_146289_q);
        }
    }

    @Override
    public void cnpcplus$receive(PacketWandNpc packet) {
        // Each incoming preview packet is offered to both previews.
        cnpcplus$leftPreview.receive(packet);
        cnpcplus$rightPreview.receive(packet);
    }

    @Override
    public void func_146281_b() {
        // Previews are cleared before the screen closes.
        cnpcplus$leftPreview.clear();
        cnpcplus$rightPreview.clear();
        super.func_146281_b();
    }
}
