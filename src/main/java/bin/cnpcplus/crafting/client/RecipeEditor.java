/*
 * Lets the client edit the custom recipes of one crafting kind held by a RecipeContainer. The
 * server sends PacketRecipeState snapshots. accept turns each snapshot into the working
 * CustomRecipe in edit, fills the id and label lists, and rebuilds every widget. Buttons, and text
 * fields when they lose focus, write into edit. Add, Remove, Save and list clicks send edit, or
 * just a chosen id, back as a PacketRecipeAction. The widgets depend on the kind: ANVIL adds an
 * experience field, DROP adds sound, effects and position-binding controls, and every kind except
 * DROP gets a shapeless toggle.
 */
package bin.cnpcplus.crafting.client;

import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.RecipeContainer;
import bin.cnpcplus.crafting.network.PacketRecipeAction;
import bin.cnpcplus.crafting.network.PacketRecipeState;
import bin.cnpcplus.crafting.network.PacketRecipeUpload;
import bin.cnpcplus.fx.client.FxEditor;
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
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.client.NoppesUtil;
import noppes.npcs.client.gui.SubGuiNpcAvailability;
import noppes.npcs.client.gui.select.GuiSoundSelection;
import noppes.npcs.client.gui.util.GuiContainerNPCInterface2;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.ISubGuiListener;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

public final class RecipeEditor extends GuiContainerNPCInterface2 implements ICustomScrollListener, ITextfieldListener, ISubGuiListener {
    private static final ResourceLocation SLOT = new ResourceLocation("customnpcs", "textures/gui/slot.png");
    private final RecipeContainer container;
    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<String> names = new ArrayList<String>();
    private GuiCustomScroll scroll;
    private CustomRecipe edit;
    /**
     * The last packet passed to accept, compared by reference in func_73876_c so the same snapshot
     * is not applied twice.
     */
    private PacketRecipeState applied;
    private String notice = "";
    private long noticeUntil;

    public RecipeEditor(RecipeContainer container) {
        super(NoppesUtil.getLastNpc(), container, 5);
        this.container = container;
        this.edit = new CustomRecipe(container.kind);
        this.field_146999_f = 420;
        this.field_147000_g = 200;
        this.setBackground("inventorymenu.png");
        this.drawDefaultBackground = false;
        this.closeOnEsc = true;
        this.title = "";
    }

