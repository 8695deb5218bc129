// Stand-in for the host class net.minecraft.client.renderer.block.model.ItemCameraTransforms, written from this project's calls, not the host's code.
package net.minecraft.client.renderer.block.model;

/**
 * Holds no per-view transforms, unlike Minecraft's version.
 */
public class ItemCameraTransforms {

    public enum TransformType {
        NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED
    }
}
