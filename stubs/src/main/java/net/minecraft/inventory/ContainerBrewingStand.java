// Stand-in for the host class net.minecraft.inventory.ContainerBrewingStand, written from this project's calls, not the host's code.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/** Brewing menu: slots 0-2 bottles, 3 the ingredient, 4 the fuel, then 27 main and 9 hotbar slots. */
public class ContainerBrewingStand extends Container {
    public ContainerBrewingStand(InventoryPlayer playerInventory, IInventory stand) {
        func_75146_a(new Potion(stand, 0, 56, 51));
        func_75146_a(new Potion(stand, 1, 79, 58));
        func_75146_a(new Potion(stand, 2, 102, 51));
        func_75146_a(new Ingredient(stand, 3, 79, 17));
        // Takes any item here; Minecraft's fuel slot takes only blaze powder.
        func_75146_a(new Slot(stand, 4, 17, 17));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    /**
     * Always true here; Minecraft asks the stand whether the player may still use it.
     */
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }

    static class Ingredient extends Slot {
        Ingredient(IInventory inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        public boolean func_75214_a(ItemStack stack) {
            // Any non-empty stack fits here; Minecraft accepts only brewing ingredients.
            return !stack.func_190926_b();
        }
    }

    static class Potion extends Slot {
        Potion(IInventory inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        public boolean func_75214_a(ItemStack stack) {
            return func_75243_a_(stack);
        }

        public int func_75219_a() {
            return 1;
        }

        /** Potions of every kind and glass bottles, by registry name. */
        public static boolean func_75243_a_(ItemStack stack) {
            ResourceLocation name = stack.func_77973_b().getRegistryName();
            String id = name == null ? "" : name.toString();
            return id.equals("minecraft:potion") || id.equals("minecraft:splash_potion")
                    || id.equals("minecraft:lingering_potion") || id.equals("minecraft:glass_bottle");
        }
    }
}
