// Stand-in for the host class net.minecraftforge.fml.common.versioning.ArtifactVersion, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.versioning;

public interface ArtifactVersion {
    String getLabel();
}
