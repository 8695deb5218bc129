// Stand-in for the host class net.minecraftforge.fml.common.event.FMLPostInitializationEvent, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.event;

public class FMLPostInitializationEvent {
}
