/*
 * Runs one trade end to end on the test host. An NPC given a RoleVillagerTrader gets a one-trade
 * list in TradeStore, and the player opens it through interact. Selecting the trade pulls its
 * inputs out of the player's inventory into container slots 0 and 1 and shows the output in slot
 * 2. Taking the output spends the inputs and stores a use, and the finally block undoes every
 * change to the player and world.
 */
package bin.cnpcplus.villagertrade;

import static bin.cnpcplus.crafting.TestItems.item;
import static bin.cnpcplus.crafting.TestItems.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;

import noppes.npcs.entity.EntityCustomNpc;

class VillagerContainerTest {
    @Test
    void aChosenTradeFillsTheInputsFromTheInventoryAndTakingItCountsAStoredUse() {
        EntityPlayerMP player = TestHost.player();
        WorldServer world = player.func_71121_q();
        EntityCustomNpc npc = new EntityCustomNpc(world);
        npc.func_70107_b(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        world.func_72838_d(npc);
        RoleVillagerTrader role = new RoleVillagerTrader(npc);
        npc.roleInterface = role;
        try {
            // ensureId returns the id under which TradeStore.save and TradeStore.list keep this
            // role's trades.
            int listId = role.ensureId();
            TradeData trade = new TradeData();
            trade.a = stack("trade_coin", 3);
            trade.b = stack("trade_token", 1);
            trade.output = stack("trade_apple", 1);
            trade.limit = true;
            trade.limitCount = 5;
            TradeStore.save(listId, Collections.singletonList(trade));
            // Coins are split as 2 in slot 5 and 4 in slot 6, so filling the 3-coin input takes
            // all of slot 5 and 1 from slot 6, which leaves 3 there, as asserted below.
            player.field_71071_by.func_70299_a(5, stack("trade_coin", 2));
            player.field_71071_by.func_70299_a(6, stack("trade_coin", 4));
            player.field_71071_by.func_70299_a(7, stack("trade_token", 1));
            role.interact(player);
            VillagerContainer container = (VillagerContainer) player.field_71070_bA;
            container.select(0);
            assertEquals(3, container.func_75139_a(0).func_75211_c().func_190916_E());
            assertEquals(1, container.func_75139_a(1).func_75211_c().func_190916_E());
            assertTrue(player.field_71071_by.func_70301_a(5).func_190926_b());
            assertEquals(3, player.field_71071_by.func_70301_a(6).func_190916_E());
            assertEquals(item("trade_apple"), container.func_75139_a(2).func_75211_c().func_77973_b());
            // A pickup click on output slot 2 puts the apple on the cursor and empties coin slot
            // 0.
            container.func_184996_a(2, 0, ClickType.PICKUP, player);
            assertEquals(item("trade_apple"), player.field_71071_by.func_70445_o().func_77973_b());
            assertTrue(container.func_75139_a(0).func_75211_c().func_190926_b());
            TradeStore.clear();
            assertEquals(1, TradeStore.list(listId).get(0).uses);
        } finally {
            player.field_71071_by.func_70437_b(ItemStack.field_190927_a);
            player.func_71053_j();
            player.field_71071_by.func_174888_l();
            world.func_72900_e(npc);
        }
    }
}
