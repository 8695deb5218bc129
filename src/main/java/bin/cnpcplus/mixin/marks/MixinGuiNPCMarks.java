/*
 * Replaces the marks editor's layout and button handling with a paged list of four marks per page.
 * Each row offers type, colour, availability, delete, horizontal and vertical spin toggles, and a
 * preview button. The constructor hook swaps in a draft MarkData, and init rebuilds the current
 * page's rows from it. Button events edit the draft, re-run init when rows change, and refresh a
 * preview NPC that holds only the selected mark. Drawing shows that preview in a clipped black
 * panel beside the rows, and saving drops the preview so the next refresh rebuilds it.
 */
package bin.cnpcplus.mixin.marks;

import bin.cnpcplus.client.gui.SubGuiColorWheel;
import bin.cnpcplus.marks.MarkRotation;
import bin.cnpcplus.marks.client.MarkTypes;
import bin.cnpcplus.shader.client.PostRenderState;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.client.gui.SubGuiNpcAvailability;
import noppes.npcs.client.gui.advanced.GuiNPCMarks;
import noppes.npcs.client.gui.util.GuiButtonBiDirectional;
import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.controllers.data.MarkData;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNPCMarks.class, remap = false)
public abstract class MixinGuiNPCMarks extends GuiNPCInterface2 {

    @Shadow
    private MarkData data;

    @Shadow
    private MarkData.Mark selectedMark;

    /**
     * Zero-based page index; button handling may push it out of range, and the next init clamps it
     * back.
     */
    @Unique
    private int cnpcplus$page;

    /**
     * Cached copy of the NPC shown in the panel; it stays null if the created entity is not an
     * NPC, and save clears it.
     */
    @Unique
    private EntityNPCInterface cnpcplus$preview;

    protected MixinGuiNPCMarks(EntityNPCInterface npc) {
        super(npc);
    }

    // Edit a detached copy so changes only apply on save
    @Inject(method = "<init>", at = @At("RETURN"), require = 1)
    private void cnpcplus$draft(EntityNPCInterface npc, CallbackInfo ci) {
        // The shadowed field still holds what the original constructor assigned, and its NBT is
        // the only source the draft is built from.
        NBTTagCompound saved = this.data.getNBT();
        this.data = new MarkData();
        this.data.setNBT(saved);
        // Preselecting the first mark lets the preview show something before any row is clicked.
        if (!this.data.marks.isEmpty()) this.selectedMark = this.data.marks.get(0);
    }

