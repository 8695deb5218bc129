/*
 * Builds a settings panel for one quest. The panel is picked by the quest's numeric type: 2 edits
 * QuestKill, 3 QuestLocation, 4 QuestAreaKill, 5 QuestManual, 6 QuestCraft and 7 QuestExplore.
 * func_73866_w_ rebuilds every widget from the quest object plus a few view fields that outlive
 * rebuilds: the selected craft slot and station, the search texts and the recipe offset. Text
 * fields write back to the quest when they lose focus, in unFocused. Buttons and scroll clicks
 * change state and then call func_73866_w_ again. save does a final write and normalizes any
 * region. Drawing happens in two passes: drawPanelContents records the hovered stack or text, and
 * drawPanelOverlay later shows it as a tooltip.
 */
package bin.cnpcplus.client.gui;

import bin.cnpcplus.crafting.SmithingTable;
import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.QuestAreaKill;
import bin.cnpcplus.quest.QuestCraft;
import bin.cnpcplus.quest.QuestExplore;
import bin.cnpcplus.station.StationBlocks;
import bin.cnpcplus.text.client.PlayerTextPreview;
import bin.cnpcplus.transport.client.Pinyin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.CustomItems;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcSlider;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.ISliderListener;
import noppes.npcs.client.gui.util.ITextfieldListener;
import noppes.npcs.controllers.data.Quest;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.quests.QuestKill;
import noppes.npcs.quests.QuestLocation;
import noppes.npcs.quests.QuestManual;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * One class serves every quest type, so most methods branch on type. Widget ids are fixed per
 * layout: 0-2 are name rows, 3-5 count rows, 30-35 area bounds, 50-52 craft count, clear and
 * search, 60-62 output choices, 70 entity search, 72 the explore slider, 100+ station buttons and
 * 300-305 recipe rows.
 */
public final class SubGuiQuestSettings extends GuiQuestPanel implements ITextfieldListener, ICustomScrollListener, ISliderListener {
	private final Quest quest;
	/**
	 * Copied from quest.type once. The quest cannot switch layout while the panel is open.
	 */
	private final int type;
	/**
	 * Kept parallel to entityValues and entityPreviews: index i in all three lists describes the
	 * same scroll row.
	 */
	private final List<String> entityLabels = new ArrayList<>();
	private GuiCustomScroll entityScroll;
	/**
	 * Name row (0-2) that the next entity pick writes into. It is updated by focus, unFocused and
	 * mouseEvent.
	 */
	private int selectedTarget;
	/**
	 * Text written into a name field when a candidate is picked. This may differ from the label
	 * the scroll shows.
	 */
	private final List<String> entityValues = new ArrayList<>();
	private final List<EntityLivingBase> entityPreviews = new ArrayList<>();
	private EntityLivingBase preview;
	private ItemStack hoveredStack = ItemStack.field_190927_a;
	private String hoveredText;
	private String targetSearch = "";
	private String recipeSearch = "";
	private int craftSlot;
	/**
	 * Catalog revision that visibleRecipes was last built from. The start value of -1 makes the
	 * first tick after a rebuild filter again if the catalog has moved on.
	 */
	private int catalogRevision = -1;
	private boolean draggingRecipeScrollbar;
	private CraftStation craftStation = CraftStation.WORKBENCH;
	/**
	 * Index of the first of the six recipe rows shown. filterRecipes and the scrollbar code clamp
	 * it to 0..visibleRecipes.size()-6.
	 */
	private int recipeOffset;
	private final List<QuestCraftRecipeCatalog.Recipe> visibleRecipes = new ArrayList<>();
	private QuestCraftRecipeCatalog.Recipe selectedRecipe;
	/**
	 * Map keys currently shown in name rows. saveTargets removes exactly these before writing the
	 * rows back, so entries past the third are kept.
	 */
	private final List<String> visibleTargetKeys = new ArrayList<>();


	public SubGuiQuestSettings(final Quest quest) {
		this.quest = quest;
		type = quest.type;
		// Panel width and height per type. Craft (6) is widest, and the kill types leave room for
		// the candidate list on the right.
		xSize = type == 4 || type == 2 ? 560 : type == 6 ? 600 : type == 7 ? 380 :
				type == 5 ? 360 : 350;
		ySize = type == 4 ? 320 : type == 2 ? 300 : type == 6 ? 340 : type == 7 ? 320 :
				type == 5 ? 230 : 220;
		closeOnEsc = true;
		// For craft quests, start on the first configured slot and that slot's saved station. If
		// no slot is configured, the defaults stay: slot 0 and WORKBENCH.
		if (type == 6) {
			final QuestCraft craft = (QuestCraft) quest.questInterface;
			for (int slot = 0; slot < 9; slot++) {
				if (craft.configured(slot)) {
					craftSlot = slot;
					final CraftStation saved = CraftStation.byKey(craft.stations[slot]);
					if (saved != null) {
						craftStation = saved;
					}
					break;
				}
			}
			// Starts the catalog load. Results show up later through the revision check in
			// func_73876_c.
			QuestCraftRecipeCatalog.request();
		}
	}


	@Override
	public void func_73866_w_() {
		super.func_73866_w_();
		// Widgets are recreated here, so a drag that was in progress on the old layout is dropped.
		draggingRecipeScrollbar = false;
		if (type == 2 || type == 4) {
			setupKill();
		} else if (type == 3) {
			setupLocation();
		} else if (type == 5) {
			setupManual();
		} else if (type == 6) {
			setupCraft();
		} else if (type == 7) {
			setupExplore();
		}
		// Done button, id 23. It sits 8 px higher for location quests.
		addButton(new GuiNpcButton(23, guiLeft + xSize - 86,
				guiTop + ySize - (type == 3 ? 36 : 28), 74, 20, "gui.done"));
	}


