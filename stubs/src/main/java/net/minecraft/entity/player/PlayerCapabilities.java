// Stand-in for the host class net.minecraft.entity.player.PlayerCapabilities, written from this project's calls, not the host's code.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75102_a;
    public boolean field_75098_d;
}
