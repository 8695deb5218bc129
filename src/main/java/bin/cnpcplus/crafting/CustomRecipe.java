/*
 * Holds one authored recipe for a station kind and converts it to and from NBT. Kind-specific
 * fields are written only for ANVIL or DROP but are read back for every kind. Inputs are sized
 * from the kind's input keys and start EMPTY. fromNBT clamps names, stack sizes and the experience
 * cost, and copy round-trips through toNBT(true). matchSlots and matches decide whether actual
 * stacks satisfy the inputs, either in order or shapeless through Forge's RecipeMatcher.
 */
package bin.cnpcplus.crafting;

import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.fx.FxConfig;
import bin.cnpcplus.smelting.SmeltingRecipeData;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.common.util.RecipeMatcher;

import noppes.npcs.controllers.data.Availability;

/** The authored recipe for any station, including inputs and result. */
public final class CustomRecipe {
    public final CraftKind kind;
    /**
     * -1 marks a recipe without an id and is also what fromNBT sets when the tag has no Id.
     */
    public int id = -1;
    public String name = "", sound = "", dimension = "";
    public boolean nameOnly, bindPosition, shapeless;
    /**
     * experience is the anvil cost and defaults to 1; x, y and z bind a Drop recipe to a block
     * only when bindPosition is set.
     */
    public int x, y, z, experience = 1;
    public final ItemStack[] inputs;
    public ItemStack result = ItemStack.field_190927_a;
    public List<FxConfig> effects = new ArrayList<>();
    public Availability availability = new Availability();

    public CustomRecipe(CraftKind kind) {
        this.kind = kind;
        inputs = new ItemStack[kind.inputKeys.length];
        Arrays.fill(inputs, ItemStack.field_190927_a);
    }

    /**
     * full adds the input and result stacks; without it only the settings are written.
     */
    public NBTTagCompound toNBT(boolean full) {
        NBTTagCompound out = new NBTTagCompound();
        out.func_74768_a("Id", id);
        out.func_74778_a("Name", name);
        out.func_74757_a("NameOnly", nameOnly);
        out.func_74757_a("Shapeless", shapeless);
        out.func_74782_a("Availability", availability.writeToNBT(new NBTTagCompound()));
        // Only ANVIL writes ExpCost and only DROP writes the sound, binding and effect keys;
        // fromNBT still reads them for every kind, and ExpCost falls back to 1.
        if (kind == CraftKind.ANVIL) out.func_74768_a("ExpCost", experience);
        if (kind == CraftKind.DROP) {
            out.func_74778_a("SoundId", sound);
            out.func_74778_a("BindDim", dimension);
            out.func_74757_a("BindPos", bindPosition);
            out.func_74768_a("BindX", x);
            out.func_74768_a("BindY", y);
            out.func_74768_a("BindZ", z);
            out.func_74782_a("Fx", FxConfig.write(effects)); // DropCrafting consumes it.
        }
        if (full) {
            // Each input is written under its kind's key at the same index, so the inputs order
            // must follow inputKeys.
            for (int i = 0; i < inputs.length; i++)
                out.func_74782_a(kind.inputKeys[i], inputs[i].func_77955_b(new NBTTagCompound()));
            out.func_74782_a("Result", result.func_77955_b(new NBTTagCompound()));
        }
        return out;
    }

