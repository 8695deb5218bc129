package bin.cnpcplus.marks.client;

import java.util.Arrays;

import net.minecraft.util.ResourceLocation;

/**
 * The selectable mark types. Indices 1-6 are the vanilla types; 7+ are
 * CNPC+ textures.
 */
public final class MarkTypes {

    /** Translation keys of the mark types; index is the stored mark type. */
    public static final String[] NAMES = {
            "gui.none", "mark.question", "mark.exclamation", "mark.pointer",
            "mark.skull", "mark.cross", "mark.star",
            "cnpcplus.mark.heart", "cnpcplus.mark.shield", "cnpcplus.mark.diamond",
            "cnpcplus.mark.check", "cnpcplus.mark.flag", "cnpcplus.mark.sword",
            "cnpcplus.mark.coin", "cnpcplus.mark.crown", "cnpcplus.mark.lightning"
    };

    /** Texture file names, parallel to the indices 7.. (assets/cnpcplus/textures/marks/). */
    private static final String[] FILES = {
            "heart", "shield", "diamond", "check", "flag", "sword", "coin", "crown", "lightning"
    };
    /**
     * EXTRA[i] belongs to mark type 7 + i, so the names from index 7 on and FILES must keep the
     * same order and count. Example: type 9 gives EXTRA[2], diamond.png.
     */
    private static final ResourceLocation[] EXTRA = Arrays.stream(FILES)
            .map(name -> new ResourceLocation("cnpcplus", "textures/marks/" + name + ".png"))
            .toArray(ResourceLocation[]::new);

    private MarkTypes() {}

    /** The texture for a CNPC+ mark type, or null otherwise. */
    public static ResourceLocation texture(int type) {
        // Types 0-6 and values outside NAMES give null.
        return type >= 7 && type < NAMES.length ? EXTRA[type - 7] : null;
    }
}
