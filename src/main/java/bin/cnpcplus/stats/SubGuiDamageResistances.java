/*
 * Edits one Resistances object as a scrolling list of percentage rows: a fixed knockback row at
 * the top, then a window of `rows` entries from DamageResistanceTable.TYPES starting at `offset`.
 * Each row's label, text field and slider share the id index + 1, with knockback as id 0. Text
 * fields write to the resistances when they lose focus or are committed, and sliders write on
 * every drag, press or release; each side then updates its partner. Scrolling by wheel or
 * scrollbar drag commits the visible fields and then rebuilds the whole screen through
 * func_73866_w_ for the new offset.
 */
package bin.cnpcplus.stats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import noppes.npcs.Resistances;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcSlider;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ISliderListener;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

import org.lwjgl.input.Mouse;

/** Individually configurable damage and attack-knockback resistances. */
public final class SubGuiDamageResistances extends SubGuiInterface implements ISliderListener, ITextfieldListener {
	private final Resistances resistance;
	private final List<GuiNpcTextField> fields = new ArrayList<GuiNpcTextField>();
	private int offset, rows = 7;
	private boolean dragging;
	/** Icons corresponding to DamageResistanceTable.TYPES. */
	private static final String[] ICONS = {
		"flint_and_steel","redstone","fire_charge","lava_bucket","magma",
		"stone","spawn_egg","water_bucket","bread","cactus",
		"feather","elytra","bedrock","command_block","potion",
		"skull","dragon_breath","sand","anvil","spawn_egg",
		"iron_sword","arrow","fire_charge","snowball","splash_potion",
		"enchanted_book","tnt","tnt","fireworks"
	};

	public SubGuiDamageResistances(Resistances resistance) {
		this.resistance = resistance;
		this.xSize = 346;
		this.ySize = 248;
		this.drawDefaultBackground = false;
		this.closeOnEsc = true;
		this.setBackground("menubg.png");
	}

	@Override
	public void func_73866_w_() {
		// Saves typed values before rebuilding on a resize; on the first call the list is empty,
		// so nothing happens.
		commit();
		fields.clear();
		// Fits between 2 and 7 rows to the screen height; a height of 240 gives (240 - 104) / 24 =
		// 5 rows and a ySize of 68 + 5 * 24 = 188.
		this.rows = Math.max(2, Math.min(7, (this.field_146295_m - 104) / 24));
		this.ySize = 68 + rows * 24;
		// Keeps the window inside TYPES after `rows` has shrunk.
		this.offset = Math.max(0, Math.min(DamageResistanceTable.TYPES.length - this.rows, offset));
		super.func_73866_w_();
		// Moves the panel 18 pixels below centre, but never closer than 6 pixels to the bottom
		// edge.
		this.guiTop = Math.min((this.field_146295_m - this.ySize) / 2 + 18, this.field_146295_m - this.ySize - 6);
		// Index -1 builds the knockback row, whose id is 0.
		row(-1, guiTop + 8);
		for (int i = 0; i < rows && offset + i < DamageResistanceTable.TYPES.length; i++)
			row(offset + i, guiTop + 38 + i * 24);
		this.addButton(new GuiNpcButton(66, guiLeft + xSize - 94, guiTop + ySize - 26, 84, 20, "gui.done"));
	}

	/**
	 * Adds one label, text field and slider under the same id, so getSlider and getTextField can
	 * find a row's partner by id. Knockback is held as a multiplier and shown as a percent offset:
	 * 1.25 shows 25.0. The label is trimmed to 100 pixels, and the full name comes back as a
	 * tooltip in func_73863_a.
	 */
	private void row(int index, int y) {
		int id = index + 1;
		String key = index < 0 ? "cnpcplus.resistance.knockback" : "cnpcplus.resistance." + DamageResistanceTable.TYPES[index];
		this.addLabel(new GuiNpcLabel(id, this.field_146289_q.func_78269_a(I18n.func_135052_a(key), 100), guiLeft + 27, y + 5));
		float value = index < 0 ? (resistance.knockback - 1.0F) * 100.0F : DamageResistanceTable.values(resistance)[index];
		GuiNpcTextField field = new GuiNpcTextField(id, this, this.field_146289_q, guiLeft + 132, y, 84, 20, Float.toString(value)) {
			@Override public void drawTextBox(int mouseX, int mouseY) {
				super.drawTextBox(mouseX, mouseY);
				// Draws a "%" sign inside the right edge of the box.
				SubGuiDamageResistances.this.field_146289_q.func_78276_b("%", field_146209_f + field_146218_h - 11, field_146210_g + 6, 0xE0E0E0);
			}
			// Reports the width 10 pixels smaller so text does not run under the "%" sign.
			@Override public int func_146200_o() { return super.func_146200_o() - 10; }
		};
		field.func_146203_f(14);
		fields.add(field);
		this.addTextField(field);
		// Maps [-LIMIT, LIMIT] onto the slider's 0..1 range, so 0 sits at 0.5.
		GuiNpcSlider slider = new GuiNpcSlider(this, id, guiLeft + 222, y, percent(value), (value + DamageResistanceTable.LIMIT) / (2 * DamageResistanceTable.LIMIT));
		slider.field_146120_f = 104;
		this.addSlider(slider);
	}

