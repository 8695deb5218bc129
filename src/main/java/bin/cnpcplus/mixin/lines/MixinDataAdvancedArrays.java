/*
 * Turns NPC lines and sounds into arrays: setLine stores ArrayLine entries at any non-negative
 * index, and each of five sound slots holds several sounds with its own pitch. These arrays load
 * and save alongside the host NBT. getSound answers from a slot's first sound, while playSound
 * takes choose() and the slot pitch.
 */
package bin.cnpcplus.mixin.lines;

import bin.cnpcplus.lines.ArrayLine;
import bin.cnpcplus.lines.LinesData;
import bin.cnpcplus.lines.MeleeLineStore;
import bin.cnpcplus.lines.NpcSoundArrays;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.Line;
import noppes.npcs.controllers.data.Lines;
import noppes.npcs.entity.data.DataAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DataAdvanced.class, remap = false)
public abstract class MixinDataAdvancedArrays {
    @Inject(method = "setLine", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$unlimited(int category, int index, String text, String sound, CallbackInfo ci) {
        // A null category falls through to the host setLine unchanged.
        Lines lines = LinesData.category((DataAdvanced) (Object) this, category);
        if (lines == null) return;
        // A negative index becomes 0, so -3 is stored at 0; no upper bound is applied.
        index = Math.max(0, index);
        if (text == null || text.isEmpty()) lines.lines.remove(index);
        else {
            // An existing entry is first copied into an ArrayLine, so whatever ArrayLine.of
            // carries over beyond text and sound is kept.
            ArrayLine line = lines.lines.containsKey(index) ? ArrayLine.of(lines.lines.get(index)) : new ArrayLine();
            line.setText(text);
            line.setSound(sound);
            lines.lines.put(index, line);
        }
        ci.cancel();
    }

    @Inject(method = "readToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$readSounds(NBTTagCompound tag, CallbackInfo ci) {
        NpcSoundArrays.read((DataAdvanced) (Object) this, tag);
        MeleeLineStore.read((DataAdvanced) (Object) this, tag);
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$saveSounds(NBTTagCompound source, CallbackInfoReturnable<NBTTagCompound> cir) {
        NpcSoundArrays sounds = NpcSoundArrays.get((DataAdvanced) (Object) this);
        NBTTagCompound tag = cir.getReturnValue();
        sounds.save(tag);
        MeleeLineStore.save((DataAdvanced) (Object) this, tag);
        // Also write the first sound of each slot under the single-sound keys.
        String[] keys = {"NpcIdleSound", "NpcAngrySound", "NpcHurtSound", "NpcDeathSound", "NpcStepSound"};
        // Slot i maps to keys[i], so slot 0 goes to NpcIdleSound and slot 4 to NpcStepSound, and
        // whatever first() returns is written, empty strings included.
        for (int i = 0; i < keys.length; i++) tag.func_74778_a(keys[i], sounds.slots[i].first());
    }

    // Answer from the sound arrays only when this NPC already has an entry for them.
    @Inject(method = "getSound", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$stableSound(int slot, CallbackInfoReturnable<String> cir) {
        NpcSoundArrays sounds = NpcSoundArrays.peek((DataAdvanced) (Object) this);
        if (sounds != null && slot >= 0 && slot < 5) {
            String value = sounds.slots[slot].first();
            // An empty first sound reads as null; slots outside 0 to 4, and NPCs without arrays,
            // fall through to the host getSound.
            cir.setReturnValue(value.isEmpty() ? null : value);
        }
    }

    @Inject(method = "setSound", at = @At("RETURN"), require = 1)
    private void cnpcplus$single(int slot, String sound, CallbackInfo ci) {
        NpcSoundArrays sounds = NpcSoundArrays.peek((DataAdvanced) (Object) this);
        // Runs after the host setter, so single(sound) mirrors the same value into the slot's
        // array; NPCs without arrays are left as they are.
        if (sounds != null && slot >= 0 && slot < 5) sounds.slots[slot].single(sound);
    }

    @Redirect(method = "playSound",
            at = @At(value = "INVOKE",
            target = "Lnoppes/npcs/entity/data/DataAdvanced;getSound(I)Ljava/lang/String;"), require = 1)
    private String cnpcplus$choose(DataAdvanced self, int slot) {
        if (slot < 0 || slot >= 5) return null;
        // Each play calls choose() again instead of reading the first entry; out-of-range slots
        // yield null without reaching getSound.
        String value = NpcSoundArrays.get(self).slots[slot].choose();
        return value.isEmpty() ? null : value;
    }

    // Use the pitch configured for the sound slot being played.
    @ModifyVariable(method = "playSound", at = @At("HEAD"), argsOnly = true, ordinal = 1, require = 1)
    private float cnpcplus$pitch(float pitch, int slot, float volume, float vanillaPitch) {
        // ordinal 1 selects the second float parameter, the pitch: for slot 2 the sound plays at
        // slots[2].pitch(), and for slots outside 0 to 4 the passed pitch is kept.
        return slot >= 0 && slot < 5 ? NpcSoundArrays.get((DataAdvanced) (Object) this).slots[slot].pitch() : pitch;
    }
}
