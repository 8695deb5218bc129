/*
 * Applies CustomNPCs Availability rules to recipes and keeps crafting views refreshed while the
 * rules are in force. read checks raw NBT enum ordinals before building an Availability.
 * hasOptions tells whether any rule differs from its unrestricted default, and allows lets
 * everything through when none do. A player tick every 20 ticks makes open workbench, carpentry,
 * anvil, smithing and grindstone containers recompute. Furnace and brewing stand tiles store the
 * UUID of the last player who right-clicked them, so operator can find that player later.
 */
package bin.cnpcplus.craftingview;

import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.SmithingContainer;
import bin.cnpcplus.smelting.SmeltingRecipeData;
import bin.cnpcplus.station.GrindstoneContainer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.inventory.ContainerWorkbench;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityBrewingStand;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import noppes.npcs.CustomNpcs;
import noppes.npcs.constants.EnumAvailabilityDialog;
import noppes.npcs.constants.EnumAvailabilityFaction;
import noppes.npcs.constants.EnumAvailabilityFactionType;
import noppes.npcs.constants.EnumAvailabilityQuest;
import noppes.npcs.constants.EnumAvailabilityScoreboard;
import noppes.npcs.constants.EnumDayTime;
import noppes.npcs.containers.ContainerCarpentryBench;
import noppes.npcs.controllers.data.Availability;

