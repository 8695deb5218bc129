// Stand-in for the host class net.minecraft.client.resources.data.IMetadataSection, written from this project's calls, not the host's code.
package net.minecraft.client.resources.data;

public interface IMetadataSection {
}
