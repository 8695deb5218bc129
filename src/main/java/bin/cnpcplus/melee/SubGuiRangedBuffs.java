/*
 * Keeps a ranged weapon's buff list in RangedBuffStore in step with two scroll lists and two
 * number fields. func_73866_w_ reads the store and builds every widget afresh. Each button press,
 * scroll click or field edit writes to the store or changes a selection, then calls func_73866_w_
 * again so the screen mirrors the store. The only state kept across rebuilds is the two
 * selections: selected for the left list and effect for the right. Both are kept as keys rather
 * than row indices, so they survive the lists being rebuilt.
 */
package bin.cnpcplus.melee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;
import net.minecraft.potion.Potion;

import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.entity.data.DataRanged;

/**
 * Editor sub-GUI for a ranged weapon's buff list in {@link RangedBuffStore}: the buffs on the
 * left, every effect that can be added on the right, and the amplifier and seconds of the
 * selected buff. Changes go straight into the store.
 */
public final class SubGuiRangedBuffs extends SubGuiInterface
        implements ICustomScrollListener, ITextfieldListener {

    /**
     * The weapon data whose buffs are edited; every store call passes it, and the screen keeps no
     * copy of the buffs.
     */
    private final DataRanged ranged;

    /** Fire first, then every registered potion by registry name. */
    private final List<String> effects = new ArrayList<>();

    /** The buff being edited, or null. */
    private String selected;

    /** The effect the Add button puts into the list, or null. */
    private String effect;

    /**
     * The effect list is built once, so row i of the right-hand list is always effects.get(i) for
     * the life of this screen.
     */
    public SubGuiRangedBuffs(DataRanged ranged) {
        this.ranged = ranged;
        this.xSize = 366;
        this.ySize = 214;
        this.closeOnEsc = true;
        setBackground("menubg.png");
        effects.add(RangedBuffStore.FIRE_KEY);
        for (Potion potion : Potion.field_188414_b) effects.add(RangedBuffStore.nameOf(potion));
    }

    @Override
    public void func_73866_w_() {
        // Rebuilds every widget from the store, so it runs after each change.
        super.func_73866_w_();
        addLabel(new GuiNpcLabel(0, "cnpcplus.ranged.buffs", guiLeft + 4, guiTop + 5));

        // keys fixes the row order of the left list; label i is built from keys.get(i), which lets
        // scrollClicked turn a row index back into a key.
        List<String> keys = RangedBuffStore.keys(ranged);
        Map<String, int[]> buffs = RangedBuffStore.get(ranged);
        List<String> labels = new ArrayList<>();
        for (String key : keys) {
            int[] value = buffs.get(key);
            // Fire ignores the amplifier, so only its seconds are shown.
            labels.add(name(key) + (RangedBuffStore.isFire(key) ? "" : " " + value[0]) + " / " + value[1] + "s");
        }
        GuiCustomScroll list = new GuiCustomScroll(this, 0);
        list.setSize(178, 130);
        list.guiLeft = guiLeft + 4;
        list.guiTop = guiTop + 18;
        list.setUnsortedList(labels);
        // indexOf returns -1 when nothing is selected or the selected key is no longer in the
        // store.
        list.selected = keys.indexOf(selected);
        addScroll(list);

        List<String> names = new ArrayList<>();
        for (String key : effects) names.add(name(key));
        GuiCustomScroll available = new GuiCustomScroll(this, 1);
        available.setSize(176, 130);
        available.guiLeft = guiLeft + 186;
        available.guiTop = guiTop + 18;
        available.setUnsortedList(names);
        available.selected = effects.indexOf(effect);
        addScroll(available);

        // The fields show the selected buff, or the values the next added buff gets.
        int[] value = selected == null ? null : buffs.get(selected);
        addLabel(new GuiNpcLabel(1, "cnpcplus.ranged.amplifier", guiLeft + 4, guiTop + 158));
        addTextField(new GuiNpcTextField(0, this, field_146289_q, guiLeft + 70, guiTop + 153, 50, 20,
                Integer.toString(value == null ? 0 : value[0])));
        getTextField(0).numbersOnly = true;
        getTextField(0).setMinMaxDefault(0, RangedBuffStore.MAX_AMPLIFIER, 0);
        getTextField(0).enabled = !RangedBuffStore.isFire(selected);
        addLabel(new GuiNpcLabel(2, "cnpcplus.ranged.seconds", guiLeft + 130, guiTop + 158));
        addTextField(new GuiNpcTextField(1, this, field_146289_q, guiLeft + 196, guiTop + 153, 50, 20,
                Integer.toString(value == null ? 5 : value[1])));
        getTextField(1).numbersOnly = true;
        getTextField(1).setMinMaxDefault(1, RangedBuffStore.MAX_SECONDS, 5);

        addButton(new GuiNpcButton(1, guiLeft + 4, guiTop + 185, 70, 20, "gui.add"));
        addButton(new GuiNpcButton(2, guiLeft + 78, guiTop + 185, 70, 20, "gui.remove"));
        addButton(new GuiNpcButton(3, guiLeft + 152, guiTop + 185, 70, 20, "cnpcplus.ranged.clear"));
        addButton(new GuiNpcButton(4, guiLeft + 283, guiTop + 185, 79, 20, "gui.done"));
        // The store refuses a new key once it holds MAX_ENTRIES, but an existing one can be
        // replaced.
        getButton(1).setEnabled(effect != null && (keys.size() < RangedBuffStore.MAX_ENTRIES || keys.contains(effect)));
        // Remove needs a selection and Clear needs at least one buff, so neither runs against an
        // empty target.
        getButton(2).setEnabled(selected != null);
        getButton(3).setEnabled(!keys.isEmpty());
    }

    /** The translated effect name; a key that resolves to no potion is shown as it is. */
    private static String name(String key) {
        if (RangedBuffStore.isFire(key)) return I18n.func_135052_a("cnpcplus.ranged.fire");
        Potion potion = RangedBuffStore.resolve(key);
        return potion == null ? key : I18n.func_135052_a(potion.func_76393_a());
    }

    private int field(int id) {
        return getTextField(id).getInteger();
    }

    @Override
    public void buttonEvent(GuiButton button) {
        GuiNpcTextField.unfocus();
        switch (button.field_146127_k) {
            case 1:
                // Add writes the chosen effect with the current field values and then selects it,
                // so the fields go on editing the buff just added.
                RangedBuffStore.put(ranged, effect, field(0), field(1));
                selected = effect;
                break;
            case 2:
                RangedBuffStore.remove(ranged, selected);
                // The removed key can no longer be selected, so the selection is dropped with it.
                selected = null;
                break;
            case 3:
                RangedBuffStore.clear(ranged);
                selected = null;
                break;
            case 4:
                close();
                return;
        }
        // Every case except Done rebuilds, so the lists, fields and button states match the store
        // and the new selection.
        func_73866_w_();
    }

    /**
     * Leaving a field changes the selected buff at once; the store clamps the values. Without a
     * selection the fields keep their text for the next Add.
     */
    @Override
    public void unFocused(GuiNpcTextField field) {
        if (selected != null) RangedBuffStore.put(ranged, selected, field(0), field(1));
    }

    @Override
    public void scrollClicked(int x, int y, int button, GuiCustomScroll scroll) {
        GuiNpcTextField.unfocus();
        // The row index maps back to a key through the same keys order the labels were built in.
        if (scroll.id == 0) selected = RangedBuffStore.keys(ranged).get(scroll.selected);
        else effect = effects.get(scroll.selected);
        func_73866_w_();
    }

    @Override
    public void scrollDoubleClicked(String label, GuiCustomScroll scroll) {}
}