    public static CustomRecipe fromNBT(CraftKind kind, NBTTagCompound in) {
        CustomRecipe out = new CustomRecipe(kind);
        out.id = in.func_150297_b("Id", 99) ? in.func_74762_e("Id") : -1;
        out.name = SmeltingRecipeData.clampName(in.func_74779_i("Name"));
        out.nameOnly = in.func_74767_n("NameOnly");
        // DROP recipes are never shapeless, whatever the tag holds.
        out.shapeless = kind != CraftKind.DROP && in.func_74767_n("Shapeless");
        out.availability = RecipeAvailability.read(in.func_74775_l("Availability"));
        out.experience = in.func_150297_b("ExpCost", 99)
                ? Math.max(-32767, Math.min(32767, in.func_74762_e("ExpCost"))) : 1;
        out.sound = SmeltingRecipeData.clampName(in.func_74779_i("SoundId"));
        out.dimension = SmeltingRecipeData.clampName(in.func_74779_i("BindDim"));
        out.bindPosition = in.func_74767_n("BindPos");
        out.x = in.func_74762_e("BindX");
        out.y = in.func_74762_e("BindY");
        out.z = in.func_74762_e("BindZ");
        out.effects = FxConfig.read(in.func_150295_c("Fx", Constants.NBT.TAG_COMPOUND));
        for (int i = 0; i < out.inputs.length; i++)
            out.inputs[i] = stack(in.func_74775_l(kind.inputKeys[i]));
        out.result = stack(in.func_74775_l("Result"));
        return out;
    }

    private static ItemStack stack(NBTTagCompound tag) {
        ItemStack stack = new ItemStack(tag);
        // Counts above 64 are cut to 64, and EMPTY stacks are left alone.
        if (!stack.func_190926_b()) stack.func_190920_e(Math.min(64, stack.func_190916_E()));
        return stack;
    }

    /**
     * Every kind needs a result. SMITHING needs only its first two inputs, so the third may stay
     * EMPTY.
     */
    public boolean valid() {
        if (result.func_190926_b()) return false;
        if (kind == CraftKind.SMITHING) return !inputs[0].func_190926_b() && !inputs[1].func_190926_b();
        int stocked = 0;
        for (ItemStack input : inputs) if (!input.func_190926_b()) stocked++;
        // Anvil needs every input, while Drop recipes need at least two.
        return kind == CraftKind.ANVIL ? stocked == inputs.length : stocked >= 2;
    }

    public CustomRecipe copy() {
        // Round-trips through full NBT, so the copy goes through the same clamping: a stored count
        // of 70 comes back as 64.
        return fromNBT(kind, toNBT(true));
    }

    /**
     * Returns for each actual slot the index of the definition slot it satisfies, or null.
     * Counts must reach the authored ones, or equal them when exactCounts is set.
     */
    public static int[] matchSlots(ItemStack[] actual, ItemStack[] definition, boolean nameOnly,
                                   boolean shapeless, boolean exactCounts) {
        // One predicate per actual slot is built from the definition at the same index, so
        // definition must be at least as long as actual.
        List<Predicate<ItemStack>> need = new ArrayList<>();
        for (int i = 0; i < actual.length; i++) {
            ItemStack expected = definition[i];
            // An EMPTY expected input matches only an EMPTY stack and skips the count test.
            need.add(stack -> matches(stack, expected, nameOnly)
                    && (expected.func_190926_b() || (exactCounts
                            ? stack.func_190916_E() == expected.func_190916_E()
                            : stack.func_190916_E() >= expected.func_190916_E())));
        }
        // Shapeless matching leaves the assignment to RecipeMatcher, which gives null when no
        // one-to-one pairing exists.
        if (shapeless) return RecipeMatcher.findMatches(Arrays.asList(actual), need);
        int[] slots = new int[actual.length];
        // In order, slot i must satisfy definition i, and the result is the identity mapping, such
        // as {0,1}.
        for (int i = 0; i < slots.length; i++) {
            if (!need.get(i).apply(actual[i])) return null;
            slots[i] = i;
        }
        return slots;
    }

    public static boolean matches(ItemStack have, ItemStack required, boolean nameOnly) {
        // Empty on either side matches only when both sides are empty.
        if (have.func_190926_b() || required.func_190926_b()) return have.func_190926_b() && required.func_190926_b();
        if (have.func_77973_b() != required.func_77973_b()) return false;
        // The item must be the same either way. nameOnly then compares func_82833_r strings and
        // ignores func_77960_j and the func_77970_a check.
        return nameOnly ? have.func_82833_r().equals(required.func_82833_r())
                : have.func_77960_j() == required.func_77960_j() && ItemStack.func_77970_a(have, required);
    }
}
