// Stand-in for the host class net.minecraft.client.renderer.RenderItem, written from this project's calls, not the host's code.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.item.ItemStack;

public class RenderItem {

    /**
     * Draws no item and no count overlay, unlike Minecraft's version.
     */
    public void func_180450_b(ItemStack stack, int x, int y) {
    }

    public void func_180453_a(FontRenderer font, ItemStack stack, int x, int y, String text) {
    }

    public void func_181564_a(ItemStack stack, ItemCameraTransforms.TransformType transform) {
    }

    public void func_180454_a(ItemStack stack, IBakedModel model) {
    }
}