    public void accept(PacketRecipeState state) {
        // Packets for another window id or another kind are dropped, so a state meant for a
        // different editor never overwrites this one.
        if (state.window != container.field_75152_c || state.kind != container.kind.ordinal()) return;
        applied = state;
        if (state.notice != null && !state.notice.isEmpty()) {
            notice = state.notice;
            // A non-empty notice stays on screen for 4000 ms from arrival; an empty or null notice
            // leaves any current notice running.
            noticeUntil = System.currentTimeMillis() + 4000L;
        }
        edit = CustomRecipe.fromNBT(container.kind, state.data);
        container.recipe = edit.copy();
        ids.clear();
        names.clear();
        // ids and names are filled in the same order, so index i in the scroll list always maps to
        // ids.get(i); an entry with Id 7 and Name "Bread" is listed as "7: Bread".
        NBTTagList entries = state.data.func_150295_c("Entries", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            ids.add(entry.func_74762_e("Id"));
            names.add(entry.func_74762_e("Id") + ": " + entry.func_74779_i("Name"));
        }
        // Rebuilding the widgets is what shows the new name, toggles and list selection; edit
        // alone changes nothing on screen.
        func_73866_w_();
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        PacketRecipeState state = RecipeClientState.current;
        // Catches a packet that RecipeClientState stored without handing it over, for example one
        // that arrived before this screen became the current screen.
        if (state != null && state != applied && state.window == container.field_75152_c && state.kind == container.kind.ordinal())
            accept(state);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Centres the panel vertically but keeps it at least 20 from the top and 4 from the
        // bottom. With field_146295_m 300 and field_147000_g 200 it gives min(96, 50) = 50. With
        // 220 it gives min(16, 10) = 10, raised to 20.
        this.field_147009_r = Math.max(20, Math.min(this.field_146295_m - this.field_147000_g - 4, (this.field_146295_m - this.field_147000_g) / 2));
        alignOrigins();
        // The scroll is created once and reused on every rebuild; selected becomes -1 when edit.id
        // is not in ids, so nothing is highlighted.
        if (scroll == null) scroll = new GuiCustomScroll(this, 0);
        scroll.setSize(130, 180);
        scroll.guiLeft = this.field_147003_i + 172;
        scroll.guiTop = this.field_147009_r + 8;
        scroll.setUnsortedList(names);
        scroll.selected = ids.indexOf(edit.id);
        addScroll(scroll);
        boolean anvil = container.kind == CraftKind.ANVIL;
        // For ANVIL the name field starts at 42 and is 126 wide, leaving room for the hammer
        // picture on its left; its right edge stays near 168 either way.
        addTextField(new GuiNpcTextField(30, this, getFontRenderer(), this.field_147003_i + (anvil ? 42 : 8), this.field_147009_r + 8, anvil ? 126 : 158, 20, edit.name));
        getTextField(30).func_146203_f(256);
        addButton(new GuiNpcButton(1, this.field_147003_i + 306, this.field_147009_r + 12, 84, 20, "gui.add"));
        addButton(new GuiNpcButton(2, this.field_147003_i + 306, this.field_147009_r + 34, 84, 20, "gui.remove"));
        addButton(new GuiNpcButton(3, this.field_147003_i + 306, this.field_147009_r + 56, 84, 20, "gui.save"));
        addButton(new GuiNpcButton(10, this.field_147003_i + 306, this.field_147009_r + 144, 104, 20, "availability.options"));
        if (container.kind != CraftKind.DROP) {
            addButton(new GuiNpcButton(11, this.field_147003_i + 306, this.field_147009_r + 168, 104, 20, new String[] { "cnpcplus.shapeless.off", "cnpcplus.shapeless.on" }, edit.shapeless ? 1 : 0));
        }
        // Places the name-only toggle per kind, next to that kind's arrow picture: (112, 59) for
        // DROP, (118, 47) for SMITHING, and (142, 53) for the others.
        int nx = container.kind == CraftKind.DROP ? 112 : (container.kind == CraftKind.SMITHING ? 118 : 142);
        int ny = container.kind == CraftKind.DROP ? 59 : (container.kind == CraftKind.SMITHING ? 47 : 53);
        addButton(new GuiIconToggleButton(4, this.field_147003_i + nx, this.field_147009_r + ny, 18, 18, new ItemStack(Items.field_151057_cb), edit.nameOnly, "cnpcplus.smelting.nameonly"));
        if (anvil) {
            addTextField(new GuiNpcTextField(31, this, getFontRenderer(), this.field_147003_i + 134, this.field_147009_r + 75, 36, 20, Integer.toString(edit.experience)));
            getTextField(31).numbersOnly = true;
            // The same -32767..32767 range and default 1 are enforced again in readFields when the
            // text is parsed.
            getTextField(31).setMinMaxDefault(-32767, 32767, 1);
        }
        if (container.kind == CraftKind.DROP) {
            addButton(new GuiIconToggleButton(5, this.field_147003_i + 112, this.field_147009_r + 39, 18, 18, new ItemStack(Items.field_151096_cd), !edit.sound.isEmpty(), "cnpcplus.drop.sound"));
            addButton(new GuiIconToggleButton(6, this.field_147003_i + 112, this.field_147009_r + 79, 18, 18, new ItemStack(Items.field_151065_br), !edit.effects.isEmpty(), "cnpcplus.fx.edit"));
            addButton(new GuiNpcButton(7, this.field_147003_i + 306, this.field_147009_r + 78, 84, 20, "cnpcplus.drop.bind"));
            addButton(new GuiNpcButton(8, this.field_147003_i + 306, this.field_147009_r + 100, 84, 20, "cnpcplus.drop.unbind"));
            addButton(new GuiNpcButton(9, this.field_147003_i + 306, this.field_147009_r + 122, 84, 20, "cnpcplus.drop.clearsound"));
        }
    }

