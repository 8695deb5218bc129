// Stand-in for the host class net.minecraft.client.audio.ISound, written from this project's calls, not the host's code.
package net.minecraft.client.audio;

public interface ISound {
}
