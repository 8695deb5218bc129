/*
 * Carries a craft station's recipe list for the quest editor. A client sends a request holding
 * only the station ordinal. On its main thread, the server checks the ordinal and the GLOBAL_QUEST
 * permission, builds one NBT tag per recipe and replies in chunks of 64 with an append flag. The
 * client handler passes each chunk to QuestCraftRecipeCatalog on the client thread. Each tag holds
 * Id, Name, Columns, Inputs and Outputs, and furnace tags also hold GenericFuel.
 */
package bin.cnpcplus.quest;

import bin.cnpcplus.client.gui.QuestCraftRecipeCatalog;
import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.RecipeStore;
import bin.cnpcplus.craftingview.RecipeAccess;
import bin.cnpcplus.craftingview.RecipeView;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.smelting.SmeltingRecipeData;
import bin.cnpcplus.smelting.SmeltingRecipeRegistry;
import bin.cnpcplus.station.StationRecipe;
import bin.cnpcplus.station.StationRecipes;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import noppes.npcs.CustomNpcsPermissions;

public final class QuestRecipeCatalogPacket implements IMessage {
    private int station;
    private boolean append;
    private NBTTagCompound data = new NBTTagCompound();

    public QuestRecipeCatalogPacket() {}
    public QuestRecipeCatalogPacket(CraftStation station) { this.station = station.ordinal(); }
    /**
     * The write order here must match fromBytes exactly: station int, append flag, then the tag.
     */
    public void toBytes(ByteBuf buf) {
        buf.writeInt(station); buf.writeBoolean(append); ByteBufUtils.writeTag(buf, data);
    }
    public void fromBytes(ByteBuf buf) {
        station = buf.readInt(); append = buf.readBoolean(); data = ByteBufUtils.readTag(buf);
    }

    public static final class Handler implements IMessageHandler<QuestRecipeCatalogPacket, IMessage> {
        public IMessage onMessage(QuestRecipeCatalogPacket packet, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The work is scheduled onto the server thread, so recipe lookups and sending run
            // there rather than on the network thread.
            player.func_71121_q().func_152344_a(() -> {
                if (packet.station < 0 || packet.station >= CraftStation.values().length
                        || !CustomNpcsPermissions.hasPermission(player, CustomNpcsPermissions.GLOBAL_QUEST)) return;
                List<NBTTagCompound> recipes = recipes(CraftStation.values()[packet.station]);
                // Math.max(1, size) sends one empty non-append chunk when there are no recipes.
                // For 130 recipes, chunks start at 0, 64 and 128, with sizes 64, 64 and 2.
                for (int from = 0; from < Math.max(1, recipes.size()); from += 64) {
                    QuestRecipeCatalogPacket reply = new QuestRecipeCatalogPacket(CraftStation.values()[packet.station]);
                    // Only the first chunk carries append false, marking the start of a fresh list
                    // for the receiver.
                    reply.append = from > 0;
                    NBTTagList list = new NBTTagList();
                    for (int i = from; i < Math.min(from + 64, recipes.size()); i++) list.func_74742_a(recipes.get(i));
                    reply.data.func_74782_a("Recipes", list); CraftingViewNetwork.CHANNEL.sendTo(reply, player);
                }
            });
            return null;
        }
    }