    // Copies the adjusted origin into GuiContainer's own fields (obfuscated or deobfuscated name) and re-lays out the CNPC top menu.
    private void alignOrigins() {
        // For each origin the loop tries the listed names in order and stops at the first that
        // exists; if neither exists, that origin is skipped without an error.
        Class<?> owner = GuiContainer.class;
        String[][] fields = new String[][] { { "field_147003_i", "guiLeft" }, { "field_147009_r", "guiTop" } };
        for (int i = 0; i < fields.length; i++) {
            for (String name : fields[i]) {
                try {
                    Field field = owner.getDeclaredField(name);
                    field.setAccessible(true);
                    field.setInt(this, i == 0 ? this.field_147003_i : this.field_147009_r);
                    break;
                } catch (NoSuchFieldException ignored) {
                } catch (IllegalAccessException error) {
                    throw new IllegalStateException(error);
                }
            }
        }
        try {
            Field field = GuiContainerNPCInterface2.class.getDeclaredField("menu");
            field.setAccessible(true);
            Object menu = field.get(this);
            // The menu is laid out at the new origin, shifted down by menuYOffset, and spans the
            // full panel width; any reflection failure here stops the screen with an
            // IllegalStateException.
            menu.getClass().getMethod("initGui", int.class, int.class, int.class).invoke(menu, this.field_147003_i, this.field_147009_r + this.menuYOffset, this.field_146999_f);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("CNPC menu layout", error);
        }
    }

    /**
     * Copies text field contents into edit and must run before edit is sent. Field 31 exists only
     * for ANVIL, so for other kinds experience is left unchanged. " 500 " becomes 500, "40000" is
     * clamped to 32767, and "" or "abc" falls back to 1.
     */
    private void readFields() {
        GuiNpcTextField name = getTextField(30);
        if (name != null) edit.name = name.func_146179_b();
        GuiNpcTextField cost = getTextField(31);
        if (cost != null) {
            try {
                edit.experience = Math.max(-32767, Math.min(32767, Integer.parseInt(cost.func_146179_b().trim())));
            } catch (NumberFormatException ignored) {
                edit.experience = 1;
            }
        }
    }

    @Override
    public void unFocused(GuiNpcTextField field) {
        readFields();
    }

    @Override
    public void save() {
    }

