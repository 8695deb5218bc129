// Stand-in for the host class net.minecraft.block.Block, written from this project's calls, not the host's code.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Block extends IForgeRegistryEntry.Impl<Block> {
    public static final AxisAlignedBB field_185505_j = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    public static final AxisAlignedBB field_185506_k = null;

    protected final Material field_149764_J;
    protected final BlockStateContainer field_176227_L;
    private IBlockState field_176228_M;
    protected boolean field_149787_q;
    protected SoundType field_149762_H = SoundType.field_185851_d;
    protected float field_149782_v;
    protected int field_149784_t;
    private CreativeTabs field_149772_a;
    private String field_149770_b;

    public Block(Material material) {
        this.field_149764_J = material;
        this.field_176227_L = func_180661_e();
        func_180632_j(field_176227_L.func_177621_b());
        // Only the full-block flag is set here; the game's constructor also derives light opacity
        // and translucency.
        this.field_149787_q = func_176223_P().func_185914_p();
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this);
    }

    public final IBlockState func_176223_P() {
        return field_176228_M;
    }

    protected final void func_180632_j(IBlockState state) {
        this.field_176228_M = state;
    }

    public IBlockState func_176203_a(int meta) {
        return func_176223_P();
    }

    public int func_176201_c(IBlockState state) {
        if (state.func_177227_a().isEmpty()) return 0;
        throw new IllegalArgumentException("Don't know how to convert " + state + " back into data");
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        return state;
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state;
    }

    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float x, float y, float z, int meta, EntityLivingBase placer) {
        return func_176203_a(meta);
    }

    public Material func_149688_o(IBlockState state) {
        return field_149764_J;
    }

    public boolean func_149662_c(IBlockState state) {
        return true;
    }

    public boolean func_149686_d(IBlockState state) {
        return true;
    }

    public boolean func_149730_j(IBlockState state) {
        return field_149787_q;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.SOLID;
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185505_j;
    }

    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185496_a(world, pos);
    }

    public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos) {
        return state.func_185496_a(world, pos).func_186670_a(pos);
    }

    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        return func_185503_a(pos, start, end, state.func_185496_a(world, pos));
    }

    protected RayTraceResult func_185503_a(BlockPos pos, Vec3d start, Vec3d end, AxisAlignedBB box) {
        Vec3d a = start.func_178786_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        Vec3d b = end.func_178786_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        RayTraceResult hit = box.func_72327_a(a, b);
        return hit == null ? null : new RayTraceResult(hit.field_72307_f.func_72441_c(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()), hit.field_178784_b, pos);
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float x, float y, float z) {
        return false;
    }

    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Forge's breakBlock skips this removal for BlockContainer subclasses; this stub removes
        // it for any block with a tile entity.
        if (hasTileEntity(state)) world.func_175713_t(pos);
    }

    public void func_176199_a(World world, BlockPos pos, Entity entity) {
    }

    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
    }

    public Block func_149663_c(String key) {
        this.field_149770_b = key;
        return this;
    }

    public Block func_149647_a(CreativeTabs tab) {
        this.field_149772_a = tab;
        return this;
    }

    public Block func_149711_c(float hardness) {
        // The game's setter also raises blast resistance to at least five times the hardness; this
        // stub keeps no resistance.
        this.field_149782_v = hardness;
        return this;
    }

    public Block func_149672_a(SoundType sound) {
        this.field_149762_H = sound;
        return this;
    }

    public Block func_149715_a(float light) {
        this.field_149784_t = (int) (15.0F * light);
        return this;
    }

    public boolean hasTileEntity(IBlockState state) {
        // Always false in this stub; Forge's answers true for tile-entity blocks such as
        // containers.
        return false;
    }

    public TileEntity createTileEntity(World world, IBlockState state) {
        // Always null here; Forge's builds the block's tile entity when it has one.
        return null;
    }

    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_185904_a() == Material.field_151579_a;
    }

    public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return state.func_185914_p() && func_149686_d(state);
    }

    @Override
    public String toString() {
        return "Block{" + getRegistryName() + "}";
    }
}
