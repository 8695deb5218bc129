/*
 * Holds one NPC preview panel at a time, keyed by mode, id, tab and name. Modes 2 and 3 ask the
 * server for a snapshot and load it when a reply echoes the full key and token; other modes load a
 * snapshot supplied locally. Rendering draws a black box, a rider line when rider state is known,
 * and the entity turning slowly, either through a prepared preview model or through native
 * rendering clipped to the box.
 */
package bin.cnpcplus.wand.client;

import bin.cnpcplus.api.preview.ClientClonePreviewApi;
import bin.cnpcplus.api.preview.ClonePreviewApi;
import bin.cnpcplus.clone.CloneMounts;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.shader.client.PostRenderState;
import bin.cnpcplus.wand.PacketWandNpc;

import java.nio.IntBuffer;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.entity.EntityNPCInterface;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public final class NpcPreview {

    private int mode = -1, tab, id;
    private String name;
    private long request, opened;
    private EntityLivingBase entity;
    private ClientClonePreviewApi.Preview model;
    private boolean riders, riderStateKnown;

    public void clear() {
        if (model != null) model.close(); model = null; mode = -1; name = null; request = 0; entity = null; riderStateKnown = false; riders = false;
    }

    public void select(int mode, int id, int tab, String name, Supplier<NBTTagCompound> local) {
        // Repeated calls with an unchanged key keep the current preview and its rotation start.
        if (this.mode == mode && this.id == id && this.tab == tab && Objects.equals(this.name, name)) return;
        clear();
        this.mode = mode;
        this.id = id;
        this.tab = tab;
        this.name = name;
        // The same timestamp serves as the reply token and the rotation origin.
        opened = request = System.nanoTime();
        // A null name leaves the preview empty after clearing.
        if (name == null) return;
        if (mode == 2 || mode == 3) CraftingViewNetwork.CHANNEL.sendToServer(new PacketWandNpc(id, mode, request, tab, name));
        else {
            NBTTagCompound data = local.get();
            // When preview providers are registered, their snapshot is attached under
            // CNPCPlusPreviewExtensions before loading.
            if (data != null && ClonePreviewApi.hasProviders()) {
                data = data.func_74737_b(); data.func_74782_a("CNPCPlusPreviewExtensions", ClonePreviewApi.snapshot(data, null));
            }
            load(data);
        }
    }

    private void load(NBTTagCompound data) {
        if (model != null) model.close(); model = null;
        riderStateKnown = data != null;
        // Riders count as present if any of three markers says so: the explicit flag, a non-empty
        // Passengers list or the HasRiders flag under the mount source tag.
        riders = data != null && (data.func_74767_n("CNPCPlusHasRiders") || !data.func_150295_c("Passengers", Constants.NBT.TAG_COMPOUND).func_82582_d() || data.func_74775_l(CloneMounts.SOURCE).func_74767_n("HasRiders"));
        Entity spawned = data == null ? null : EntityList.func_75615_a(data.func_74737_b(), Minecraft.func_71410_x().field_71441_e);
        // Only living entities are kept; only NPCs get a prepared model, others use the native
        // path.
        entity = spawned instanceof EntityLivingBase ? (EntityLivingBase) spawned : null;
        if (entity instanceof EntityNPCInterface) model = ClientClonePreviewApi.prepare((EntityNPCInterface) entity, data);
    }

    public void receive(PacketWandNpc packet) {
        // Every part of the key must match, so a reply for an earlier selection cannot overwrite
        // the current one.
        if (packet.action != mode || packet.id != id || packet.tab != tab || packet.request != request || !Objects.equals(packet.name, name)) return;
        load(packet.snapshot);
    }

    public void render(GuiNPCInterface gui, int x, int y, int width, int height) {
        int left = gui.guiLeft + x, top = gui.guiTop + y;
        GuiNPCInterface.func_73734_a(left, top, left + width, top + height, 0xFF000000);
        int body = height;
        if (riderStateKnown) {
            // The rider line takes font height plus 4 from the bottom: height 160 with a 9-pixel
            // font leaves a body of 147 and puts the text at top + 149.
            body -= Minecraft.func_71410_x().field_71466_p.field_78288_b + 4;
            Minecraft.func_71410_x().field_71466_p.func_78276_b(I18n.func_135052_a(riders ? "cnpcplus.clone.ridersYes" : "cnpcplus.clone.ridersNo"), left + 3, top + body + 2, 0x35D6E8);
        }
        if (entity == null || width <= 0 || body <= 0) return;
        int rotation = (int) (((System.nanoTime() - opened) / 1e9) * 12) % 360;
        EntityNPCInterface npc = entity instanceof EntityNPCInterface ? (EntityNPCInterface) entity : null;
        int oldName = npc == null ? 1 : npc.display.getShowName();
        // The name display is forced to 1 during rendering and restored in finally even if
        // rendering throws.
        if (npc != null) npc.display.setShowName(1);
        try {
            ClientClonePreviewApi.View view = new ClientClonePreviewApi.View(gui, left, top, width, body, rotation);
            if (model != null) model.render(view);
            else {
                // GUI coordinates are scaled to framebuffer pixels and y is flipped, since scissor
                // boxes start at the bottom-left: gui width 480 on a 960-pixel framebuffer gives
                // scale 2, so left 100 becomes 200.
                Minecraft client = Minecraft.func_71410_x(); double scaleX = (double) client.field_71443_c / gui.field_146294_l, scaleY = (double) client.field_71440_d / gui.field_146295_m;
                int clipLeft = (int) Math.floor(left * scaleX), clipBottom = (int) Math.floor(client.field_71440_d - (top + body) * scaleY), clipRight = (int) Math.ceil((left + width) * scaleX), clipTop = (int) Math.ceil(client.field_71440_d - top * scaleY);
                // An already active scissor box is intersected with the new one so the preview
                // cannot draw outside an enclosing clip.
                if (GL11.glIsEnabled(GL11.GL_SCISSOR_TEST)) {
                    IntBuffer old = BufferUtils.createIntBuffer(16);
                    GL11.glGetInteger(GL11.GL_SCISSOR_BOX, old); clipLeft = Math.max(clipLeft, old.get(0)); clipBottom = Math.max(clipBottom, old.get(1)); clipRight = Math.min(clipRight, old.get(0) + old.get(2)); clipTop = Math.min(clipTop, old.get(1) + old.get(3));
                }
                try (PostRenderState ignored = new PostRenderState()) {
                    // Negative widths or heights from non-overlapping boxes are clamped to 0.
                    GL11.glEnable(GL11.GL_SCISSOR_TEST); GL11.glScissor(clipLeft, clipBottom, Math.max(0, clipRight - clipLeft), Math.max(0, clipTop - clipBottom));
                    view.renderNative(entity);
                }
            }
        } finally {
            if (npc != null) npc.display.setShowName(oldName);
        }
    }

}
