// Stand-in for the host class net.minecraftforge.fml.client.registry.ClientRegistry, written from this project's calls, not the host's code.
package net.minecraftforge.fml.client.registry;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;

public class ClientRegistry {

    /**
     * This stub binds nothing, unlike Forge, which registers the renderer for that tile entity
     * class.
     */
    public static <T extends TileEntity> void bindTileEntitySpecialRenderer(Class<T> tileEntityClass, TileEntitySpecialRenderer<? super T> renderer) {
    }
}
