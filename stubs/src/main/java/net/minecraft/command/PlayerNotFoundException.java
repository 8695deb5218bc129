// Stand-in for the host class net.minecraft.command.PlayerNotFoundException, written from this project's calls, not the host's code.
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException(String message, Object... objects) {
        super(message, objects);
    }
}
