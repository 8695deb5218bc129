/*
 * Shows a searchable browser over the script API lines from ScriptApiDocs, with a group list, a
 * signature list and a scrollable detail panel. A change in the search text runs filter, which
 * rebuilds the matching lines and group labels and then calls showCategory. showCategory fills the
 * signature list and calls showDetail to wrap the selected line's text. Clicks on either list
 * re-enter that chain at the matching step. Rendering draws the wrapped detail rows from
 * detailScroll with a proportional scrollbar, and closing returns to the parent editor screen.
 */
package bin.cnpcplus.script.client;

import bin.cnpcplus.client.gui.DragSearchField;
import bin.cnpcplus.script.ScriptApiDocs;
import bin.cnpcplus.script.ScriptApiDocs.Line;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.ICustomScrollListener;
import noppes.npcs.client.gui.util.SubGuiInterface;

import org.lwjgl.input.Mouse;

public final class SubGuiApiDocs extends SubGuiInterface implements ICustomScrollListener {
   private final List<Line> all = ScriptApiDocs.lines();
   /**
    * Matching lines keyed by group name; the TreeMap keeps the groups in name order for the group
    * list.
    */
   private final Map<String, List<Line>> filtered = new TreeMap<>();
   private List<Line> matches = Collections.emptyList();
   private List<Line> visible = Collections.emptyList();
   /**
    * Detail text already wrapped to the panel width, one entry per drawn row.
    */
   private List<String> detail = Collections.emptyList();
   private String search = "";
   /**
    * Empty means every matching line is shown, which is row 0 of the group list.
    */
   private String category = "";
   private GuiCustomScroll groups;
   private GuiCustomScroll signatures;
   private int categoryWidth;
   private int count;
   private int detailY;
   private int detailHeight;
   /**
    * Index of the first wrapped detail row drawn; reset to 0 whenever the detail text changes.
    */
   private int detailScroll;

   public SubGuiApiDocs(GuiScreen editor) {
      this.parent = editor;
      this.drawDefaultBackground = false;
      this.closeOnEsc = true;
   }

   public void func_73866_w_() {
      this.xSize = Math.min(760, this.field_146294_l - 16);
      this.ySize = Math.min(440, this.field_146295_m - 16);
      this.categoryWidth = Math.max(86, this.xSize / 4);
      super.func_73866_w_();
      this.addTextField(new DragSearchField(0, this, this.guiLeft + 10, this.guiTop + 25, this.xSize - 20, 20, this.search));
      this.getTextField(0).func_146203_f(32767);
      this.getTextField(0).func_146195_b(true);
      // The detail panel is a third of the height, clamped to 64..110; with ySize 440 that gives
      // 110 and leaves listHeight 440 - 110 - 102 = 228.
      this.detailHeight = Math.min(110, Math.max(64, this.ySize / 3));
      int listHeight = this.ySize - this.detailHeight - 102;
      this.groups = new GuiCustomScroll(this, 0);
      this.groups.setSize(this.categoryWidth, listHeight);
      this.groups.guiLeft = this.guiLeft + 10;
      this.groups.guiTop = this.guiTop + 60;
      this.addScroll(this.groups);
      this.signatures = new GuiCustomScroll(this, 1);
      this.signatures.setSize(this.xSize - this.categoryWidth - 26, listHeight);
      this.signatures.guiLeft = this.guiLeft + this.categoryWidth + 16;
      this.signatures.guiTop = this.guiTop + 60;
      this.addScroll(this.signatures);
      this.detailY = this.guiTop + 66 + listHeight;
      this.addButton(new GuiNpcButton(0, this.guiLeft + this.xSize - 110, this.guiTop + this.ySize - 26, 100, 20, "gui.done"));
      this.filter();
   }

   private void filter() {
      this.filtered.clear();
      List<Line> found = new ArrayList<>();
      // Words are ANDed; an empty search splits into a single empty word, which every text
      // contains, so all lines match.
      String[] words = this.search.trim().toLowerCase(Locale.ROOT).split("\\s+");
      for (Line line : this.all) {
         // Each word may appear in any of group, owner, signature or source, compared in lower
         // case.
         String text = (line.group + " " + line.owner + " " + line.signature + " " + line.source).toLowerCase(Locale.ROOT);
         if (!Arrays.stream(words).allMatch(text::contains)) continue;
         this.filtered.computeIfAbsent(line.group, ignored -> new ArrayList<>()).add(line);
         found.add(line);
      }

      this.matches = found;
      this.count = this.matches.size();
      List<String> labels = new ArrayList<>();
      labels.add(I18n.func_135052_a("cnpcplus.api.all", new Object[0]));
      labels.addAll(this.filtered.keySet());
      this.groups.setUnsortedList(labels);
      // A category that no longer has any matches falls back to all.
      if (!this.filtered.containsKey(this.category)) {
         this.category = "";
      }

      // labels holds the all entry first and then the same keys in the same order, so indexOf
      // gives the row of the kept category.
      this.groups.selected = this.category.isEmpty() ? 0 : labels.indexOf(this.category);
      this.showCategory();
   }

   private void showCategory() {
      this.visible = this.category.isEmpty() ? this.matches : this.filtered.getOrDefault(this.category, Collections.emptyList());
      List<String> labels = new ArrayList<>();
      for (Line line : this.visible) {
         // Rows show the signature, with the owner stripped of the API package prefix and its
         // dollar signs shown as dots.
         labels.add(line.signature + "  [" + line.owner.replace("noppes.npcs.api.", "").replace('$', '.') + "]");
      }

      this.signatures.setUnsortedList(labels);
      // Selects the first row, or -1 when nothing matches so that showDetail prints the no-results
      // text.
      this.signatures.selected = this.visible.isEmpty() ? -1 : 0;
      this.showDetail();
   }