	/**
	 * Fills three name/count rows from the first three map entries in iteration order. A missing
	 * entry gives an empty name with count 1.
	 */
	private void setupKill() {
		final QuestKill kill = (QuestKill) quest.questInterface;
		visibleTargetKeys.clear();
		final int base = guiTop + (type == 4 ? 148 : 82);
		for (int i = 0; i < 3; i++) {
			String key = "";
			int value = 1;
			int index = 0;
			// Walks the map afresh for each row to reach the i-th entry, because Map offers no
			// indexed access.
			for (final Map.Entry<String, Integer> entry : kill.targets.entrySet()) {
				if (index++ == i) {
					key = entry.getKey();
					value = entry.getValue();
					break;
				}
			}
			addField(i, guiLeft + 18, base + i * 25, 244, key);
			// Only non-empty keys are recorded. An empty row therefore never causes saveTargets to
			// remove anything.
			if (!key.isEmpty()) {
				visibleTargetKeys.add(key);
			}
			addCountField(i + 3, guiLeft + 286, base + i * 25, 54, value, 1, Integer.MAX_VALUE);
		}
		if (type == 4) {
			final QuestAreaKill area = (QuestAreaKill) quest.questInterface;
			// Area bounds use ids 30-35 so they do not clash with the row ids 0-5.
			addCoordinates(new int[]{area.x1, area.y1, area.z1, area.x2, area.y2, area.z2}, 30);
		}
		// Search field for the entity list. Its text survives rebuilds through targetSearch.
		addField(70, guiLeft + 358, guiTop + 42, 188, targetSearch).func_146203_f(128);
		addEntityScroll(guiLeft + 358, guiTop + 66, 188, type == 4 ? 116 : 100);
	}


	/**
	 * Three free-text markers, ids 0-2, written back one by one in unFocused.
	 */
	private void setupLocation() {
		final QuestLocation location = (QuestLocation) quest.questInterface;
		final String[] values = {location.location, location.location2, location.location3};
		for (int i = 0; i < values.length; i++) {
			addField(i, guiLeft + 18, guiTop + 68 + i * 34, xSize - 36, values[i]);
		}
	}


	/**
	 * Shows up to three manual entries, then pads the rest with empty rows so ids 0-5 always exist
	 * for saveTargets and mouseEvent.
	 */
	private void setupManual() {
		final QuestManual manual = (QuestManual) quest.questInterface;
		visibleTargetKeys.clear();
		int row = 0;
		for (final Map.Entry<String, Integer> entry : manual.manuals.entrySet()) {
			if (row >= 3) {
				break;
			}
			addField(row, guiLeft + 18, guiTop + 82 + row * 25, 212, entry.getKey());
			visibleTargetKeys.add(entry.getKey());
			addCountField(row + 3, guiLeft + 236, guiTop + 82 + row * 25, 54, entry.getValue(),
					1, Integer.MAX_VALUE);
			row++;
		}
		for (; row < 3; row++) {
			addField(row, guiLeft + 18, guiTop + 82 + row * 25, 212, "");
			addCountField(row + 3, guiLeft + 236, guiTop + 82 + row * 25, 54, 1, 1, Integer.MAX_VALUE);
		}
	}


	/**
	 * Nine slot buttons (ids 30-38) form a 3x3 grid with 32 px spacing. Slot 4, for example, lands
	 * at column 1, row 1. Only the current craftSlot is drawn as chosen.
	 */
	private void setupCraft() {
		final QuestCraft craft = (QuestCraft) quest.questInterface;
		for (int slot = 0; slot < 9; slot++) {
			addButton(new GuiChoiceButton(30 + slot, guiLeft + 20 + slot % 3 * 32,
					guiTop + 55 + slot / 3 * 32, 20, 20, "", slot == craftSlot));
		}
		// The count field shows at least 1, and it is disabled until the slot has a recipe.
		addCountField(50, guiLeft + 20, guiTop + 245, 112,
				Math.max(1, craft.requiredCount(craftSlot)), 1, 1000000);
		getTextField(50).enabled = craft.configured(craftSlot);
		addButton(new GuiNpcButton(51, guiLeft + 20, guiTop + 274, 112, 20, "gui.clear"));
		// One button per station, ordered by ordinal, six per row with 32 px columns and 28 px
		// rows.
		for (final CraftStation station : CraftStation.values()) {
			final int row = station.ordinal();
			addButton(new GuiChoiceButton(100 + row, guiLeft + 168 + row % 6 * 32,
					guiTop + 38 + row / 6 * 28, 24, 24, "", station == craftStation));
		}
		addField(52, guiLeft + 168, guiTop + 96, 246, recipeSearch);
		for (int i = 0; i < 6; i++) {
			addButton(new RecipeRowButton(300 + i, guiLeft + 168, guiTop + 126 + i * 27));
		}
		// The output choice buttons start at 0,0. filterRecipes sizes, places and shows them once
		// a recipe is selected.
		for (int i = 0; i < 3; i++) {
			addButton(new GuiChoiceButton(60 + i, 0, 0, 36, 36, "", false));
		}
		// Must run after the row and output buttons exist, because filterRecipes looks them up by
		// id.
		filterRecipes();
	}


	private void setupExplore() {
		final QuestExplore explore = (QuestExplore) quest.questInterface;
		// Explore bounds take ids 0-5. The view distance field takes 7 and is limited to 1..128.
		addCoordinates(new int[]{explore.x1, explore.y1, explore.z1, explore.x2, explore.y2,
				explore.z2}, 0);
		addCountField(7, guiLeft + 278, guiTop + 142, 68, explore.viewDistance, 1, 128);
		// The slider maps 1..80 percent onto 0..1. For example, 40% gives (40-1)/79 ≈ 0.494, and
		// mouseDragged turns that back into 1+round(0.494*79) = 40.
		final GuiNpcSlider slider = new GuiNpcSlider(this, 72, guiLeft + 22, guiTop + 142, 190,
				20, (explore.requiredPercent - 1) / 79.0F);
		slider.setString(explore.requiredPercent + "%");
		addSlider(slider);
		addField(8, guiLeft + 22, guiTop + 188, xSize - 44, explore.getProgressText()).func_146203_f(64);
		// The button text comes from coverageModeKey(). buttonEvent flips the mode and rebuilds,
		// which refreshes the text.
		addButton(new GuiNpcButton(22, guiLeft + 22, guiTop + 228, 250, 20,
				explore.coverageModeKey()));
		addButton(new GuiNpcButton(24, guiLeft + 280, guiTop + 228, 78, 20,
				"cnpcplus.quest.explore.coverage.help"));
	}


	/**
	 * Six fields in a 3-column, 2-row grid with ids first..first+5, in X1, Y1, Z1, X2, Y2, Z2
	 * order. Spacing is tighter for area quests, where the target list needs room.
	 */
	private void addCoordinates(final int[] values, final int first) {
		final int xStep = type == 4 ? 82 : 108;
		final int width = type == 4 ? 50 : 72;
		for (int i = 0; i < 6; i++) {
			final int column = i % 3;
			final int row = i / 3;
			final GuiNpcTextField coordinate = addField(first + i,
					guiLeft + 48 + column * xStep, guiTop + 42 + row * 34, width,
					Integer.toString(values[i]));
			coordinate.numbersOnly = true;
			// Coordinates are limited to ±30,000,000 and fall back to 0.
			coordinate.setMinMaxDefault(-30_000_000, 30_000_000, 0);
			coordinate.func_146203_f(11);
		}
	}