    @Inject(method = "func_73866_w_", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$rows(CallbackInfo ci) {
        // The original init body is skipped by the cancel at the end, so super is called here to
        // set up the base screen before the rows are built.
        super.func_73866_w_();
        // Last page index: 9 marks give (9-1)/4 = 2, and an empty list gives (-1)/4 = 0 in Java,
        // so it stays 0.
        int pages = Math.max(0, (this.data.marks.size() - 1) / 4);
        this.cnpcplus$page = Math.max(0, Math.min(this.cnpcplus$page, pages));
        for (int row = 0; row < 4 && this.cnpcplus$page * 4 + row < this.data.marks.size(); ++row) {
            MarkData.Mark mark = this.data.marks.get(this.cnpcplus$page * 4 + row);
            int y = this.guiTop + 8 + row * 38;
            // Seven columns per row keep the highest row id at 37, well below the page buttons at
            // 700 to 702.
            int id = row * 10;
            // A stored type outside MarkTypes.NAMES falls back to 0 so the selector always gets a
            // valid index.
            int type = mark.type >= 0 && mark.type < MarkTypes.NAMES.length ? mark.type : 0;
            this.addButton(new GuiButtonBiDirectional(id + 1, this.guiLeft + 6, y, 90, 18, MarkTypes.NAMES, type));
            // Only the low 24 bits are shown, e.g. 0xFFFF0000 reads FF0000, and the label is drawn
            // in that colour.
            this.addButton(new GuiNpcButton(id + 2, this.guiLeft + 98, y, 49, 18, String.format("%06X", mark.color & 0xFFFFFF)));
            this.getButton(id + 2).setTextColor(mark.color & 0xFFFFFF);
            this.addButton(new GuiNpcButton(id + 3, this.guiLeft + 149, y, 91, 18, "availability.options"));
            this.addButton(new GuiNpcButton(id + 4, this.guiLeft + 242, y, 26, 18, "X"));
            // The cast holds because the Mark mixin makes every mark implement MarkRotation.
            MarkRotation rotation = (MarkRotation) mark;
            this.addButton(new GuiNpcButton(id + 5, this.guiLeft + 6, y + 19, 91, 18, new String[]{"cnpcplus.mark.horizontalOff", "cnpcplus.mark.horizontalOn"}, rotation.cnpcplus$horizontal() ? 1 : 0));
            this.addButton(new GuiNpcButton(id + 6, this.guiLeft + 99, y + 19, 91, 18, new String[]{"cnpcplus.mark.verticalOff", "cnpcplus.mark.verticalOn"}, rotation.cnpcplus$vertical() ? 1 : 0));
            this.addButton(new GuiNpcButton(id + 7, this.guiLeft + 192, y + 19, 76, 18, "cnpcplus.text.preview"));
        }
        this.addButton(new GuiNpcButton(700, this.guiLeft + 6, this.guiTop + 169, 60, 20, "gui.add"));
        this.addButton(new GuiNpcButton(701, this.guiLeft + 72, this.guiTop + 169, 24, 20, "<"));
        this.getButton(701).field_146124_l = this.cnpcplus$page > 0;
        this.addButton(new GuiNpcButton(702, this.guiLeft + 244, this.guiTop + 169, 24, 20, ">"));
        // Next is enabled only while marks exist past this page: page 1 with 9 marks gives 8 < 9,
        // and the long multiply avoids overflow.
        this.getButton(702).field_146124_l = (this.cnpcplus$page + 1) * 4L < this.data.marks.size();
        this.cnpcplus$refreshPreview();
        ci.cancel();
    }

    // Row buttons use id = row * 10 + column
    @Inject(method = "buttonEvent", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$edit(GuiButton button, CallbackInfo ci) {
        ci.cancel();
        if (button.field_146127_k == 700) {
            // The new mark is selected, and the view jumps to the last page, where it now sits.
            this.data.marks.add(this.selectedMark = this.data.new Mark());
            this.cnpcplus$page = (this.data.marks.size() - 1) / 4;
            this.func_73866_w_();
            return;
        }
        if (button.field_146127_k == 701 || button.field_146127_k == 702) {
            // The page may step below 0 or past the end here; the init call clamps it.
            this.cnpcplus$page += button.field_146127_k == 701 ? -1 : 1;
            this.func_73866_w_();
            return;
        }
        // Page offset plus id/10 gives the row: id 23 on page 1 is index 4 + 2 = 6, column 3.
        int index = this.cnpcplus$page * 4 + button.field_146127_k / 10;
        // Any other id, or a row past the list end, is ignored without refreshing the preview.
        if (button.field_146127_k < 1 || button.field_146127_k > 37 || index >= this.data.marks.size()) return;
        // Every row button, including preview (column 7, which has no case), selects that row's
        // mark.
        MarkData.Mark mark = this.selectedMark = this.data.marks.get(index);
        MarkRotation rotation = (MarkRotation) mark;
        switch (button.field_146127_k % 10) {
            case 1:
                mark.type = ((GuiNpcButton) button).getValue();
                break;
            case 2:
                // The callback writes straight into the draft mark; the colour button's label
                // changes only when subGuiClosed rebuilds the screen.
                this.setSubGui(new SubGuiColorWheel(mark.color, color -> mark.color = color));
                break;
            case 3:
                this.setSubGui(new SubGuiNpcAvailability(mark.availability));
                break;
            case 4:
                this.data.marks.remove(index);
                // Selection moves to the mark that slid into the freed slot, or to the new last
                // mark when the last one was removed.
                this.selectedMark = this.data.marks.isEmpty() ? null : this.data.marks.get(Math.min(index, this.data.marks.size() - 1));
                this.func_73866_w_();
                break;
            case 5:
                // The setter takes both axes, so the other axis is passed through unchanged.
                rotation.cnpcplus$rotation(((GuiNpcButton) button).getValue() == 1, rotation.cnpcplus$vertical());
                break;
            case 6:
                rotation.cnpcplus$rotation(rotation.cnpcplus$horizontal(), ((GuiNpcButton) button).getValue() == 1);
                break;
        }
        this.cnpcplus$refreshPreview();
    }

    @Inject(method = "subGuiClosed", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$closeColor(SubGuiInterface gui, CallbackInfo ci) {
        // Rebuilding after either sub GUI closes shows the new colour and refreshes the preview;
        // the cancel skips the original close handling.
        this.func_73866_w_();
        ci.cancel();
    }

    // Shows only the selected mark on a copy of the NPC, without availability conditions
    @Unique
    private void cnpcplus$refreshPreview() {
        if (this.cnpcplus$preview == null) {
            // The preview is built once from the NPC's registered entity type in the client world;
            // a non-NPC result leaves it null, and drawing skips it.
            Entity entity = EntityList.func_188429_b(EntityList.func_191301_a(this.npc), this.field_146297_k.field_71441_e);
            if (!(entity instanceof EntityNPCInterface)) return;
            this.cnpcplus$preview = (EntityNPCInterface) entity;
            // A copy of the NPC's spawn data, with living animation off and the name shown, gives
            // the preview the same look.
            NBTTagCompound display = this.npc.writeSpawnData().func_74737_b();
            display.func_74757_a("NoLivingAnimation", true);
            display.func_74768_a("ShowName", 1);
            this.cnpcplus$preview.readSpawnData(display);
        }
        NBTTagCompound tag = this.data.getNBT();
        NBTTagList list = new NBTTagList();
        // The index is -1 when nothing is selected or the selection has left the list, and the
        // preview then gets an empty marks list.
        int index = this.data.marks.indexOf(this.selectedMark);
        if (index >= 0) {
            // The NBT list is ordered like marks, so the same index finds the selected entry; it
            // is copied before being changed.
            NBTTagCompound mark = tag.func_150295_c("marks", Constants.NBT.TAG_COMPOUND).func_150305_b(index).func_74737_b();
            mark.func_74782_a("availability", new NBTTagCompound());
            list.func_74742_a(mark);
        }
        tag.func_74782_a("marks", list);
        MarkData.get(this.cnpcplus$preview).setNBT(tag);
    }

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        super.func_73863_a(mx, my, partial);
        if (this.hasSubGui()) return;
        // The page label counts from one over a ceiling page count of at least 1: 9 marks on the
        // first page read 1/3 (9), and none read 1/1 (0).
        this.field_146289_q.func_78276_b(this.cnpcplus$page + 1 + "/" + Math.max(1L, (this.data.marks.size() + 3L) / 4L) + " (" + this.data.marks.size() + ")", this.guiLeft + 103, this.guiTop + 175, 0x202020);
        func_73734_a(this.guiLeft + 276, this.guiTop + 7, this.guiLeft + 412, this.guiTop + 193, 0xFF000000);
        if (this.cnpcplus$preview == null) return;
        // These are ratios from scaled GUI units to window pixels, which glScissor needs.
        double fx = (double) this.field_146297_k.field_71443_c / this.field_146294_l;
        double fy = (double) this.field_146297_k.field_71440_d / this.field_146295_m;
        // mouseX, mouseY and the render manager's view yaw are changed for the NPC draw and
        // restored in finally, even if drawing throws.
        int oldX = this.mouseX;
        int oldY = this.mouseY;
        RenderManager manager = this.field_146297_k.func_175598_ae();
        float camera = manager.field_78735_i;
        this.mouseX = this.guiLeft + 344;
        // The aim point is fixed at the panel centre; for NPCs taller than 2.4, the 50-unit lift
        // is scaled by 2/height, so height 4 gives 25.
        this.mouseY = Math.round(this.guiTop + 178 - 50.0f * (this.cnpcplus$preview.field_70131_O > 2.4f ? 2.0f / this.cnpcplus$preview.field_70131_O : 1.0f));
        try (PostRenderState state = new PostRenderState()) {
            state.restoreScissor();
            // Clip the preview model to the black panel
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // GL counts y from the window bottom, so the origin is the window height minus the
            // panel's lower edge; 134 by 184 fills the panel inside its one-unit border.
            GL11.glScissor((int) ((this.guiLeft + 277) * fx), this.field_146297_k.field_71440_d - (int) ((this.guiTop + 192) * fy), (int) (134.0 * fx), (int) (184.0 * fy));
            // Depth test and depth writes are switched on so the model's nearer faces hide farther
            // ones.
            GlStateManager.func_179126_j();
            GlStateManager.func_179132_a(true);
            this.drawNpc(this.cnpcplus$preview, 344, 178, 1.0f, 180);
        } finally {
            this.mouseX = oldX;
            this.mouseY = oldY;
            manager.field_78735_i = camera;
        }
    }

    @Inject(method = "save", at = @At("HEAD"), require = 1)
    private void cnpcplus$release(CallbackInfo ci) {
        // The next refresh rebuilds the preview from the NPC's spawn data at that time.
        this.cnpcplus$preview = null;
    }
}
