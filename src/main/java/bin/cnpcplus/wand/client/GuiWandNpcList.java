/*
 * Shows the NPCs the server reports in a searchable, multi-select list and applies the held wand's
 * actions to the selection: edit or copy, delete, teleport, reset, freeze and rider copying.
 * Selection is a set of NPC ids rather than names, so filtering and re-listing keep it whenever
 * the id is still visible. Whenever exactly one id is selected, a preview is requested from the
 * server, and only the reply whose request token matches the newest request is shown. Copy
 * requests use a second token, and button 0 stays disabled until that reply arrives or a refresh
 * clears it.
 */
package bin.cnpcplus.wand.client;

import bin.cnpcplus.api.preview.ClientClonePreviewApi;
import bin.cnpcplus.client.gui.DragSearchField;
import bin.cnpcplus.clone.CloneMounts;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.mixin.wand.IScrollPosition;
import bin.cnpcplus.transport.client.Pinyin;
import bin.cnpcplus.wand.PacketWandNpc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.client.gui.GuiYesNoCallback;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import noppes.npcs.CustomItems;
import noppes.npcs.client.Client;
import noppes.npcs.client.gui.GuiNpcMobSpawnerAdd;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.IScrollData;
import noppes.npcs.constants.EnumPacketServer;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.input.Mouse;

public final class GuiWandNpcList extends GuiNPCInterface implements IScrollData, ICustomScrollListener, GuiYesNoCallback, PreviewReceiver {

    /**
     * Fixed at construction from the held item: true only when it is the cloner, which swaps the
     * edit button for copy and the reset/freeze buttons for the rider toggle.
     */
    private final boolean copying;
    /**
     * Display name to NPC id; several names may share one id, so code that acts on every NPC
     * deduplicates the values.
     */
    private final Map<String, Integer> data = new HashMap<>();
    private final Set<Integer> selected = new HashSet<>();
    /**
     * Ids captured when the delete dialog opens, so a selection change before confirming does not
     * change what gets deleted.
     */
    private List<Integer> deleting = Collections.emptyList();
    private String search = "";
    private GuiCustomScroll list;
    private EntityNPCInterface preview;
    private ClientClonePreviewApi.Preview modelPreview;
    private boolean frozen;
    private boolean copyRiders;
    private Boolean hasRiders;
    /**
     * Id of the NPC whose preview is shown or pending; -1 means none, and resetting it forces the
     * next selection check to request again.
     */
    private int previewId = -1;
    /**
     * Request tokens from System.nanoTime(); a reply is accepted only if it echoes the current
     * token, and copyRequest 0 means no copy is pending.
     */
    private long previewRequest;
    private long copyRequest;
    /**
     * Start time for the preview's rotation angle.
     */
    private final long opened = System.nanoTime();

    public GuiWandNpcList() {
        copying = player.func_184614_ca().func_77973_b() == CustomItems.cloner;
        copyRiders = CloneMounts.copyRiders(player.func_184614_ca());
        xSize = 420;
        ySize = 222;
        setBackground("menubg.png");
        closeOnEsc = true;
    }