	private GuiNpcTextField addField(final int id, final int x, final int y, final int width,
			final String text) {
		final GuiNpcTextField field = new GuiNpcTextField(id, this, field_146289_q, x, y, width,
				20, text);
		addTextField(field);
		return field;
	}


	private void addCountField(final int id, final int x, final int y, final int width,
			final int value, final int min, final int max) {
		final GuiNpcTextField field = addField(id, x, y, width, Integer.toString(value));
		field.numbersOnly = true;
		// The fallback value is the minimum, so bad input in a count field reads back as min.
		field.setMinMaxDefault(min, max, min);
	}


	/**
	 * Rebuilds the candidate list from the client world on each call. With no world or player
	 * loaded, the list stays empty.
	 */
	private void addEntityScroll(final int x, final int y, final int width, final int height) {
		entityScroll = new GuiCustomScroll(this, 0);
		entityScroll.setSize(width, height);
		entityScroll.guiLeft = x;
		entityScroll.guiTop = y;
		entityLabels.clear();
		entityValues.clear();
		entityPreviews.clear();
		if (field_146297_k.field_71441_e != null && field_146297_k.field_71439_g != null) {
			final Set<String> seen = new HashSet<>();
			final List<EntityLivingBase> candidates = new ArrayList<>();
			candidates.add(field_146297_k.field_71439_g);
			// Candidates are the player plus every living entity in the player's box grown by 128
			// in each direction.
			candidates.addAll(field_146297_k.field_71441_e.func_72872_a(EntityLivingBase.class,
					field_146297_k.field_71439_g.func_174813_aQ().func_186662_g(128.0D)));
			for (final EntityLivingBase candidate : candidates) {
				// Drops dead entities and anything farther than 128 blocks, since 16384 is 128
				// squared. This cuts off the box corners.
				if (!candidate.func_70089_S() || candidate.func_70068_e(field_146297_k.field_71439_g) > 16384.0D) {
					continue;
				}
				final boolean npc = candidate instanceof EntityNPCInterface;
				final String value = npc ? candidate.func_70005_c_() :
						candidate instanceof EntityPlayer ? "Player" : EntityList.func_75621_b(candidate);
				// The dedupe key carries an npc:/entity: prefix, so an NPC named like an entity
				// type still appears beside that type. Repeats of the same value are skipped.
				if (value == null || value.trim().isEmpty() || !seen.add((npc ? "npc:" : "entity:") + value)) {
					continue;
				}
				final String identity = npc ? value : candidate instanceof EntityPlayer ?
						I18n.func_74838_a("cnpcplus.quest.target.player") :
						candidate.func_70005_c_() + " [" + value + "]";
				final String label = npc ? "NPC: " + value : identity;
				// The search matches the label and the value together, so either the shown text or
				// the written id can be typed.
				if (!Pinyin.matches(targetSearch, label + " " + value)) {
					continue;
				}

				entityLabels.add(label);
				entityValues.add(value);
				// For NPCs, the preview comes from PlayerTextPreview.npc rather than the live
				// entity.
				entityPreviews.add(npc ? PlayerTextPreview.npc((EntityNPCInterface) candidate) : candidate);
			}
		}
		// Unsorted keeps the scroll order the same as the parallel lists, which scrollClicked
		// indexes with scroll.selected.
		entityScroll.setUnsortedList(entityLabels);
		addScroll(entityScroll);
	}


	/**
	 * Rebuilds the target map: copy the stored map, remove the keys the rows showed before, then
	 * put each non-empty row back. Counts are at least 1. Two rows with the same name merge, and
	 * the later row's count wins.
	 */
	private void saveTargets() {
		final TreeMap<String, Integer> targets = new TreeMap<>(type == 5 ?
				((QuestManual) quest.questInterface).manuals :
				((QuestKill) quest.questInterface).targets);
		// Without this step, renaming a row's key would leave the old key in the map.
		targets.keySet().removeAll(visibleTargetKeys);
		visibleTargetKeys.clear();
		for (int row = 0; row < 3; row++) {
			final String key = getTextField(row).func_146179_b().trim();
			if (!key.isEmpty()) {
				targets.put(key, Math.max(1, getTextField(row + 3).getInteger()));
				visibleTargetKeys.add(key);
			}
		}
		// The area kill map is updated in place rather than replaced. The other types get the new
		// TreeMap assigned.
		if (type == 5) {
			((QuestManual) quest.questInterface).manuals = targets;
		} else if (type == 4) {
			final TreeMap<String, Integer> stored = ((QuestAreaKill) quest.questInterface).targets;
			stored.clear();
			stored.putAll(targets);
		} else {
			((QuestKill) quest.questInterface).targets = targets;
		}
	}


	/**
	 * Copies all six bound fields, and for explore also the view distance, then marks the bounds
	 * as set. save normalizes the bounds afterwards.
	 */
	private void saveRegion() {
		if (type == 4) {
			final QuestAreaKill area = (QuestAreaKill) quest.questInterface;
			area.x1 = getTextField(30).getInteger();
			area.y1 = getTextField(31).getInteger();
			area.z1 = getTextField(32).getInteger();
			area.x2 = getTextField(33).getInteger();
			area.y2 = getTextField(34).getInteger();
			area.z2 = getTextField(35).getInteger();
			area.boundsSet = true;
		} else if (type == 7) {
			final QuestExplore explore = (QuestExplore) quest.questInterface;
			explore.x1 = getTextField(0).getInteger();
			explore.y1 = getTextField(1).getInteger();
			explore.z1 = getTextField(2).getInteger();
			explore.x2 = getTextField(3).getInteger();
			explore.y2 = getTextField(4).getInteger();
			explore.z2 = getTextField(5).getInteger();
			explore.viewDistance = getTextField(7).getInteger();
			explore.boundsSet = true;
		}
	}


