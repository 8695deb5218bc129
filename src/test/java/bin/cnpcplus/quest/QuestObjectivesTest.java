/*
 * Covers three quest objectives. QuestAreaKill matches its targets only for a victim inside its
 * box, while QuestAreaKillContext holds that victim. QuestExplore divides its bounds into cells,
 * counted in 3D or across the plane, and QuestRegionRecorder marks the cells a player sees as a
 * bitset in the quest data. QuestDamageLedger names the top damage dealer as the contributor for
 * one death.
 */
package bin.cnpcplus.quest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.BitSet;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.Quest;
import noppes.npcs.controllers.data.QuestData;
import noppes.npcs.entity.EntityCustomNpc;

class QuestObjectivesTest {
    private final EntityPlayerMP player = TestHost.player();

    /**
     * Builds a quest of the given type around the objective and adds it to the shared player's
     * active quests; each test removes it in finally.
     */
    private QuestData activate(int id, int type, noppes.npcs.quests.QuestInterface objective) {
        Quest quest = new Quest(null);
        quest.id = id;
        quest.type = type;
        quest.questInterface = objective;
        objective.questId = id;
        QuestData data = new QuestData(quest);
        PlayerData.get(player).questData.activeQuests.put(id, data);
        return data;
    }

    @Test
    void areaKillCountsOnlyVictimsInsideTheBoxAndKeepsItsBounds() {
        QuestAreaKill quest = new QuestAreaKill();
        quest.targets.put("Zombie", 2);
        EntityCustomNpc victim = new EntityCustomNpc(player.field_70170_p);
        victim.func_70107_b(2.5D, 2.0D, 0.5D);
        // While a victim is pushed, containsKey also tests that victim's position against the
        // bounds, so pop sits in finally to restore plain matching.
        QuestAreaKillContext.push(victim);
        try {
            // A victim with no bounds set never counts.
            assertFalse(quest.targets.containsKey("Zombie"));
            // The corners come in reverse order; the victim's block 2, 2, 0 lies within 0 to 2 on
            // each axis.
            quest.setBounds(2, 2, 2, 0, 0, 0);
            assertTrue(quest.targets.containsKey("Zombie"));
            assertFalse(quest.targets.containsKey("Skeleton"));
            victim.func_70107_b(10.5D, 2.0D, 0.5D);
            assertFalse(quest.targets.containsKey("Zombie"));
        } finally {
            QuestAreaKillContext.pop();
        }
        // Outside a kill, the targets match as in a plain kill quest.
        assertTrue(quest.targets.containsKey("Zombie"));

        NBTTagCompound tag = new NBTTagCompound();
        quest.writeEntityToNBT(tag);
        // Bounds stored swapped are read back in order.
        tag.func_74768_a("CNPCPlusKillX1", 10);
        QuestAreaKill read = new QuestAreaKill();
        read.readEntityFromNBT(tag);
        assertEquals(2, read.x1);
        assertEquals(10, read.x2);
        assertEquals(2, read.y2);
        assertTrue(read.boundsSet);
        assertEquals(Integer.valueOf(2), read.targets.get("Zombie"));
        QuestAreaKillContext.push(victim);
        try {
            // The box now runs from 2 to 10 on x, so the victim still at 10.5 is inside it.
            assertTrue(read.targets.containsKey("Zombie"));
        } finally {
            QuestAreaKillContext.pop();
        }
    }

    @Test
    void exploreCellsAreCountedPerModeAndOnlyInsideTheTotal() {
        QuestExplore explore = new QuestExplore();
        explore.setBounds(-5, 0, -5, 5, 7, 5);
        // The counts fit cells of 4 blocks aligned to multiples of 4. x and z from -5 to 5 touch 4
        // cells each and y from 0 to 7 touches 2, so 4 × 2 × 4 = 32, or 4 × 4 = 16 across the
        // plane.
        assertEquals(32L, explore.cellCount());
        explore.horizontalCoverage = true;
        assertEquals(16L, explore.cellCount());
        explore.setBounds(0, 300, 0, 3, 400, 3);
        assertEquals(0L, explore.cellCount());
        // For a total of 5 cells, only 2 and 3 come back from these lists.
        assertArrayEquals(new int[] {2, 3}, QuestRegionRecorder.visibleCells(new int[][] {{1, 2, 3}, {2, 3}, {7, 7}, {-1, -1}}, 5));

        // Two cells, 80% needed; cells left over from larger bounds do not count.
        explore.horizontalCoverage = false;
        explore.setBounds(0, 0, 0, 7, 3, 3);
        explore.requiredPercent = 80;
        QuestData data = activate(97001, 7, explore);
        try {
            // x from 0 to 7 gives 2 cells, and y and z from 0 to 3 give one each; bits 4 to 6 lie
            // past these cells, so progress is 0%.
            data.extraData.func_74773_a(QuestExplore.CELLS, BitSet.valueOf(new long[] {0b1110000}).toByteArray());
            assertFalse(explore.isCompleted(player));
            // Bits 0 and 1 cover both cells, which is 100%, above the 80 needed.
            data.extraData.func_74773_a(QuestExplore.CELLS, BitSet.valueOf(new long[] {0b11}).toByteArray());
            assertTrue(explore.isCompleted(player));
            // Progress saved under the other coverage mode counts as none.
            explore.horizontalCoverage = true;
            assertFalse(explore.isCompleted(player));
        } finally {
            PlayerData.get(player).questData.activeQuests.remove(97001);
        }
    }

