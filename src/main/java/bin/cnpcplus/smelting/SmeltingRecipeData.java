/*
 * Holds one furnace recipe and rebuilds it from NBT; read builds a fresh object and fills every
 * field from its own key.
 */
package bin.cnpcplus.smelting;

import bin.cnpcplus.craftingview.RecipeAvailability;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.Availability;

/** One custom furnace recipe: input and fuel smelt into output, paying xp per item taken. */
public final class SmeltingRecipeData {
    /**
     * An id of -1 marks an unsaved recipe; saved recipes use ids of 0 or more.
     */
    public int id = -1;
    /**
     * A new recipe starts with empty stacks, zero xp and a fresh Availability, so no field is
     * null.
     */
    public String name = "new";
    public ItemStack input = ItemStack.field_190927_a;
    public ItemStack fuel = ItemStack.field_190927_a;
    public ItemStack output = ItemStack.field_190927_a;
    public float xp;
    /** When set, any fuel burns the recipe, not only the recipe's own fuel. */
    public boolean genericFuelAllowed;
    public Availability availability = new Availability();

    /**
     * Cuts a name, sound id or dimension string to the 256 characters the editor's name field
     * takes.
     */
    public static String clampName(String value) {
        // A 300-character value keeps its first 256 characters; shorter values pass unchanged.
        return value.length() > 256 ? value.substring(0, 256) : value;
    }

    public static SmeltingRecipeData read(NBTTagCompound tag) {
        SmeltingRecipeData r = new SmeltingRecipeData();
        // A missing key reads as 0 here, so a tag without Id loads as id 0, not as the unsaved -1.
        r.id = tag.func_74762_e("Id");
        r.name = clampName(tag.func_74779_i("Name"));
        // A missing Input, Fuel or Output compound gives an empty stack; for input and output, the
        // registry's load filter then drops the recipe.
        r.input = new ItemStack(tag.func_74775_l("Input"));
        r.fuel = new ItemStack(tag.func_74775_l("Fuel"));
        r.output = new ItemStack(tag.func_74775_l("Output"));
        r.xp = tag.func_74760_g("Experience");
        r.genericFuelAllowed = tag.func_74767_n("GenericFuel");
        r.availability = RecipeAvailability.read(tag.func_74775_l("Availability"));
        return r;
    }
}
