// Stand-in for the host class net.minecraftforge.fml.relauncher.Side, written from this project's calls, not the host's code.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT, SERVER;

    public boolean isServer() {
        return this == SERVER;
    }

    public boolean isClient() {
        return this == CLIENT;
    }
}
