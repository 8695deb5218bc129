/*
 * Hooks the server clone controller so clone tags lose editor and spawner keys and pass through
 * NpcExternalData.makePortable before being kept. A false result from makePortable stops the save
 * or the cleanup. cleanTags also walks into riders so nested passengers get the same treatment.
 */
package bin.cnpcplus.mixin.persist;

import bin.cnpcplus.clone.CloneMounts;
import bin.cnpcplus.data.NpcExternalData;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.ServerCloneController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ServerCloneController.class, remap = false)
public abstract class MixinClonePortableData {
    @Inject(method = "addClone", at = @At("HEAD"), require = 1)
    private void cnpcplus$removeEditorSource(NBTTagCompound tag, String name, int tab, CallbackInfoReturnable<String> cir) {
        // Runs before the clone is added, so the CloneMounts.SOURCE key never reaches the stored
        // copy.
        tag.func_82580_o(CloneMounts.SOURCE);
    }

    @Inject(method = "saveClone", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$portableFile(int tab, String name, NBTTagCompound tag, CallbackInfo ci) {
        // A false result cancels saveClone at its head, so none of the original body runs and
        // nothing is written.
        if (!NpcExternalData.makePortable(tag))
            ci.cancel();
    }

    @Inject(method = "cleanTags", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$materialize(NBTTagCompound tag, CallbackInfo ci) {
        // Cancelling here also skips the RETURN hook below, so passengers of this tag are not
        // cleaned either.
        if (!NpcExternalData.makePortable(tag))
            ci.cancel();
    }

    @Inject(method = "cleanTags", at = @At("RETURN"), require = 1)
    private void cnpcplus$cleanPassengers(NBTTagCompound tag, CallbackInfo ci) {
        NBTTagCompound data = tag.func_74775_l("ForgeData");
        // These spawner keys are removed from every tag that finishes cleanTags.
        for (String key : new String[]{"NpcSpawnerId", "NpcSpawnerNr", "CNPCPlusSpawnGroup"})
            data.func_82580_o(key);
        NBTTagList children = tag.func_150295_c("Passengers", Constants.NBT.TAG_COMPOUND);
        // Calling cleanTags through this instance re-enters both hooks, so each passenger, and its
        // own passengers at any depth, goes through makePortable and the same key removal. A
        // missing Passengers list gives zero iterations.
        for (int i = 0; i < children.func_74745_c(); i++)
            ((ServerCloneController) (Object) this).cleanTags(children.func_150305_b(i));
    }
}
