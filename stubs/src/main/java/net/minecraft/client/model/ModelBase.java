// Stand-in for the host class net.minecraft.client.model.ModelBase, written from this project's calls, not the host's code.
package net.minecraft.client.model;

/**
 * Empty here; Minecraft's base model holds its boxes and its render methods.
 */
public abstract class ModelBase {
}