	/**
	 * Runs every visible field through unFocused, so typed text is kept even if that field never
	 * lost focus.
	 */
	private void commit() { for (GuiNpcTextField field : new ArrayList<GuiNpcTextField>(fields)) unFocused(field); }

	/**
	 * Text that does not parse or is not finite is ignored, which leaves both the stored value and
	 * the field unchanged. Otherwise the value is clamped to ±LIMIT and then stored; for knockback
	 * -50 becomes 1 + (-50 / 100) = 0.5.
	 */
	@Override public void unFocused(GuiNpcTextField field) {
		float value;
		try { value = Float.parseFloat(field.func_146179_b().trim()); }
		catch (NumberFormatException invalid) { return; }
		if (!Float.isFinite(value)) return;
		value = Math.max(-DamageResistanceTable.LIMIT, Math.min(DamageResistanceTable.LIMIT, value));
		int id = field.func_175206_d();
		if (id == 0) resistance.knockback = 1.0F + value / 100.0F;
		else DamageResistanceTable.values(resistance)[id - 1] = value;
		GuiNpcSlider slider = getSlider(id);
		if (slider != null) { slider.sliderValue = (value + DamageResistanceTable.LIMIT) / (2 * DamageResistanceTable.LIMIT); slider.setString(percent(value)); }
	}

	@Override public void mouseDragged(GuiNpcSlider slider) {
		// Turns the slider position back into a whole percent; 0.5 gives 0 and 1.0 gives LIMIT.
		float value = Math.round(slider.sliderValue * 2.0F * DamageResistanceTable.LIMIT - DamageResistanceTable.LIMIT);
		int id = slider.field_146127_k;
		if (id == 0) resistance.knockback = 1.0F + value / 100.0F;
		else DamageResistanceTable.values(resistance)[id - 1] = value;
		// Overwrites the field text so the field and the slider show the same value.
		getTextField(id).func_146180_a(Float.toString(value));
		slider.setString(percent(value));
	}

	/**
	 * Whole values drop the decimal: 25.0 gives "25%", while 12.5 gives "12.5%".
	 */
	private static String percent(float value) { return (value == (int) value ? Integer.toString((int) value) : Float.toString(value)) + "%"; }
	/**
	 * Treats press and release like a drag, so a single click also applies a value.
	 */
	@Override public void mouseReleased(GuiNpcSlider slider) { mouseDragged(slider); }
	@Override public void mousePressed(GuiNpcSlider slider) { mouseDragged(slider); }
	@Override public void buttonEvent(GuiButton button) { if (button.field_146127_k == 66) close(); }
	@Override public void save() { commit(); }

	/**
	 * A left click in the 13-pixel strip at the right edge, level with the rows, starts a
	 * scrollbar drag and is not passed on to the widgets.
	 */
	@Override public void func_73864_a(int x, int y, int button) throws IOException {
		if (button == 0 && x >= guiLeft + xSize - 17 && x < guiLeft + xSize - 4 && y >= guiTop + 38 && y < guiTop + 38 + rows * 24) {
			dragging = true;
			scrollTo(y);
			return;
		}
		super.func_73864_a(x, y, button);
	}

	/**
	 * While dragging, mouse moves scroll the list instead of reaching the sliders.
	 */
	@Override protected void func_146273_a(int x, int y, int button, long time) {
		if (dragging) scrollTo(y);
		else super.func_146273_a(x, y, button, time);
	}

