/*
 * Client screen for browsing and editing one kind of station recipe, where the container's kind
 * value 0, 1 or 2 selects the fields, art and buttons shown. The layout is rebuilt from the
 * `editing` recipe each time `func_73866_w_` runs. Typed values are copied back into `editing` by
 * `capture`, and buttons send numbered `StationPacket` actions to the server. The server's reply
 * reaches `accept`, which replaces the recipe, list, notice and result and then rebuilds the
 * layout, so the screen shows what the server sent rather than local edits.
 */
package bin.cnpcplus.station;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.smelting.client.GuiIconToggleButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Items;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.client.NoppesUtil;
import noppes.npcs.client.gui.SubGuiNpcAvailability;
import noppes.npcs.client.gui.util.GuiContainerNPCInterface2;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.ISubGuiListener;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

public final class StationScreen extends GuiContainerNPCInterface2 implements ICustomScrollListener, ITextfieldListener, ISubGuiListener {
    private final StationContainer container;
    private StationRecipe editing = new StationRecipe();
    private GuiCustomScroll list;
    /**
     * Kept parallel to `names`: entry i is the recipe id shown as `names[i]`, so a scroll index
     * maps straight to an id; both lists are refilled only in `accept`.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * Translation key drawn under the buttons; `result` above zero draws it green, otherwise red.
     */
    private String notice = "";
    private int result;

