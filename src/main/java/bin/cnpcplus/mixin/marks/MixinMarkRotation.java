/*
 * Adds two spin flags to every mark, exposed through MarkRotation. Both start false and are set
 * together, so callers pass the current value of the axis they leave alone.
 */
package bin.cnpcplus.mixin.marks;

import bin.cnpcplus.marks.MarkRotation;

import noppes.npcs.controllers.data.MarkData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = MarkData.Mark.class, remap = false)
public abstract class MixinMarkRotation implements MarkRotation {

    @Unique
    private boolean cnpcplus$horizontal;

    @Unique
    private boolean cnpcplus$vertical;

    @Override
    public boolean cnpcplus$horizontal() {
        return this.cnpcplus$horizontal;
    }

    @Override
    public boolean cnpcplus$vertical() {
        return this.cnpcplus$vertical;
    }

    @Override
    public void cnpcplus$rotation(boolean horizontal, boolean vertical) {
        this.cnpcplus$horizontal = horizontal;
        this.cnpcplus$vertical = vertical;
    }
}
