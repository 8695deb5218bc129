/*
 * Immutable pair of a boss-bar mode and an RGB colour, with NBT storage under its own compound
 * key. Data saved without that key is read from the legacy BossBar and BossColor ints through a
 * seven-colour palette.
 */
package bin.cnpcplus.bossbar;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;

public final class BossBarSettings {
    public static final String KEY = "CNPCPlusBossbar";
    private static final int[] LEGACY_COLORS = {0xFF55FF, 0x5555FF, 0xFF5555, 0x55FF55, 0xFFFF55, 0xAA00AA, 0xFFFFFF};
    public final int mode;
    public final int rgb;

    public BossBarSettings(int mode, int rgb) {
        // Mode is clamped to 0–2, so 5 becomes 2; colour keeps only its low 24 bits.
        this.mode = Math.max(0, Math.min(2, mode));
        this.rgb = rgb & 0xFFFFFF;
    }

    public static int legacyColor(int index) {
        // Out-of-range indices clamp to the ends of the palette, so -1 uses entry 0 and 9 uses
        // entry 6.
        return LEGACY_COLORS[Math.max(0, Math.min(6, index))];
    }

    public static BossBarSettings read(NBTTagCompound tag) {
        // Falls back to legacy fields only when KEY is absent or is not a compound tag.
        if (!tag.func_150297_b(KEY, Constants.NBT.TAG_COMPOUND)) {
            return new BossBarSettings(tag.func_74762_e("BossBar"), legacyColor(tag.func_74762_e("BossColor")));
        }
        NBTTagCompound custom = tag.func_74775_l(KEY);
        return new BossBarSettings(custom.func_74762_e("Mode"), custom.func_74762_e("RGB"));
    }

    public void write(NBTTagCompound tag) {
        NBTTagCompound custom = new NBTTagCompound();
        custom.func_74768_a("Mode", mode);
        custom.func_74768_a("RGB", rgb);
        // Only the nested compound is written; the legacy BossBar and BossColor fields are left
        // untouched.
        tag.func_74782_a(KEY, custom);
    }
}
