/*
 * Exercises RangedBuffStore end to end and through its editor. The first test stores buffs on an
 * NPC's ranged data, snapshots them onto a projectile, saves and reloads that projectile, and lets
 * its explosion apply them to a victim. The second drives SubGuiRangedBuffs with simulated clicks
 * and checks the store it edits.
 */
package bin.cnpcplus.melee;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.common.ExplosionDamageEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.Explosion;
import net.minecraft.world.WorldServer;

import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.entity.EntityProjectile;
import noppes.npcs.entity.data.DataRanged;

class RangedBuffStoreTest {
    private static Potion potion(String name) {
        return Potion.field_188414_b.func_82594_a(new ResourceLocation(name));
    }

    @Test
    void theBuffsFiredWithAProjectileReachTheLivingVictimsOfItsExplosion() {
        WorldServer world = TestHost.server().func_71218_a(0);
        EntityCustomNpc shooter = new EntityCustomNpc(world);
        DataRanged ranged = shooter.stats.ranged;
        // The put values come back on the victim scaled twenty to one: the 5 is expected as 100
        // and the fire entry's 4 as 80, while the 1 comes back unchanged.
        RangedBuffStore.put(ranged, "minecraft:speed", 1, 5);
        RangedBuffStore.put(ranged, RangedBuffStore.FIRE_KEY, 9, 4);
        EntityProjectile projectile = new EntityProjectile(world, shooter);
        projectile.getStatProperties(ranged);
        RangedBuffStore.snapshot(ranged, projectile);
        // An edit after the shot stays off the projectile.
        RangedBuffStore.put(ranged, "minecraft:slowness", 0, 5);

        NBTTagCompound saved = new NBTTagCompound();
        // Only the reloaded projectile, which never went through snapshot, explodes, so the buffs
        // must survive write and read.
        RangedBuffStore.write(projectile, saved);
        EntityProjectile reloaded = new EntityProjectile(world, shooter);
        // The explosion below is the saved and reloaded projectile's.
        RangedBuffStore.read(reloaded, saved);

        EntityCustomNpc victim = new EntityCustomNpc(world);
        // The blast as the game's explosion runs it once its damage hook is in.
        WorldServer blast = new WorldServer(TestHost.server(), null, 0) {
            @Override
            public Explosion func_72885_a(Entity exploder, double x, double y, double z, float strength,
                    boolean causesFire, boolean damagesTerrain) {
                // The victim receives the buffs through ExplosionDamageEffects.damage, called from
                // the explosion method with a 2-point hit; returning null is enough because only
                // the victim is checked.
                ExplosionDamageEffects.damage(victim, DamageSource.func_94539_a(null), 2F);
                return null;
            }
        };
        RangedBuffStore.explode(reloaded, blast, reloaded, 0, 64, 0, 2F, false, false);
        PotionEffect speed = victim.func_70660_b(potion("minecraft:speed"));
        assertEquals(100, speed.func_76459_b());
        assertEquals(1, speed.func_76458_c());
        assertNull(victim.func_70660_b(potion("minecraft:slowness")));
        assertEquals(80, victim.field_190534_ay);
        // CURRENT must be empty again once explode returns.
        assertNull(ExplosionDamageEffects.CURRENT.get());
    }

    @Test
    void theEditorAddsTheChosenEffectAndRemovesTheSelectedBuff() throws Exception {
        DataRanged ranged = new EntityCustomNpc(TestHost.server().func_71218_a(0)).stats.ranged;
        SubGuiRangedBuffs gui = new SubGuiRangedBuffs(ranged);
        // Initialising the screen at 480 by 320 lays out the scrolls, fields and buttons that the
        // click coordinates below assume.
        gui.func_146280_a(Minecraft.func_71410_x(), 480, 320);
        GuiCustomScroll available = gui.getScroll(1);
        int row = available.getList().indexOf(I18n.func_135052_a(potion("minecraft:haste").func_76393_a()));
        // The y coordinate assumes rows 14 pixels high starting 4 pixels below the scroll's top,
        // and lands 2 pixels into the haste row.
        gui.func_73864_a(available.guiLeft + 10, available.guiTop + 4 + row * 14 + 2, 0);
        gui.getTextField(0).func_146180_a("2");
        gui.getTextField(1).func_146180_a("7");
        // The click at 10, 190 adds the chosen effect with fields 0 and 1 as its two numbers, here
        // 2 and 7.
        gui.func_73864_a(gui.guiLeft + 10, gui.guiTop + 190, 0);
        assertArrayEquals(new int[] {2, 7}, RangedBuffStore.get(ranged).get("minecraft:haste"));

        GuiCustomScroll buffs = gui.getScroll(0);
        // A click 6 pixels into the buff scroll selects its only row, and the click at 84, 190
        // then removes it.
        gui.func_73864_a(buffs.guiLeft + 10, buffs.guiTop + 6, 0);
        gui.func_73864_a(gui.guiLeft + 84, gui.guiTop + 190, 0);
        assertTrue(RangedBuffStore.keys(ranged).isEmpty());
    }
}
