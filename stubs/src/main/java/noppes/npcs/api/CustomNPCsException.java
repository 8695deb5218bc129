// Stand-in for the host class noppes.npcs.api.CustomNPCsException, written from this project's calls, not the host's code.
package noppes.npcs.api;

public class CustomNPCsException extends RuntimeException {
    public CustomNPCsException(String message, Object... args) {
        super(args.length == 0 ? message : String.format(message, args));
    }
}
