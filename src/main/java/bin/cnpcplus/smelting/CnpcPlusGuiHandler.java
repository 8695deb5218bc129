/*
 * Builds the container or screen for a GUI id on each side. The server method maps recipe-editor
 * ids through CraftKind and the other four ids to their containers, decoding the packed x, y, z
 * arguments. The client method calls the server method to build the same container and wraps it in
 * the matching screen. An unknown id yields null on both sides.
 */
package bin.cnpcplus.smelting;

import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.RecipeContainer;
import bin.cnpcplus.crafting.SmithingContainer;
import bin.cnpcplus.crafting.client.RecipeEditor;
import bin.cnpcplus.crafting.client.SmithingScreen;
import bin.cnpcplus.station.GrindstoneContainer;
import bin.cnpcplus.station.GrindstoneScreen;
import bin.cnpcplus.station.StationContainer;
import bin.cnpcplus.station.StationScreen;
import bin.cnpcplus.villagertrade.VillagerContainer;
import bin.cnpcplus.villagertrade.client.VillagerScreen;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;

import noppes.npcs.entity.EntityNPCInterface;

/**
 * The mod's screens. Ids 72-74 are the recipe editors (CraftKind.guiId); the rest follow. Smithing
 * and grindstone carry the block in x, y, z; a station carries its kind in x; the villager screen
 * carries the NPC's entity id in x and the editing flag in y.
 */
public final class CnpcPlusGuiHandler implements IGuiHandler {
    /**
     * These ids must stay clear of the recipe-editor ids, which are checked first and would shadow
     * any id they share.
     */
    public static final int SMITHING = 75;
    public static final int STATION = 76;
    public static final int GRINDSTONE = 77;
    public static final int VILLAGER = 78;

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        // A non-null kind means a recipe-editor id; otherwise the switch handles the fixed ids.
        CraftKind kind = CraftKind.fromGui(id);
        if (kind != null) return new RecipeContainer(player, kind);
        switch (id) {
            case SMITHING: return new SmithingContainer(player, new BlockPos(x, y, z));
            case STATION: return new StationContainer(player, x);
            case GRINDSTONE: return new GrindstoneContainer(player, new BlockPos(x, y, z));
            // The entity is looked up by id in this world and cast, so x must name an NPC there;
            // any nonzero y opens it for editing.
            case VILLAGER: return new VillagerContainer(player, (EntityNPCInterface) world.func_73045_a(x), y != 0);
            default: return null;
        }
    }

    /** Each screen wraps the same container the server built. */
    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        // A null container, from an unknown id, falls through every check to null.
        Object container = getServerGuiElement(id, player, world, x, y, z);
        if (container instanceof RecipeContainer) return new RecipeEditor((RecipeContainer) container);
        if (container instanceof SmithingContainer) return new SmithingScreen((SmithingContainer) container);
        if (container instanceof StationContainer) return new StationScreen((StationContainer) container);
        if (container instanceof GrindstoneContainer) return new GrindstoneScreen((GrindstoneContainer) container);
        if (container instanceof VillagerContainer) return new VillagerScreen((VillagerContainer) container);
        return null;
    }
}
