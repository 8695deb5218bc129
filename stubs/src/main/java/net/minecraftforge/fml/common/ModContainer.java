// Stand-in for the host class net.minecraftforge.fml.common.ModContainer, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.List;

import net.minecraftforge.fml.common.versioning.ArtifactVersion;

public interface ModContainer {
    String getModId();

    String getName();

    File getSource();

    List<ArtifactVersion> getDependencies();

    Object getMod();
}
