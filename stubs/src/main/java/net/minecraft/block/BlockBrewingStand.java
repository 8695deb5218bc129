// Stand-in for the host class net.minecraft.block.BlockBrewingStand, written from this project's calls, not the host's code.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityBrewingStand;
import net.minecraft.world.World;

public class BlockBrewingStand extends Block {
    public static final PropertyBool[] field_176451_a = {
        PropertyBool.func_177716_a("has_bottle_0"), PropertyBool.func_177716_a("has_bottle_1"), PropertyBool.func_177716_a("has_bottle_2")
    };

    public BlockBrewingStand() {
        super(Material.field_151573_f);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // No meta mapping here, so the base meta call throws; the game's stand stores each bottle
        // flag as one bit.
        return new BlockStateContainer(this, field_176451_a[0], field_176451_a[1], field_176451_a[2]);
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityBrewingStand();
    }
}
