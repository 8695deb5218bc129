/*
 * Measures and wraps text by delegating to three functions held in static fields, which install()
 * replaces. Until install() runs, each default throws an IllegalStateException carrying a
 * client-thread code, so every measurement fails before installation. All instances share the
 * installed functions, and the short aliases forward to the full methods.
 */
package bin.cnpcplus.script.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.ToIntFunction;

/** Text metrics backed by functions that the client installs. */
public final class ScriptMeasure {
    private static ToIntFunction<String> width = text -> {
        throw new IllegalStateException("CNPCPLUS.THREAD.CLIENT_THREAD_ONLY");
    };
    /**
     * height starts as the same throwing function as width.
     */
    private static ToIntFunction<String> height = width;
    private static BiFunction<String, Integer, List<String>> wrap =
            (text, maxWidth) -> { throw new IllegalStateException("CNPCPLUS.THREAD.CLIENT_THREAD_ONLY"); };

    /** Installs the text measuring and wrapping functions. */
    public static void install(ToIntFunction<String> measureWidth,
                               ToIntFunction<String> measureHeight,
                               BiFunction<String, Integer, List<String>> wrapText) {
        // The replacements take effect for every instance at once.
        width = measureWidth;
        height = measureHeight;
        wrap = wrapText;
    }

    public int textWidth(String text) { return width.applyAsInt(text); }

    public int textHeight(String text) { return height.applyAsInt(text); }

    public List<String> wrappedText(String text, int maxWidth) {
        // An invalid width is rejected before the installed function runs, even when only the
        // throwing defaults are present.
        if (maxWidth < 1) throw new IllegalArgumentException("maxWidth must be positive");
        // The wrapped lines are copied and then made unmodifiable, so the caller cannot change
        // them, and later changes to the list the function returned do not show through.
        return Collections.unmodifiableList(new ArrayList<>(wrap.apply(text, maxWidth)));
    }

    /** Short aliases for textWidth and wrappedText. */
    public int width(String text) { return textWidth(text); }

    public List<String> wrap(String text, int maxWidth) { return wrappedText(text, maxWidth); }
}
