/*
 * Adds a per-NPC pursuit limit to the advanced data: an on/off flag and a radius, reached through
 * the PursuitLimit interface. The save hook runs after writeToNBT and the load hook after
 * readToNBT. Both use the CNPCPlusPursuit keys, so the values travel with the class's own NBT.
 */
package bin.cnpcplus.mixin.ai;

import bin.cnpcplus.ai.PursuitLimit;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.data.DataAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataAdvanced.class, remap = false)
public class MixinDataAdvancedPursuit implements PursuitLimit {

    @Unique private boolean cnpcplus$pursuitLimited;
    /**
     * The default of 32 matches the setter's upper clamp and its fallback.
     */
    @Unique private float cnpcplus$pursuitRadius = 32f;

    @Override
    public boolean cnpcplus$isPursuitLimited() {
        return this.cnpcplus$pursuitLimited;
    }

    @Override
    public void cnpcplus$setPursuitLimited(boolean limited) {
        this.cnpcplus$pursuitLimited = limited;
    }

    @Override
    public float cnpcplus$getPursuitRadius() {
        return this.cnpcplus$pursuitRadius;
    }

    @Override
    public void cnpcplus$setPursuitRadius(float radius) {
        // NaN or infinity falls back to 32. Finite values are clamped to the range 0 to 32, so 50
        // becomes 32 and -4 becomes 0.
        this.cnpcplus$pursuitRadius = Float.isFinite(radius)
                ? Math.max(0f, Math.min(32f, radius)) : 32f;
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$save(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        compound.func_74757_a("CNPCPlusPursuitLimited", this.cnpcplus$pursuitLimited);
        compound.func_74776_a("CNPCPlusPursuitRadius", this.cnpcplus$pursuitRadius);
    }

    @Inject(method = "readToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$load(NBTTagCompound compound, CallbackInfo ci) {
        this.cnpcplus$pursuitLimited = compound.func_74767_n("CNPCPlusPursuitLimited");
        // Loading goes through the setter, so stored values are clamped the same way. If the
        // radius key is absent, the default of 32 is used.
        this.cnpcplus$setPursuitRadius(compound.func_150297_b("CNPCPlusPursuitRadius", 99)
                ? compound.func_74760_g("CNPCPlusPursuitRadius") : 32f);
    }
}
