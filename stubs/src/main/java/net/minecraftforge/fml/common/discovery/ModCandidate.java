// Stand-in for the host class net.minecraftforge.fml.common.discovery.ModCandidate, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.discovery;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class ModCandidate {
    private final File container;
    private final Set<String> classes = new LinkedHashSet<>();

    public ModCandidate(File container) {
        this.container = container;
    }

    public File getModContainer() {
        return container;
    }

    public Set<String> getClassList() {
        return classes;
    }
}
