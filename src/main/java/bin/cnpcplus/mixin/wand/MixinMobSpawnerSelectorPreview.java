/*
 * Gives the mob spawner selector sub-GUI the same NPC preview as the spawner screen. Each frame
 * passes mode 2 for server clones or 0 for client clones, with the tab and selection, to
 * NpcPreview and renders the box. Server replies arrive through cnpcplus$receive. The preview is
 * cleared on init, on save and on close, so no previous selection stays on screen.
 */
package bin.cnpcplus.mixin.wand;

import bin.cnpcplus.wand.PacketWandNpc;
import bin.cnpcplus.wand.client.NpcPreview;
import bin.cnpcplus.wand.client.PreviewReceiver;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.gui.GuiNpcMobSpawnerSelector;
import noppes.npcs.client.gui.util.SubGuiInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcMobSpawnerSelector.class, remap = false)
public abstract class MixinMobSpawnerSelectorPreview extends SubGuiInterface implements PreviewReceiver {

    @Shadow
    public int activeTab;

    @Shadow
    public boolean isServer;

    @Shadow
    public abstract String getSelected();

    @Shadow
    public abstract NBTTagCompound getCompound();

    @Unique
    private final NpcPreview cnpcplus$preview = new NpcPreview();

    @Inject(method = "func_73866_w_", at = @At("RETURN"), require = 1)
    private void cnpcplus$init(CallbackInfo ci) {
        cnpcplus$preview.clear();
    }

    @Override
    public void func_73863_a(int x, int y, float partial) {
        super.func_73863_a(x, y, partial);
        // isServer maps onto the same 2 and 0 clone modes that the spawner screen uses.
        cnpcplus$preview.select(isServer ? 2 : 0, 0, activeTab, getSelected(), this::getCompound);
        cnpcplus$preview.render(this, 171, 129, 80, 84);
    }

    @Override
    public void cnpcplus$receive(PacketWandNpc packet) {
        cnpcplus$preview.receive(packet);
    }

    @Inject(method = "save", at = @At("HEAD"), require = 1)
    private void cnpcplus$close(CallbackInfo ci) {
        cnpcplus$preview.clear();
    }

    @Override
    public void func_146281_b() {
        // The preview is cleared before the superclass close logic runs.
        cnpcplus$preview.clear();
        super.func_146281_b();
    }
}
