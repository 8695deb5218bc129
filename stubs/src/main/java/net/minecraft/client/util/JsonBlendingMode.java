// Stand-in for the host class net.minecraft.client.util.JsonBlendingMode, written from this project's calls, not the host's code.
package net.minecraft.client.util;

// lastApplied is the field name the project's accessor mixin names.
public class JsonBlendingMode {
    /**
     * This is never assigned here, unlike the host, whose apply stores the mode it applies.
     */
    private static JsonBlendingMode lastApplied;
}
