// Stand-in for the host class net.minecraft.init.Blocks, written from this project's calls, not the host's code.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAir;
import net.minecraft.block.BlockAnvil;
import net.minecraft.block.BlockFire;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class Blocks {
    public static final Block field_150350_a = block("air", new BlockAir() { });
    /**
     * Stone, cactus, magma, barrier, crafting table, furnace and dropper are plain blocks with
     * only a material here, while the host gives each its own block class.
     */
    public static final Block field_150348_b = block("stone", new Block(Material.field_151576_e));
    public static final Block field_150356_k = block("flowing_lava", new BlockLiquid(Material.field_151587_i) { });
    public static final Block field_150353_l = block("lava", new BlockLiquid(Material.field_151587_i) { });
    public static final Block field_150480_ab = block("fire", new BlockFire() { });
    public static final Block field_150434_aF = block("cactus", new Block(Material.field_151570_A));
    public static final Block field_189877_df = block("magma", new Block(Material.field_151576_e));
    public static final Block field_180401_cv = block("barrier", new Block(Material.field_151576_e));
    public static final Block field_150462_ai = block("crafting_table", new Block(Material.field_151575_d));
    public static final Block field_150467_bQ = block("anvil", new BlockAnvil() { });
    public static final Block field_150460_al = block("furnace", new Block(Material.field_151576_e));
    public static final Block field_150409_cd = block("dropper", new Block(Material.field_151576_e));

    private static <T extends Block> T block(String name, T block) {
        block.setRegistryName("minecraft", name);
        ForgeRegistries.BLOCKS.register(block);
        return block;
    }
}