   private void showDetail() {
      this.detailScroll = 0;
      int index = this.signatures.selected;
      if (index >= 0 && index < this.visible.size()) {
         Line line = this.visible.get(index);
         // A source of "?" is shown as the localized unknown label.
         String source = "?".equals(line.source) ? I18n.func_135052_a("cnpcplus.api.unknown", new Object[0]) : line.source;
         // Signature, owner, group and source each start on a new line and are wrapped to 36
         // pixels less than the panel width.
         this.detail = this.field_146289_q.func_78271_c(line.signature + "\n" + line.owner.replace('$', '.') + "\n" + line.group + "\n" + I18n.func_135052_a("cnpcplus.api.source", new Object[0]) + ": " + source, this.xSize - 36);
      } else {
         this.detail = this.field_146289_q.func_78271_c(I18n.func_135052_a("cnpcplus.api.no_results", new Object[0]), this.xSize - 36);
      }

   }

   public void scrollClicked(int x, int y, int button, GuiCustomScroll list) {
      if (list == this.groups) {
         // Row 0 of the group list is the all entry, which is stored as an empty category.
         this.category = this.groups.selected == 0 ? "" : this.groups.getSelected();
         this.showCategory();
      } else if (list == this.signatures) {
         this.showDetail();
      }

   }

   public void scrollDoubleClicked(String selected, GuiCustomScroll list) {
   }

   public void func_73869_a(char c, int key) throws IOException {
      super.func_73869_a(c, key);
      // The text is read after the superclass handles the key; the lists are rebuilt only when it
      // changed, and the category is then reset to all.
      String value = this.getTextField(0).func_146179_b();
      if (!this.search.equals(value)) {
         this.search = value;
         this.category = "";
         this.filter();
      }

   }

   public void buttonEvent(GuiButton button) {
      this.close();
   }

   public void close() {
      this.field_146297_k.func_147108_a(this.parent);
   }

   public void func_73863_a(int x, int y, float partial) {
      int wheel = 0;
      // Only consume the mouse wheel while the cursor is over the detail panel
      if (x >= this.guiLeft + 10 && x < this.guiLeft + this.xSize - 10 && y >= this.detailY && y < this.detailY + this.detailHeight) {
         wheel = Mouse.getDWheel();
      }

      // Number of detail rows that fit inside the 4-pixel padding; a 110-pixel panel with a font
      // height of 9 fits 11.
      int rows = (this.detailHeight - 8) / this.field_146289_q.field_78288_b;
      if (wheel != 0) {
         // Each wheel notch moves three rows, up for positive values, clamped between 0 and the
         // last start row that still fills the panel.
         this.detailScroll = Math.max(0, Math.min(Math.max(0, this.detail.size() - rows), this.detailScroll - Integer.signum(wheel) * 3));
      }

      this.func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, -1341124592);
      this.func_73734_a(this.guiLeft, this.guiTop, this.guiLeft + this.xSize, this.guiTop + this.ySize, -13619152);
      this.func_73734_a(this.guiLeft + 1, this.guiTop + 1, this.guiLeft + this.xSize - 1, this.guiTop + this.ySize - 1, -3750202);
      this.func_73734_a(this.guiLeft + 10, this.detailY, this.guiLeft + this.xSize - 10, this.detailY + this.detailHeight, -14671840);
      super.func_73863_a(x, y, partial);
      this.field_146289_q.func_78276_b(I18n.func_135052_a("cnpcplus.api.title", new Object[0]), this.guiLeft + 10, this.guiTop + 10, 2105376);
      this.field_146289_q.func_78276_b(I18n.func_135052_a("cnpcplus.api.category", new Object[0]), this.guiLeft + 10, this.guiTop + 49, 2105376);
      this.field_146289_q.func_78276_b(I18n.func_135052_a("cnpcplus.api.signature", new Object[0]), this.guiLeft + this.categoryWidth + 16, this.guiTop + 49, 2105376);
      // The counter reads shown in category / matching the search / total lines.
      this.field_146289_q.func_78276_b(this.visible.size() + " / " + this.count + " / " + this.all.size(), this.guiLeft + 10, this.guiTop + this.ySize - 20, 2105376);

      for(int row = 0; row < rows && this.detailScroll + row < this.detail.size(); ++row) {
         this.field_146289_q.func_78276_b(this.detail.get(this.detailScroll + row), this.guiLeft + 14, this.detailY + 4 + row * this.field_146289_q.field_78288_b, 15790320);
      }

      if (this.detail.size() > rows) {
         int track = this.detailHeight - 8;
         // Thumb length is proportional to the visible share, with a minimum of 8; with a track of
         // 102, 11 rows and 22 lines it is 51.
         int thumb = Math.max(8, track * rows / this.detail.size());
         // The division is safe because this branch runs only when the lines outnumber the rows;
         // at the last scroll position the thumb reaches the end of the track.
         int thumbY = this.detailY + 4 + (track - thumb) * this.detailScroll / (this.detail.size() - rows);
         this.func_73734_a(this.guiLeft + this.xSize - 15, this.detailY + 4, this.guiLeft + this.xSize - 12, this.detailY + this.detailHeight - 4, -11184811);
         this.func_73734_a(this.guiLeft + this.xSize - 15, thumbY, this.guiLeft + this.xSize - 12, thumbY + thumb, -3092272);
      }

   }
}
