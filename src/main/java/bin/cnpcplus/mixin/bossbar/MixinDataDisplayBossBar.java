/*
 * Keeps the extra boss bar settings in BossBarData, keyed by NPC, in step with DataDisplay.
 * Loading parses them from the same compound the native reader used, and saving writes them into
 * the compound that writeToNBT returns. The two native setters also update the stored settings,
 * and the hooks run at TAIL so the values the setters stored can be read back.
 */
package bin.cnpcplus.mixin.bossbar;

import bin.cnpcplus.bossbar.BossBarData;
import bin.cnpcplus.bossbar.BossBarSettings;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.data.DataDisplay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataDisplay.class, remap = false)
public abstract class MixinDataDisplayBossBar {

    @Shadow EntityNPCInterface npc;

    @Inject(method = "readToNBT", at = @At("TAIL"), require = 1)
    private void cnpcplus$load(NBTTagCompound root, CallbackInfo ci) {
        BossBarData.put(npc, BossBarSettings.read(root));
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$save(NBTTagCompound root, CallbackInfoReturnable<NBTTagCompound> ci) {
        // Writes into ci.getReturnValue(), the compound writeToNBT returned, so the extra keys
        // travel with the native display data.
        BossBarData.get((DataDisplay) (Object) this).write(ci.getReturnValue());
    }

    @Inject(method = "setBossbar", at = @At("TAIL"), require = 1)
    private void cnpcplus$mode(int mode, CallbackInfo ci) {
        BossBarData.nativeMode(npc);
    }

    @Inject(method = "setBossColor", at = @At("TAIL"), require = 1)
    private void cnpcplus$legacyColor(int color, CallbackInfo ci) {
        // Rebuilds the settings from the current bossbar mode and the legacy color mapping,
        // replacing any earlier entry for this NPC.
        BossBarData.put(npc, new BossBarSettings(npc.display.getBossbar(),
                BossBarSettings.legacyColor(npc.display.getBossColor())));
    }
}
