/*
 * Loads and saves an NPC display's hitbox settings, shadow scale and solid-hitbox flag in NBT,
 * next to the display's own fields. All three live in NpcHitboxStore, keyed by the DataDisplay
 * instance. The read runs before the display's own read, and the write adds tags to the compound
 * that the native write returns. getHasHitbox is forced true while the solid flag is set, and any
 * native call to setHasHitbox clears that flag.
 */
package bin.cnpcplus.mixin.lifecycle;

import bin.cnpcplus.data.NpcHitboxStore;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.data.DataDisplay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataDisplay.class, remap = false)
public abstract class MixinDataDisplayHitbox {

    @Inject(method = "readToNBT", at = @At("HEAD"), require = 1)
    private void cnpcplus$read(NBTTagCompound nbt, CallbackInfo ci) {
        DataDisplay display = (DataDisplay) (Object) this;
        NpcHitboxStore.put(display, NpcHitboxStore.Settings.read(nbt));
        // Tag type 99 matches any numeric tag, so a save without this key falls back to a full
        // shadow of 1.
        float shadow = nbt.func_150297_b("CNPCPlusShadowScale", 99)
                ? nbt.func_74760_g("CNPCPlusShadowScale") : 1F;
        // NaN would pass straight through Math.min and Math.max, so values that are not finite are
        // reset to 1 before clamping.
        if (!Float.isFinite(shadow)) shadow = 1F;
        // Clamped to the range 0..1, so 1.7 becomes 1 and -0.2 becomes 0.
        NpcHitboxStore.shadow(display, Math.max(0F, Math.min(1F, shadow)));
        // Mode 2 of the "IsStatue" byte marks a solid hitbox
        NpcHitboxStore.solid(display, nbt.func_74771_c("IsStatue") == 2);
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$write(NBTTagCompound nbt, CallbackInfoReturnable<NBTTagCompound> cir) {
        DataDisplay display = (DataDisplay) (Object) this;
        NpcHitboxStore.get(display).write(cir.getReturnValue());
        cir.getReturnValue().func_74776_a("CNPCPlusShadowScale", NpcHitboxStore.shadow(display));
        // Writing the store's mode here replaces any IsStatue value already in the returned
        // compound, so mode 2 survives a reload.
        cir.getReturnValue().func_74774_a("IsStatue", (byte) NpcHitboxStore.mode(display));
    }

    @Inject(method = "getHasHitbox", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$solidHitbox(CallbackInfoReturnable<Boolean> cir) {
        // This only forces true; when the flag is not solid, the original getter runs unchanged.
        if (NpcHitboxStore.isSolid((DataDisplay) (Object) this)) cir.setReturnValue(true);
    }

    @Inject(method = "setHasHitbox", at = @At("HEAD"), require = 1)
    private void cnpcplus$nativeToggle(boolean value, CallbackInfo ci) {
        // The native setter still runs after this, so the passed value then decides a plain on or
        // off hitbox.
        NpcHitboxStore.solid((DataDisplay) (Object) this, false);
    }
}
