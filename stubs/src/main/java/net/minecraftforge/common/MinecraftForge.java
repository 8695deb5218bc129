// Stand-in for the host class net.minecraftforge.common.MinecraftForge, written from this project's calls, not the host's code.
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
