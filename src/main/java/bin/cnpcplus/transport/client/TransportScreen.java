/*
 * Runs the transport NPC's destination screen: with `editor` false it is a player's travel list,
 * and with `editor` true it adds a sidebar that edits each destination's text, icons, picture and
 * order. All layout is done in a fixed 952×535 design space that `layout` scales and centres, and
 * clicks are mapped back into that space. Server data arrives as NBT through `receive`, which
 * routes STATE replies to `setGuiData`, ACK replies to `acknowledge` and DELETED notices straight
 * into `entries`. Edits set `dirty` and `diskDirty`, and `func_73876_c` sends a save 150 ms after
 * the last change. The save button and closing the screen send a disk save instead. The static
 * `active` field connects incoming packets to the screen built last.
 */
package bin.cnpcplus.transport.client;

import bin.cnpcplus.common.ISubGuiWheel;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.transport.PacketTransportImage;
import bin.cnpcplus.transport.PacketTransportMeta;
import bin.cnpcplus.transport.TransportData;
import bin.cnpcplus.transport.TransportImages;
import bin.cnpcplus.transport.TransportTrade;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.client.gui.player.GuiTransportSelection;
import noppes.npcs.client.gui.roles.GuiNpcTransporter;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.GuiTextArea;
import noppes.npcs.client.gui.util.IGuiData;
import noppes.npcs.client.gui.util.IScrollData;
import noppes.npcs.client.gui.util.ITextChangeListener;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.TransportLocation;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Registered on the client event bus, so the static handlers `open`, `unload` and `reload` receive
 * Forge events without an instance.
 */