    @Override
    public void buttonEvent(GuiButton button) {
        // Reads the fields first so that Add, Remove and Save send what is typed, even if no field
        // lost focus.
        readFields();
        switch (button.field_146127_k) {
            case 1:
                send(PacketRecipeAction.NEW, edit.toNBT(false));
                break;
            case 2:
                send(PacketRecipeAction.REMOVE, edit.toNBT(false));
                break;
            case 3:
                send(PacketRecipeAction.SAVE, edit.toNBT(false));
                break;
            case 4:
                // Toggles 4 and 11 only change edit locally; the change reaches the server only
                // with a later Add or Save.
                edit.nameOnly = ((GuiIconToggleButton) button).isOn();
                break;
            case 5:
                setSubGui(new GuiSoundSelection(edit.sound));
                break;
            case 6:
                setSubGui(new FxEditor(list -> edit.effects = list, edit.effects));
                break;
            case 7:
                // Binds the recipe to the player's current dimension and block position; the
                // unbind case clears the dimension and flag but keeps the old x, y, z.
                edit.dimension = Integer.toString(field_146297_k.field_71439_g.field_71093_bK);
                BlockPos pos = field_146297_k.field_71439_g.func_180425_c();
                edit.bindPosition = true;
                edit.x = pos.func_177958_n();
                edit.y = pos.func_177956_o();
                edit.z = pos.func_177952_p();
                break;
            case 8:
                edit.dimension = "";
                edit.bindPosition = false;
                break;
            case 9:
                edit.sound = "";
                // Rebuilds so the sound toggle, which is on only while edit.sound is non-empty,
                // shows as off.
                func_73866_w_();
                break;
            case 10:
                setSubGui(new SubGuiNpcAvailability(edit.availability));
                break;
            case 11:
                edit.shapeless = ((GuiNpcButton) button).getValue() == 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void subGuiClosed(SubGuiInterface subgui) {
        if (subgui instanceof GuiSoundSelection) {
            ResourceLocation sound = ((GuiSoundSelection) subgui).selectedResource;
            // A null selectedResource means no sound was picked, so the previous sound is kept.
            // The widgets are rebuilt afterwards so the toggles match any changes made in the
            // sub-screen.
            if (sound != null) edit.sound = sound.toString();
        }
        func_73866_w_();
    }

    private void send(int action, NBTTagCompound data) {
        // Each action carries the kind and the container's window id, the same pair accept checks
        // on replies.
        PacketRecipeUpload.send(new PacketRecipeAction(action, container.kind, container.field_75152_c, data));
    }

    @Override
    public void scrollClicked(int x, int y, int button, GuiCustomScroll source) {
        // Covers the -1 "nothing selected" value. Only the id is sent, and edit is replaced later,
        // when the server's state reply passes through accept.
        if (source.selected < 0 || source.selected >= ids.size()) return;
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Id", ids.get(source.selected));
        send(PacketRecipeAction.SELECT, tag);
    }

    @Override
    public void scrollDoubleClicked(String name, GuiCustomScroll source) {
        scrollClicked(0, 0, 0, source);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        super.func_146976_a(partialTicks, mouseX, mouseY);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        field_146297_k.func_110434_K().func_110577_a(SLOT);
        // Draws an 18x18 slot frame, one pixel up and left, behind only the first
        // kind.slots.length container slots, not the player inventory slots after them.
        for (int i = 0; i < container.kind.slots.length; i++) {
            Slot slot = container.field_75151_b.get(i);
            func_73729_b(this.field_147003_i + slot.field_75223_e - 1, this.field_147009_r + slot.field_75221_f - 1, 0, 0, 18, 18);
        }
        if (container.kind == CraftKind.ANVIL) {
            picture("anvil_hammer.png", 8, 6, 30, 30);
            picture("anvil_plus.png", 34, 57, 13, 13);
            picture("anvil_arrow.png", 83, 56, 22, 15);
        } else if (container.kind == CraftKind.SMITHING) {
            picture("anvil_arrow.png", 64, 50, 22, 15);
        } else {
            picture("anvil_arrow.png", 54, 60, 22, 15);
        }
    }

    private void picture(String path, int x, int y, int w, int h) {
        field_146297_k.func_110434_K().func_110577_a(new ResourceLocation("cnpcplus", "textures/gui/" + path));
        // The texture size passed equals the drawn size, so each picture is drawn whole at 1:1
        // scale.
        func_146110_a(this.field_147003_i + x, this.field_147009_r + y, 0, 0, w, h, w, h);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // No tooltips or notice are drawn while a sub-screen is open.
        if (hasSubGui()) return;
        for (GuiButton button : field_146292_n) {
            if (button instanceof GuiIconToggleButton && mouseX >= button.field_146128_h && mouseX < button.field_146128_h + button.field_146120_f && mouseY >= button.field_146129_i && mouseY < button.field_146129_i + button.field_146121_g)
                func_146279_a(I18n.func_135052_a(((GuiIconToggleButton) button).getTooltipKey()), mouseX, mouseY);
        }
        if (container.kind == CraftKind.ANVIL && mouseX >= this.field_147003_i + 134 && mouseX < this.field_147003_i + 170 && mouseY >= this.field_147009_r + 75 && mouseY < this.field_147009_r + 95)
            func_146279_a(I18n.func_135052_a("cnpcplus.anvil.experience"), mouseX, mouseY);
        if (container.kind == CraftKind.DROP && mouseX >= this.field_147003_i + 306 && mouseX < this.field_147003_i + 390 && mouseY >= this.field_147009_r + 78 && mouseY < this.field_147009_r + 98)
            func_146279_a(edit.dimension.isEmpty() ? "*" : edit.dimension + " / " + edit.x + ", " + edit.y + ", " + edit.z, mouseX, mouseY);
        if (!notice.isEmpty()) {
            if (System.currentTimeMillis() > noticeUntil) {
                notice = "";
                // An expired notice is cleared here, during drawing; the early return only skips
                // drawing the notice.
                return;
            }
            // The notice is used as a translation key. It is drawn centred horizontally 6 pixels
            // below the panel, on a dark box padded by 4 pixels.
            String text = I18n.func_135052_a(notice);
            int x = (this.field_146294_l - this.field_146289_q.func_78256_a(text)) / 2;
            int y = this.field_147009_r + this.field_147000_g + 6;
            func_73734_a(x - 4, y - 3, x + this.field_146289_q.func_78256_a(text) + 4, y + 11, 0xC0202020);
            this.field_146289_q.func_78276_b(text, x, y, 0xFF5555);
        }
    }
}
