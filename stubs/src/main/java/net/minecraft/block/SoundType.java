// Stand-in for the host class net.minecraft.block.SoundType, written from this project's calls, not the host's code.
package net.minecraft.block;

public class SoundType {
    public static final SoundType field_185848_a = new SoundType(1.0F, 1.0F);
    public static final SoundType field_185851_d = new SoundType(1.0F, 1.0F);

    public final float field_185860_m;
    public final float field_185861_n;

    /**
     * Unlike the host constructor, takes no sound events.
     */
    public SoundType(float volume, float pitch) {
        this.field_185860_m = volume;
        this.field_185861_n = pitch;
    }
}
