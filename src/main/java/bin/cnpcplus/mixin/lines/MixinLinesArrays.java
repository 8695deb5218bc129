/*
 * Replaces the NBT storage and line picking of Lines with LinesData, whose slot numbers may have
 * gaps. lastLine holds the slot last returned in sequential mode and is reset on every read.
 */
package bin.cnpcplus.mixin.lines;

import bin.cnpcplus.lines.ArrayLine;
import bin.cnpcplus.lines.LinesData;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.Line;
import noppes.npcs.controllers.data.Lines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Lines.class, remap = false)
public abstract class MixinLinesArrays {
    @Shadow public HashMap<Integer, Line> lines;
    @Shadow private int lastLine;

    @Inject(method = "writeToNBT", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$save(CallbackInfoReturnable<NBTTagCompound> cir) {
        cir.setReturnValue(LinesData.save(lines));
    }

    @Inject(method = "readNBT", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$read(NBTTagCompound tag, CallbackInfo ci) {
        lines = LinesData.read(tag);
        // With lastLine at -1, the next sequential pick is the first listed slot above -1.
        lastLine = -1;
        ci.cancel();
    }

    @Inject(method = "getLine", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$choose(boolean random, CallbackInfoReturnable<Line> cir) {
        List<Integer> slots = LinesData.slots(lines);
        if (slots.isEmpty()) { cir.setReturnValue(null); return; }
        // Sequential mode takes the first listed slot greater than lastLine and wraps to the first
        // slot otherwise. With slots [0, 2, 5] and lastLine 2 it picks 5; with lastLine 5 nothing
        // is greater, so it picks 0. Random picks are uniform and leave lastLine unchanged.
        int selected = random ? slots.get(ThreadLocalRandom.current().nextInt(slots.size()))
                : slots.stream().filter(slot -> slot > lastLine).findFirst().orElse(slots.get(0));
        if (!random) lastLine = selected;
        // Return a playback copy of the stored line.
        cir.setReturnValue(ArrayLine.of(lines.get(selected)).forPlayback());
    }
}
