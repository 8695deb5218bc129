/*
 * Defines the single smithing table block, a wood-material block registered together with its item
 * form through Forge registry events under the cnpcplus id. Using it on the server opens the
 * smithing screen for that position through SmeltingGuiOpener, and SmithingContainer compares the
 * block at its position with TABLE to decide whether the screen stays open.
 */
package bin.cnpcplus.crafting;

import bin.cnpcplus.smelting.SmeltingGuiOpener;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class SmithingTable extends Block {
    /**
     * Single shared instance; both registry handlers and SmithingContainer refer to this one
     * object.
     */
    public static final SmithingTable TABLE = new SmithingTable();

    private SmithingTable() {
        super(Material.field_151575_d);
        setRegistryName("cnpcplus", "smithing_table");
        func_149663_c("cnpcplus.smithing_table");
        func_149647_a(CreativeTabs.field_78031_c);
        func_149711_c(2.5F);
        func_149672_a(SoundType.field_185848_a);
    }

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) { event.getRegistry().register(TABLE); }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        // The item takes the block's registry name, so both register under the same id.
        event.getRegistry().register(new ItemBlock(TABLE).setRegistryName(TABLE.getRegistryName()));
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                    EnumHand hand, EnumFacing facing, float x, float y, float z) {
        if (!world.field_72995_K && player instanceof EntityPlayerMP) SmeltingGuiOpener.openSmithing((EntityPlayerMP) player, pos);
        // Returns true on both sides, including the client, where nothing is opened.
        return true;
    }
}
