// Stand-in for the host class net.minecraft.potion.PotionEffect, written from this project's calls, not the host's code.
package net.minecraft.potion;

import net.minecraft.nbt.NBTTagCompound;

public class PotionEffect implements Comparable<PotionEffect> {
    private final Potion field_188420_b;
    private int field_76460_b;
    private int field_76461_c;
    private boolean field_82723_d;
    private boolean field_188421_h;

    public PotionEffect(Potion potion) {
        this(potion, 0, 0);
    }

    public PotionEffect(Potion potion, int duration) {
        this(potion, duration, 0);
    }

    public PotionEffect(Potion potion, int duration, int amplifier) {
        this(potion, duration, amplifier, false, true);
    }

    public PotionEffect(Potion potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.field_188420_b = potion;
        this.field_76460_b = duration;
        this.field_76461_c = amplifier;
        this.field_82723_d = ambient;
        this.field_188421_h = showParticles;
    }

    public PotionEffect(PotionEffect other) {
        this(other.field_188420_b, other.field_76460_b, other.field_76461_c, other.field_82723_d, other.field_188421_h);
    }

    public Potion func_188419_a() {
        return field_188420_b;
    }

    public int func_76459_b() {
        return field_76460_b;
    }

    public int func_76458_c() {
        return field_76461_c;
    }

    public boolean func_82720_e() {
        return field_82723_d;
    }

    public boolean func_188418_e() {
        return field_188421_h;
    }

    /**
     * Returns nothing and always copies the other's ambient flag; the host returns whether
     * anything changed and takes that flag only on an upgrade or from a non-ambient effect. With
     * amplifier 1 and duration 100 here and amplifier 1 and duration 50 there, only the flags
     * change.
     */
    public void func_76452_a(PotionEffect other) {
        if (other.field_76461_c > field_76461_c) {
            this.field_76461_c = other.field_76461_c;
            this.field_76460_b = other.field_76460_b;
        } else if (other.field_76461_c == field_76461_c && field_76460_b < other.field_76460_b) {
            this.field_76460_b = other.field_76460_b;
        }
        this.field_82723_d = other.field_82723_d;
        this.field_188421_h = other.field_188421_h;
    }

    public NBTTagCompound func_82719_a(NBTTagCompound nbt) {
        nbt.func_74774_a("Id", (byte) Potion.func_188409_a(field_188420_b));
        nbt.func_74774_a("Amplifier", (byte) field_76461_c);
        nbt.func_74768_a("Duration", field_76460_b);
        nbt.func_74757_a("Ambient", field_82723_d);
        nbt.func_74757_a("ShowParticles", field_188421_h);
        return nbt;
    }

    public static PotionEffect func_82722_b(NBTTagCompound nbt) {
        Potion potion = Potion.func_188412_a(nbt.func_74771_c("Id") & 0xFF);
        if (potion == null) return null;
        boolean particles = !nbt.func_150297_b("ShowParticles", 1) || nbt.func_74767_n("ShowParticles");
        return new PotionEffect(potion, nbt.func_74762_e("Duration"), nbt.func_74771_c("Amplifier"),
                nbt.func_74767_n("Ambient"), particles);
    }

    /**
     * Orders by registry id only; the host orders by ambient flag, duration and color.
     */
    public int compareTo(PotionEffect o) {
        return Integer.compare(Potion.func_188409_a(field_188420_b), Potion.func_188409_a(o.field_188420_b));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PotionEffect)) return false;
        PotionEffect e = (PotionEffect) o;
        return field_188420_b == e.field_188420_b && field_76460_b == e.field_76460_b && field_76461_c == e.field_76461_c
                && field_82723_d == e.field_82723_d && field_188421_h == e.field_188421_h;
    }

    @Override
    public int hashCode() {
        return ((System.identityHashCode(field_188420_b) * 31 + field_76460_b) * 31 + field_76461_c) * 31
                + (field_82723_d ? 1 : 0);
    }

    @Override
    public String toString() {
        return field_188420_b.func_76393_a() + " x " + (field_76461_c + 1) + ", Duration: " + field_76460_b;
    }
}