    public void initPacket() {
        Client.sendData(EnumPacketServer.RemoteNpcsGet);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        addLabel(new GuiNpcLabel(0, "remote.title", guiLeft + 8, guiTop + 8));
        addTextField(new DragSearchField(0, this, guiLeft + 124, guiTop + 6, 200, 20, search));
        // The list is built once and reused on later re-inits, which only reposition it, so its
        // drag state and scroll position carry over.
        if (list == null) {
            list = new GuiCustomScroll(this, 0) {
                private boolean dragging, moved;
                private int startX, startY;
                private Set<Integer> before = new HashSet<>();

                @Override public void func_73864_a(int x, int y, int button) {
                    // Only left presses inside the list's area start a selection; the right 12
                    // pixels are excluded.
                    if (button != 0 || x < guiLeft + 4 || x >= guiLeft + getXSize() - 12 || y < guiTop + 4 || y >= guiTop + getYSize() - 4) return;
                    dragging = true; moved = false; startX = x; startY = y;
                    // When func_146271_m() is true the current selection becomes the base that
                    // later drags add to; otherwise each press starts from an empty selection.
                    before = func_146271_m() ? new HashSet<>(GuiWandNpcList.this.selected) : new HashSet<>();
                    GuiWandNpcList.this.selected.clear(); GuiWandNpcList.this.selected.addAll(before);
                    // Rows are 14 pixels tall, offset by the scroll position: with y at guiTop +
                    // 40 and scroll 10, (36 + 10) / 14 gives row 3, the fourth entry.
                    int index = (y - guiTop - 4 + ((IScrollPosition) this).cnpcplus$scrollY()) / 14;
                    if (index >= 0 && index < getList().size()) GuiWandNpcList.this.selected.add(GuiWandNpcList.this.data.get(getList().get(index)));
                    // Focus leaves the search field so following key presses do not edit the
                    // filter.
                    highlight(); selectionChanged(); GuiNpcTextField.unfocus(); getTextField(0).func_146195_b(false);
                }

                @Override protected void drawItems() {
                    int scroll = ((IScrollPosition) this).cnpcplus$scrollY();
                    for (int i = 0; i < getList().size(); i++) {
                        // Rows lying even partly outside the visible area are skipped rather than
                        // clipped.
                        int y = 4 + i * 14 - scroll; if (y < 4 || y + 12 >= getYSize()) continue; String item = getList().get(i);
                        if (GuiWandNpcList.this.selected.contains(GuiWandNpcList.this.data.get(item))) func_73734_a(2, y - 2, getXSize() - 12, y + 11, 0x5533AA55);
                        field_146289_q.func_78276_b(field_146289_q.func_78269_a(item, getXSize() - 20), 4, y, GuiWandNpcList.this.selected.contains(GuiWandNpcList.this.data.get(item)) ? 0xFF00 : 16777215);
                    }
                }

                @Override public void drawScreen(int x, int y, float partial, int wheel) {
                    super.drawScreen(x, y, partial, wheel);
                    // The end of a drag is found by polling the mouse button each frame, since no
                    // release handler is overridden.
                    if (dragging && !Mouse.isButtonDown(0)) dragging = false;
                    if (!dragging) return;
                    // Movement of more than 3 pixels on either axis turns the press into a box
                    // selection; below that the single-row pick from the press stands.
                    moved |= Math.abs(x - startX) > 3 || Math.abs(y - startY) > 3;
                    if (!moved) return;
                    // Each frame rebuilds the selection from the base, so shrinking the box drops
                    // rows again.
                    GuiWandNpcList.this.selected.clear(); GuiWandNpcList.this.selected.addAll(before);
                    int scroll = ((IScrollPosition) this).cnpcplus$scrollY();
                    // The box's vertical span is clamped to the list's visible area.
                    int top = Math.max(guiTop + 4, Math.min(startY, y)), bottom = Math.min(guiTop + getYSize() - 4, Math.max(startY, y));
                    for (int i = 0; i < getList().size(); i++) {
                        // A row is taken when its 14-pixel band overlaps the box: with the box
                        // from 50 to 60 and a row from 56 to 70, 60 >= 56 and 50 < 70, so it is
                        // selected.
                        int itemTop = guiTop + 4 + i * 14 - scroll; if (bottom >= itemTop && top < itemTop + 14) GuiWandNpcList.this.selected.add(GuiWandNpcList.this.data.get(getList().get(i)));
                    }
                    highlight(); selectionChanged(); func_73734_a(Math.min(startX, x), top, Math.max(startX, x) + 1, bottom + 1, 0x3344AAFF);
                }
            };
        }
        list.setSize(200, 170); list.guiLeft = guiLeft + 124; list.guiTop = guiTop + 30; addScroll(list);
        addButton(new GuiNpcButton(0, guiLeft + 330, guiTop + 6, 82, 20, copying ? "cnpcplus.wand.copy" : "selectServer.edit"));
        addButton(new GuiNpcButton(1, guiLeft + 330, guiTop + 30, 82, 20, "gui.remove"));
        addButton(new GuiNpcButton(4, guiLeft + 330, guiTop + 54, 82, 20, "remote.tp"));
        addButton(new GuiNpcButton(6, guiLeft + 330, guiTop + 78, 82, 20, "cnpcplus.wand.refresh"));
        if (copying) {
            addLabel(new GuiNpcLabel(8, "cnpcplus.clone.copyRiders", guiLeft + 330, guiTop + 112));
            addButton(new GuiNpcButton(8, guiLeft + 330, guiTop + 128, 82, 20, new String[]{"gui.no","gui.yes"}, copyRiders ? 1 : 0));
        } else {
            addButton(new GuiNpcButton(2, guiLeft + 330, guiTop + 110, 82, 20, "remote.reset"));
            addButton(new GuiNpcButton(5, guiLeft + 330, guiTop + 134, 82, 20, "remote.resetall"));
            addButton(new GuiNpcButton(3, guiLeft + 330, guiTop + 158, 82, 20, "remote.freeze"));
            addButton(new GuiNpcButton(7, guiLeft + 330, guiTop + 182, 82, 20, frozen ? "cnpcplus.wand.unfreezeOne" : "cnpcplus.wand.freezeOne"));
        }
        // Re-filtering on every init applies the stored search text to the current data and
        // refreshes button states.
        addLabel(new GuiNpcLabel(1, "cnpcplus.wand.selectionHelp", guiLeft + 8, guiTop + 205)); filter();
    }

