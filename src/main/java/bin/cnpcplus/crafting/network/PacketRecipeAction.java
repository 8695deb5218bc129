/*
 * Carries a recipe editor command from client to server: an action code, the ordinal of a
 * CraftKind, a container window id and an NBT payload. The handler queues the work instead of
 * running it on the network thread. handle first checks the kind range, a non-null payload and
 * edit permission. OPEN then opens the editor GUI, while every other action also needs the
 * player's open container to be a RecipeContainer with the same window id and kind. NEW, SELECT,
 * SAVE and REMOVE actions that pass their checks end by sending PacketRecipeState back so the
 * client sees the result.
 */
package bin.cnpcplus.crafting.network;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.RecipeContainer;
import bin.cnpcplus.crafting.RecipeStore;
import bin.cnpcplus.smelting.SmeltingGuiOpener;
import bin.cnpcplus.smelting.SmeltingPermissions;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class PacketRecipeAction implements IMessage {
    /**
     * Action codes travel as plain ints; any other value passes the container checks and is then
     * dropped by the default branch without a reply.
     */
    public static final int OPEN = 0;
    public static final int NEW = 1;
    public static final int SELECT = 2;
    public static final int SAVE = 3;
    public static final int REMOVE = 4;

    private int action;
    private int kind;
    private int window;
    /**
     * Starts as an empty compound so toBytes has a tag to write after the no-arg constructor;
     * fromBytes may replace it with null, which handle rejects.
     */
    private NBTTagCompound data = new NBTTagCompound();

    public PacketRecipeAction() {}

    /**
     * Only the kind's ordinal is stored, so client and server must share the same CraftKind order.
     */
    public PacketRecipeAction(int action, CraftKind kind, int window, NBTTagCompound data) {
        this.action = action;
        this.kind = kind.ordinal();
        this.window = window;
        this.data = data;
    }

    /**
     * The write order must match fromBytes exactly: three ints, then the tag, because
     * PacketRecipeUpload also feeds these bytes back through fromBytes.
     */
    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(action);
        buf.writeInt(kind);
        buf.writeInt(window);
        ByteBufUtils.writeTag(buf, data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        action = buf.readInt();
        kind = buf.readInt();
        window = buf.readInt();
        data = ByteBufUtils.readTag(buf);
    }

    public static final class Handler implements IMessageHandler<PacketRecipeAction, IMessage> {
        @Override
        public IMessage onMessage(PacketRecipeAction message, MessageContext context) {
            // The player comes from the server connection, and the work runs later as a queued
            // task; returning null sends no reply message.
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> handle(message, player));
            return null;
        }

        /**
         * Left package-visible so PacketRecipeUpload can run a reassembled action through the same
         * checks.
         */
        static void handle(PacketRecipeAction message, EntityPlayerMP player) {
            // The ordinal is range-checked before indexing values(), so an out-of-range kind from
            // the client is ignored instead of throwing.
            if (message.kind < 0 || message.kind >= CraftKind.values().length
                    || message.data == null || !SmeltingPermissions.canEdit(player)) return;
            CraftKind kind = CraftKind.values()[message.kind];
            if (message.action == OPEN) {
                SmeltingGuiOpener.openRecipe(player, kind);
                return;
            }
            // Actions aimed at a stale window are ignored: after the player closes or switches
            // containers, the window id no longer matches.
            if (!(player.field_71070_bA instanceof RecipeContainer)
                    || player.field_71070_bA.field_75152_c != message.window) return;
            RecipeContainer container = (RecipeContainer) player.field_71070_bA;
            if (container.kind != kind) return;
            // A missing Id reads as 0.
            int id = message.data.func_74762_e("Id");
            switch (message.action) {
                case NEW:
                    container.select(null);
                    break;
                case SELECT:
                    container.select(RecipeStore.get(kind, id));
                    break;
                case SAVE:
                    // Only the recipe currently open in the container can be saved, so the
                    // payload's Id must equal the one the container holds.
                    if (id != container.recipe.id) return;
                    CustomRecipe recipe;
                    try {
                        recipe = CustomRecipe.fromNBT(kind, message.data);
                    } catch (IllegalArgumentException error) {
                        CnpcPlus.LOGGER.warn("Rejected invalid {} recipe from {}", kind.id,
                                player.func_70005_c_(), error);
                        return;
                    }
                    container.readSlots(recipe);
                    // A blank or whitespace-only name becomes "new" before storing.
                    if (recipe.name.trim().isEmpty()) recipe.name = "new";
                    CustomRecipe saved = RecipeStore.save(recipe);
                    // A null result from save leaves the selection as it was, yet the state packet
                    // below is still sent.
                    if (saved != null) container.select(saved);
                    break;
                case REMOVE:
                    // Negative ids, and any id other than the open recipe's, are ignored.
                    if (id < 0 || id != container.recipe.id) return;
                    RecipeStore.remove(kind, id);
                    container.select(null);
                    break;
                default:
                    return;
            }
            // Reached by every branch that did not return, echoing the container's current state
            // to the client.
            PacketRecipeState.send(player, container);
        }
    }
}
