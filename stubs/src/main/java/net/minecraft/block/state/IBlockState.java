// Stand-in for the host class net.minecraft.block.state.IBlockState, written from this project's calls, not the host's code.
package net.minecraft.block.state;

import java.util.Collection;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Declares only a few of the host interface's methods; the host's also covers rendering, light and
 * many other queries.
 */
public interface IBlockState {
    Collection<IProperty<?>> func_177227_a();

    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    Block func_177230_c();

    Material func_185904_a();

    boolean func_185917_h();

    boolean func_185914_p();

    AxisAlignedBB func_185900_c(World world, BlockPos pos);

    AxisAlignedBB func_185890_d(IBlockAccess world, BlockPos pos);

    AxisAlignedBB func_185496_a(IBlockAccess world, BlockPos pos);

    RayTraceResult func_185910_a(World world, BlockPos pos, Vec3d start, Vec3d end);

    boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side);
}