@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class TransportScreen extends SubGuiInterface
        implements IGuiData, IScrollData, ITextChangeListener, ITextfieldListener, ISubGuiWheel {
    /**
     * Set by every constructor and read by `receive`, so packets always go to the screen
     * constructed most recently. Cleared when a world with `field_72995_K` set unloads.
     */
    private static TransportScreen active;
    /**
     * Sixteen RGB swatches, drawn and hit-tested eight to a row in 18-pixel cells. A click's row
     * and column index straight into this array.
     */
    private static final int[] PALETTE = {
            0xffffff, 0xe0e0e0, 0xcccccc, 0x999999, 0x666666, 0x333333, 0,
            0xffd700, 0xff5555, 0xff7f50, 0xffaa00, 0xffff55,
            0xaaff55, 0x55ff55, 0x55ffff, 0xff55ff
    };
    /**
     * Indexed by `element`: 0 row text, 1 current-location text, 2 intro, 3 tab text, 4 row icon,
     * 5 current icon, 6 tab icon, 7 picture. Button 80 cycles through them modulo 8 and builds its
     * label key from this name.
     */
    private static final String[] ELEMENTS = {"row", "current", "intro", "tab", "rowicon", "currenticon", "tabicon", "image"};

    private final int npcId;
    private final boolean editor;
    private final TransportLocation parentLocation;
    /**
     * Every known entry keyed by its "Id", kept in ascending id order. `meta` falls back to
     * `current` for ids missing here.
     */
    private final Map<Integer, NBTTagCompound> entries = new TreeMap<Integer, NBTTagCompound>();
    /**
     * Ids shown in the list after search and sorting. A row drag reorders this list directly, and
     * `commitOrder` later writes that order back as "Order" values.
     */
    private final List<Integer> filtered = new ArrayList<Integer>();
    /**
     * Ids edited locally since their last send. `acknowledge` never overwrites these from a server
     * reply, and `sendSave` empties the set after sending.
     */
    private final Set<Integer> dirtyEntries = new HashSet<Integer>();
    /**
     * Ids sent in the running save batch. The reply to the batch's last packet checks each one
     * against `saveApplied`.
     */
    private final Set<Integer> savingIds = new HashSet<Integer>();
    private final Set<Integer> saveApplied = new HashSet<Integer>();
    /**
     * Image hash mapped to {selected id, element, icon mode, PNG width, PNG height} as captured at
     * upload time. The image acknowledgement later uses this record to decide which key receives
     * the hash.
     */
    private final Map<String, int[]> uploads = new HashMap<String, int[]>();
    /**
     * Panel-wide styling shared by all rows: tab text, tab and current icons, and the size, colour
     * and offset keys for each prefix.
     */
    private NBTTagCompound panel = TransportData.cleanPanel(new NBTTagCompound());
    /**
     * Meta of the location this NPC stands at. `meta` returns it for unknown ids, and it also
     * decides payment and trade for travel.
     */
    private NBTTagCompound current = new NBTTagCompound();
    private int selected = -1;
    private int offset;
    /**
     * Starts on the intro element (2), so the sidebar first shows the description editor.
     */
    private int element = 2;
    private int sidebarScroll;
    private int iconMode;
    /**
     * Incremented once per save packet. Acknowledgements echo it back, and the reply whose value
     * equals this counter is taken as the end of the batch.
     */
    private int sequence;
    /**
     * First sequence number of the running batch. Acknowledgements below it belong to older
     * batches and are dropped.
     */
    private int saveBatchStart;
    private boolean saveError;
    private float scale;
    private int originX;
    private int originY;
    /**
     * False until the first STATE reply. Clicks, edits and saves are ignored until then, and text
     * fields stay read-only.
     */
    private boolean ready;
    /**
     * Set while `syncWidgets` pushes model values into widgets, so the change listeners that fire
     * do not write those values back.
     */
    private boolean syncing;
    /**
     * `dirty` asks for a quick non-disk save on the next debounced tick. `diskDirty` stays set
     * until a disk save goes out and also blocks STATE replies from replacing local edits.
     */
    private boolean dirty;
    private boolean diskDirty;
    /**
     * Set on close. An image acknowledgement that arrives afterwards then performs its own disk
     * save and parent update.
     */
    private boolean closed;
    private boolean draggingScroll;
    private boolean draggingImage;
    private boolean draggingSidebar;
    private boolean rowDrag;
    /**
     * Id of the row pressed in editor mode, or -1. `rowDrag` becomes true only after the pointer
     * moves six pixels, so a plain click does not reorder.
     */
    private int rowPressId = -1;
    private int rowPressY;
    private int dragX;
    private int dragY;
    private int originalImageX;
    private int originalImageY;
    /**
     * Time of the last edit, used by the 150 ms save debounce. Setting it to 0 makes the next tick
     * save at once, because now minus 0 always exceeds 150.
     */
    private long lastChange;
    private long lastClickTime;
    /**
     * Row and time of the previous list click. A second click on the same row within 400 ms counts
     * as a double-click in player mode.
     */
    private int lastClickId = -1;
    private String search = "";
    private String hint = "";
    private String importPath = "";
    /**
     * Static, so the folder last imported from is remembered across screens and pre-fills the path
     * field when `importPath` is empty.
     */
    private static String lastImportDir = "";
    private GuiTextArea area;
    private GuiNpcTransporter parentGui;

    /**
     * `parentLocation` is null for the player screen, and `updateParent` then does nothing. The
     * constructor replaces any previous `active` screen.
     */
    public TransportScreen(int npcId, boolean editor, TransportLocation parentLocation) {
        this.npcId = npcId;
        this.editor = editor;
        this.parentLocation = parentLocation;
        this.drawDefaultBackground = false;
        this.closeOnEsc = true;
        this.title = "";
        active = this;
    }

    public TransportScreen parentGui(GuiNpcTransporter gui) {
        this.parentGui = gui;
        return this;
    }

    /**
     * Replaces the stock transport selection GUI with this screen in player mode, keyed by the
     * NPC's id. Nothing is replaced when that GUI has no NPC.
     */
    @SubscribeEvent
    public static void open(GuiOpenEvent event) {
        if (event.getGui() instanceof GuiTransportSelection) {
            GuiTransportSelection original = (GuiTransportSelection) event.getGui();
            if (original.npc != null) event.setGui(new TransportScreen(original.npc.func_145782_y(), false, null));
        }
    }

    /**
     * Runs only when the unloading world has `field_72995_K` set. It drops the active screen so
     * later packets are not applied to it, and clears cached assets.
     */
    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        if (event.getWorld().field_72995_K) {
            active = null;
            TransportAssets.clear();
        }
    }

    /**
     * Clears TransportAssets each time a texture stitch finishes, so cached lookups are rebuilt
     * against the new textures.
     */
    @SubscribeEvent
    public static void reload(TextureStitchEvent.Post event) {
        TransportAssets.clear();
    }

    /**
     * DELETED is checked before the npc id test, so deletions apply to whichever screen is active.
     * A removed id is also dropped from the dirty and saving sets. If it was selected, the
     * selection falls back to the current location.
     */
    public static void receive(PacketTransportMeta message) {
        if (message.action == PacketTransportMeta.DELETED) {
            if (active == null || active.closed || message.data == null) return;
            for (int id : message.data.func_74759_k("Deleted")) {
                active.entries.remove(Integer.valueOf(id));
                active.dirtyEntries.remove(id);
                active.savingIds.remove(id);
                if (active.selected == id) active.selected = active.current.func_74762_e("Id");
            }
            active.applyFilter();
            active.syncWidgets();
            return;
        }
        // Every other action needs a matching npc id and a payload. STATE replaces the model, and
        // ACK reconciles a save or an image upload.
        if (active == null || message.npcId != active.npcId || message.data == null) return;
        if (message.action == PacketTransportMeta.STATE) active.setGuiData(message.data);
        else if (message.action == PacketTransportMeta.ACK) active.acknowledge(message.data);
    }

    /**
     * Example: a 800-wide screen gives 800×28/100 = 224. A 500-wide one gives 140, which is raised
     * to the 180 minimum. Player mode has no sidebar.
     */
    private int sidebarWidth() {
        return editor ? Math.min(270, Math.max(180, field_146294_l * 28 / 100)) : 0;
    }

    /**
     * Converts design coordinates to screen coordinates. `sw` never returns less than 1, so
     * widgets never collapse to zero size.
     */
    private int sx(int x) { return originX + Math.round(x * scale); }
    private int sy(int y) { return originY + Math.round(y * scale); }
    private int sw(int size) { return Math.max(1, Math.round(size * scale)); }

    /**
     * Fits the 952-wide design beside the sidebar, allowing 555 of height for a margin while
     * centring the 535-high panel. Example, player mode on 1000×600: fit = min(1000/952, 580/555)
     * ≈ 1.045, scale ≈ 0.888, origin ≈ (77, 62).
     */
    private void layout() {
        int left = sidebarWidth();
        int available = field_146294_l - left - (editor ? 6 : 0);
        float fit = Math.min(available / 952.0f, (field_146295_m - 20) / 555.0f);
        scale = Math.max(0.1f, Math.min(1f, fit * (editor ? 0.98f : 0.85f)));
        originX = left + (int) ((available - 952 * scale) / 2f);
        originY = (int) ((field_146295_m - 535 * scale) / 2f);
    }

    /**
     * Text fields and buttons are created at placeholder coordinates, and `positionWidgets` moves
     * them for the chosen element. Data is requested only while not `ready`, so a resize that
     * re-runs this keeps unsaved local edits.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        layout();
        GuiNpcTextField searchBox = new GuiNpcTextField(50, this, getFontRenderer(), sx(118), sy(44), sw(350), sw(28), search);
        searchBox.func_146185_a(false);
        searchBox.func_146203_f(64);
        searchBox.func_146193_g(0xffffff);
        addTextField(searchBox);

        if (editor) {
            for (int id = 61; id <= 66; id++) {
                GuiNpcTextField field = new GuiNpcTextField(id, this, getFontRenderer(), 0, 0, 70, 16, "");
                field.func_146203_f(id == 66 ? 64 : 12);
                addTextField(field);
            }
            for (int id = 94; id <= 96; id++) {
                GuiNpcTextField field = new GuiNpcTextField(id, this, getFontRenderer(), 0, 0, 40, 16, "");
                field.func_146203_f(12);
                addTextField(field);
            }
            area = new GuiTextArea(67, 4, 52, sidebarWidth() - 16, 80, "");
            area.setListener(this);
            add(area);
            GuiNpcTextField path = new GuiNpcTextField(68, this, getFontRenderer(), 0, 0, 70, 16, importPath.isEmpty() ? lastImportDir : importPath);
            path.func_146203_f(512);
            addTextField(path);
            addButton(new GuiNpcButton(60, field_146294_l - 78, 4, 74, 18, "gui.save"));
            addButton(new GuiNpcButton(59, field_146294_l - 182, 4, 100, 18, "cnpcplus.transport.trade"));
            int[] buttons = {70, 71, 72, 73, 80, 81, 82, 83, 84, 89, 90, 92};
            for (int id : buttons) addButton(new GuiNpcButton(id, 0, 0, 40, 18, ""));
        }
        syncWidgets();
        if (!ready) request();
    }

    /**
     * Sends an empty request tagged EDITOR or PLAYER. The server's answer comes back as a STATE
     * packet to `setGuiData`.
     */
    private void request() {
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketTransportMeta(npcId, editor ? PacketTransportMeta.EDITOR : PacketTransportMeta.PLAYER, new NBTTagCompound()));
    }

    /**
     * Accepts only payloads holding an "Entries" list (NBT type 9). Once loaded, a reply is
     * ignored while `diskDirty` is set, so unsaved edits are kept. Each entry is stored as a copy,
     * and the selection is set only the first time.
     */
    public void setGuiData(NBTTagCompound data) {
        if (!data.func_150297_b("Entries", 9)) return;
        if (ready && diskDirty) return;
        entries.clear();
        NBTTagList list = data.func_150295_c("Entries", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            entries.put(entry.func_74762_e("Id"), entry.func_74737_b());
        }
        current = data.func_74775_l("CurrentMeta").func_74737_b();
        panel = TransportData.cleanPanel(data.func_74775_l("Panel"));
        if (selected < 0) selected = current.func_74762_e("Id");
        ready = true;
        applyFilter();
        syncWidgets();
    }

    @Override public void setData(Vector<String> list, HashMap<String, Integer> data) {}
    @Override public void setSelected(String name) {}

    /**
     * An unknown id returns `current` itself rather than a copy, so writes through it change the
     * current location's meta.
     */
    private NBTTagCompound meta(int id) {
        NBTTagCompound value = entries.get(id);
        return value == null ? current : value;
    }

    private NBTTagCompound selectedMeta() { return meta(selected); }
    /**
     * The current-location text element edits the current entry, while every other text element
     * follows the selected row.
     */
    private NBTTagCompound textMeta() { return element == 1 ? meta(current.func_74762_e("Id")) : selectedMeta(); }
    /**
     * Gives the panel key prefix: "Row", "Cur", "Intro" and "Tab" for elements 0–3, and "RowIcon"
     * for element 4.
     */
    private String prefix() { return element == 4 ? "RowIcon" : new String[]{"Row", "Cur", "Intro", "Tab"}[Math.min(3, element)]; }
    private boolean textElement() { return element < 4; }
    /**
     * Intro edits "Desc", tab edits "TabText", and row and current text edit "Name". `spansKey`
     * picks the matching style-span key.
     */
    private String contentKey() { return element == 2 ? "Desc" : element == 3 ? "TabText" : "Name"; }
    private String spansKey() { return element == 2 ? "DescSpans" : element == 3 ? "TabSpans" : "NameSpans"; }
    /**
     * Tab text belongs to the panel; the other text elements belong to an entry.
     */
    private NBTTagCompound contentTag() { return element == 3 ? panel : textMeta(); }
    /**
     * Element 4 writes "Icon" or "IconSel" depending on `iconMode`. The current and tab icons live
     * on the panel, and the picture lives on the selected entry.
     */
    private String imageKey() { return element == 4 ? (iconMode == 0 ? "Icon" : "IconSel") : element == 5 ? "CurIcon" : element == 6 ? "TabIcon" : "Image"; }
    private NBTTagCompound imageTag() { return element == 5 || element == 6 ? panel : selectedMeta(); }
    private String percentKey() { return element == 4 ? "IconSize" : element == 5 ? "CurIconSize" : element == 6 ? "TabIconSize" : "ImgScale"; }

    /**
     * Hides entries flagged "Delete" and those whose name fails `Pinyin.matches` for the search
     * text, then sorts. The offset is clamped so a full page of five stays visible. Example: 12
     * matches allow offsets 0–7.
     */
    private void applyFilter() {
        filtered.clear();
        for (Map.Entry<Integer, NBTTagCompound> entry : entries.entrySet()) {
            if (!entry.getValue().func_74767_n("Delete") && Pinyin.matches(search, entry.getValue().func_74779_i("Name")))
                filtered.add(entry.getKey());
        }
        filtered.sort(this::compareEntries);
        offset = Math.max(0, Math.min(Math.max(0, filtered.size() - 5), offset));
    }

    /**
     * A negative "Order" sorts after every non-negative one, and a missing "Order" reads as 0.
     * Ties fall back to a case-insensitive name compare, then the id. Example: orders 2, -1 and 0
     * sort as 0, 2, -1.
     */
    private int compareEntries(int left, int right) {
        NBTTagCompound a = entries.get(left), b = entries.get(right);
        if (a == null || b == null) return Integer.compare(left, right);
        int orderA = a.func_74762_e("Order"), orderB = b.func_74762_e("Order");
        if (orderA != orderB) {
            if (orderA < 0) return 1;
            if (orderB < 0) return -1;
            return Integer.compare(orderA, orderB);
        }
        int name = a.func_74779_i("Name").compareToIgnoreCase(b.func_74779_i("Name"));
        return name != 0 ? name : Integer.compare(left, right);
    }

    /**
     * Rewrites "Order" as 0, 1, 2… following the dragged `filtered` order and marks each of those
     * entries dirty. `lastChange` is zeroed so the new order is sent on the next tick. When
     * nothing was numbered, no state changes.
     */
    private void commitOrder() {
        int order = 0;
        for (int id : filtered) {
            NBTTagCompound entry = entries.get(id);
            if (entry == null) continue;
            entry.func_74768_a("Order", order++);
            dirtyEntries.add(id);
        }
        if (order == 0) return;
        dirty = true;
        diskDirty = true;
        lastChange = 0L;
        hint = I18n.func_135052_a("cnpcplus.transport.order_saved");
        applyFilter();
        syncWidgets();
    }

    /**
     * Reordering is refused while a search is active, because `filtered` would then hold only part
     * of the list. The design y picks a target slot: dy = 250 gives floorDiv(152, 70) = 2, so slot
     * offset+2. The offset shifts so the moved row stays on the visible page.
     */
    private void dragRow(int y) {
        if (!editor || rowPressId < 0 || !search.isEmpty()) return;
        if (!rowDrag && Math.abs(y - rowPressY) < 6) return;
        rowDrag = true;
        int dy = (int) ((y - originY) / scale);
        int target = Math.max(0, Math.min(filtered.size() - 1, offset + Math.floorDiv(dy - 98, 70)));
        int from = filtered.indexOf(rowPressId);
        if (from >= 0 && from != target) {
            filtered.remove(from);
            filtered.add(target, rowPressId);
            if (target < offset) offset = target;
            else if (target >= offset + 5) offset = target - 4;
        }
    }

    /**
     * Edits made while loading or during a widget sync are ignored. The current-location element
     * marks the current entry dirty rather than the selected one. Filtering is re-run because a
     * name may have changed.
     */
    private void changed(boolean entry) {
        if (!ready || syncing) return;
        if (entry) dirtyEntries.add(element == 1 ? current.func_74762_e("Id") : selected);
        dirty = true;
        diskDirty = true;
        lastChange = System.currentTimeMillis();
        applyFilter();
    }

    /**
     * Sends one packet per entry, each with its own sequence number, then a panel packet carrying
     * the "Disk" flag and the last number. Example: with `sequence` at 10 and three entries, they
     * go as 11–13, the panel as 14, and the batch starts at 11. Entries with a blank name are held
     * back and trigger the name hint.
     */
    private void sendSave(boolean disk) {
        if (!editor || !ready || (!diskDirty && !disk)) return;
        saveBatchStart = sequence + 1;
        saveError = false;
        saveApplied.clear();
        Set<Integer> ids = new HashSet<Integer>(dirtyEntries);
        // A disk save re-sends every entry, not only the dirty ones.
        if (disk) ids.addAll(entries.keySet());
        savingIds.clear();
        boolean blank = false;
        for (int id : ids) {
            NBTTagCompound entry = entries.get(id);
            if (entry == null) continue;
            if (blankName(entry)) { blank = true; continue; }
            NBTTagList list = new NBTTagList();
            list.func_74742_a(entry.func_74737_b());
            NBTTagCompound change = new NBTTagCompound();
            change.func_74782_a("Entries", list);
            change.func_74768_a("Sequence", ++sequence);
            CraftingViewNetwork.CHANNEL.sendToServer(new PacketTransportMeta(npcId, PacketTransportMeta.SAVE, change));
            savingIds.add(id);
        }
        dirtyEntries.clear();
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("Panel", panel.func_74737_b());
        tag.func_74757_a("Disk", disk);
        tag.func_74768_a("Sequence", ++sequence);
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketTransportMeta(npcId, PacketTransportMeta.SAVE, tag));
        dirty = false;
        if (disk) diskDirty = false;
        if (blank) hint = I18n.func_135052_a("cnpcplus.transport.name_required");
    }

    /**
     * Handles two kinds of reply. An image reply carries "ImageKey" and uses the upload record to
     * store the hash under the right field. For the picture element it also records the source
     * size. A save reply carries a sequence number.
     */
    private void acknowledge(NBTTagCompound tag) {
        if (tag.func_74764_b("ImageKey")) {
            String key = tag.func_74779_i("ImageKey");
            int[] target = uploads.remove(key);
            if (target != null && tag.func_74767_n("ImageSaved")) {
                NBTTagCompound destination = target[1] == 5 || target[1] == 6 ? panel : meta(target[0]);
                String field = target[1] == 4 ? (target[2] == 0 ? "Icon" : "IconSel") : target[1] == 5 ? "CurIcon" : target[1] == 6 ? "TabIcon" : "Image";
                destination.func_74778_a(field, key);
                if (target[1] == 7) { destination.func_74768_a("SrcW", target[3]); destination.func_74768_a("SrcH", target[4]); }
                if (target[1] != 5 && target[1] != 6) dirtyEntries.add(target[0]);
                diskDirty = true;
                dirty = true;
                lastChange = 0L;
                hint = I18n.func_135052_a("cnpcplus.transport.image_saved");
                syncWidgets();
                // If the screen closed before the upload finished, its closing save has already
                // run, so the image reference is saved to disk and pushed to the parent here.
                if (closed) { sendSave(true); updateParent(); }
            } else hint = I18n.func_135052_a("cnpcplus.transport.image_failed");
            return;
        }
        // Replies from a batch older than the running one are dropped.
        if (tag.func_74762_e("Sequence") < saveBatchStart) return;
        boolean accepted = tag.func_74767_n("Saved");
        for (int id : tag.func_74759_k("Applied")) saveApplied.add(id);
        // When the reply holds an "Entries" list, its entries replace the local copies. Entries
        // flagged "Delete" are removed.
        boolean authoritative = tag.func_150297_b("Entries", 9);
        Set<Integer> present = new HashSet<Integer>();
        if (authoritative) {
            NBTTagList list = tag.func_150295_c("Entries", Constants.NBT.TAG_COMPOUND);
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound entry = list.func_150305_b(i);
                int id = entry.func_74762_e("Id");
                present.add(id);
                // Never overwrite a locally dirty entry with a save reply.
                if (dirtyEntries.contains(id) || blankName(entries.get(id))) continue;
                if (entry.func_74767_n("Delete")) entries.remove(Integer.valueOf(id));
                else entries.put(id, entry.func_74737_b());
            }
        }
        // Any reply with "Saved" false marks the batch failed, even if it is not the last one.
        if (!accepted) saveError = true;
        // If a newer save has raised `sequence` since, this batch's final reply never matches, and
        // the newer batch does the reconciling.
        if (tag.func_74762_e("Sequence") != sequence) return;

        // Only the reply to the last packet of the batch checks every saved entry.
        boolean lost = false;
        for (int id : new HashSet<Integer>(savingIds)) {
            // Entries edited again since the save are left for the next save.
            if (dirtyEntries.contains(id)) continue;
            // An entry that an authoritative reply omitted is taken as gone on the server and is
            // dropped locally. Otherwise an id never listed in "Applied" counts as lost.
            if (authoritative && !present.contains(id)) entries.remove(Integer.valueOf(id));
            else if (!saveApplied.contains(id)) { lost = true; saveError = true; }
        }
        savingIds.clear();
        saveApplied.clear();
        applyFilter();
        syncWidgets();
        // Hint priority: a blank name first, then lost entries, then failure, and otherwise
        // "saved".
        hint = I18n.func_135052_a(anyBlankName() ? "cnpcplus.transport.name_required" : lost ? "cnpcplus.transport.save_not_applied" : saveError ? "cnpcplus.transport.save_failed" : "cnpcplus.transport.saved");
    }

    /**
     * Copies the model into the sidebar widgets for the current element. `syncing` is reset in the
     * finally block, so an exception cannot leave edits blocked. A size of 0 or less, or a
     * negative colour, shows the panel's row value instead. Example: TextColor -1 displays
     * RowColor as six hex digits.
     */
    private void syncWidgets() {
        if (!editor || area == null) return;
        syncing = true;
        try {
            area.setText(textElement() ? contentTag().func_74779_i(contentKey()) : "");
            int size = element == 0 ? selectedMeta().func_74762_e("TextSize") : panel.func_74762_e(prefix() + "Size");
            if (size <= 0) size = panel.func_74762_e("RowSize");
            getTextField(61).func_146180_a(Integer.toString(size));
            getTextField(62).func_146180_a(Integer.toString(imageTag().func_74764_b(percentKey()) ? imageTag().func_74762_e(percentKey()) : 100));
            getTextField(63).func_146180_a(Integer.toString(element == 7 ? selectedMeta().func_74762_e("ImgX") : panel.func_74762_e(prefix() + "X")));
            getTextField(64).func_146180_a(Integer.toString(element == 7 ? selectedMeta().func_74762_e("ImgY") : panel.func_74762_e(prefix() + "Y")));
            int color = element == 0 ? selectedMeta().func_74762_e("TextColor") : panel.func_74762_e(prefix() + "Color");
            if (color < 0) color = panel.func_74762_e("RowColor");
            getTextField(65).func_146180_a(String.format("%06X", color & 0xffffff));
            getTextField(66).func_146180_a(imageTag().func_74779_i(imageKey()));
            boolean row = element == 0 || element == 4;
            NBTTagCompound selectedEntry = selectedMeta();
            for (int axis = 0; axis < 3; axis++) getTextField(94 + axis).func_146180_a(row ? Integer.toString(selectedEntry.func_74762_e("Pos" + "XYZ".charAt(axis))) : "");
            GuiNpcTextField path = getTextField(68);
            if (path != null) path.func_146180_a(importPath.isEmpty() ? lastImportDir : importPath);
        } finally {
            syncing = false;
        }
        positionWidgets();
    }

    /**
     * Positions a field in unscrolled sidebar coordinates minus the scroll amount. It is shown
     * only inside the band from 26 to height−24, and editable only once loaded. Disabled fields
     * are skipped by `flushFields`.
     */
    private void field(int id, int x, int y, int width, boolean show) {
        GuiNpcTextField field = getTextField(id);
        field.field_146209_f = x;
        field.field_146210_g = y - sidebarScroll;
        field.field_146218_h = width;
        boolean visible = show && field.field_146210_g >= 26 && field.field_146210_g + 16 < field_146295_m - 24;
        field.enabled = visible;
        field.canEdit = visible && ready;
        field.func_146189_e(visible);
    }

    /**
     * Same visibility band as `field`, using the button's own height. Buttons stay disabled until
     * the data is ready.
     */
    private void button(int id, int x, int y, int width, String label, boolean show) {
        GuiNpcButton button = getButton(id);
        button.field_146128_h = x;
        button.field_146129_i = y - sidebarScroll;
        button.field_146120_f = width;
        button.field_146125_m = show && button.field_146129_i >= 26 && button.field_146129_i + button.field_146121_g < field_146295_m - 24;
        button.field_146124_l = ready;
        button.setDisplayText(label);
    }

    /**
     * Runs every frame from the draw method, so the layout follows element changes, scrolling and
     * resizing. Each element shows only its own controls. The delete button appears only for row
     * text of an entry other than the current location.
     */
    private void positionWidgets() {
        if (!editor || area == null) return;
        int width = sidebarWidth();
        int half = (width - 18) / 2;
        boolean text = textElement();
        boolean icon = element >= 4 && element <= 6;
        boolean image = element == 7;
        boolean rowText = element == 0;
        boolean rowIcon = element == 4;
        // Widgets move with the sidebar scroll and hide outside the visible band.
        area.y = (rowText ? 142 : 52) - sidebarScroll;
        area.width = width - 16;
        area.height = rowText ? Math.min(80, Math.max(32, field_146295_m - 167)) : 80;
        area.visible = text && area.y >= 26 && area.y + area.height < field_146295_m - 24;
        area.enabled = area.visible && ready;
        field(61, width - 82, rowText ? 48 : 140, 70, text);
        field(62, width - 82, image ? 152 : rowIcon ? 48 : icon ? 130 : 132, 70, !text);
        field(63, 28, rowText || rowIcon ? 68 : image ? 178 : 162, half - 25, text || image || rowIcon);
        field(64, half + 38, rowText || rowIcon ? 68 : image ? 178 : 162, half - 25, text || image || rowIcon);
        field(65, width - 82, rowText ? 224 : 184, 70, text);
        field(66, 4, image ? 50 : rowIcon ? 164 : 54, width - 16, !text);
        field(68, 4, 80, width - 16, image);
        boolean row = element == 0 || element == 4;
        int posY = 102, axisWidth = (width - 16) / 3;
        for (int axis = 0; axis < 3; axis++) field(94 + axis, 4 + axis * axisWidth + 12, posY, axisWidth - 16, row);
        button(80, 4, 28, width - 16, "cnpcplus.transport.element." + ELEMENTS[element], true);
        button(81, 4, image ? 100 : rowIcon ? 206 : 78, half, "cnpcplus.transport.import", !text);
        button(82, half + 10, image ? 100 : rowIcon ? 206 : 78, half, "gui.clear", !text);
        button(83, 4, rowIcon ? 124 : 102, width - 16, iconMode == 0 ? "cnpcplus.transport.icon.normal" : "cnpcplus.transport.icon.selected", element == 4);
        button(84, 4, 124, width - 16, "cnpcplus.transport.mode." + selectedMeta().func_74762_e("ImageMode"), image);
        String[] styles = {"B", "U", "I", "gui.reset"};
        for (int i = 0; i < 4; i++) button(70 + i, 4 + i * (width - 16) / 4, rowText ? 268 : 228, (width - 20) / 4, styles[i], text);
        button(90, 4, rowText ? 246 : 206, half, "cnpcplus.transport.apply_color", text);
        button(89, half + 10, rowText ? 246 : 206, half, "cnpcplus.transport.clear_color", text);
        button(92, 4, rowText ? 122 : 312, width - 16, "cnpcplus.transport.delete", rowText && selected != current.func_74762_e("Id"));
        GuiNpcButton fareButton = getButton(59);
        fareButton.field_146128_h = field_146294_l - 182;
        fareButton.field_146129_i = 4;
        fareButton.field_146120_f = 100;
        // The trade button is hidden unless at least 188 pixels remain to the right of the
        // sidebar, so it does not overlap the save button.
        fareButton.field_146125_m = field_146294_l - width >= 188;
        fareButton.field_146124_l = ready;
    }

    /**
     * Caps text at 2048 characters for the intro, 16 for the tab and 64 for names. A truncated
     * value is written back under `syncing` so the area shows what was kept. Tab text lives on the
     * panel, so it does not mark an entry dirty.
     */
    @Override
    public void textUpdate(String text) {
        if (syncing || !textElement() || !ready) return;
        int max = element == 2 ? 2048 : element == 3 ? 16 : 64;
        String value = TransportData.limit(text, max);
        contentTag().func_74778_a(contentKey(), value);
        syncSpans(value);
        if (!value.equals(text)) { syncing = true; area.setText(value); syncing = false; }
        changed(element != 3);
    }

    /**
     * Applies a field's value when it loses focus or is flushed. Unparsable numbers are dropped
     * silently, and the model keeps its old value. An unchanged value returns early so no save is
     * scheduled.
     */
    @Override
    public void unFocused(GuiNpcTextField field) {
        if (!editor || syncing || field == null || !ready) return;
        try {
            if (field == getTextField(61)) {
                // Text size is clamped to 6–48. The compare uses the same RowSize fallback that
                // `syncWidgets` displayed.
                int value = Math.max(6, Math.min(48, Integer.parseInt(field.func_146179_b().trim())));
                int previous = element == 0 ? selectedMeta().func_74762_e("TextSize") : panel.func_74762_e(prefix() + "Size");
                if (previous <= 0) previous = panel.func_74762_e("RowSize");
                if (value == previous) return;
                if (element == 0) selectedMeta().func_74768_a("TextSize", value);
                else panel.func_74768_a(prefix() + "Size", value);
                changed(element == 0);
            } else if (field == getTextField(62)) {
                // Percent is clamped to 25–400. Icon-size changes on row icons and picture scale
                // mark the entry dirty, while current and tab icon sizes live on the panel.
                int value = Math.max(25, Math.min(400, Integer.parseInt(field.func_146179_b().trim())));
                if (imageTag().func_74762_e(percentKey()) == value) return;
                imageTag().func_74768_a(percentKey(), value);
                changed(element == 4 || element == 7);
            } else if (field == getTextField(63) || field == getTextField(64)) {
                String axis = field == getTextField(63) ? "X" : "Y";
                // Offsets are clamped to ±2000 for the picture and ±120 for panel elements.
                int limit = element == 7 ? 2000 : 120;
                int value = Math.max(-limit, Math.min(limit, Integer.parseInt(field.func_146179_b().trim())));
                if ((element == 7 ? selectedMeta().func_74762_e("Img" + axis) : panel.func_74762_e(prefix() + axis)) == value) return;
                if (element == 7) selectedMeta().func_74768_a("Img" + axis, value);
                else panel.func_74768_a(prefix() + axis, value);
                changed(element == 7);
            } else if (field == getTextField(65)) {
                // Accepts hex with or without a leading "#" and keeps only the low 24 bits, so
                // "#FF8800" becomes 0xFF8800.
                int value = Integer.parseInt(field.func_146179_b().replace("#", "").trim(), 16) & 0xffffff;
                int previous = element == 0 ? selectedMeta().func_74762_e("TextColor") : panel.func_74762_e(prefix() + "Color");
                if (previous < 0) previous = panel.func_74762_e("RowColor");
                if (value == previous) return;
                if (element == 0) selectedMeta().func_74768_a("TextColor", value);
                else panel.func_74768_a(prefix() + "Color", value);
                changed(element == 0);
            } else if (field == getTextField(66)) {
                String raw = field.func_146179_b().trim();
                // A non-empty path that `TransportData.image` rejects is not stored. The hint is
                // set, and `syncWidgets` restores the previous value in the field.
                String key = TransportData.image(raw);
                if (!raw.isEmpty() && key.isEmpty()) {
                    hint = I18n.func_135052_a("cnpcplus.transport.image_invalid_path");
                    syncWidgets();
                    return;
                }
                if (imageTag().func_74779_i(imageKey()).equals(key)) return;
                imageTag().func_74778_a(imageKey(), key);
                changed(element == 4 || element == 7);
            } else if (field == getTextField(68)) {
                importPath = field.func_146179_b().trim();
            } else if (field == getTextField(94) || field == getTextField(95) || field == getTextField(96)) {
                int axis = field == getTextField(94) ? 0 : field == getTextField(95) ? 1 : 2;
                int value = Integer.parseInt(field.func_146179_b().trim());
                NBTTagCompound target = selectedMeta();
                String key = "Pos" + "XYZ".charAt(axis);
                // Writing any position axis also sets the manual-position flag, even if the number
                // is unchanged. `updateParent` only copies positions marked this way.
                if (target.func_74762_e(key) != value || !target.func_74767_n(TransportData.MANUAL_POS)) {
                    target.func_74768_a(key, value);
                    target.func_74757_a(TransportData.MANUAL_POS, true);
                    changed(true);
                }
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Pulls the text area into the model, capped like `textUpdate`. It runs on every key and tick,
     * and does nothing when the text already matches.
     */
    private void syncText() {
        if (!editor || !ready || syncing || !textElement() || area == null) return;
        int max = element == 2 ? 2048 : element == 3 ? 16 : 64;
        String text = TransportData.limit(area.getText(), max);
        if (text.equals(contentTag().func_74779_i(contentKey()))) return;
        contentTag().func_74778_a(contentKey(), text);
        syncSpans(text);
        changed(element != 3);
    }

    /**
     * Trims the style spans to the new text length so no span points past the end of the text.
     */
    private void syncSpans(String text) {
        NBTTagCompound tag = contentTag();
        String key = spansKey(), raw = tag.func_74779_i(key), trimmed = TransportText.trim(raw, text.length());
        if (!trimmed.equals(raw)) tag.func_74778_a(key, trimmed);
    }

    /**
     * Only an entry with a "Name" key holding whitespace counts. A missing name or a deleted entry
     * is not blank.
     */
    private static boolean blankName(NBTTagCompound entry) {
        return entry != null && !entry.func_74767_n("Delete") && entry.func_74764_b("Name") && entry.func_74779_i("Name").trim().isEmpty();
    }

    private boolean anyBlankName() {
        for (NBTTagCompound entry : entries.values()) if (blankName(entry)) return true;
        return false;
    }

    /**
     * Commits pending field edits before actions that read the model or switch element, since
     * unFocused otherwise fires only on focus loss. Hidden fields are skipped so they never write
     * into keys they are not showing, and position fields are flushed only while focused, since a
     * flush marks the row's position manual.
     */
    private void flushFields() {
        if (!editor || !ready) return;
        syncText();
        for (int id = 61; id <= 66; id++) if (getTextField(id) != null && getTextField(id).enabled) unFocused(getTextField(id));
        for (int id = 94; id <= 96; id++) if (getTextField(id) != null && getTextField(id).enabled && getTextField(id).func_146206_l()) unFocused(getTextField(id));
        GuiNpcTextField path = getTextField(68);
        if (path != null && path.enabled) unFocused(path);
    }

    /**
     * Derives the range from the text before and after the selection. Example: length 10, 3
     * characters before and 2 after gives [3, 8]. An empty selection returns null.
     */
    private int[] selection(int length) {
        if (area == null) return null;
        int start = Math.max(0, Math.min(length, area.getSelectionBeforeText().length()));
        int end = Math.max(start, Math.min(length, length - area.getSelectionAfterText().length()));
        return end > start ? new int[]{start, end} : null;
    }

    private void format(int color, int flags, boolean reset) {
        if (!textElement() || area == null) return;
        syncText();
        String text = contentTag().func_74779_i(contentKey());
        int[] range = selection(text.length());
        if (range == null) {
            if (!reset || text.isEmpty()) { hint = I18n.func_135052_a("cnpcplus.transport.select_first"); return; }
            range = new int[]{0, text.length()};
        }
        String spans = contentTag().func_74779_i(spansKey());
        String value = reset ? TransportText.style(spans, text.length(), range[0], range[1], 0, true)
                : color >= 0 ? TransportText.color(spans, text.length(), range[0], range[1], color)
                : TransportText.style(spans, text.length(), range[0], range[1], flags, false);
        if (value.equals(spans)) return;
        contentTag().func_74778_a(spansKey(), value);
        changed(element != 3);
    }

    /**
     * Needs a selection. The "cleared" hint appears even when the range had no colour to remove.
     */
    private void clearColor() {
        if (!textElement() || area == null) return;
        syncText();
        String text = contentTag().func_74779_i(contentKey());
        int[] range = selection(text.length());
        if (range == null) { hint = I18n.func_135052_a("cnpcplus.transport.select_first"); return; }
        String spans = contentTag().func_74779_i(spansKey()), value = TransportText.clear(spans, text.length(), range[0], range[1]);
        if (value.equals(spans)) { hint = I18n.func_135052_a("cnpcplus.transport.color_cleared"); return; }
        contentTag().func_74778_a(spansKey(), value);
        changed(element != 3);
        hint = I18n.func_135052_a("cnpcplus.transport.color_cleared");
    }

    /**
     * Applies the RGB field's value to the selection using the same hex parsing as focus loss. Bad
     * input only sets a hint.
     */
    private void applyColorField() {
        GuiNpcTextField field = getTextField(65);
        if (field == null) return;
        try { format(Integer.parseInt(field.func_146179_b().replace("#", "").trim(), 16) & 0xffffff, 0, false); }
        catch (NumberFormatException ignored) { hint = I18n.func_135052_a("cnpcplus.transport.color_invalid"); }
    }

    /**
     * All buttons are ignored until the data is loaded.
     */
    @Override
    public void buttonEvent(GuiButton button) {
        if (!ready) return;
        // Trade edits the fare of the current location's entry when that element is active,
        // otherwise the selected entry's. The callback writes the returned fare into that entry
        // and schedules an immediate save.
        if (button.field_146127_k == 59) {
            flushFields();
            int id = element == 1 ? current.func_74762_e("Id") : selected;
            setSubGui(new SubGuiTransportTrade(meta(id), true, fare -> {
                meta(id).func_179237_a(fare);
                dirtyEntries.add(id);
                dirty = true;
                diskDirty = true;
                lastChange = 0L;
            }));
        }
        if (button.field_146127_k == 60) {
            flushFields();
            sendSave(true);
            hint = I18n.func_135052_a("cnpcplus.transport.saving");
        }
        // Cycling elements flushes pending fields first, so values are not written under the next
        // element's keys.
        if (button.field_146127_k == 80) {
            flushFields();
            element = (element + 1) % 8;
            sidebarScroll = 0;
            syncWidgets();
        }
        if (button.field_146127_k >= 70 && button.field_146127_k <= 73) {
            format(-1, button.field_146127_k == 70 ? 1 : button.field_146127_k == 71 ? 2 : 4, button.field_146127_k == 73);
        }
        if (button.field_146127_k == 89) clearColor();
        if (button.field_146127_k == 90) applyColorField();
        if (button.field_146127_k == 81) chooseImage();
        if (button.field_146127_k == 82) { imageTag().func_74778_a(imageKey(), ""); changed(element == 4 || element == 7); syncWidgets(); }
        if (button.field_146127_k == 83) { iconMode = 1 - iconMode; syncWidgets(); }
        // Picture mode cycles through values 0–4, which `drawImage` interprets.
        if (button.field_146127_k == 84) { selectedMeta().func_74768_a("ImageMode", (selectedMeta().func_74762_e("ImageMode") + 1) % 5); changed(true); syncWidgets(); }
        // The current location can never be flagged for deletion. A flagged entry stays in
        // `entries` but is hidden by `applyFilter` until a server reply removes it.
        if (button.field_146127_k == 92 && selected != current.func_74762_e("Id")) { selectedMeta().func_74757_a("Delete", true); changed(true); }
    }

    /**
     * Tries the text as a resource path first, then as a file. A directory only becomes the new
     * import folder. A file must be a regular file within the byte limit and a PNG that `validPng`
     * accepts before it is uploaded under its hash.
     */
    private void chooseImage() {
        flushFields();
        String raw = importPath == null ? "" : importPath.trim();
        if (raw.isEmpty()) { hint = I18n.func_135052_a("cnpcplus.transport.import_hint"); return; }
        if (applyResourcePath(raw)) return;
        try {
            Path file = resolveImage(raw);
            if (Files.isDirectory(file)) {
                lastImportDir = file.toString();
                importPath = lastImportDir;
                syncWidgets();
                hint = I18n.func_135052_a("cnpcplus.transport.import_hint");
                return;
            }
            if (!Files.isRegularFile(file)) { hint = I18n.func_135052_a("cnpcplus.transport.image_failed") + " " + raw; return; }
            if (Files.size(file) > PacketTransportImage.MAX_BYTES) throw new IOException("Image exceeds 4 MiB");
            byte[] bytes = Files.readAllBytes(file);
            if (!TransportImages.validPng(bytes)) throw new IOException("PNG dimensions must be at most 2048 x 2048");
            lastImportDir = file.getParent() == null ? "" : file.getParent().toString();
            importPath = file.toString();
            uploadImage(TransportImages.hash(bytes), bytes);
        } catch (Exception error) {
            hint = I18n.func_135052_a("cnpcplus.transport.image_failed") + " " + error.getMessage();
        }
    }

    /**
     * Applies the text as a resource path only when `TransportData.path` yields a relative path
     * and the texture exists. Otherwise `chooseImage` falls through to file handling.
     */
    private boolean applyResourcePath(String raw) {
        String relative = TransportData.path(raw);
        if (relative.isEmpty()) return false;
        ResourceLocation texture = TransportData.resource(relative);
        if (!TransportAssets.exists(texture)) return false;
        imageTag().func_74778_a(imageKey(), relative);
        changed(element == 4 || element == 7);
        hint = I18n.func_135052_a("cnpcplus.transport.path_applied", relative);
        syncWidgets();
        return true;
    }

    /**
     * Lookup order: the text as given, then the text and its ".png" form inside the last import
     * folder, then both forms relative to the working directory. Example: "map" tries D/map,
     * D/map.png, map, map.png. The direct path is returned when none exist.
     */
    private Path resolveImage(String raw) {
        Path direct = Paths.get(raw);
        if (Files.isRegularFile(direct) || Files.isDirectory(direct)) return direct;
        List<String> names = new ArrayList<String>();
        names.add(raw);
        if (!raw.toLowerCase(Locale.ROOT).endsWith(".png")) names.add(raw + ".png");
        if (!lastImportDir.isEmpty()) {
            for (String name : names) {
                Path joined = Paths.get(lastImportDir).resolve(name);
                if (Files.isRegularFile(joined)) return joined;
            }
        }
        for (String name : names) {
            Path appended = Paths.get(name);
            if (Files.isRegularFile(appended)) return appended;
        }
        return direct;
    }

    /**
     * Offsets 16 and 20 of a PNG hold the IHDR width and height. The bytes are cached locally
     * under the hash, then sent in slices: one packet per CHUNK-sized step of offset, each
     * carrying the array and its start.
     */
    private void uploadImage(String key, byte[] bytes) {
        ByteBuffer header = ByteBuffer.wrap(bytes);
        uploads.put(key, new int[]{selected, element, iconMode, header.getInt(16), header.getInt(20)});
        ClientTransportImages.cache(key, bytes);
        for (int offset = 0; offset < bytes.length; offset += PacketTransportImage.CHUNK)
            CraftingViewNetwork.CHANNEL.sendToServer(new PacketTransportImage(npcId, key, offset, bytes));
        hint = I18n.func_135052_a("cnpcplus.transport.uploading");
        syncWidgets();
    }

    /**
     * Mouse state is polled before drawing, so drags follow the pointer each frame. Panel content
     * is drawn in design units under a translate and scale. Blend factors 770/771 are GL_SRC_ALPHA
     * and GL_ONE_MINUS_SRC_ALPHA.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        if (!hasSubGui()) pollMouse(mouseX, mouseY);
        func_146276_q_();
        if (editor) {
            func_73734_a(0, 0, sidebarWidth(), field_146295_m, 0xe0202020);
            positionWidgets();
        }
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(originX, originY, 0);
        GlStateManager.func_179152_a(scale, scale, 1);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);

        TransportAssets.draw("panel_main.png", 0, 0, 952, 535);
        TransportAssets.draw("tab.png", 74, -20, 184, 42);
        icon(panel.func_74779_i("TabIcon"), 90, -11, 32 * panel.func_74762_e("TabIconSize") / 100, "tab_star.png");
        TransportText.draw(getFontRenderer(), panel.func_74779_i("TabText"), panel.func_74779_i("TabSpans"), 128 + panel.func_74762_e("TabX"), -6 + panel.func_74762_e("TabY"), panel.func_74762_e("TabSize"), panel.func_74762_e("TabColor"), 0);
        TransportAssets.draw("search_box.png", 74, 36, 404, 44);
        TransportAssets.draw("search_icon.png", 86, 46, 24, 24);
        TransportAssets.draw("list_gutter.png", 74, 88, 404, 354);
        // In player mode, when the player cannot pay for the current location, the rows are drawn
        // grey, names lose their spans, and hovering shows the costs.
        boolean unavailable = !editor && TransportTrade.payment(field_146297_k.field_71439_g, current) == null;
        // Up to five rows, 70 design units apart from y 98, starting at `offset`.
        for (int row = 0; row < 5 && row + offset < filtered.size(); row++) {
            int id = filtered.get(row + offset);
            int y = 98 + row * 70;
            NBTTagCompound entry = meta(id);
            boolean lifted = rowDrag && id == rowPressId;
            TransportAssets.draw(TransportAssets.resource(id == selected || lifted ? "row_bg.png" : "row_normal.png"), 86, y, 372, 64, unavailable);
            // Three grey lines at the row's left edge mark it as a drag handle. They turn white
            // while the row is being moved.
            if (editor) for (int line = 0; line < 3; line++) func_73734_a(77, y + 28 + line * 3, 83, y + 29 + line * 3, lifted ? 0xffffffff : 0xff888888);
            String key = id == selected && !entry.func_74779_i("IconSel").isEmpty() ? entry.func_74779_i("IconSel") : entry.func_74779_i("Icon");
            // Icon size is a percent of 40 and is centred in a 40-unit box. Example: IconSize 150
            // gives 60, drawn at -10 from the box origin.
            int iconSize = 40 * entry.func_74762_e("IconSize") / 100;
            icon(key, 94 + (40 - iconSize) / 2 + panel.func_74762_e("RowIconX"), y + 12 + (40 - iconSize) / 2 + panel.func_74762_e("RowIconY"), iconSize, "default_icon.png", unavailable);
            // A TextSize of 0 or less uses the panel's RowSize, and a negative TextColor uses
            // RowColor.
            int size = entry.func_74762_e("TextSize") > 0 ? entry.func_74762_e("TextSize") : panel.func_74762_e("RowSize");
            int color = entry.func_74762_e("TextColor") >= 0 ? entry.func_74762_e("TextColor") : panel.func_74762_e("RowColor");
            scissor(140, y + 2, 308, 60);
            TransportText.draw(getFontRenderer(), entry.func_74779_i("Name"), unavailable ? "" : entry.func_74779_i("NameSpans"), 148 + panel.func_74762_e("RowX"), y + (64 - size) / 2 + panel.func_74762_e("RowY"), size, unavailable ? 0x888888 : color, 0);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
        // The scrollbar appears only with more than five rows. Example: 10 rows give a thumb of
        // 1700/10 = 170 units, moved by (340−170)×offset/5.
        if (filtered.size() > 5) {
            int thumb = Math.max(30, 1700 / filtered.size());
            TransportAssets.draw("scroll_track.png", 458, 96, 20, 340);
            TransportAssets.draw("scroll_thumb.png", 460, 96 + (340 - thumb) * offset / (filtered.size() - 5), 16, thumb);
        }
        TransportAssets.draw("current_panel.png", 74, 452, 404, 64);
        NBTTagCompound own = meta(current.func_74762_e("Id"));
        // The panel's current-location icon, when set, overrides the entry's own row icon.
        String ownIcon = panel.func_74779_i("CurIcon");
        if (ownIcon.isEmpty()) ownIcon = own.func_74779_i("Icon");
        int currentSize = 40 * panel.func_74762_e("CurIconSize") / 100;
        icon(ownIcon, 86 + (40 - currentSize) / 2, 464 + (40 - currentSize) / 2, currentSize, "current_icon.png");
        TransportText.draw(getFontRenderer(), I18n.func_135052_a("cnpcplus.transport.current"), "", 136 + panel.func_74762_e("CurX"), 462 + panel.func_74762_e("CurY"), 12, 0x444444, 0);
        TransportText.draw(getFontRenderer(), own.func_74779_i("Name"), own.func_74779_i("NameSpans"), 136 + panel.func_74762_e("CurX"), 480 + panel.func_74762_e("CurY"), panel.func_74762_e("CurSize"), panel.func_74762_e("CurColor"), 320);
        drawImage();
        TransportAssets.draw("image_frame.png", 500, 44, 440, 282);
        TransportAssets.draw("intro_panel.png", 500, 342, 440, 178);
        scissor(510, 350, 420, 162);
        String description = selectedMeta().func_74779_i("Desc");
        TransportText.draw(getFontRenderer(), description.isEmpty() ? I18n.func_135052_a("cnpcplus.transport.no_description") : description, selectedMeta().func_74779_i("DescSpans"), 516 + panel.func_74762_e("IntroX"), 358 + panel.func_74762_e("IntroY"), panel.func_74762_e("IntroSize"), description.isEmpty() ? 0x777777 : panel.func_74762_e("IntroColor"), 408);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();

        if (editor) drawSidebar();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Converts the mouse back to design units to test whether it is over a drawn row for the
        // tooltip.
        int dx = (int) ((mouseX - originX) / scale), dy = (int) ((mouseY - originY) / scale);
        if (unavailable && !hasSubGui() && dx >= 86 && dx < 458 && dy >= 98 && dy < 442 && offset + (dy - 98) / 70 < filtered.size()) {
            List<String> tooltip = new ArrayList<String>();
            tooltip.add(I18n.func_135052_a("cnpcplus.transport.trade.missing"));
            for (ItemStack cost : TransportTrade.costs(current)) if (!cost.func_190926_b()) tooltip.add(cost.func_82833_r() + " x " + cost.func_190916_E());
            func_146283_a(tooltip, mouseX, mouseY);
        }
        // The hint line is cut to the screen width.
        if (editor) getFontRenderer().func_78276_b(getFontRenderer().func_78269_a(hint, field_146294_l - 8), 4, field_146295_m - 17, 0xffffff);
    }

    private void icon(String key, int x, int y, int size, String fallback) {
        icon(key, x, y, size, fallback, false);
    }

    /**
     * Resolution order: an empty key draws the fallback; a resource path draws that texture or
     * default_icon.png; a built-in icon name uses the icons folder; anything else is looked up as
     * an uploaded image hash, with the fallback drawn until it is available.
     */
    private void icon(String key, int x, int y, int size, String fallback, boolean gray) {
        if (key.isEmpty()) {
            TransportAssets.draw(TransportAssets.resource(fallback), x, y, size, size, gray);
            return;
        }
        if (TransportData.isPath(key)) {
            ResourceLocation texture = TransportData.resource(key);
            TransportAssets.draw(TransportAssets.exists(texture) ? texture : TransportAssets.resource("default_icon.png"), x, y, size, size, gray);
        } else if (TransportAssets.ICONS.contains(key)) TransportAssets.draw(TransportAssets.resource("icons/" + key + ".png"), x, y, size, size, gray);
        else {
            ClientTransportImages.Image image = ClientTransportImages.get(npcId, editor, key);
            if (image != null) TransportAssets.draw(image.texture, x, y, size, size, gray);
            else TransportAssets.draw(TransportAssets.resource(fallback), x, y, size, size, gray);
        }
    }

    /**
     * Converts a design rectangle to GUI coordinates, then to framebuffer pixels. The y is flipped
     * because GL scissor boxes start at the bottom left. Example: 1920 display pixels over a
     * 960-wide GUI give a factor of 2.
     */
    private void scissor(int x, int y, int width, int height) {
        double factorX = (double) field_146297_k.field_71443_c / field_146294_l;
        double factorY = (double) field_146297_k.field_71440_d / field_146295_m;
        int x1 = (int) Math.floor(sx(x) * factorX), y1 = (int) Math.floor(sy(y) * factorY);
        int x2 = (int) Math.ceil(sx(x + width) * factorX), y2 = (int) Math.ceil(sy(y + height) * factorY);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(x1, field_146297_k.field_71440_d - y2, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
    }

    /**
     * Draws the selected entry's picture, from a resource path or an uploaded hash, into the
     * 440×282 frame. `fit` scales the image to fit the frame. Modes 2 and 3 never enlarge beyond
     * the source size, mode 1 stretches to the frame, mode 2 tiles, and other modes centre.
     * Example: a 1000×500 image gives fit 0.44 and is drawn at 440×220.
     */
    private void drawImage() {
        NBTTagCompound meta = selectedMeta();
        String key = meta.func_74779_i("Image");
        if (key.isEmpty()) return;
        ResourceLocation texture;
        int width, height;
        if (TransportData.isPath(key)) {
            texture = TransportData.resource(key);
            int[] size = TransportAssets.size(texture);
            if (size == null) return;
            width = size[0];
            height = size[1];
        } else {
            ClientTransportImages.Image image = ClientTransportImages.get(npcId, editor, key);
            if (image == null) return;
            texture = image.texture;
            width = image.width;
            height = image.height;
        }
        int mode = meta.func_74762_e("ImageMode"), offX = meta.func_74762_e("ImgX"), offY = meta.func_74762_e("ImgY");
        double zoom = meta.func_74762_e("ImgScale") / 100.0;
        // A missing or zero "ImgScale" reads as 100%.
        if (zoom <= 0) zoom = 1;
        double fit = Math.min(440.0 / width, 282.0 / height);
        int w = (int) Math.max(1, Math.round(width * (mode == 3 || mode == 2 ? Math.min(1.0, fit) : fit) * zoom));
        int h = (int) Math.max(1, Math.round(height * (mode == 3 || mode == 2 ? Math.min(1.0, fit) : fit) * zoom));
        if (mode == 1) { w = (int) (440 * zoom); h = (int) (282 * zoom); }
        // Tiling is capped at 8192 tiles. Example: 4×4 tiles give 112×72 = 8064 and still tile,
        // but 3×3 tiles exceed the cap, so the image is drawn once at its fitted size.
        if (mode == 2 && (long) (440 / w + 2) * (282 / h + 2) > 8192) { mode = 4; w = Math.max(1, (int) Math.round(width * fit)); h = Math.max(1, (int) Math.round(height * fit)); }
        scissor(504, 48, 432, 274);
        // Tiles start at the offset modulo the tile size, so dragging the picture scrolls a
        // seamless tiling.
        if (mode == 2 && (long) (440 / w + 2) * (282 / h + 2) <= 8192)
            for (int y = 44 + Math.floorMod(offY, h) - h; y < 326; y += h)
                for (int x = 500 + Math.floorMod(offX, w) - w; x < 940; x += w) TransportAssets.draw(texture, x, y, w, h);
        else TransportAssets.draw(texture, 500 + (440 - w) / 2 + offX, 44 + (282 - h) / 2 + offY, w, h);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /**
     * Labels mirror the offsets used by `positionWidgets` and scroll with the sidebar. The palette
     * and icon grid share the hit-test geometry of the click handler. Items outside the visible
     * band are skipped.
     */
    private void drawSidebar() {
        getFontRenderer().func_78276_b(I18n.func_135052_a("cnpcplus.transport.edit"), 5, 8, 0xffffff);
        if (editor && search.isEmpty()) getFontRenderer().func_78276_b(I18n.func_135052_a("cnpcplus.transport.order_hint"), 5, 19, 0x999999);
        int y = -sidebarScroll;
        if (textElement()) {
            boolean rowText = element == 0;
            label("cnpcplus.transport.size", 4, (rowText ? 52 : 144) + y);
            label("X", 4, (rowText ? 71 : 166) + y);
            label("Y", (sidebarWidth() - 18) / 2 + 14, (rowText ? 71 : 166) + y);
            label("RGB", 4, (rowText ? 224 : 188) + y);
            if (rowText) {
                label("cnpcplus.transport.position", 4, 88 + y);
                int axisWidth = (sidebarWidth() - 18) / 3;
                label("X", 4, 102 + y);
                label("Y", 4 + axisWidth, 102 + y);
                label("Z", 4 + axisWidth * 2, 102 + y);
            }
            label("cnpcplus.transport.palette", 4, (rowText ? 290 : 250) + y);
            for (int i = 0; i < PALETTE.length; i++) {
                int px = 6 + i % 8 * 18, py = (rowText ? 294 : 254) + i / 8 * 18 + y;
                if (py < 26 || py + 14 >= field_146295_m - 24) continue;
                func_73734_a(px, py, px + 14, py + 14, 0xff000000 | PALETTE[i]);
                func_73734_a(px, py, px + 14, py + 1, 0xff000000);
                func_73734_a(px, py + 13, px + 14, py + 14, 0xff000000);
            }
            int[] range = selection(contentTag().func_74779_i(contentKey()).length());
            String selectedText = range == null ? I18n.func_135052_a("cnpcplus.transport.select_hint") : I18n.func_135052_a("cnpcplus.transport.selection", range[1] - range[0]);
            int selectionY = (rowText ? 332 : 292) + y;
            if (selectionY >= 26 && selectionY + 10 < field_146295_m - 24)
                getFontRenderer().func_78276_b(getFontRenderer().func_78269_a(selectedText, sidebarWidth() - 10), 5, selectionY, 0xbbbbbb);
        } else {
            boolean rowIcon = element == 4;
            label("cnpcplus.transport.percent", 4, (element == 7 ? 156 : rowIcon ? 52 : 134) + y);
            if (element == 7) {
                label("cnpcplus.transport.image_path", 4, 70 + y);
                label("X", 4, 182 + y);
                label("Y", (sidebarWidth() - 18) / 2 + 14, 182 + y);
                label("cnpcplus.transport.drag_image", 4, 204 + y);
            } else {
                if (rowIcon) {
                    label("X", 4, 71 + y);
                    label("Y", (sidebarWidth() - 18) / 2 + 14, 71 + y);
                    label("cnpcplus.transport.position", 4, 88 + y);
                    int axisWidth = (sidebarWidth() - 18) / 3;
                    label("X", 4, 102 + y);
                    label("Y", 4 + axisWidth, 102 + y);
                    label("Z", 4 + axisWidth * 2, 102 + y);
                }
                int columns = Math.max(1, (sidebarWidth() - 12) / 30);
                for (int i = 0; i < TransportAssets.ICONS.size(); i++) {
                    int iconTop = element == 4 ? 230 : 154;
                    int px = 4 + i % columns * 30, py = iconTop + i / columns * 30 + y;
                    if (py < 26 || py + 28 >= field_146295_m - 24) continue;
                    String key = TransportAssets.ICONS.get(i);
                    func_73734_a(px, py, px + 28, py + 28, imageTag().func_74779_i(imageKey()).equals(key) ? 0xff85969a : 0xff464646);
                    GlStateManager.func_179147_l();
                    TransportAssets.draw("icons/" + key + ".png", px + 2, py + 2, 24, 24);
                    GlStateManager.func_179084_k();
                }
            }
        }
        // The thumb length is proportional to how much of the content fits. Example: 300 visible
        // of 400 gives 300×300/400 = 225 pixels, with 18 as the minimum.
        int full = sidebarHeight(), visible = field_146295_m - 50;
        if (full > visible) {
            int thumb = Math.max(18, visible * visible / full);
            int thumbTop = 26 + (visible - thumb) * sidebarScroll / Math.max(1, full - visible);
            func_73734_a(sidebarWidth() - 6, 26, sidebarWidth() - 2, field_146295_m - 24, 0xff333333);
            func_73734_a(sidebarWidth() - 6, thumbTop, sidebarWidth() - 2, thumbTop + thumb, 0xffbbbbbb);
        }
    }

    /**
     * Labels outside the scrollable band are not drawn, so they do not overlap the header or hint
     * line.
     */
    private void label(String key, int x, int y) {
        if (y < 26 || y + 10 >= field_146295_m - 24) return;
        getFontRenderer().func_78276_b(I18n.func_135052_a(key), x, y, 0xdddddd);
    }

    /**
     * Content height used to bound sidebar scrolling. Example: element 5 with a 224-wide sidebar
     * fits 7 icon columns, so 10 icons need 2 rows, giving 160 + 60 = 220.
     */
    private int sidebarHeight() {
        if (textElement()) return element == 0 ? 400 : 360;
        if (element == 7) return 224;
        int columns = Math.max(1, (sidebarWidth() - 12) / 30);
        int extra = element == 4 ? 76 : 0;
        return 160 + extra + (TransportAssets.ICONS.size() + columns - 1) / columns * 30;
    }

    /**
     * Click order: an open sub-gui or missing data goes to the default handler. In the sidebar,
     * the 8-pixel scrollbar strip comes first, then the palette, then the icon grid. In the panel,
     * the list scrollbar comes first, then the rows, then the editable regions.
     */
    @Override
    public void func_73864_a(int x, int y, int button) throws IOException {
        if (hasSubGui()) { super.func_73864_a(x, y, button); return; }
        if (!ready) { super.func_73864_a(x, y, button); return; }
        if (editor && x < sidebarWidth()) {
            if (button == 0 && x >= sidebarWidth() - 8 && y >= 26 && y < field_146295_m - 24) {
                draggingSidebar = true;
                sidebarAt(y);
                return;
            }
            int logicalY = y + sidebarScroll;
            // The row text layout has extra position rows, so its palette sits lower.
            int paletteTop = element == 0 ? 294 : 254;
            if (button == 0 && textElement() && logicalY >= paletteTop && logicalY < paletteTop + ((PALETTE.length + 7) / 8) * 18 && x >= 6 && x < 150) {
                // Example: a click 20 units below the palette top and 40 right of its left edge is
                // row 1, column 2, so index 10.
                int index = (logicalY - paletteTop) / 18 * 8 + (x - 6) / 18;
                if (index < PALETTE.length) {
                    format(PALETTE[index], 0, false);
                    return;
                }
            }
            int iconTop = element == 4 ? 230 : 154;
            // The icon grid uses the scrolled y for its index, but the raw y for the visible band,
            // so hidden icons cannot be picked.
            if (button == 0 && element >= 4 && element <= 6 && logicalY >= iconTop && y >= 26 && y < field_146295_m - 24) {
                int columns = Math.max(1, (sidebarWidth() - 12) / 30);
                int index = (logicalY - iconTop) / 30 * columns + (x - 4) / 30;
                if (x >= 4 && x < 4 + columns * 30 && index >= 0 && index < TransportAssets.ICONS.size()) {
                    imageTag().func_74778_a(imageKey(), TransportAssets.ICONS.get(index));
                    changed(element == 4);
                    syncWidgets();
                    return;
                }
            }
        }

        int dx = (int) ((x - originX) / scale), dy = (int) ((y - originY) / scale);
        if (button == 0 && ready && (!editor || x >= sidebarWidth())) {
            if (dx >= 458 && dx <= 478 && dy >= 96 && dy <= 436) {
                draggingScroll = true;
                scrollAt(dy);
                return;
            }
            // In the editor, the row hit area starts at 74 so the drag handle at 77–83 counts as
            // part of the row.
            if (dx >= (editor ? 74 : 86) && dx < 458 && dy >= 98 && dy < 442) {
                int row = (dy - 98) / 70;
                int index = offset + row;
                if (row < 5 && index < filtered.size()) {
                    flushFields();
                    int id = filtered.get(index);
                    long now = System.currentTimeMillis();
                    // In player mode, a player who cannot pay for the current location cannot
                    // select or travel.
                    if (!editor && TransportTrade.payment(field_146297_k.field_71439_g, current) == null) return;
                    if (!editor && id == lastClickId && now - lastClickTime <= 400) {
                        if (current.func_74767_n("TradeEnabled"))
                            setSubGui(new SubGuiTransportTrade(current, false, fare -> travel(id, fare)));
                        else travel(id, null);
                        return;
                    }
                    selected = id;
                    lastClickId = id;
                    lastClickTime = now;
                    if (editor) {
                        rowPressId = id;
                        rowPressY = y;
                        rowDrag = false;
                        // In the editor, a press starts a possible drag. Pressing left of 142
                        // edits the row icon, and elsewhere edits the row text.
                        element = dx < 142 ? 4 : 0;
                        sidebarScroll = 0;
                        syncWidgets();
                    }
                    return;
                }
            }
            if (editor) {
                int next = -1;
                // Maps editor clicks to elements: picture frame 7, intro 2. In the current panel,
                // left of 130 is its icon (5), otherwise its text (1). On the tab, left of 128 is
                // its icon (6), otherwise its text (3). A picture press also starts dragging from
                // the saved offsets.
                if (dx >= 500 && dx <= 940 && dy >= 44 && dy <= 326) next = 7;
                else if (dx >= 500 && dx <= 940 && dy >= 342 && dy <= 520) next = 2;
                else if (dx >= 74 && dx <= 478 && dy >= 452 && dy <= 516) next = dx < 130 ? 5 : 1;
                else if (dx >= 74 && dx <= 258 && dy >= -20 && dy <= 22) next = dx < 128 ? 6 : 3;
                if (next >= 0) {
                    flushFields();
                    element = next;
                    sidebarScroll = 0;
                    syncWidgets();
                    if (next == 7) {
                        draggingImage = true;
                        dragX = dx;
                        dragY = dy;
                        originalImageX = selectedMeta().func_74762_e("ImgX");
                        originalImageY = selectedMeta().func_74762_e("ImgY");
                    }
                    return;
                }
            }
        }
        super.func_73864_a(x, y, button);
    }

    /**
     * Maps a design y on the track to an offset. Example: 15 rows allow offsets up to 10, and y
     * 266 gives 170×10/340 = 5.
     */
    private void scrollAt(int designY) {
        offset = Math.max(0, Math.min(Math.max(0, filtered.size() - 5), (designY - 96) * Math.max(0, filtered.size() - 5) / 340));
    }

    /**
     * Sends the chosen id, plus a fare if a trade was made, as a TRAVEL packet, then closes the
     * screen.
     */
    private void travel(int id, NBTTagCompound fare) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Id", id);
        if (fare != null) tag.func_74782_a("Fare", fare);
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketTransportMeta(npcId, PacketTransportMeta.TRAVEL, tag));
        close();
    }

    /**
     * Maps the mouse position on the sidebar track proportionally onto the allowed scroll range.
     */
    private void sidebarAt(int y) {
        int maximum = Math.max(0, sidebarHeight() - (field_146295_m - 50));
        sidebarScroll = Math.max(0, Math.min(maximum, (y - 26) * maximum / Math.max(1, field_146295_m - 50)));
        positionWidgets();
    }

    /**
     * Runs every frame and reads the button state directly. A release ends all drags and commits a
     * pending reorder once, because `rowDrag` is cleared afterwards.
     */
    private void pollMouse(int mouseX, int mouseY) {
        if (!Mouse.isButtonDown(0)) {
            if (rowDrag) commitOrder();
            rowDrag = false;
            rowPressId = -1;
            draggingScroll = false;
            draggingImage = false;
            draggingSidebar = false;
        } else if (rowPressId >= 0) dragRow(mouseY);
        else if (draggingSidebar) sidebarAt(mouseY);
        else if (draggingScroll) scrollAt((int) ((mouseY - originY) / scale));
        else if (draggingImage && editor) dragImage(mouseX, mouseY);
    }

    /**
     * The new offset is the offset saved at press time plus the pointer's design-unit movement,
     * clamped to ±2000. Each step marks the entry dirty.
     */
    private void dragImage(int mouseX, int mouseY) {
        selectedMeta().func_74768_a("ImgX", Math.max(-2000, Math.min(2000, originalImageX + (int) ((mouseX - originX) / scale) - dragX)));
        selectedMeta().func_74768_a("ImgY", Math.max(-2000, Math.min(2000, originalImageY + (int) ((mouseY - originY) / scale) - dragY)));
        changed(true);
        syncWidgets();
    }

    @Override
    protected void func_146273_a(int x, int y, int button, long time) {
        // Drag updates use the same priority order as `pollMouse`: row reorder, sidebar scroll,
        // list scroll, then picture.
        if (rowPressId >= 0) dragRow(y);
        else if (draggingSidebar) sidebarAt(y);
        else if (draggingScroll) scrollAt((int) ((y - originY) / scale));
        else if (draggingImage && editor) dragImage(x, y);
        else super.func_146273_a(x, y, button, time);
    }

    @Override
    protected void func_146286_b(int x, int y, int button) {
        // Committing here and in `pollMouse` is harmless, because whichever runs first clears
        // `rowDrag`.
        if (rowDrag) commitOrder();
        rowDrag = false;
        rowPressId = -1;
        draggingScroll = false;
        draggingImage = false;
        draggingSidebar = false;
        super.func_146286_b(x, y, button);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // Converts the event from display pixels with a bottom-left origin to GUI coordinates.
        // Example: eventY 1000 on a 1080 display with a 540-high GUI gives 540 − 500 − 1 = 39.
        wheel(Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c, field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1, Mouse.getEventDWheel());
    }

    @Override
    public void cnpcplus$wheel(int delta, int eventX, int eventY) {
        // Same conversion for wheel events delivered through `ISubGuiWheel`.
        wheel(eventX * field_146294_l / field_146297_k.field_71443_c, field_146295_m - eventY * field_146295_m / field_146297_k.field_71440_d - 1, delta);
    }

    /**
     * Sidebar scrolling moves 18 pixels per notch. The list moves one row per notch, and
     * `applyFilter` clamps the result. On the picture frame, the zoom moves by 5 and is clamped to
     * 25–400, with a missing value taken as 100.
     */
    private void wheel(int x, int y, int wheel) {
        // An open sub-gui keeps the wheel to itself.
        if (hasSubGui()) return;
        if (wheel == 0) return;
        if (editor && x < sidebarWidth()) {
            sidebarScroll = Math.max(0, Math.min(Math.max(0, sidebarHeight() - (field_146295_m - 50)), sidebarScroll + (wheel > 0 ? -18 : 18)));
            positionWidgets();
            return;
        }
        int dx = (int) ((x - originX) / scale), dy = (int) ((y - originY) / scale);
        if (dx >= 74 && dx <= 478 && dy >= 88 && dy <= 442) {
            offset += wheel > 0 ? -1 : 1;
            applyFilter();
        } else if (editor && element == 7 && dx >= 500 && dx <= 940 && dy >= 44 && dy <= 326) {
            int imgScale = selectedMeta().func_74762_e("ImgScale");
            if (imgScale <= 0) imgScale = 100;
            selectedMeta().func_74768_a("ImgScale", Math.max(25, Math.min(400, imgScale + (wheel > 0 ? 5 : -5))));
            changed(true);
            syncWidgets();
        }
    }

    @Override
    public void func_73869_a(char character, int key) throws IOException {
        super.func_73869_a(character, key);
        // Text typed into the area is copied into the model on every key. A change in the search
        // box re-runs the filter.
        syncText();
        GuiNpcTextField field = getTextField(50);
        if (field != null && !field.func_146179_b().equals(search)) {
            search = field.func_146179_b();
            applyFilter();
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        syncText();
        // Waits until 150 ms have passed since the last edit. A zeroed `lastChange` sends on the
        // next tick.
        if (editor && dirty && System.currentTimeMillis() - lastChange >= 150) sendSave(false);
    }

    /**
     * Copies the current location's id into the parent location, plus its name unless blank. The
     * position is copied only when marked manual and all three axes are numeric (type 99). The
     * parent editor's name field is refreshed to match.
     */
    private void updateParent() {
        if (parentLocation == null || !ready) return;
        NBTTagCompound own = meta(current.func_74762_e("Id"));
        String name = own.func_74779_i("Name");
        boolean keep = name.trim().isEmpty();
        parentLocation.id = own.func_74762_e("Id");
        if (!keep) parentLocation.name = name;
        if (own.func_74767_n(TransportData.MANUAL_POS) && own.func_150297_b("PosX", 99) && own.func_150297_b("PosY", 99) && own.func_150297_b("PosZ", 99))
            parentLocation.pos = new BlockPos(own.func_74762_e("PosX"), own.func_74762_e("PosY"), own.func_74762_e("PosZ"));
        TransportData.setLocation(parentLocation, own);
        if (parentGui != null && !keep) {
            parentGui.location.name = parentLocation.name;
            GuiNpcTextField field = parentGui.getTextField(0);
            if (field != null) field.func_146180_a(parentLocation.name);
        }
    }

    /**
     * Closing in editor mode commits pending fields, sends a disk save only when something
     * changed, then updates the parent location.
     */
    @Override public void save() { if (editor) { flushFields(); if (diskDirty) sendSave(true); updateParent(); } }
    @Override public void close() { closed = true; super.close(); }
    /**
     * `save` runs before `closed` is set, so an image acknowledgement arriving later sees `closed`
     * and saves again.
     */
    @Override public void func_146281_b() { save(); closed = true; super.func_146281_b(); }
}
