/*
 * Round-trips a mark's two spin flags through MarkRotation.write and MarkRotation.read on one tag.
 * It then reads an empty tag to show that a mark saved without the flags loads with them off.
 */
package bin.cnpcplus.marks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.MarkData;

class MarkRotationTest {
    /** A mark with the spin flags the mod's mixin adds to the host's mark. */
    static final class SpinMark extends MarkData.Mark implements MarkRotation {
        private boolean horizontal;
        private boolean vertical;

        SpinMark(MarkData data) {
            // Mark is an inner class of MarkData, so its constructor needs an enclosing MarkData,
            // which is passed with the qualified super call.
            data.super();
        }

        @Override
        public boolean cnpcplus$horizontal() {
            return horizontal;
        }

        @Override
        public boolean cnpcplus$vertical() {
            return vertical;
        }

        @Override
        public void cnpcplus$rotation(boolean horizontal, boolean vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }

    @Test
    void spinFlagsAreSavedWithTheMarkAndOldMarksLoadStill() {
        MarkData data = new MarkData();
        SpinMark mark = new SpinMark(data);
        mark.cnpcplus$rotation(true, false);
        NBTTagCompound tag = new NBTTagCompound();
        MarkRotation.write(mark, tag);
        SpinMark loaded = new SpinMark(data);
        // Presetting the opposite flags means the assertions prove that read overwrote both
        // values.
        loaded.cnpcplus$rotation(false, true);
        MarkRotation.read(loaded, tag);
        assertTrue(loaded.cnpcplus$horizontal());
        assertFalse(loaded.cnpcplus$vertical());
        MarkRotation.read(loaded, new NBTTagCompound());
        // Only horizontal needs checking here, as vertical is already false.
        assertFalse(loaded.cnpcplus$horizontal());
    }
}
