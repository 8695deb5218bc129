// Stand-in for the host class noppes.npcs.api.constants.PotionEffectType, written from this project's calls, not the host's code.
package noppes.npcs.api.constants;

import net.minecraft.potion.Potion;

public class PotionEffectType {
    public static final int NONE = 0;
    public static final int FIRE = 1;

    /** The potion for an effect type: none for 0 and fire, otherwise the potion with that registry id. */
    public static Potion getMCType(int type) {
        if (type == NONE || type == FIRE) return null;
        return Potion.func_188412_a(type);
    }
}
