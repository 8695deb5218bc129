/*
 * Defines two horizontal-facing blocks, a grindstone and a campfire, as two instances of one class
 * told apart by a single flag. Static event handlers register both blocks and matching item blocks
 * under the same names. The grindstone opens the station menu through the smelting opener; the
 * campfire owns a tile entity that takes items on use, drops them when broken, hurts entities
 * standing on it and gives off smoke and sound on the client.
 */
package bin.cnpcplus.station;

import bin.cnpcplus.smelting.SmeltingGuiOpener;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class StationBlocks extends BlockHorizontal {

    /**
     * Grindstone instance, which has no tile entity.
     */
    public static final StationBlocks GRINDSTONE = new StationBlocks(false);

    /**
     * Campfire instance, which alone gets a tile entity, light and contact damage.
     */
    public static final StationBlocks CAMPFIRE = new StationBlocks(true);


    @SubscribeEvent
    public static void blocks(final RegistryEvent.Register<Block> event) {
        event.getRegistry().registerAll(new Block[] { GRINDSTONE, CAMPFIRE });
    }

    @SubscribeEvent
    public static void items(final RegistryEvent.Register<Item> event) {
        event.getRegistry().registerAll(
                new ItemBlock(GRINDSTONE).setRegistryName(GRINDSTONE.getRegistryName()),
                new ItemBlock(CAMPFIRE).setRegistryName(CAMPFIRE.getRegistryName())
        );
    }


    /**
     * Selects the campfire behaviour in each overridden method instead of using subclasses.
     */
    private final boolean campfire;

    private StationBlocks(boolean campfire) {
        // Campfire uses a wood material, the grindstone a rock one.
        super(campfire ? Material.field_151575_d : Material.field_151576_e);

        this.campfire = campfire;

        final String id = campfire ? "campfire" : "grindstone";

        this.setRegistryName("cnpcplus", id);
        this.func_149663_c("cnpcplus." + id);

        this.func_149647_a(CreativeTabs.field_78031_c);

        this.func_149711_c(2F);

        this.func_149672_a(campfire ? SoundType.field_185848_a : SoundType.field_185851_d);

        if (campfire) {
            this.func_149715_a(1F);
        }

        // Default state faces north until placement sets the real facing.
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_185512_D, EnumFacing.NORTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185512_D);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only the low two bits hold the facing, so meta 6 reads as 2, which is north in the
        // horizontal order south, west, north, east.
        return this.func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Writes back the same 0 to 3 horizontal index that the meta reader decodes.
        return state.func_177229_b(field_185512_D).func_176736_b();
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        return state.func_177226_a(field_185512_D, rot.func_185831_a(state.func_177229_b(field_185512_D)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // Turns the mirror into the rotation that maps the current facing, then reuses the rotate
        // method.
        return func_185499_a(state, mirror.func_185800_a(state.func_177229_b(field_185512_D)));
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float x, float y, float z, int meta, EntityLivingBase placer) {
        // Faces back toward the player who placed it.
        return this.func_176223_P().func_177226_a(field_185512_D, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        // Neither block is a full opaque cube, so neighbours and light are not culled behind it.
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public BlockRenderLayer func_180664_k() {
        // The campfire texture needs cutout transparency; the grindstone draws solid.
        return campfire ? BlockRenderLayer.CUTOUT : BlockRenderLayer.SOLID;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        if (campfire) {
            // The campfire is a low slab, 7/16 of a block high.
            return new AxisAlignedBB(0, 0, 0, 1, 0.4375, 1);
        }

        // The grindstone is full height but narrowed on both sides: half a block wide across its
        // facing axis and 3/4 deep along the other.
        return state.func_177229_b(field_185512_D).func_176740_k() == EnumFacing.Axis.X ? new AxisAlignedBB(0.25, 0, 0.125, 0.75, 1, 0.875) : new AxisAlignedBB(0.125, 0, 0.25, 0.875, 1, 0.75);
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return campfire;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return campfire ? new CampfireTile() : null;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float x, float y, float z) {
        // Grindstone use always reports success on both sides; only the server opens the menu.
        if (!campfire) {
            if (!world.field_72995_K) {
                SmeltingGuiOpener.openGrindstone((EntityPlayerMP) player, pos);
            }

            return true;
        }

        final TileEntity tile = world.func_175625_s(pos);

        // Campfire use succeeds only if its tile entity exists and accepts the held item.
        return tile instanceof CampfireTile && ((CampfireTile) tile).place(player, hand);
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        final TileEntity tile = world.func_175625_s(pos);

        // Drops the campfire's stored items before super removes the tile entity.
        if (!world.field_72995_K && tile instanceof CampfireTile) {
            for (ItemStack stack : ((CampfireTile) tile).items) {
                InventoryHelper.func_180173_a(world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), stack);
            }
        }

        super.func_180663_b(world, pos, state);
    }

    @Override
    public void func_176199_a(World world, BlockPos pos, Entity entity) {
        // Contact damage skips entities immune to fire.
        if (campfire && !entity.func_70045_F()) {
            entity.func_70097_a(DamageSource.field_76372_a, 1);
        }

        super.func_176199_a(world, pos, entity);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
        if (!campfire) {
            return;
        }

        // Smoke rises from the centre on every display tick; the sound plays on about one tick in
        // ten.
        world.func_175688_a(EnumParticleTypes.SMOKE_LARGE, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.6, pos.func_177952_p() + 0.5, 0, 0.03, 0);

        if (rand.nextInt(10) == 0) {
            world.func_184134_a(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, SoundEvents.field_187643_bs, SoundCategory.BLOCKS, 0.5F, 1, false);
        }
    }

}