	@Override
	public void unFocused(final GuiNpcTextField field) {
		// Finds the field's id by identity among ids 0..70. An id outside that range stays -1 and
		// matches no branch below.
		int id = -1;
		for (int candidate = 0; candidate <= 70; candidate++) {
			if (getTextField(candidate) == field) {
				id = candidate;
				break;
			}
		}
		if (type == 2 || type == 4 || type == 5) {
			// Leaving a name row makes it the target for the next entity pick.
			if (id >= 0 && id < 3) {
				selectedTarget = id;
			}
			if (id >= 0 && id < 6) {
				saveTargets();
			}
			if (type == 4 && id >= 30 && id < 36) {
				saveRegion();
			}
		} else if (type == 3 && id >= 0 && id < 3) {
			final QuestLocation location = (QuestLocation) quest.questInterface;
			if (id == 0) {
				location.location = field.func_146179_b().trim();
			} else if (id == 1) {
				location.location2 = field.func_146179_b().trim();
			} else {
				location.location3 = field.func_146179_b().trim();
			}
		} else if (type == 6 && id == 50) {
			final QuestCraft craft = (QuestCraft) quest.questInterface;
			// Only the current slot's count changes here. The recipe itself is set through
			// chooseOutput.
			craft.required[craftSlot] = field.getInteger();
		} else if (type == 7 && id >= 0 && id < 8) {
			saveRegion();
		} else if (type == 7 && id == 8) {
			((QuestExplore) quest.questInterface).setProgressText(field.func_146179_b());
		}
	}


	@Override
	public void buttonEvent(final GuiButton button) {
		if (button.field_146127_k == 23) {
			close();
		} else if (type == 7 && button.field_146127_k == 22) {
			// Each branch that rebuilds drops text focus first.
			GuiNpcTextField.unfocus();
			final QuestExplore explore = (QuestExplore) quest.questInterface;
			explore.horizontalCoverage = !explore.horizontalCoverage;
			func_73866_w_();
		} else if (type == 7 && button.field_146127_k == 24) {
			GuiNpcTextField.unfocus();
			setSubGui(new SubGuiQuestExploreCoverageHelp());
		} else if (type == 6) {
			GuiNpcTextField.unfocus();
			final QuestCraft craft = (QuestCraft) quest.questInterface;
			if (button.field_146127_k >= 30 && button.field_146127_k < 39) {
				// Switching slot loads that slot's saved station, if there is one, and clears the
				// selection. The rebuild's filterRecipes then finds the slot's saved recipe again.
				craftSlot = button.field_146127_k - 30;
				final CraftStation saved = CraftStation.byKey(craft.stations[craftSlot]);
				if (saved != null) {
					craftStation = saved;
				}
				selectedRecipe = null;
				func_73866_w_();
			} else if (button.field_146127_k >= 100 &&
					button.field_146127_k < 100 + CraftStation.values().length) {
				// The station is taken from the button id by ordinal, matching the order used in
				// setupCraft. The offset resets so the new list starts at the top.
				craftStation = CraftStation.values()[button.field_146127_k - 100];
				recipeOffset = 0;
				func_73866_w_();
			} else if (button.field_146127_k == 51) {
				craft.clearRecipe(craftSlot);
				selectedRecipe = null;
				func_73866_w_();
			} else if (button.field_146127_k >= 300 && button.field_146127_k < 306) {
				// Row button ids 300-305 map to visibleRecipes[recipeOffset + row]. Picking a row
				// saves its first output as the slot's target.
				selectedRecipe = visibleRecipes.get(recipeOffset + button.field_146127_k - 300);
				chooseOutput(selectedRecipe.outputs.get(0));
				func_73866_w_();
			} else if (button.field_146127_k >= 60 && button.field_146127_k < 63 &&
					selectedRecipe != null && button.field_146127_k - 60 < selectedRecipe.previewOutputs.size() &&
					!selectedRecipe.previewOutputs.get(button.field_146127_k - 60).func_190926_b()) {
				// An output choice is only accepted when it exists and is not an empty stack.
				chooseOutput(selectedRecipe.previewOutputs.get(button.field_146127_k - 60));
				func_73866_w_();
			}
		}
	}


	@Override
	public void save() {
		// Drops focus first so the final save reads the fields' current text.
		GuiNpcTextField.unfocus();
		if (type == 2 || type == 4 || type == 5) {
			saveTargets();
		}
		if (type == 4 || type == 7) {
			saveRegion();
			if (type == 4) {
				((QuestAreaKill) quest.questInterface).normalize();
			} else {
				((QuestExplore) quest.questInterface).normalize();
			}
		}
	}


	@Override
	public void scrollClicked(final int mouseX, final int mouseY, final int button,
			final GuiCustomScroll scroll) {
		if (scroll == entityScroll) {
			final int index = scroll.selected;
			if (index >= 0 && index < entityLabels.size()) {
				preview = entityPreviews.get(index);
				// If the selected row is empty, the pick goes to the first empty row instead. If
				// the selected row is filled, it is overwritten. With rows "A", "", "" and row 2
				// selected, the pick lands in row 1.
				if (getTextField(selectedTarget).func_146179_b().trim().isEmpty()) {
					for (int field = 0; field < 3; field++) {
						if (getTextField(field).func_146179_b().trim().isEmpty()) {
							selectedTarget = field;
							break;
						}
					}
				}
				getTextField(selectedTarget).func_146180_a(entityValues.get(index));
				// Saved at once, so the pick does not wait for a focus change.
				saveTargets();
			}
		}
	}


	@Override
	public void scrollDoubleClicked(final String selection, final GuiCustomScroll scroll) {
		scrollClicked(0, 0, 0, scroll);
	}


	private void chooseOutput(final ItemStack output) {
		final QuestCraft craft = (QuestCraft) quest.questInterface;
		// The typed count is stored before the recipe, so a count the field has not yet saved is
		// not lost.
		craft.required[craftSlot] = getTextField(50).getInteger();
		craft.setRecipe(craftSlot, craftStation.key, selectedRecipe.id, selectedRecipe.name, output);
	}


