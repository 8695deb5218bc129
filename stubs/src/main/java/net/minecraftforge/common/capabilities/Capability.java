// Stand-in for the host class net.minecraftforge.common.capabilities.Capability, written from this project's calls, not the host's code.
package net.minecraftforge.common.capabilities;

/** A key under which providers keep one kind of attached data. */
public class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return "Capability[" + name + "]";
    }
}
