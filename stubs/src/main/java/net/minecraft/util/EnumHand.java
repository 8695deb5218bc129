// Stand-in for the host class net.minecraft.util.EnumHand, written from this project's calls, not the host's code.
package net.minecraft.util;

public enum EnumHand {
    MAIN_HAND, OFF_HAND
}
