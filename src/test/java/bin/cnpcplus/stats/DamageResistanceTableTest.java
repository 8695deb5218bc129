/*
 * Checks DamageResistanceTable, which keeps a resistance percent per damage type on a Resistances
 * object. One test reads legacy multiplier NBT and then round-trips the table through the same
 * compound the Resistances writes. The other scales damage by the percent of the source's type.
 */
package bin.cnpcplus.stats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

import noppes.npcs.Resistances;

class DamageResistanceTableTest {
    @Test
    void legacyMultipliersBecomePercentsAndTheTableRoundTripsWithTheResistancesNbt() {
        Resistances legacy = new Resistances();
        NBTTagCompound old = new NBTTagCompound();
        old.func_74776_a("Arrow", 0.5F);
        old.func_74776_a("Knockback", 5000F);
        // A legacy Arrow multiplier of 0.5 reads as -50 percent, and the same value answers under
        // minecraft:thrown. A type with no entry stays at 0.
        DamageResistanceTable.read(legacy, old);
        assertEquals(-50F, DamageResistanceTable.get(legacy, "arrow"));
        assertEquals(-50F, DamageResistanceTable.get(legacy, "minecraft:thrown"));
        assertEquals(0F, DamageResistanceTable.get(legacy, "fall"));
        // The legacy Knockback of 5000 ends up as 1001 on the Resistances field itself, not in the
        // table.
        assertEquals(1001F, legacy.knockback);

        DamageResistanceTable.set(legacy, "fall", 25F);
        NBTTagCompound tag = legacy.writeToNBT();
        // The table is written after writeToNBT into the same compound and read back in the same
        // order. The values of both objects must then be identical.
        DamageResistanceTable.write(legacy, tag);
        Resistances back = new Resistances();
        back.readToNBT(tag);
        DamageResistanceTable.read(back, tag);
        assertArrayEquals(DamageResistanceTable.values(legacy), DamageResistanceTable.values(back));
    }

    @Test
    void theDamageLetThroughFollowsThePercentOfTheSourcesType() {
        Resistances resistances = new Resistances();
        DamageResistanceTable.set(resistances, "fall", 25F);
        DamageResistanceTable.set(resistances, "arrow", -50F);
        DamageResistanceTable.set(resistances, "fireball", 300F);
        // Fall at 25 percent lets 8 × 0.75 = 6 through. Below, -50 percent raises 8 to 12, and 300
        // percent leaves 0.
        assertEquals(6F, DamageResistanceTable.apply(resistances, new DamageSource("fall"), 8F));
        // An unknown projectile counts as an arrow; a burning one as a fireball, blocked whole.
        assertEquals(12F, DamageResistanceTable.apply(resistances, new DamageSource("cnpcplus.test").func_76349_b(), 8F));
        assertEquals(0F, DamageResistanceTable.apply(resistances, new DamageSource("onFire").func_76349_b(), 8F));
        // A source of no listed type keeps its damage.
        assertEquals(8F, DamageResistanceTable.apply(resistances, new DamageSource("cnpcplus.test"), 8F));
    }
}