    @Test
    void theRecorderMarksCellsThePlayerSeesAndCompletesTheQuest() throws InterruptedException {
        QuestExplore explore = new QuestExplore();
        int x = (int) Math.floor(player.field_70165_t), y = (int) Math.floor(player.field_70163_u), z = (int) Math.floor(player.field_70161_v);
        // The box spans 6 blocks each way around the player and 4 up and down, kept at y 0 or
        // above; at 1%, one seen cell completes the quest.
        explore.setBounds(x - 6, Math.max(0, y - 4), z - 6, x + 6, y + 4, z + 6);
        explore.requiredPercent = 1;
        QuestData data = activate(97002, 7, explore);
        try {
            // The recorder gets up to 100 ticks, 5 ms apart, and the loop stops as soon as the
            // quest completes.
            for (int i = 0; i < 100 && !data.isCompleted; i++) {
                TestHost.ticks(1);
                Thread.sleep(5);
            }
            assertTrue(BitSet.valueOf(data.extraData.func_74770_j(QuestExplore.CELLS)).cardinality() > 0);
            assertEquals(Integer.toString(player.field_70170_p.field_73011_w.getDimension()), data.extraData.func_74779_i(QuestExplore.DIMENSION));
            assertTrue(data.isCompleted);
        } finally {
            PlayerData.get(player).questData.activeQuests.remove(97002);
        }
    }

    @Test
    void theTopDamageDealerTakesTheKillOncePerPlayer() {
        EntityPlayerMP alex = TestHost.server().login("Alex");
        EntityCustomNpc victim = new EntityCustomNpc(player.field_70170_p);
        try {
            victim.func_70606_j(6.0F);
            // Posting damage events changes no health, so the victim stays at 6, which is the cap
            // for each hit.
            MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(victim, DamageSource.func_76365_a(player), 5.0F));
            // A hit counts only up to the victim's health: 100 counts as 6.
            MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(victim, DamageSource.func_76365_a(alex), 100.0F));
            // The totals are 5 + 2 = 7 for the player and 6 for Alex, so the player leads.
            MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(victim, DamageSource.func_76365_a(player), 2.0F));
            QuestDamageLedger.INSTANCE.beginDeath(victim);
            try {
                assertSame(player, QuestDamageLedger.INSTANCE.currentContributor());
                assertFalse(QuestDamageLedger.INSTANCE.creditedAny());
                assertTrue(QuestDamageLedger.INSTANCE.creditOnce(player, victim));
                // creditOnce returns true once per player per death, and Alex can be credited
                // without being the leader.
                assertFalse(QuestDamageLedger.INSTANCE.creditOnce(player, victim));
                assertTrue(QuestDamageLedger.INSTANCE.creditOnce(alex, victim));
                assertTrue(QuestDamageLedger.INSTANCE.creditedAny());
            } finally {
                QuestDamageLedger.INSTANCE.endDeath();
            }
            assertNull(QuestDamageLedger.INSTANCE.currentContributor());
            // The damage served one death only.
            QuestDamageLedger.INSTANCE.beginDeath(victim);
            assertNull(QuestDamageLedger.INSTANCE.currentContributor());
            QuestDamageLedger.INSTANCE.endDeath();

            // A leader who has logged out gives no credit.
            MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(victim, DamageSource.func_76365_a(alex), 3.0F));
            // Alex now holds the only recorded damage, 3 points, but is logged out before the
            // death begins.
            TestHost.server().logout(alex);
            QuestDamageLedger.INSTANCE.beginDeath(victim);
            assertNull(QuestDamageLedger.INSTANCE.currentContributor());
            QuestDamageLedger.INSTANCE.endDeath();
        } finally {
            // Logs Alex out only if an assertion failed before the logout above.
            if (TestHost.server().func_184103_al().func_181057_v().contains(alex)) TestHost.server().logout(alex);
        }
    }
}
