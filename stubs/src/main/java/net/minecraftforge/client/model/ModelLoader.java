// Stand-in for the host class net.minecraftforge.client.model.ModelLoader, written from this project's calls, not the host's code.
package net.minecraftforge.client.model;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;

public final class ModelLoader {

    /**
     * Does nothing here; Forge's records this model for the item at that metadata.
     */
    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
    }
}