	@Override public void func_146286_b(int x, int y, int button) { dragging = false; super.func_146286_b(x, y, button); }
	/**
	 * Maps the pointer's fraction of the track onto the offset range; with 7 rows, a pointer
	 * halfway down the 168-pixel track gives half of TYPES.length - 7, rounded.
	 */
	private void scrollTo(int y) { moveOffset(Math.round((y - guiTop - 38.0F) / (rows * 24) * (DamageResistanceTable.TYPES.length - rows))); }

	/**
	 * Clamps the new offset and does nothing if it is unchanged. Otherwise it saves the current
	 * rows, drops focus and clears the list, so the commit inside func_73866_w_ finds nothing old.
	 */
	private void moveOffset(int next) {
		next = Math.max(0, Math.min(DamageResistanceTable.TYPES.length - rows, next));
		if (next == offset) return;
		commit();
		GuiNpcTextField.unfocus();
		fields.clear();
		offset = next;
		func_73866_w_();
	}

	@Override public void func_73863_a(int mouseX, int mouseY, float partial) {
		// getDWheel returns the movement since its last call, and each non-zero reading scrolls
		// one row whatever its size; wheel up moves toward the top.
		int wheel = Mouse.getDWheel();
		if (wheel != 0 && !hasSubGui() && mouseX >= guiLeft && mouseX < guiLeft + xSize && mouseY >= guiTop && mouseY < guiTop + ySize)
			moveOffset(offset - Integer.signum(wheel));
		// Polls the button each frame, so a release that never reaches func_146286_b still ends
		// the drag.
		if (dragging) {
			if (Mouse.isButtonDown(0)) scrollTo(mouseY);
			else dragging = false;
		}
		// Clears `background` while super draws, so the parent does not draw it at its own size.
		// The 256x184 region is stretched to xSize by ySize here instead, and the field is
		// restored afterwards.
		ResourceLocation texture = this.background;
		this.background = null;
		GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
		this.field_146297_k.func_110434_K().func_110577_a(texture);
		Gui.func_152125_a(guiLeft, guiTop, 0, 0, 256, 184, xSize, ySize, 256, 256);
		super.func_73863_a(mouseX, mouseY, partial);
		this.background = texture;
		this.field_146297_k.func_175599_af().func_180450_b(new ItemStack(Items.field_151030_Z), guiLeft + 6, guiTop + 10);
		for (int i = 0; i < rows; i++) {
			// Looks up each icon by name in the item registry, so ICONS must stay in the same
			// order as TYPES.
			Item item = Item.field_150901_e.func_82594_a(new ResourceLocation("minecraft", ICONS[offset + i]));
			this.field_146297_k.func_175599_af().func_180450_b(new ItemStack(item), guiLeft + 6, guiTop + 40 + i * 24);
		}
		int top = guiTop + 38, track = rows * 24;
		Gui.func_73734_a(guiLeft + xSize - 15, top, guiLeft + xSize - 8, top + track, 0xFF333333);
		// The thumb height is in proportion to the visible share of TYPES, with a minimum of 12
		// pixels.
		int thumb = Math.max(12, track * rows / DamageResistanceTable.TYPES.length);
		int sy = top + offset * (track - thumb) / (DamageResistanceTable.TYPES.length - rows);
		Gui.func_73734_a(guiLeft + xSize - 15, sy, guiLeft + xSize - 8, sy + thumb, 0xFFFFFFFF);
		// Shows the untrimmed translated name when the pointer is over the label column. Index -1
		// covers only the 20-pixel knockback row.
		if (mouseX >= guiLeft + 27 && mouseX < guiLeft + 128) {
			int index = mouseY >= guiTop + 38 ? offset + (mouseY - guiTop - 38) / 24 : -1;
			if ((index == -1 && mouseY >= guiTop + 8 && mouseY < guiTop + 28) || (index >= offset && index < offset + rows && index < DamageResistanceTable.TYPES.length)) {
				this.func_146279_a(I18n.func_135052_a(index < 0 ? "cnpcplus.resistance.knockback" : "cnpcplus.resistance." + DamageResistanceTable.TYPES[index]), mouseX, mouseY);
			}
		}
	}
}
