// Stand-in for the host class noppes.npcs.client.controllers.MusicController, written from this project's calls, not the host's code.
package noppes.npcs.client.controllers;

import net.minecraft.client.audio.ISound;
import net.minecraft.entity.Entity;

public class MusicController {
    public static MusicController Instance = new MusicController();

    public ISound playing;
    public Entity playingEntity;
}