	/**
	 * Rebuilds the visible recipe list for the current station and search. It also finds which
	 * recipe matches the slot's saved station, id and output item, and the last match wins. It
	 * then binds the six row buttons and places the output choices.
	 */
	private void filterRecipes() {
		visibleRecipes.clear();
		selectedRecipe = null;
		final QuestCraft craft = (QuestCraft) quest.questInterface;
		for (final QuestCraftRecipeCatalog.Recipe recipe : QuestCraftRecipeCatalog.recipes(craftStation)) {
			// A recipe with no outputs still counts as selected when station and id match. The
			// output-item check only applies when outputs exist.
			if (craftStation.key.equals(craft.stations[craftSlot]) &&
					recipe.id.equals(craft.recipeIds[craftSlot]) &&
					(recipe.outputs.isEmpty() || recipe.outputs.stream().anyMatch(s ->
							QuestCraft.matches(craft.items.items.get(craftSlot), s)))) {
				selectedRecipe = recipe;
			}
			// Recipes with no outputs are never listed. The search covers the name, the id and the
			// first output's display name.
			if (!recipe.outputs.isEmpty() && Pinyin.matches(recipeSearch, recipe.name + " " + recipe.id +
					" " + recipe.outputs.get(0).func_82833_r())) {
				visibleRecipes.add(recipe);
			}
		}
		// Keeps a full page when possible. With 10 recipes the maximum offset is 4, so a stored
		// offset of 7 becomes 4.
		recipeOffset = Math.max(0, Math.min(recipeOffset, Math.max(0, visibleRecipes.size() - 6)));
		for (int row = 0; row < 6; row++) {
			final RecipeRowButton button = (RecipeRowButton) getButton(300 + row);
			button.recipe = recipeOffset + row < visibleRecipes.size() ?
					visibleRecipes.get(recipeOffset + row) : null;
			// Rows past the end of the list are unbound and hidden.
			button.field_146125_m = button.recipe != null;
		}
		// Records the revision this list was built from, for the check in func_73876_c.
		catalogRevision = QuestCraftRecipeCatalog.revision;
		final int[] layout = selectedRecipe == null ? null : recipeLayout();
		for (int output = 0; output < 3; output++) {
			final GuiNpcButton choice = getButton(60 + output);
			choice.field_146125_m = selectedRecipe != null && output < selectedRecipe.previewOutputs.size();
			choice.field_146124_l = choice.field_146125_m &&
					!selectedRecipe.previewOutputs.get(output).func_190926_b();
			if (choice.field_146125_m) {
				// A single output gets a 36 px box and several get 22 px each, placed after the
				// inputs plus 26 px for the arrow. Brewing with several outputs puts them on the
				// bottleneck row, with the middle one 7 px lower. Otherwise they are centred in
				// the preview height.
				final int size = layout[5] == 1 ? 36 : 22;
				choice.field_146121_g = size;
				choice.field_146120_f = size;
				choice.field_146128_h = layout[2] + layout[0] * 22 + 26 + output * 22;
				choice.field_146129_i = layout[3] + (craftStation == CraftStation.BREWING &&
						layout[5] > 1 ? 29 + (output == 1 ? 7 : 0) : (layout[4] - size) / 2);
			}
		}
	}


	@Override
	public void func_73869_a(final char typedChar, final int keyCode) throws IOException {
		// While a sub GUI is open, keys go only to the superclass, and the search handling below
		// is skipped.
		if (hasSubGui()) {
			super.func_73869_a(typedChar, keyCode);
			return;
		}
		super.func_73869_a(typedChar, keyCode);
		if (type == 6) {
			final String text = getTextField(52).func_146179_b();
			if (!text.equals(recipeSearch)) {
				recipeSearch = text;
				// A new search always starts from the first row.
				recipeOffset = 0;
				filterRecipes();
			}
		} else if (type == 2 || type == 4) {
			final String text = getTextField(70).func_146179_b();
			if (!text.equals(targetSearch)) {
				targetSearch = text;
				// The entity list is built inside setupKill, so a search change rebuilds the whole
				// panel. That makes a new search field, which is then focused again so typing can
				// continue.
				func_73866_w_();
				getTextField(70).func_146195_b(true);
			}
		}
	}


	@Override
	public void func_73876_c() {
		super.func_73876_c();
		// Polls each tick so recipes that arrive after request() appear without any user action.
		if (type == 6 && catalogRevision != QuestCraftRecipeCatalog.revision) {
			filterRecipes();
		}
	}


	@Override
	public void mouseDragged(final GuiNpcSlider slider) {
		if (slider.field_146127_k == 72) {
			// Inverse of the mapping in setupExplore: 0..1 becomes 1..80 percent. The new value is
			// written to the quest while dragging.
			final int percent = 1 + Math.round(slider.sliderValue * 79.0F);
			((QuestExplore) quest.questInterface).requiredPercent = percent;
			slider.setString(percent + "%");
		}
	}


	@Override
	public void mousePressed(final GuiNpcSlider slider) {
		mouseDragged(slider);
	}


	@Override
	public void mouseReleased(final GuiNpcSlider slider) {
	}


	/**
	 * Records which name row has focus after a click. A left click on the 6 px strip at x 416-421,
	 * rows 126-287, starts a scrollbar drag.
	 */
	public void mouseEvent(final int mouseX, final int mouseY, final int button) {
		if (type == 2 || type == 4 || type == 5) {
			for (int field = 0; field < 3; field++) {
				if (getTextField(field).func_146206_l()) {
					selectedTarget = field;
				}
			}
		}
		if (type == 6 && button == 0 && mouseX >= guiLeft + 416 && mouseX < guiLeft + 422 &&
				mouseY >= guiTop + 126 && mouseY < guiTop + 288) {
			draggingRecipeScrollbar = true;
		}
	}