    /**
     * Mirrors the id selection onto every visible name that carries a selected id, so duplicate
     * names for one NPC light up together.
     */
    private void highlight() { java.util.HashSet<String> names = new java.util.HashSet<>(); for (String name : list.getList()) if (selected.contains(data.get(name))) names.add(name); list.setSelectedList(names); }
    /**
     * Filters names by Pinyin.matches, then drops selected ids that no longer exist or have no
     * visible name, so hidden NPCs are never acted on.
     */
    private void filter() { List<String> matches = new ArrayList<>(); for (String name : data.keySet()) if (Pinyin.matches(search, name)) matches.add(name); list.setList(matches); selected.retainAll(data.values()); selected.removeIf(id -> matches.stream().noneMatch(name -> id.equals(data.get(name)))); highlight(); selectionChanged(); }
    /**
     * Button 0 is disabled while a copy is pending; 1 and 2 need any selection and 4 and 7 exactly
     * one. A new preview request goes out only when the single selected id differs from previewId,
     * which first closes the old model and drops the old rider state.
     */
    private void selectionChanged() { for (int id : new int[]{0,1,2,4,7}) if (getButton(id) != null) getButton(id).setEnabled(id == 0 && copyRequest != 0 ? false : id == 1 || id == 2 ? !selected.isEmpty() : selected.size() == 1); int id = selected.size() == 1 ? selected.iterator().next() : -1; if (id == previewId) return; if (modelPreview != null) modelPreview.close(); modelPreview = null; previewId = id; preview = null; hasRiders = null; previewRequest = System.nanoTime(); if (id >= 0) CraftingViewNetwork.CHANNEL.sendToServer(new PacketWandNpc(id, 0, previewRequest, 0, "")); }
    @Override public void cnpcplus$receive(PacketWandNpc packet) {
        // Copy replies are handled apart from previews: a matching one clears the pending token,
        // re-enables button 0 and, when it carries a snapshot, opens the spawner-add screen with
        // it.
        if (packet.action == 1) { if (copying && copyRequest != 0 && copyRequest == packet.request) { copyRequest = 0; selectionChanged(); if (packet.snapshot != null) displayGuiScreen(new GuiNpcMobSpawnerAdd(packet.snapshot)); } return; }
        // Previews accept the plain reply and the freeze-toggle reply, but only for the current
        // NPC and token, so stale answers from earlier selections are dropped.
        if ((packet.action != 0 && packet.action != 4) || packet.id != previewId || packet.request != previewRequest) return;
        // A missing snapshot resets frozen to false and rider state to unknown.
        frozen = packet.snapshot != null && packet.snapshot.func_74767_n("CNPCPlusFrozen"); hasRiders = packet.snapshot == null ? null : packet.snapshot.func_74767_n("CNPCPlusHasRiders");
        if (getButton(7) != null) getButton(7).setDisplayText(frozen ? "cnpcplus.wand.unfreezeOne" : "cnpcplus.wand.freezeOne");
        Entity entity = packet.snapshot == null ? null : createPreviewEntity(packet.snapshot);
        preview = entity instanceof EntityNPCInterface ? (EntityNPCInterface) entity : null;
        // The previous model is closed before being replaced.
        if (modelPreview != null) modelPreview.close();
        modelPreview = preview == null ? null : ClientClonePreviewApi.prepare(preview, packet.snapshot);
    }

    private Entity createPreviewEntity(NBTTagCompound snapshot) {
        // A non-empty CNPCPlusPreviewType builds that entity type and loads the snapshot as spawn
        // data; if the type is empty or not an NPC, the entity is built generically from the
        // snapshot.
        String type = snapshot.func_74779_i("CNPCPlusPreviewType"); if (!type.isEmpty()) { Entity typed = EntityList.func_188429_b(new ResourceLocation(type), field_146297_k.field_71441_e); if (typed instanceof EntityNPCInterface) { ((EntityNPCInterface) typed).readSpawnData(snapshot); return typed; } } return EntityList.func_75615_a(snapshot.func_74737_b(), field_146297_k.field_71441_e);
    }

    /**
     * The names vector is ignored; only the name-to-id map is stored.
     */
    public void setData(Vector<String> names, HashMap<String, Integer> map) { data.clear(); data.putAll(map); filter(); }
    public void setSelected(String name) { if (getButton(3) != null) getButton(3).setDisplayText(name); }

