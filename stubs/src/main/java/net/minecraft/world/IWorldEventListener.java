// Stand-in for the host class net.minecraft.world.IWorldEventListener, written from this project's calls, not the host's code.
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;

public interface IWorldEventListener {
    void func_184376_a(World world, BlockPos pos, IBlockState oldState, IBlockState newState, int flags);

    void func_184375_a(EntityPlayer player, SoundEvent sound, SoundCategory category, double x, double y, double z, float volume, float pitch);

    void func_180439_a(EntityPlayer player, int type, BlockPos pos, int data);
}