@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class RecipeAvailability {
    private RecipeAvailability() {}

    /**
     * Returns a default Availability for an empty tag; otherwise it throws
     * IllegalArgumentException when any listed ordinal is out of range.
     */
    public static Availability read(NBTTagCompound tag) {
        Availability result = new Availability();
        if (tag.func_82582_d()) return result;
        for (String key : new String[] {
                "AvailabilityDialog", "AvailabilityDialog2", "AvailabilityDialog3", "AvailabilityDialog4",
                "AvailabilityQuest", "AvailabilityQuest2", "AvailabilityQuest3", "AvailabilityQuest4",
                "AvailabilityFaction", "AvailabilityFaction2", "AvailabilityFactionStance", "AvailabilityFaction2Stance",
                "AvailabilityScoreboardType", "AvailabilityScoreboard2Type", "AvailabilityDayTime"}) {
            // Order matters: Stance keys also start with AvailabilityFaction, so they are tested
            // first, e.g. AvailabilityFaction2Stance is bounded by EnumAvailabilityFaction and
            // AvailabilityFaction2 by EnumAvailabilityFactionType.
            int size = key.startsWith("AvailabilityDialog") ? EnumAvailabilityDialog.values().length
                    : key.startsWith("AvailabilityQuest") ? EnumAvailabilityQuest.values().length
                    : key.contains("Stance") ? EnumAvailabilityFaction.values().length
                    : key.startsWith("AvailabilityFaction") ? EnumAvailabilityFactionType.values().length
                    : key.contains("Scoreboard") ? EnumAvailabilityScoreboard.values().length
                    : EnumDayTime.values().length;
            // A missing key reads as 0, which always passes the range check.
            int value = tag.func_74762_e(key);
            if (value < 0 || value >= size) throw new IllegalArgumentException("Invalid recipe availability: " + key);
        }
        // Objective names are taken from the original tag and assigned after readFromNBT on both
        // paths.
        String score = tag.func_74779_i("AvailabilityScoreboardObjective");
        String score2 = tag.func_74779_i("AvailabilityScoreboard2Objective");
        NBTTagCompound input = tag;
        // Off the server thread the objectives are stripped before reading and set directly afterwards
        if (CustomNpcs.Server == null || !CustomNpcs.Server.func_152345_ab()) {
            // Works on a copy, so the caller's tag keeps its objectives.
            input = tag.func_74737_b();
            input.func_82580_o("AvailabilityScoreboardObjective");
            input.func_82580_o("AvailabilityScoreboard2Objective");
        }
        result.readFromNBT(input);
        result.scoreboardObjective = score;
        result.scoreboard2Objective = score2;
        return result;
    }

    /**
     * Faction stance fields are not compared here; minimum player level counts only when positive,
     * and objectives only when non-empty.
     */
    public static boolean hasOptions(Availability availability) {
        return availability.dialogAvailable != EnumAvailabilityDialog.Always
                || availability.dialog2Available != EnumAvailabilityDialog.Always
                || availability.dialog3Available != EnumAvailabilityDialog.Always
                || availability.dialog4Available != EnumAvailabilityDialog.Always
                || availability.questAvailable != EnumAvailabilityQuest.Always
                || availability.quest2Available != EnumAvailabilityQuest.Always
                || availability.quest3Available != EnumAvailabilityQuest.Always
                || availability.quest4Available != EnumAvailabilityQuest.Always
                || availability.factionAvailable != EnumAvailabilityFactionType.Always
                || availability.faction2Available != EnumAvailabilityFactionType.Always
                || availability.daytime != EnumDayTime.Always
                || !availability.scoreboardObjective.isEmpty()
                || !availability.scoreboard2Objective.isEmpty()
                || availability.minPlayerLevel > 0;
    }

    public static boolean allows(Availability availability, EntityPlayer player) {
        // With no options any player, even null, is allowed; with options a null player is refused
        // instead of being passed to isAvailable.
        return !hasOptions(availability) || player != null && availability.isAvailable(player);
    }

    public static boolean allows(CustomRecipe recipe, EntityPlayer player) {
        return allows(recipe.availability, player);
    }

    public static boolean hasOptions(SmeltingRecipeData recipe) {
        return hasOptions(recipe.availability);
    }

    /**
     * Other container types are left untouched.
     */
    public static void refreshCrafting(Container container) {
        if (container instanceof ContainerWorkbench) {
            ContainerWorkbench bench = (ContainerWorkbench) container;
            bench.func_75130_a(bench.field_75162_e);
        } else if (container instanceof ContainerCarpentryBench) {
            ContainerCarpentryBench bench = (ContainerCarpentryBench) container;
            bench.func_75130_a(bench.craftMatrix);
        }
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Runs on the server only, at the end of the tick, when the player's own tick counter is a
        // multiple of 20, e.g. ticks 0, 20 and 40.
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K
                || event.player.field_70173_aa % 20 != 0) return;
        refreshCrafting(event.player.field_71070_bA);
        if (event.player.field_71070_bA instanceof ContainerRepair) {
            ((ContainerRepair) event.player.field_71070_bA).func_82848_d();
        } else if (event.player.field_71070_bA instanceof SmithingContainer) {
            event.player.field_71070_bA.func_75130_a(null);
        } else if (event.player.field_71070_bA instanceof GrindstoneContainer) {
            event.player.field_71070_bA.func_75130_a(null);
        }
    }

    /**
     * Returns null unless the tile sits in a server world, has a stored operator UUID, and that
     * player is online and in the same world as the tile.
     */
    public static EntityPlayer operator(TileEntity tile) {
        NBTTagCompound tag = tile.getTileData();
        if (!(tile.func_145831_w() instanceof WorldServer)
                || !tag.func_186855_b("CNPCPlusRecipeOperator")) return null;
        EntityPlayer player = tile.func_145831_w().func_73046_m().func_184103_al()
                .func_177451_a(tag.func_186857_a("CNPCPlusRecipeOperator"));
        return player != null && player.field_70170_p == tile.func_145831_w() ? player : null;
    }

    @SubscribeEvent
    public static void interact(PlayerInteractEvent.RightClickBlock event) {
        if (event.getWorld().field_72995_K) return;
        TileEntity tile = event.getWorld().func_175625_s(event.getPos());
        if (tile instanceof TileEntityFurnace || tile instanceof TileEntityBrewingStand) {
            // Each right-click overwrites the previous operator, and the tile is marked changed so
            // the new id is saved with it.
            tile.getTileData().func_186854_a("CNPCPlusRecipeOperator", event.getEntityPlayer().func_110124_au());
            tile.func_70296_d();
        }
    }
}
