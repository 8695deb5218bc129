/*
 * Holds one static, mutable sound reference that any code can read or replace.
 */
package bin.cnpcplus.bard;

import net.minecraft.client.audio.ISound;

public final class BardSoundState {
    public static ISound playing;

    private BardSoundState() {}
}
