/*
 * Writes a furnace recipe file into the world save, reloads SmeltingRecipeRegistry from it, and
 * checks SmeltingFuelRules.findForFurnace. That method matches a furnace's input and fuel slots to
 * a recipe and applies the recipe's Availability to the furnace's operator. The operator is set by
 * posting a right-click event on the furnace block, so the level-gated recipe only matches after
 * that click. Every change to the save file, the registry, the player and the world is undone in
 * the finally block.
 */
package bin.cnpcplus.smelting;

import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.data.NbtFiles;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import noppes.npcs.CustomNpcs;
import noppes.npcs.controllers.data.Availability;

class SmeltingFuelRulesTest {
    /**
     * Builds one stored recipe tag. Every recipe gets the fixed output fuel_ingot and 1.5
     * experience, and an Availability whose minimum player level is level. GenericFuel is set from
     * anyFuel.
     */
    private static NBTTagCompound recipe(int id, String name, ItemStack input, ItemStack fuel, boolean anyFuel, int level) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Id", id);
        tag.func_74778_a("Name", name);
        tag.func_74782_a("Input", input.func_77955_b(new NBTTagCompound()));
        tag.func_74782_a("Fuel", fuel.func_77955_b(new NBTTagCompound()));
        tag.func_74782_a("Output", stack("fuel_ingot", 1).func_77955_b(new NBTTagCompound()));
        tag.func_74776_a("Experience", 1.5F);
        tag.func_74757_a("GenericFuel", anyFuel);
        Availability availability = new Availability();
        availability.minPlayerLevel = level;
        tag.func_74782_a("Availability", availability.writeToNBT(new NBTTagCompound()));
        return tag;
    }

    @Test
    void aFurnaceFindsTheRecipeForItsInputAndFuelWhenItsOperatorPassesTheConditions() throws Exception {
        EntityPlayerMP player = TestHost.player();
        Path file = CustomNpcs.getWorldSaveDirectory().toPath().resolve("data/cnpcplus/recipes/furnace/recipes.dat");
        NBTTagList recipes = new NBTTagList();
        recipes.func_74742_a(recipe(1, "ore", stack("fuel_ore", 1), stack("fuel_coal", 1), false, 0));
        // Recipe 2 has an empty fuel and GenericFuel set to true, but its Availability needs level
        // 10.
        recipes.func_74742_a(recipe(2, "sand", stack("fuel_sand", 1), ItemStack.field_190927_a, true, 10));
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("Recipes", recipes);
        NbtFiles.writeNow(file, tag);
        // clear followed by start makes the registry read the file that was just written.
        SmeltingRecipeRegistry.clear();
        SmeltingRecipeRegistry.start();
        BlockPos pos = new BlockPos(46, 64, 40);
        TileEntityFurnace furnace = new TileEntityFurnace();
        player.field_70170_p.func_175690_a(pos, furnace);
        try {
            // A stack of 4 ore in slot 0 matches the recipe's single-ore input.
            furnace.func_70299_a(0, stack("fuel_ore", 4));
            furnace.func_70299_a(1, stack("fuel_coal", 1));
            assertEquals("ore", SmeltingFuelRules.findForFurnace(furnace).name);
            assertEquals(1.5F, SmeltingFuelRules.findForFurnace(furnace).xp);
            // With fuel_wood in place of fuel_coal, the ore recipe no longer matches.
            furnace.func_70299_a(1, stack("fuel_wood", 1));
            assertNull(SmeltingFuelRules.findForFurnace(furnace));
            furnace.func_70299_a(0, stack("fuel_sand", 1));
            // Sand with the generic-fuel recipe still gives null, because no operator has passed
            // the level-10 condition yet.
            assertNull(SmeltingFuelRules.findForFurnace(furnace));
            // The player's field_71068_ca is set to 10, and then a right click on the furnace is
            // posted. After that, the sand recipe matches.
            player.field_71068_ca = 10;
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND, pos, EnumFacing.UP, null));
            assertEquals("sand", SmeltingFuelRules.findForFurnace(furnace).name);
        } finally {
            // Cleanup restores the field, removes the furnace and the file, and reloads the
            // registry so later tests see the recipes from before this one.
            player.field_71068_ca = 0;
            player.field_70170_p.func_175713_t(pos);
            Files.delete(file);
            SmeltingRecipeRegistry.clear();
            SmeltingRecipeRegistry.start();
        }
    }
}
