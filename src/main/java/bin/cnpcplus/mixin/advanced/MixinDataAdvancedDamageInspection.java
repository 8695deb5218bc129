/*
 * Adds a per-NPC damage inspection flag and an inspection distance to DataAdvanced, and carries
 * both through its NBT save and load. The getters and setters implement IDamageInspectionAccess,
 * so other code can reach these values by casting a DataAdvanced to that interface. Both
 * injections run at RETURN, after the host has read or written its own tags, so the extra keys sit
 * beside the host's keys in the same compound.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.common.IDamageInspectionAccess;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.entity.data.DataAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataAdvanced.class, remap = false)
public abstract class MixinDataAdvancedDamageInspection implements IDamageInspectionAccess {
    @Unique private boolean cnpcplus$damageInspection;
    /**
     * Defaults to 3, and both the setter and loading keep it within 1 to 16.
     */
    @Unique private int cnpcplus$inspectionDistance = 3;

    public boolean cnpcplus$isDamageInspectionEnabled() { return this.cnpcplus$damageInspection; }
    public void cnpcplus$setDamageInspectionEnabled(boolean enabled) { this.cnpcplus$damageInspection = enabled; }
    public int cnpcplus$getInspectionDistance() { return this.cnpcplus$inspectionDistance; }
    /**
     * Clamps into 1..16, so 0 becomes 1 and 40 becomes 16.
     */
    public void cnpcplus$setInspectionDistance(int distance) { this.cnpcplus$inspectionDistance = Math.max(1, Math.min(16, distance)); }

    @Inject(method = "readToNBT", at = @At("RETURN"))
    private void cnpcplus$readInspection(NBTTagCompound compound, CallbackInfo ci) {
        this.cnpcplus$damageInspection = compound.func_74767_n("CNPCPlusDamageInspection");
        // Type 99 accepts any numeric tag. A missing key gives 3 rather than 0, and a stored 20
        // loads as 16.
        this.cnpcplus$inspectionDistance = compound.func_150297_b("CNPCPlusInspectionDistance", 99) ? Math.max(1, Math.min(16, compound.func_74762_e("CNPCPlusInspectionDistance"))) : 3;
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"))
    private void cnpcplus$writeInspection(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        // Writes into the compound the host returns, which is the one its caller receives, and
        // skips the write if that compound is null.
        NBTTagCompound out = cir.getReturnValue();
        if (out != null) {
            out.func_74757_a("CNPCPlusDamageInspection", this.cnpcplus$damageInspection);
            out.func_74768_a("CNPCPlusInspectionDistance", this.cnpcplus$inspectionDistance);
        }
    }
}
