// Stand-in for the host class net.minecraft.util.SoundCategory, written from this project's calls, not the host's code.
package net.minecraft.util;

public enum SoundCategory {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