    public static final class ClientHandler implements IMessageHandler<QuestRecipeCatalogPacket, IMessage> {
        @SideOnly(Side.CLIENT)
        @Override public IMessage onMessage(QuestRecipeCatalogPacket packet, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                // Out-of-range ordinals and packets without a tag are dropped silently.
                if (packet.station >= 0 && packet.station < CraftStation.values().length && packet.data != null)
                    QuestCraftRecipeCatalog.receive(CraftStation.values()[packet.station], packet.append, packet.data.func_150295_c("Recipes", Constants.NBT.TAG_COMPOUND));
            });
            return null;
        }
    }

    private static List<NBTTagCompound> recipes(CraftStation station) {
        List<NBTTagCompound> result = new ArrayList<>();
        if (station == CraftStation.WORKBENCH || station == CraftStation.CARPENTRY) {
            // Workbench recipes fill a 3x3 grid and carpentry recipes a 4x4 grid, and unused cells
            // stay empty.
            int columns = station == CraftStation.WORKBENCH ? 3 : 4;
            for (RecipeView recipe : station == CraftStation.WORKBENCH ? RecipeAccess.getGlobalRecipes() : RecipeAccess.getAnvilRecipes()) {
                List<ItemStack> grid = new ArrayList<>(Collections.nCopies(columns * columns, ItemStack.field_190927_a));
                // Ingredients are placed at their offsets. A recipe 2 wide and 1 high, with
                // offsetX 1 and offsetY 2, in a 3-column grid fills indices 7 and 8.
                for (int y = 0; y < recipe.recipeHeight; y++) for (int x = 0; x < recipe.recipeWidth; x++)
                    grid.set((y + recipe.offsetY) * columns + x + recipe.offsetX,
                        recipe.getIngredient(y * recipe.recipeWidth + x));
                add(result, Integer.toString(recipe.id), recipe.name, columns, Arrays.asList(recipe.output), grid);
            }
        } else if (station == CraftStation.SMITHING || station == CraftStation.ANVIL || station == CraftStation.DROP) {
            CraftKind kind = station == CraftStation.SMITHING ? CraftKind.SMITHING
                : station == CraftStation.ANVIL ? CraftKind.ANVIL : CraftKind.DROP;
            // Drop recipes are laid out three per row, while smithing and anvil recipes put all
            // their inputs in one row.
            for (CustomRecipe recipe : RecipeStore.list(kind))
                add(result, Integer.toString(recipe.id), recipe.name, kind == CraftKind.DROP ? 3 : recipe.inputs.length,
                    Arrays.asList(recipe.result), Arrays.asList(recipe.inputs));
        } else if (station == CraftStation.FURNACE) {
            for (SmeltingRecipeData recipe : SmeltingRecipeRegistry.list()) {
                // Empty outputs are skipped here because add would drop them, and the next line
                // would then tag the previous recipe.
                if (recipe.output.func_190926_b()) continue;
                add(result, Integer.toString(recipe.id), recipe.name, 1, Arrays.asList(recipe.output),
                    Arrays.asList(recipe.input, recipe.fuel));
                // The last element is the tag that add just appended, since this recipe's output
                // is not empty.
                result.get(result.size() - 1).func_74757_a("GenericFuel", recipe.genericFuelAllowed);
            }
        } else {
            // Kind 0, grindstone, shows two inputs in two columns and its first output. Kind 1,
            // brewing, shows four inputs in three columns and every output. Any other station
            // shows one input and its first output.
            int kind = station == CraftStation.GRINDSTONE ? 0 : station == CraftStation.BREWING ? 1 : 2;
            for (StationRecipe recipe : StationRecipes.catalogue(kind).values())
                add(result, Integer.toString(recipe.id), recipe.name, kind == 1 ? 3 : kind == 0 ? 2 : 1,
                    kind == 1 ? Arrays.asList(recipe.outputs) : Arrays.asList(recipe.outputs[0]),
                    Arrays.asList(Arrays.copyOf(recipe.inputs, kind == 1 ? 4 : kind == 0 ? 2 : 1)));
        }
        return result;
    }

    private static void add(List<NBTTagCompound> list, String id, String name, int columns,
            List<ItemStack> outputs, List<ItemStack> inputs) {
        // A recipe with no non-empty output is left out of the catalog.
        if (outputs.stream().allMatch(ItemStack::func_190926_b)) return;
        NBTTagCompound tag = new NBTTagCompound(); tag.func_74778_a("Id", id); tag.func_74778_a("Name", name == null ? "" : name);
        tag.func_74768_a("Columns", columns);
        NBTTagList in = new NBTTagList(), out = new NBTTagList();
        for (ItemStack stack : inputs) in.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
        for (ItemStack stack : outputs) out.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
        tag.func_74782_a("Inputs", in); tag.func_74782_a("Outputs", out); list.add(tag);
    }
}
