// Stand-in for the host class net.minecraftforge.fml.common.eventhandler.EventPriority, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