    public StationScreen(StationContainer container) {
        super(NoppesUtil.getLastNpc(), container, 5);
        this.container = container;
        // These 420x250 dimensions are what `func_73866_w_` centres on.
        this.field_146999_f = 420;
        this.field_147000_g = 250;
        this.menuYOffset = 0;
        this.title = "";
        this.drawDefaultBackground = false;
        this.closeOnEsc = true;
        setBackground("inventorymenu.png");
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Centred on screen, then lowered 28 px; e.g. a screen width of 854 gives a left edge of
        // (854-420)/2 = 217.
        field_147003_i = (field_146294_l - field_146999_f) / 2;
        field_147009_r = (field_146295_m - field_147000_g) / 2 + 28;
        // Push the adjusted position into GuiContainer under either its obfuscated or deobfuscated field name
        String[][] fields = new String[][] { { "field_147003_i", "guiLeft" }, { "field_147009_r", "guiTop" } };
        // Pair 0 receives the left edge and pair 1 the top edge; the inner loop stops at the first
        // name that exists, and a missing name just moves on to the next.
        for(int pair = 0; pair < fields.length; pair++) {
            for(String name : fields[pair]) {
                try {
                    Field guiField = GuiContainer.class.getDeclaredField(name);
                    guiField.setAccessible(true);
                    guiField.setInt(this, pair == 0 ? field_147003_i : field_147009_r);
                    break;
                } catch(final NoSuchFieldException ignored) {
                } catch(final IllegalAccessException error) {
                    throw new IllegalStateException(error);
                }
            }
        }

        // The menu is re-laid out with the shifted left and top edges so it follows the screen; a
        // failure here is only logged, and the screen still opens.
        try {
            final Field field = GuiContainerNPCInterface2.class.getDeclaredField("menu");
            field.setAccessible(true);
            final Object menu = field.get(this);
            menu.getClass().getMethod("initGui", int.class, int.class, int.class)
                    .invoke(menu, field_147003_i, field_147009_r + menuYOffset, field_146999_f);
        } catch(final ReflectiveOperationException error) {
            CnpcPlus.LOGGER.error("Station menu positioning failed", error);
        }
        // Text field 30 holds the recipe name and is refilled from `editing` on every rebuild, so
        // a rebuild discards text not yet captured.
        addTextField(new GuiNpcTextField(30, this, getFontRenderer(), field_147003_i + 8, field_147009_r + 8, 160, 20, editing.name));
        if(container.kind == 1) {
            addLabel(new GuiNpcLabel(1, "cnpcplus.station.inputs", field_147003_i + 8, field_147009_r + 30));
            addLabel(new GuiNpcLabel(2, "cnpcplus.station.outputs", field_147003_i + 110, field_147009_r + 30));
        }
        // Kind 0 edits experience in field 32 (range -32767..32767, default 0); other kinds edit
        // time in field 31 (range 1..100000, default 200). Only one of these two fields exists at
        // a time.
        int id = container.kind == 0 ? 32 : 31;
        addTextField(new GuiNpcTextField(id, this, getFontRenderer(), field_147003_i + 8, field_147009_r + 92, 40, 18,
                Integer.toString(container.kind == 0 ? editing.experience : editing.time)));
        getTextField(id).numbersOnly = true;
        getTextField(id).setMinMaxDefault(container.kind == 0 ? -32767 : 1, container.kind == 0 ? 32767 : 100000, container.kind == 0 ? 0 : 200);
        // The scroll is created once and reused across rebuilds; its selection is found from the
        // recipe id and is -1 when that id is not listed.
        if(list == null) list = new GuiCustomScroll(this, 0);
        list.setSize(130, 204);
        list.guiLeft = field_147003_i + 178;
        list.guiTop = field_147009_r + 8;
        list.setUnsortedList(names);
        list.selected = ids.indexOf(editing.id);
        addScroll(list);
        String[] labels = { "gui.add", "gui.remove", "gui.save", "availability.options" };
        // Buttons 10 to 13 (add, remove, save, availability) stack 24 px apart; their ids are the
        // ones `buttonEvent` branches on.
        for(int i = 0; i < labels.length; i++) addButton(new GuiNpcButton(10 + i, field_147003_i + 314, field_147009_r + 8 + i * 24, 98, 20, labels[i]));
        addButton(new GuiIconToggleButton(14, field_147003_i + 54, field_147009_r + 91, 20, 20, new ItemStack(Items.field_151057_cb), editing.nameOnly, "cnpcplus.smelting.nameonly"));
        // The shapeless toggle, button 15, is left out for kind 2.
        if(container.kind != 2) {
            addButton(new GuiNpcButton(15, field_147003_i + 314, field_147009_r + 104, 98, 20, new String[] { "cnpcplus.shapeless.off", "cnpcplus.shapeless.on" }, editing.shapeless ? 1 : 0));
        }
    }
    /**
     * Each field is null-checked because only one numeric field exists per kind; text that is not
     * an integer keeps the previous value.
     */
    private void capture() {
        if(getTextField(30) != null) editing.name = getTextField(30).func_146179_b();
        if(getTextField(31) != null && getTextField(31).isInteger()) editing.time = getTextField(31).getInteger();
        if(getTextField(32) != null && getTextField(32).isInteger()) editing.experience = getTextField(32).getInteger();
    }
    public void unFocused(GuiNpcTextField field) { capture(); }

    public void buttonEvent(GuiButton button) {
        // Unfocusing and capturing first means any packet sent below carries the latest typed
        // values.
        GuiNpcTextField.unfocus();
        capture();
        // Add sends a blank recipe named "new" plus the last five digits of the clock, e.g.
        // 1234567891234 % 100000 gives "new91234".
        if(button.field_146127_k == 10) { editing = new StationRecipe(); editing.name = "new" + (System.currentTimeMillis() % 100000L); send(2); }
        else if(button.field_146127_k == 11) send(4);
        else if(button.field_146127_k == 12) send(3);
        else if(button.field_146127_k == 13) setSubGui(new SubGuiNpcAvailability(editing.availability));
        else if(button.field_146127_k == 14) editing.nameOnly = ((GuiIconToggleButton) button).isOn();
        else if(button.field_146127_k == 15) editing.shapeless = ((GuiNpcButton) button).getValue() == 1;
    }

