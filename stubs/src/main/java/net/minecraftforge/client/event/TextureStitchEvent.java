// Stand-in for the host class net.minecraftforge.client.event.TextureStitchEvent, written from this project's calls, not the host's code.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Carries no texture map here, unlike Forge's, where Pre and Post hold the map being stitched,
 * read through getMap.
 */
public class TextureStitchEvent extends Event {

    public static class Pre extends TextureStitchEvent {
    }

    public static class Post extends TextureStitchEvent {
    }
}
