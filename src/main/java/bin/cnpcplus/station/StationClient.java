/*
 * Registers inventory models for the grindstone and campfire items and binds this renderer to
 * campfire tiles. It draws up to four campfire items lying flat on the block, and clears the
 * client-side station recipe lists when the client leaves a server.
 */
package bin.cnpcplus.station;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.item.Item;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;

/** Station item models, campfire item rendering and client recipe cleanup on disconnect. */
@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class StationClient extends TileEntitySpecialRenderer<CampfireTile> {
    @SubscribeEvent
    public static void models(ModelRegistryEvent event) {
        // Only these two station blocks get an inventory item model here, at metadata 0.
        for (StationBlocks block : new StationBlocks[] { StationBlocks.GRINDSTONE, StationBlocks.CAMPFIRE })
            ModelLoader.setCustomModelResourceLocation(Item.func_150898_a(block), 0,
                    new ModelResourceLocation(block.getRegistryName(), "inventory"));
        // One instance of this renderer serves every CampfireTile, and it keeps no per-tile state.
        ClientRegistry.bindTileEntitySpecialRenderer(CampfireTile.class, new StationClient());
    }

    @SubscribeEvent
    public static void disconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // The clear is queued onto the client thread instead of running on the network thread, so
        // recipe lists from one server don't carry into the next connection.
        Minecraft.func_71410_x().func_152344_a(StationRecipes.CLIENT::clear);
    }

    @Override
    public void func_192841_a(CampfireTile tile, double x, double y, double z,
            float partial, int destroy, float alpha) {
        // Facing is the horizontal index of the block's facing property, and each step turns the
        // item layout another 90 degrees about the vertical axis.
        int facing = tile.func_145831_w().func_180495_p(tile.func_174877_v())
                .func_177229_b(BlockHorizontal.field_185512_D).func_176736_b();
        for (int i = 0; i < 4; i++) {
            if (tile.items.get(i).func_190926_b()) continue;
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(x + .5, y + .45, z + .5);
            GlStateManager.func_179114_b(-facing * 90F, 0, 1, 0);
            // The offset is applied in the rotated frame, so the layout turns with the block: slot
            // 0 sits at (-0.2, -0.2), 1 at (+0.2, -0.2), 2 at (-0.2, +0.2) and 3 at (+0.2, +0.2)
            // from the centre.
            GlStateManager.func_179137_b(i % 2 == 0 ? -.2 : .2, 0, i < 2 ? -.2 : .2);
            GlStateManager.func_179114_b(90, 1, 0, 0);
            GlStateManager.func_179139_a(.375, .375, .375);
            Minecraft.func_71410_x().func_175599_af().func_181564_a(
                    tile.items.get(i), ItemCameraTransforms.TransformType.FIXED);
            GlStateManager.func_179121_F();
        }
    }
}