    /**
     * Every action carries the container kind and window id, which `accept` later compares against
     * the reply, together with the recipe's NBT.
     */
    private void send(int action) {
        CraftingViewNetwork.CHANNEL.sendToServer(new StationPacket(action, container.kind, container.field_75152_c, editing.save(false)));
    }
    /**
     * After the availability editor closes, values are captured before the rebuild so typed text
     * survives it.
     */
    public void subGuiClosed(SubGuiInterface screen) { capture(); func_73866_w_(); }
    public void save() {}
    public void scrollClicked(int x, int y, int button, GuiCustomScroll source) {
        // Guards against no selection (-1) or an index left over from an older list.
        if(source.selected < 0 || source.selected >= ids.size()) return;
        NBTTagCompound tag = new NBTTagCompound();
        // Selecting (action 1) sends only the id; the full recipe comes back through `accept`.
        tag.func_74768_a("Id", ids.get(source.selected));
        CraftingViewNetwork.CHANNEL.sendToServer(new StationPacket(1, container.kind, container.field_75152_c, tag));
    }
    public void scrollDoubleClicked(String name, GuiCustomScroll source) {}

    public void accept(StationPacket packet) {
        // Replies meant for another window or station kind are ignored.
        if(packet.window != container.field_75152_c || packet.kind != container.kind) return;
        editing = StationRecipe.read(packet.data);
        ids.clear(); names.clear();
        // Each entry supplies an `Id` and a `Name`, and the list label joins them, e.g. "3 Iron".
        NBTTagList recipes = packet.data.func_150295_c("Recipes", Constants.NBT.TAG_COMPOUND);
        for(int i = 0; i < recipes.func_74745_c(); i++) {
            NBTTagCompound tag = recipes.func_150305_b(i);
            ids.add(tag.func_74762_e("Id"));
            names.add(tag.func_74762_e("Id") + " " + tag.func_74779_i("Name"));
        }
        notice = packet.data.func_74779_i("Notice");
        result = packet.data.func_74762_e("Result");
        // Rebuilding the layout refills the fields and the list selection from the new recipe.
        func_73866_w_();
    }

    @Override
    protected void func_146976_a(float partial, int x, int y) {
        super.func_146976_a(partial, x, y);
        // Custom art is skipped while a sub-screen covers the station.
        if(hasSubGui()) return;
        GlStateManager.func_179131_c(1,1,1,1);
        // Kind 1 draws two brewing-stand panels under the inputs and outputs labels.
        if(container.kind == 1) {
            field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("minecraft:textures/gui/container/brewing_stand.png"));
            func_73729_b(field_147003_i + 13, field_147009_r + 47, 54, 30, 64, 30);
            func_73729_b(field_147003_i + 108, field_147009_r + 47, 54, 30, 64, 30);
        }
        if(container.kind == 0) {
            field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("cnpcplus:textures/gui/grindstone.png"));
            func_73729_b(field_147003_i + 30, field_147009_r + 35, 30, 15, 116, 56);
        } else {
            field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("customnpcs:textures/gui/slot.png"));
            for(int i = 0; i < container.recipeSlots; i++) {
                Slot slot = container.func_75139_a(i);
                func_73729_b(field_147003_i + slot.field_75223_e - 1, field_147009_r + slot.field_75221_f - 1, 0, 0, 18, 18);
            }
            field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("minecraft:textures/gui/container/furnace.png"));
            func_73729_b(field_147003_i + 81, field_147009_r + (container.kind == 1 ? 68 : 62), 176, 14, 24, 16);
        }
    }
    @Override public void func_73863_a(int x, int y, float partial) {
        super.func_73863_a(x, y, partial);
        if(hasSubGui()) return;
        // The notice wraps to the 98 px width of the button column.
        if(!notice.isEmpty()) field_146289_q.func_78279_b(I18n.func_135052_a(notice), field_147003_i + 314, field_147009_r + 132, 98, result > 0 ? 0x55FF55 : 0xFF5555);
        // Shows a tooltip while the pointer is over the 40x18 numeric field at its fixed position.
        if(y >= field_147009_r + 92 && y < field_147009_r + 110 && x >= field_147003_i + 8 && x < field_147003_i + 48)
            func_146279_a(I18n.func_135052_a(container.kind == 0 ? "cnpcplus.station.experience" : "cnpcplus.station.time"), x, y);
    }
}
