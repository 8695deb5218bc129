/*
 * Holds a global counter that callers bump and compare against a value they remembered earlier.
 */
package bin.cnpcplus.client;

public final class HighlightVersion {

    private static int version;

    private HighlightVersion() {
    }

    public static int current() {
        return version;
    }

    public static void bump() {
        version++;
    }
}
