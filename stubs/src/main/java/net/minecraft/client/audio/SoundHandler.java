// Stand-in for the host class net.minecraft.client.audio.SoundHandler, written from this project's calls, not the host's code.
package net.minecraft.client.audio;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

// No audio: a sound counts as playing from playSound until stopSound.
public class SoundHandler {
    private final Set<ISound> playing = Collections.newSetFromMap(new IdentityHashMap<ISound, Boolean>());

    public void func_147682_a(ISound sound) {
        playing.add(sound);
    }

    public void func_147683_b(ISound sound) {
        playing.remove(sound);
    }

    public boolean func_147692_c(ISound sound) {
        return playing.contains(sound);
    }
}
