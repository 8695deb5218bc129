/*
 * Adds a live NPC preview and a copy-and-edit button to the mob spawner screen. Each frame draws
 * the normal screen first. It then gives NpcPreview the clone mode, tab and selected name and
 * renders the preview in a fixed box. Server replies reach the preview through cnpcplus$receive.
 * The preview is cleared on init, while a sub-GUI is open, on save and when the screen closes.
 */
package bin.cnpcplus.mixin.wand;

import bin.cnpcplus.clone.CloneEditorClient;
import bin.cnpcplus.wand.PacketWandNpc;
import bin.cnpcplus.wand.client.NpcPreview;
import bin.cnpcplus.wand.client.PreviewReceiver;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.controllers.ClientCloneController;
import noppes.npcs.client.gui.GuiNpcMobSpawner;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcMobSpawner.class, remap = false)
public abstract class MixinMobSpawnerPreview extends GuiNPCInterface implements PreviewReceiver {

    @Shadow
    private GuiCustomScroll scroll;

    @Shadow
    private int activeTab;

    @Shadow
    private static int showingClones;

    @Shadow
    protected abstract NBTTagCompound getCompound();

    @Unique
    private final NpcPreview cnpcplus$preview = new NpcPreview();

    @Inject(method = "func_73866_w_", at = @At("RETURN"), require = 1)
    private void cnpcplus$init(CallbackInfo ci) {
        cnpcplus$preview.clear();
        // The copy-and-edit button appears only for mode 0 (client clones) and mode 2 (server
        // clones).
        if (showingClones == 0 || showingClones == 2) {
            addButton(new GuiNpcButton(93, guiLeft + 170, guiTop + 54, 82, 20, "cnpcplus.clone.copyAndEdit"));
        }
    }

    @Override
    public void func_73863_a(int x, int y, float partial) {
        super.func_73863_a(x, y, partial);
        // While a sub-GUI covers the screen, the preview is cleared instead of drawn over it.
        if (hasSubGui()) {
            cnpcplus$preview.clear();
            return;
        }
        // The selection is passed again every frame. NpcPreview receives getCompound as a method
        // reference rather than an already-built compound.
        cnpcplus$preview.select(showingClones, 0, activeTab, scroll.getSelected(), this::getCompound);
        cnpcplus$preview.render(this, 171, 128, 80, 85);
    }

    @Override
    public void cnpcplus$receive(PacketWandNpc packet) {
        cnpcplus$preview.receive(packet);
    }

    @Inject(method = "save", at = @At("HEAD"), require = 1)
    private void cnpcplus$close(CallbackInfo ci) {
        cnpcplus$preview.clear();
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$copyEdit(GuiButton button, CallbackInfo ci) {
        // Only button 93 is handled here; other buttons reach the original method.
        if (button.field_146127_k != 93) return;
        String selected = scroll.getSelected();
        if (selected != null) {
            // Server clones are edited in place by name. Client clones are first saved under a
            // free '+'-suffixed name, and that copy is edited.
            if (showingClones == 2) {
                CloneEditorClient.begin(true, activeTab, selected, null);
            } else {
                NBTTagCompound source = ClientCloneController.Instance.getCloneData(player, selected, activeTab);
                if (source != null) {
                    String backup = selected + "+";
                    List<String> names = ClientCloneController.Instance.getClones(activeTab);
                    while (names.contains(backup)) backup += "+";
                    ClientCloneController.Instance.addClone(source.func_74737_b(), backup, activeTab);
                    // Editing starts only if the renamed copy can be read back.
                    if (ClientCloneController.Instance.getCloneData(null, backup, activeTab) != null) {
                        CloneEditorClient.begin(false, activeTab, backup, source.func_74737_b());
                    }
                }
            }
        }
        // Button 93 always cancels the original handler, even when nothing is selected.
        ci.cancel();
    }

    @Override
    public void func_146281_b() {
        // The preview is cleared before the superclass close logic runs.
        cnpcplus$preview.clear();
        super.func_146281_b();
    }
}