    public void buttonEvent(GuiButton button) {
        // Copied up front so the loops below iterate a snapshot of the selection.
        List<Integer> ids = new ArrayList<>(selected);
        switch (button.field_146127_k) {
            // In copy mode a fresh token is stored before selectionChanged runs, so button 0 is
            // disabled before the request leaves.
            case 0: if (ids.size() != 1) return; if (copying) { copyRequest = System.nanoTime(); selectionChanged(); CraftingViewNetwork.CHANNEL.sendToServer(new PacketWandNpc(ids.get(0), 1, copyRequest, 0, "")); } else Client.sendData(EnumPacketServer.RemoteMainMenu, ids.get(0)); break;
            case 1: deleting = ids; displayGuiScreen(new GuiYesNo(this, "", I18n.func_135052_a("gui.deleteMessage"), 0)); break;
            case 2: if (!copying) for (int id : ids) Client.sendData(EnumPacketServer.RemoteReset, id); break;
            case 3: if (!copying) Client.sendData(EnumPacketServer.RemoteFreeze); break;
            case 4: if (ids.size() == 1) { Client.sendData(EnumPacketServer.RemoteTpToNpc, ids.get(0)); close(); } break;
            // Deduplicating the ids sends one reset per NPC even when several names map to it.
            case 5: if (!copying) for (int id : new HashSet<>(data.values())) Client.sendData(EnumPacketServer.RemoteReset, id); break;
            // Clearing both tokens makes the next selection check re-request the preview even for
            // the same NPC, and drops any pending copy.
            case 6: copyRequest = 0; previewId = -1; selectionChanged(); Client.sendData(EnumPacketServer.RemoteNpcsGet); break;
            // A new token makes the toggle's reply the only one accepted, and it updates the
            // frozen label and preview.
            case 7: if (!copying && ids.size() == 1) { previewRequest = System.nanoTime(); CraftingViewNetwork.CHANNEL.sendToServer(new PacketWandNpc(ids.get(0), 4, previewRequest, 0, "")); } break;
            // The choice is saved on the held item and sent to the server with id -1, since it
            // applies to no single NPC.
            case 8: if (!copying) return; copyRiders = ((GuiNpcButton) button).getValue() == 1; CloneMounts.setCopyRiders(player.func_184614_ca(), copyRiders); {
                PacketWandNpc packet = new PacketWandNpc(-1, 5, 0, 0, "");
                packet.snapshot = new NBTTagCompound();
                packet.snapshot.func_74757_a(CloneMounts.COPY_RIDERS, copyRiders);
                CraftingViewNetwork.CHANNEL.sendToServer(packet);
            } break;
        }

    }

    /**
     * On confirm, delete is sent per captured id and matching entries leave both the map and the
     * selection; either way this screen is displayed again.
     */
    @Override public void func_73878_a(boolean confirmed, int id) { if (confirmed) { for (int npc : deleting) Client.sendData(EnumPacketServer.RemoteDelete, npc); data.values().removeIf(deleting::contains); selected.removeAll(deleting); } displayGuiScreen(this); }
    /**
     * Re-filters only when the text actually changed, not on every key.
     */
    @Override public void func_73869_a(char typed, int key) throws IOException { super.func_73869_a(typed, key); if (!search.equals(getTextField(0).func_146179_b())) { search = getTextField(0).func_146179_b(); filter(); } }
    @Override public void scrollClicked(int x, int y, int button, GuiCustomScroll scroll) { selectionChanged(); }
    @Override public void scrollDoubleClicked(String item, GuiCustomScroll scroll) {}

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // The preview turns 12 degrees per second: after 45 seconds, 540 modulo 360 gives 180. It
        // is hidden while a sub-GUI is open.
        if (modelPreview != null && !hasSubGui())
            modelPreview.render(new ClientClonePreviewApi.View(this, guiLeft + 8, guiTop + 28, 108, 158, (int) (((System.nanoTime() - opened) / 1e9) * 12) % 360, 1.7f));
        if (copying && hasRiders != null && !hasSubGui())
            field_146297_k.field_71466_p.func_78276_b(I18n.func_135052_a(hasRiders ? "cnpcplus.clone.ridersYes" : "cnpcplus.clone.ridersNo"), guiLeft + 8, guiTop + 28, 0x35D6E8);
    }

    @Override public void save() {}

    /**
     * Closes the prepared model and clears the preview state when the screen is left, so a later
     * reply for the old token is dropped.
     */
    @Override public void func_146281_b() {
        if (modelPreview != null) modelPreview.close();
        modelPreview = null;
        previewId = -1;
        previewRequest = 0;
        preview = null;
        super.func_146281_b();
    }

}
