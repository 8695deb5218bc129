// Stand-in for the host class net.minecraftforge.fml.common.registry.GameRegistry, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

public class GameRegistry {
    public static final Map<ResourceLocation, Class<? extends TileEntity>> TILE_ENTITIES = new HashMap<>();

    public static void registerTileEntity(Class<? extends TileEntity> type, ResourceLocation key) {
        // Only this map records the class, unlike Forge, which also registers it with vanilla's
        // tile entity table.
        TILE_ENTITIES.put(key, type);
    }
}
