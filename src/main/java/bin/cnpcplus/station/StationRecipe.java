/*
 * Holds one station recipe: four inputs, three outputs, time, experience, name and shape flags,
 * and availability rules, with NBT saving and a reader that clamps values. matchSlots compares a
 * station's input stacks against it and treats a fourth stack as a separately counted ingredient.
 * valid checks that the slots the editor shows for a kind are not all empty.
 */
package bin.cnpcplus.station;

import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.smelting.SmeltingRecipeData;

import java.util.Arrays;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.data.Availability;

/** Shared recipe state for the grindstone, brewing and campfire stations. */
public final class StationRecipe {
    /**
     * The value -1 marks a recipe that hasn't been saved; the packet handler gives it a real id on
     * its first save.
     */
    public int id = -1;
    public int time = 200;
    public int experience;
    public String name = "new";
    public boolean nameOnly;
    public boolean shapeless;
    public Availability availability = new Availability();
    public final ItemStack[] inputs = { ItemStack.field_190927_a, ItemStack.field_190927_a,
            ItemStack.field_190927_a, ItemStack.field_190927_a };
    public final ItemStack[] outputs = { ItemStack.field_190927_a, ItemStack.field_190927_a, ItemStack.field_190927_a };

    public NBTTagCompound save(boolean items) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Id", id);
        tag.func_74778_a("Name", name);
        tag.func_74757_a("NameOnly", nameOnly);
        tag.func_74757_a("Shapeless", shapeless);
        tag.func_74768_a("Time", time);
        tag.func_74768_a("Experience", experience);
        tag.func_74782_a("Availability", availability.writeToNBT(new NBTTagCompound()));
        // Without items the tag holds only the recipe fields, which is the form the sync reply
        // uses.
        if (items) {
            for (int i = 0; i < 4; i++) tag.func_74782_a("Input" + i, inputs[i].func_77955_b(new NBTTagCompound()));
            for (int i = 0; i < 3; i++) tag.func_74782_a("Output" + i, outputs[i].func_77955_b(new NBTTagCompound()));
        }
        return tag;
    }

    public static StationRecipe read(NBTTagCompound tag) {
        StationRecipe r = new StationRecipe();
        r.id = tag.func_74762_e("Id");
        r.name = SmeltingRecipeData.clampName(tag.func_74779_i("Name"));
        r.nameOnly = tag.func_74767_n("NameOnly");
        r.shapeless = tag.func_74767_n("Shapeless");
        // A usable Time is clamped to 1..100000, so 0 reads as 1 and 250000 as 100000; otherwise
        // the default 200 is used.
        r.time = tag.func_150297_b("Time", 99)
                ? Math.max(1, Math.min(100000, tag.func_74762_e("Time"))) : 200;
        // Experience is kept within -32767..32767.
        r.experience = Math.max(-Short.MAX_VALUE,
                Math.min(Short.MAX_VALUE, tag.func_74762_e("Experience")));
        r.availability = RecipeAvailability.read(tag.func_74775_l("Availability"));
        for (int i = 0; i < 4; i++) r.inputs[i] = new ItemStack(tag.func_74775_l("Input" + i));
        for (int i = 0; i < 3; i++) r.outputs[i] = new ItemStack(tag.func_74775_l("Output" + i));
        return r;
    }

    public boolean matchesInputs(ItemStack[] actual) { return matchSlots(actual) != null; }

    public int[] matchSlots(ItemStack[] actual) {
        if (actual.length == 4) {
            // With four stacks, slot 3 must match input 3 and hold at least its count. Only the
            // first three stacks are then matched, shaped or shapeless.
            if (!CustomRecipe.matches(actual[3], inputs[3], nameOnly)
                    || actual[3].func_190916_E() < inputs[3].func_190916_E()) return null;
            return CustomRecipe.matchSlots(Arrays.copyOf(actual, 3), inputs, nameOnly, shapeless, true);
        }
        return CustomRecipe.matchSlots(actual, inputs, nameOnly, shapeless, false);
    }

    public boolean valid(int kind) {
        boolean input = false, output = false;
        // The slots checked follow the editor layout: inputs 0-1 for kind 0, 0-3 for kind 1 and 0
        // otherwise; outputs 0-2 for kind 1 and 0 otherwise. A kind 2 recipe with only input 1
        // filled is therefore invalid.
        for (int i = 0; i < (kind == 0 ? 2
                : kind == 1 ? 4 : 1); i++)
            input |= !inputs[i].func_190926_b();
        for (int i = 0; i < (kind == 1 ? 3 : 1); i++)
            output |= !outputs[i].func_190926_b();
        return input && output;
    }
}
