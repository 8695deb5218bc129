/*
 * Caches recipes per crafting station on the client. request clears the cache and sends one
 * QuestRecipeCatalogPacket per station, and receive builds recipes from each NBT reply. A reply
 * with more set appends to the station's list; otherwise it replaces the list. Lists are sorted by
 * name, ignoring case, then by id. revision is incremented on every clear and on every reply.
 */
package bin.cnpcplus.client.gui;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.QuestRecipeCatalogPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.common.util.Constants;

/**
 * Client-side catalog of recipes for the server's quest crafting stations.
 */
public final class QuestCraftRecipeCatalog {

    private static final Map<CraftStation, List<Recipe>> RECIPES = new EnumMap<>(CraftStation.class);
    static int revision;

    private QuestCraftRecipeCatalog() {
    }

    static void request() {
        RECIPES.clear();
        revision++;
        for (CraftStation station : CraftStation.values()) {
            CraftingViewNetwork.CHANNEL.sendToServer(new QuestRecipeCatalogPacket(station));
        }
    }

    public static void receive(CraftStation station, boolean more, NBTTagList list) {
        // With more false, a fresh list is used, so the reply replaces whatever the station held.
        // With more true, entries are added to the existing list, or to a new one if the station
        // has none yet.
        List<Recipe> destination = more ? RECIPES.computeIfAbsent(station, ignored -> new ArrayList<>())
                : new ArrayList<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            destination.add(new Recipe(list.func_150305_b(i)));
        }
        // The whole list is re-sorted after each batch, so appended pages still end up in name
        // order.
        destination.sort(Comparator
                .comparing((Recipe recipe) -> recipe.name, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(recipe -> recipe.id));
        RECIPES.put(station, destination);
        revision++;
    }

    static List<Recipe> recipes(CraftStation station) {
        // A station with no reply yet yields an empty list that cannot be modified.
        return RECIPES.getOrDefault(station, Collections.<Recipe>emptyList());
    }

    static final class Recipe {

        final String id;
        final String name;
        final int columns;
        final boolean genericFuelAllowed;
        final List<ItemStack> inputs = new ArrayList<>();
        final List<ItemStack> outputs = new ArrayList<>();
        final List<ItemStack> previewOutputs = new ArrayList<>();

        Recipe(NBTTagCompound tag) {
            id = tag.func_74779_i("Id");
            columns = tag.func_74762_e("Columns");
            genericFuelAllowed = tag.func_74767_n("GenericFuel");
            NBTTagList ins = tag.func_150295_c("Inputs", Constants.NBT.TAG_COMPOUND);
            NBTTagList outs = tag.func_150295_c("Outputs", Constants.NBT.TAG_COMPOUND);
            for (int i = 0; i < ins.func_74745_c(); i++) {
                inputs.add(new ItemStack(ins.func_150305_b(i)));
            }
            for (int i = 0; i < outs.func_74745_c(); i++) {
                // previewOutputs keeps every decoded stack, empty ones included, while outputs
                // drops stacks for which func_190926_b is true.
                ItemStack stack = new ItemStack(outs.func_150305_b(i));
                previewOutputs.add(stack);
                if (!stack.func_190926_b()) {
                    outputs.add(stack);
                }
            }
            // The name falls back from the translated Name tag to the first non-empty output's
            // func_82833_r text, and then to the id when there is no non-empty output.
            String customName = tag.func_74779_i("Name");
            name = customName.isEmpty() ? (outputs.isEmpty() ? id : outputs.get(0).func_82833_r())
                    : I18n.func_74838_a(customName);
        }
    }
}
