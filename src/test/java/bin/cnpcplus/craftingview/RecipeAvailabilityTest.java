package bin.cnpcplus.craftingview;

import static bin.cnpcplus.crafting.TestItems.item;
import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.RecipeStore;
import bin.cnpcplus.crafting.SmithingContainer;
import bin.cnpcplus.crafting.SmithingTable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

class RecipeAvailabilityTest {
    private static CustomRecipe recipe(String result) {
        CustomRecipe recipe = new CustomRecipe(CraftKind.SMITHING);
        recipe.inputs[0] = stack("avail_template", 1);
        recipe.inputs[1] = stack("avail_base", 1);
        recipe.result = stack(result, 1);
        return recipe;
    }

    @Test
    void aRecipeIsRefusedWhileThePlayersConditionsFailAndTheTickRefreshAppliesAChange() {
        EntityPlayerMP player = TestHost.player();
        WorldServer world = player.func_71121_q();
        BlockPos pos = new BlockPos(42, 64, 40);
        CustomRecipe gated = recipe("avail_crown");
        gated.availability.minPlayerLevel = 30;
        gated = RecipeStore.save(gated);
        CustomRecipe open = RecipeStore.save(recipe("avail_cap"));
        int ticks = player.field_70173_aa;
        try {
            world.func_175656_a(pos, SmithingTable.TABLE.func_176223_P());
            SmithingTable.TABLE.func_180639_a(world, pos, world.func_180495_p(pos), player, EnumHand.MAIN_HAND, EnumFacing.UP, 0, 0, 0);
            SmithingContainer container = (SmithingContainer) player.field_71070_bA;
            container.func_75139_a(0).func_75215_d(stack("avail_template", 1));
            container.func_75139_a(1).func_75215_d(stack("avail_base", 1));
            assertEquals(item("avail_cap"), container.func_75139_a(3).func_75211_c().func_77973_b());
            player.field_71068_ca = 30;
            player.field_70173_aa = 40;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertEquals(item("avail_crown"), container.func_75139_a(3).func_75211_c().func_77973_b());
        } finally {
            player.field_71068_ca = 0;
            player.field_70173_aa = ticks;
            player.func_71053_j();
            player.field_71071_by.func_174888_l();
            world.func_175698_g(pos);
            RecipeStore.remove(CraftKind.SMITHING, gated.id);
            RecipeStore.remove(CraftKind.SMITHING, open.id);
        }
    }

    @Test
    void readRejectsAnOutOfRangeConditionAndAllowsOnlyUnconditionedRecipesWithoutAPlayer() {
        NBTTagCompound bad = new NBTTagCompound();
        bad.func_74768_a("AvailabilityDayTime", 99);
        assertThrows(IllegalArgumentException.class, () -> RecipeAvailability.read(bad));
        CustomRecipe conditioned = recipe("avail_crown");
        conditioned.availability.minPlayerLevel = 1;
        assertFalse(RecipeAvailability.allows(conditioned, null));
        assertFalse(RecipeAvailability.hasOptions(RecipeAvailability.read(new NBTTagCompound())));
    }
}