	@Override
	protected void drawPanelContents(final int mouseX, final int mouseY,
			final float partialTicks) {
		// Hover state is cleared every frame. Only things drawn under the mouse in this frame show
		// a tooltip in drawPanelOverlay.
		hoveredStack = ItemStack.field_190927_a;
		hoveredText = null;
		final String title = type == 2 ? "cnpcplus.quest.kill.title" :
				type == 4 ? "cnpcplus.quest.area.title" :
				type == 3 ? "cnpcplus.quest.location.title" :
				type == 5 ? "cnpcplus.quest.manual.title" :
				type == 6 ? "cnpcplus.quest.craft.title" : "cnpcplus.quest.explore.title";
		field_146289_q.func_78276_b(I18n.func_74838_a(title), guiLeft + 12, guiTop + 12, 0x202020);
		if (type == 2 || type == 4) {
			final int labelY = guiTop + (type == 4 ? 128 : 66);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.targets.name"),
					guiLeft + 18, labelY, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.targets.amount"),
					guiLeft + 286, labelY, 0x555555);
			if (type == 4) {
				field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.area.bounds"),
						guiLeft + 22, guiTop + 24, 0x555555);
				drawCoordinateLabels();
				field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.area.targets"),
						guiLeft + 18, guiTop + 112, 0x555555);
			} else {
				field_146289_q.func_78279_b(I18n.func_74838_a("cnpcplus.quest.kill.help"),
						guiLeft + 18, guiTop + 36, 330, 0x555555);
			}
			final int candidatesY = guiTop + 24;
			final int previewX = guiLeft + 358;
			final int previewY = guiTop + (type == 4 ? 184 : 168);
			field_146289_q.func_78276_b(
					I18n.func_74838_a("cnpcplus.quest.targets.candidates"), previewX, candidatesY,
					0x555555);
			func_73734_a(previewX - 1, previewY - 1, previewX + 190, previewY + 102, 0xFFA49D89);
			func_73734_a(previewX, previewY, previewX + 188, previewY + 100, 0xFF343B40);
			if (preview != null) {
				// Clip the entity preview to its box in real screen pixels
				final double scaleX = (double) field_146297_k.field_71443_c / field_146294_l;
				final double scaleY = (double) field_146297_k.field_71440_d / field_146295_m;
				// Rebuilds where the 188x100 preview box lands on screen, assuming the panel is
				// scaled by panelScale and centred.
				final double panelX = (field_146294_l - xSize * panelScale) / 2.0F +
						(previewX - guiLeft) * panelScale;
				final double panelY = (field_146295_m - ySize * panelScale) / 2.0F +
						(previewY - guiTop) * panelScale;
				final int scissorLeft = (int) Math.floor(panelX * scaleX);
				final int scissorRight = (int) Math.ceil((panelX + 188.0F * panelScale) * scaleX);
				// GL scissor counts Y from the bottom of the window, so the box's lower edge is
				// flipped using the screen height.
				final int scissorBottom = (int) Math.floor((field_146295_m - panelY -
						100.0F * panelScale) * scaleY);
				final int scissorTop = (int) Math.ceil((field_146295_m - panelY) * scaleY);
				GL11.glPushAttrib(GL11.GL_SCISSOR_BIT);
				GL11.glEnable(GL11.GL_SCISSOR_TEST);
				GL11.glScissor(scissorLeft, scissorBottom, scissorRight - scissorLeft,
						scissorTop - scissorBottom);
				try {
					SafeEntityPreview.draw(preview, previewX, previewY, 188, 100, 0.90F, 180);
				} finally {
					GL11.glPopAttrib();
				}
			} else {
				field_146289_q.func_78279_b(I18n.func_74838_a("cnpcplus.quest.targets.preview.help"),
						previewX + 8, previewY + 24, 172, 0xC6C6C6);
			}
		} else if (type == 3) {
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.location.prompt"),
					guiLeft + 18, guiTop + 36, 0x303030);
			for (int i = 0; i < 3; i++) {
				field_146289_q.func_78276_b(
						I18n.func_74838_a("cnpcplus.quest.location.marker") + " " + (i + 1),
						guiLeft + 18, guiTop + 56 + i * 34, 0x303030);
			}
		} else if (type == 5) {
			field_146289_q.func_78279_b(I18n.func_74838_a("cnpcplus.quest.manual.help"),
					guiLeft + 18, guiTop + 36, xSize - 36, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.manual.key"),
					guiLeft + 18, guiTop + 68, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.targets.amount"),
					guiLeft + 236, guiTop + 68, 0x555555);
		} else if (type == 6) {
			final QuestCraft craft = (QuestCraft) quest.questInterface;
			func_73734_a(guiLeft + 152, guiTop + 31, guiLeft + 153, guiTop + 298, 0xFFA0A0A0);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.targets"), guiLeft + 20,
					guiTop + 36, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.source.select"),
					guiLeft + 168, guiTop + 22, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.recipe.list"),
					guiLeft + 168, guiTop + 115, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.recipe.preview"),
					guiLeft + 428, guiTop + 115, 0x555555);
			for (int slot = 0; slot < 9; slot++) {
				// Each slot shows a copy of its stored item with the required count, leaving the
				// stored stack unchanged.
				final ItemStack stack = craft.items.items.get(slot).func_77946_l();
				if (!stack.func_190926_b()) {
					stack.func_190920_e(craft.requiredCount(slot));
				}
				drawStack(stack, guiLeft + 22 + slot % 3 * 32, guiTop + 57 + slot / 3 * 32,
						mouseX, mouseY);
			}
			field_146289_q.func_78276_b(net.minecraft.client.resources.I18n.func_135052_a("cnpcplus.quest.craft.slot",
							craftSlot + 1), guiLeft + 20, guiTop + 158,
					0x555555);
			field_146289_q.func_78279_b(I18n.func_74838_a("cnpcplus.quest.craft.hint"),
					guiLeft + 20, guiTop + 182, 122, 0x686868);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.count"), guiLeft + 20,
					guiTop + 222, 0x555555);
			for (final CraftStation station : CraftStation.values()) {
				final GuiNpcButton button = getButton(100 + station.ordinal());
				// Station icons are drawn with mouse -1,-1, so they never set hoveredStack. The
				// station tooltip comes from the button-area check below instead.
				drawStack(stationIcon(station), button.field_146128_h + 4, button.field_146129_i + 4,
						-1, -1);
				if (mouseX >= button.field_146128_h && mouseX < button.field_146128_h + 24 &&
						mouseY >= button.field_146129_i && mouseY < button.field_146129_i + 24) {
					hoveredText = I18n.func_74838_a("cnpcplus.quest.source." + station.key);
				}
			}
			// The track runs from y 126 to 288, which is 162 px. 972 is 162*6, so the thumb has
			// the page's share of the track, with a 24 px minimum. With 18 recipes: maxOffset 12,
			// thumb 54.
			final int maxOffset = Math.max(0, visibleRecipes.size() - 6);
			final int thumb = maxOffset == 0 ? 162 : Math.max(24, 972 / visibleRecipes.size());
			int desiredOffset = recipeOffset;
			if (mouseX >= guiLeft + 168 && mouseX < guiLeft + 422 && mouseY >= guiTop + 126 &&
					mouseY < guiTop + 288) {
				// Each wheel notch moves one row, whatever the raw wheel amount. The wheel only
				// counts while the mouse is over the list.
				desiredOffset -= Integer.signum(Mouse.getDWheel());
			}
			// The drag ends as soon as the left button is up, even if the release happened outside
			// this screen.
			if (!Mouse.isButtonDown(0)) {
				draggingRecipeScrollbar = false;
			}
			if (draggingRecipeScrollbar && maxOffset > 0) {
				// Puts the thumb's centre under the mouse. With thumb 54 and maxOffset 12, a mouse
				// 81 px below the track top gives (81-27)/108*12 = 6.
				desiredOffset = Math.round((mouseY - guiTop - 126.0F - thumb / 2.0F) /
						(162 - thumb) * maxOffset);
			}
			desiredOffset = Math.max(0, Math.min(desiredOffset, maxOffset));
			if (desiredOffset != recipeOffset) {
				recipeOffset = desiredOffset;
				// Refilters so the row buttons are bound to the new offset.
				filterRecipes();
			}
			func_73734_a(guiLeft + 416, guiTop + 126, guiLeft + 420, guiTop + 288, 0xFF777777);
			final int thumbTop = guiTop + 126 + (maxOffset == 0 ? 0 :
					(162 - thumb) * recipeOffset / maxOffset);
			func_73734_a(guiLeft + 416, thumbTop, guiLeft + 420, thumbTop + thumb, 0xFF303030);
			if (visibleRecipes.isEmpty()) {
				field_146289_q.func_78279_b(I18n.func_74838_a("cnpcplus.quest.recipe.empty"),
						guiLeft + 172, guiTop + 142, 234, 0x686868);
			}
			// The preview box is 12 px taller for furnace recipes, to fit the two fuel lines.
			func_73734_a(guiLeft + 428, guiTop + 126, guiLeft + 594,
					guiTop + (selectedRecipe != null && craftStation == CraftStation.FURNACE ?
							300 : 288), 0xFF343B40);
			if (selectedRecipe != null) {
				drawRecipePreview(mouseX, mouseY);
			} else {
				final String status = craft.configured(craftSlot) ? craft.recipeNames[craftSlot] :
						I18n.func_74838_a("cnpcplus.quest.target.empty");
				field_146289_q.func_78279_b(status, guiLeft + 438, guiTop + 142, 146, 0xC6C6C6);
			}
		} else if (type == 7) {
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.explore.bounds"),
					guiLeft + 22, guiTop + 26, 0x555555);
			drawCoordinateLabels();
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.explore.percent"),
					guiLeft + 22, guiTop + 128, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.explore.distance.short"),
					guiLeft + 230, guiTop + 148, 0x555555);
			final long cells = ((QuestExplore) quest.questInterface).cellCount();
			// A region of zero or fewer cells, or of one cell, is flagged in red below.
			final String key = cells <= 0L ? "cnpcplus.quest.explore.invalid" :
					cells == 1L ? "cnpcplus.quest.explore.small" : "cnpcplus.quest.explore.cells";
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.explore.text"),
					guiLeft + 22, guiTop + 176, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.explore.coverage.label"),
					guiLeft + 22, guiTop + 214, 0x555555);
			field_146289_q.func_78276_b(I18n.func_74838_a("cnpcplus.quest.explore.distance.help"),
					guiLeft + 22, guiTop + 254, 0x686868);
			field_146289_q.func_78276_b(net.minecraft.client.resources.I18n.func_135052_a(key, cells),
					guiLeft + 22, guiTop + 270, cells <= 1L ? 0xAA3333 : 0x686868);
		}
	}


	/**
	 * Returns {columns, rows, startX, startY, previewHeight, outputCount}. Example for 9 inputs in
	 * 3 columns with 1 output: rows 3, height max(66,36) = 66, startX = guiLeft+428+19, startY =
	 * guiTop+126+33.
	 */
	private int[] recipeLayout() {
		final int columns = Math.max(1, selectedRecipe.columns);
		final int rows = (selectedRecipe.inputs.size() + columns - 1) / columns;
		final int outputCount = selectedRecipe.previewOutputs.size();
		// Brewing uses a fixed 58 px stand layout, furnace stacks inputs 30 px apart, and
		// everything else uses a 22 px grid.
		final int displayedRows = craftStation == CraftStation.BREWING && rows > 0 ? 58 :
				craftStation == CraftStation.FURNACE ? rows * 30 : rows * 22;
		final int outputWidth = outputCount == 1 ? 36 : outputCount * 22;
		final int startX = guiLeft + 428 + Math.max(3, (166 - columns * 22 - 26 -
				outputWidth) / 2);
		final int previewHeight = Math.max(displayedRows, outputCount == 1 ? 36 : 58);
		final int startY = guiTop + 126 + (132 - previewHeight) / 2;
		return new int[]{columns, rows, startX, startY, previewHeight, outputCount};
	}


	private void drawRecipePreview(final int mouseX, final int mouseY) {
		final int[] layout = recipeLayout();
		final int columns = layout[0];
		final int startX = layout[2];
		final int startY = layout[3];
		for (int slot = 0; slot < selectedRecipe.inputs.size(); slot++) {
			int x = startX + slot % columns * 22;
			int y = startY + slot / columns * 22;
			// Brewing puts input 3 top-centre and inputs 0-2 on a row 29 px down, with the middle
			// one 7 px lower again.
			if (craftStation == CraftStation.BREWING) {
				x = startX + (slot == 3 ? 1 : slot) * 22;
				y = startY + (slot == 3 ? 0 : 29 + (slot == 1 ? 7 : 0));
			} else if (craftStation == CraftStation.FURNACE) {
				y = startY + slot * 30;
			}
			drawRecipeStack(selectedRecipe.inputs.get(slot), x, y, 22, mouseX, mouseY);
		}
		field_146289_q.func_78276_b("\u2192", startX + columns * 22 + 8,
				startY + layout[4] / 2 - 4, 0xFFE79A);
		final QuestCraft craft = (QuestCraft) quest.questInterface;
		for (int output = 0; output < selectedRecipe.previewOutputs.size(); output++) {
			final GuiNpcButton button = getButton(60 + output);
			func_73734_a(button.field_146128_h - 1, button.field_146129_i - 1,
					button.field_146128_h + button.field_146120_f + 1,
					button.field_146129_i + button.field_146121_g + 1, 0xFFD7C47A);
			final ItemStack display = selectedRecipe.previewOutputs.get(output).func_77946_l();
			// Outputs show the slot's required count, at least 1, instead of the recipe's own
			// yield.
			display.func_190920_e(Math.max(1, craft.requiredCount(craftSlot)));
			drawRecipeStack(display, button.field_146128_h, button.field_146129_i,
					button.field_146120_f, mouseX, mouseY);
		}
		final int textY = craftStation == CraftStation.FURNACE ? guiTop + 250 : guiTop + 267;
		field_146289_q.func_78276_b(
				field_146289_q.func_78269_a(selectedRecipe.name, 156), guiLeft + 433,
				textY, 0xEEEEEE);
		field_146289_q.func_78276_b(
				field_146289_q.func_78269_a(
						net.minecraft.client.resources.I18n.func_135052_a("cnpcplus.quest.craft.recipe.identity",
								selectedRecipe.id), 156), guiLeft + 433, textY + 12, 0xC6C6C6);
		if (craftStation == CraftStation.FURNACE) {
			// The furnace preview reads index 1 as fuel. An empty fuel stack's text depends on
			// genericFuelAllowed.
			final ItemStack fuel = selectedRecipe.inputs.get(1);
			final String fuelText = fuel.func_190926_b() ?
					I18n.func_74838_a(selectedRecipe.genericFuelAllowed ?
							"cnpcplus.quest.craft.recipe.fuel.unspecified" :
							"cnpcplus.quest.craft.recipe.fuel.unavailable") :
					net.minecraft.client.resources.I18n.func_135052_a("cnpcplus.quest.craft.recipe.fuel.specified",
							fuel.func_82833_r());
			field_146289_q.func_78276_b(field_146289_q.func_78269_a(fuelText, 156),
					guiLeft + 433, textY + 24, 0xE2D2A0);
			field_146289_q.func_78276_b(field_146289_q.func_78269_a(
							I18n.func_74838_a(selectedRecipe.genericFuelAllowed ?
									"cnpcplus.quest.craft.recipe.fuel.generic_allowed" :
									"cnpcplus.quest.craft.recipe.fuel.generic_disabled"), 156),
					guiLeft + 433, textY + 36, 0xC6C6C6);
		}
	}


	private void drawRecipeStack(final ItemStack stack, final int x, final int y, final int size,
			final int mouseX, final int mouseY) {
		func_73734_a(x, y, x + size, y + size, 0xFF252A2D);
		func_73734_a(x + 1, y + 1, x + size - 1, y + size - 1, 0xFF8B8B8B);
		if (stack.func_190926_b()) {
			return;
		}
		// Scales the 16 px item to about the box size (16*1.4 ≈ 22 for 36 px boxes, 20 for 22 px
		// boxes), drawn around the box centre.
		final float scale = size == 36 ? 1.4F : 1.25F;
		GlStateManager.func_179094_E();
		GlStateManager.func_179109_b(x + size / 2.0F, y + size / 2.0F, 0);
		GlStateManager.func_179152_a(scale, scale, 1.0F);
		// Passing -100,-100 keeps the inner call from testing hover. Hover is tested below against
		// the whole box.
		drawStack(stack, -8, -8, -100, -100);
		GlStateManager.func_179121_F();
		if (mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size) {
			hoveredStack = stack;
		}
	}


	/**
	 * Icon for each station's button. Any station without a case here gets the default icon.
	 */
	private ItemStack stationIcon(final CraftStation station) {
		switch (station) {
			case WORKBENCH:
				return new ItemStack(Blocks.field_150462_ai);
			case CARPENTRY:
				return new ItemStack(CustomItems.carpentyBench);
			case ANVIL:
				return new ItemStack(Blocks.field_150467_bQ);
			case SMITHING:
				return new ItemStack(SmithingTable.TABLE);
			case BREWING:
				return new ItemStack(Items.field_151067_bt);
			case FURNACE:
				return new ItemStack(Blocks.field_150460_al);
			case CAMPFIRE:
				return new ItemStack(StationBlocks.CAMPFIRE);
			case GRINDSTONE:
				return new ItemStack(StationBlocks.GRINDSTONE);
			default:
				return new ItemStack(Blocks.field_150409_cd);
		}
	}


	/**
	 * Recipe list row bound to one catalog entry by filterRecipes. It draws nothing while unbound
	 * or while field_146125_m is false.
	 */
	private final class RecipeRowButton extends GuiNpcButton {
		private QuestCraftRecipeCatalog.Recipe recipe;


		RecipeRowButton(final int id, final int x, final int y) {
			super(id, x, y, 246, 24, "");
		}


		@Override
		public void func_191745_a(final Minecraft minecraft, final int mouseX, final int mouseY,
				final float partialTicks) {
			if (!field_146125_m || recipe == null) {
				return;
			}
			final boolean hovered = mouseX >= field_146128_h && mouseX < field_146128_h + field_146120_f &&
					mouseY >= field_146129_i && mouseY < field_146129_i + field_146121_g;
			// The selected recipe's row gets a dark border.
			func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f,
					field_146129_i + field_146121_g, recipe == selectedRecipe ? 0xFF373737 : 0xFF777777);
			func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1,
					field_146129_i + field_146121_g - 1, hovered ? 0xFFD8D8D8 : 0xFFC0C0C0);
			drawStack(recipe.outputs.get(0), field_146128_h + 4, field_146129_i + 4, -1, -1);
			field_146289_q.func_78276_b(
					field_146289_q.func_78269_a(recipe.name, field_146120_f - 60),
					field_146128_h + 26, field_146129_i + 8, 0x202020);
			// Shows the first output's own stack count.
			field_146289_q.func_78276_b(
					"\u00D7" + recipe.outputs.get(0).func_190916_E(),
					field_146128_h + field_146120_f - 30, field_146129_i + 8, 0x404040);
		}
	}


	/**
	 * Draws a framed 16 px item slot and records it as hovered when the mouse is inside. Mouse
	 * coordinates that can never fall inside turn hover off.
	 */
	private void drawStack(final ItemStack stack, final int x, final int y, final int mouseX,
			final int mouseY) {
		func_73734_a(x - 1, y - 1, x + 17, y + 17, 0xFF555555);
		func_73734_a(x, y, x + 16, y + 16, 0xFF999999);
		if (stack.func_190926_b()) {
			return;
		}
		RenderHelper.func_74520_c();
		field_146296_j.func_180450_b(stack, x, y);
		field_146296_j.func_180453_a(field_146289_q, stack, x, y, null);
		RenderHelper.func_74518_a();
		GlStateManager.func_179097_i();
		if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
			hoveredStack = stack;
		}
	}


	@Override
	protected void drawPanelOverlay(final int mouseX, final int mouseY,
			final float partialTicks) {
		// An item tooltip takes priority over the station name tooltip.
		if (!hoveredStack.func_190926_b()) {
			func_146285_a(hoveredStack, mouseX, mouseY);
		} else if (hoveredText != null) {
			GlStateManager.func_179094_E();
			GlStateManager.func_179109_b(guiLeft, guiTop, 0);
			// Drawn in panel-relative coordinates, just above the first row of station buttons.
			// hoveredText is only set for craft quests, where button 100 exists.
			GuiUtils.drawHoveringText(Collections.singletonList(hoveredText), mouseX - guiLeft,
					getButton(100).field_146129_i - guiTop - 4, xSize, ySize, -1, field_146289_q);
			GlStateManager.func_179121_F();
		}
	}


	/**
	 * Uses the same column step as addCoordinates and puts each label 26 px left of its field.
	 */
	private void drawCoordinateLabels() {
		final String[] labels = {"X1", "Y1", "Z1", "X2", "Y2", "Z2"};
		final int step = type == 4 ? 82 : 108;
		for (int i = 0; i < 6; i++) {
			field_146289_q.func_78276_b(labels[i], guiLeft + 22 + i % 3 * step,
					guiTop + 48 + i / 3 * 34, 0x303030);
		}
	}
}
