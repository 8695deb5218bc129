// Stand-in for the host class net.minecraftforge.common.util.Constants, written from this project's calls, not the host's code.
package net.minecraftforge.common.util;

public class Constants {
    public static class NBT {
        public static final int TAG_COMPOUND = 10;
    }
}
