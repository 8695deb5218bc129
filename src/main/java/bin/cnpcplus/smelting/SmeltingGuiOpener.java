/*
 * Gives each GUI a typed opener that packs its arguments into the x, y, z values
 * CnpcPlusGuiHandler decodes, then calls openGui on the player with the mod instance. Two of the
 * openers send a follow-up packet, reading the container the open call has just installed as the
 * player's current one.
 */
package bin.cnpcplus.smelting;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.RecipeContainer;
import bin.cnpcplus.crafting.network.PacketRecipeState;
import bin.cnpcplus.station.StationContainer;
import bin.cnpcplus.station.StationPacket;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;

import noppes.npcs.entity.EntityNPCInterface;

/**
 * Opens the mod's containers on the server and their screens on the client through
 * {@link CnpcPlusGuiHandler}.
 */
public final class SmeltingGuiOpener {
    private SmeltingGuiOpener() { }

    /** The editor waits for its first state, so it is sent once the container is open. */
    public static void openRecipe(EntityPlayerMP player, CraftKind kind) {
        open(player, kind.guiId(), 0, 0, 0);
        // Read right after opening, the player's current container is the new editor; the cast
        // relies on the open having produced one.
        PacketRecipeState.send(player, (RecipeContainer) player.field_71070_bA);
    }

    public static void openSmithing(EntityPlayerMP player, BlockPos pos) {
        // The block coordinates go in x, y and z, because the handler rebuilds the BlockPos from
        // them.
        open(player, CnpcPlusGuiHandler.SMITHING, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /** The station screen waits for its catalogue, so it is synced once the container is open. */
    public static void openStation(EntityPlayerMP player, int kind) {
        open(player, CnpcPlusGuiHandler.STATION, kind, 0, 0);
        StationPacket.sync(player, (StationContainer) player.field_71070_bA, "", 0);
    }

    public static void openGrindstone(EntityPlayerMP player, BlockPos pos) {
        open(player, CnpcPlusGuiHandler.GRINDSTONE, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public static void openVillager(EntityPlayerMP player, EntityNPCInterface npc, boolean editing) {
        // Editing is encoded as 1 or 0 because the handler treats any nonzero y as editing.
        open(player, CnpcPlusGuiHandler.VILLAGER, npc.func_145782_y(), editing ? 1 : 0, 0);
    }

    private static void open(EntityPlayerMP player, int id, int x, int y, int z) {
        player.openGui(CnpcPlus.instance, id, player.field_70170_p, x, y, z);
    }
}
