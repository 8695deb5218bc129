// Stand-in for the host class net.minecraft.util.ActionResult, written from this project's calls, not the host's code.
package net.minecraft.util;

/**
 * Holds both values but lacks the game's getters for them.
 */
public class ActionResult<T> {
    private final EnumActionResult type;
    private final T result;

    public ActionResult(EnumActionResult type, T result) {
        this.type = type;
        this.result = result;
    }
}
