// Stand-in for the host class noppes.npcs.Resistances, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

public class Resistances {
    public float knockback = 1;
    public float arrow = 1;
    public float melee = 1;
    public float explosion = 1;

    public NBTTagCompound writeToNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74776_a("Knockback", knockback);
        compound.func_74776_a("Arrow", arrow);
        compound.func_74776_a("Melee", melee);
        compound.func_74776_a("Explosion", explosion);
        return compound;
    }

    public void readToNBT(NBTTagCompound compound) {
        knockback = compound.func_150297_b("Knockback", 99) ? compound.func_74760_g("Knockback") : 1;
        arrow = compound.func_150297_b("Arrow", 99) ? compound.func_74760_g("Arrow") : 1;
        melee = compound.func_150297_b("Melee", 99) ? compound.func_74760_g("Melee") : 1;
        explosion = compound.func_150297_b("Explosion", 99) ? compound.func_74760_g("Explosion") : 1;
    }

    // A value of 1 leaves the damage unchanged, 2 blocks it and 0 doubles it.
    public float applyResistance(DamageSource source, float damage) {
        String type = source.field_76373_n;
        if (type.equals("mob") || type.equals("player")) {
            damage *= 2 - melee;
        } else if (type.equals("arrow") || type.equals("thrown") || source.func_76352_a()) {
            damage *= 2 - arrow;
        } else if (type.equals("explosion") || type.equals("explosion.player") || source.func_94541_c()) {
            damage *= 2 - explosion;
        }
        return Math.max(0, damage);
    }
}
