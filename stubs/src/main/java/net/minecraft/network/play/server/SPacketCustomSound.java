// Stand-in for the host class net.minecraft.network.play.server.SPacketCustomSound, written from this project's calls, not the host's code.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.SoundCategory;

public class SPacketCustomSound implements Packet<INetHandlerPlayClient> {
    private final String field_186933_a;
    private final SoundCategory field_186934_b;
    private final int field_186935_c;
    private final int field_186936_d;
    private final int field_186937_e;
    private final float field_186938_f;
    private final float field_186939_g;

    public SPacketCustomSound(String sound, SoundCategory category, double x, double y, double z, float volume, float pitch) {
        // A null name throws IllegalArgumentException here, unlike the host's Validate.notNull,
        // which throws NullPointerException.
        if (sound == null) throw new IllegalArgumentException("name");
        this.field_186933_a = sound;
        this.field_186934_b = category;
        this.field_186935_c = (int) (x * 8.0D);
        this.field_186936_d = (int) (y * 8.0D);
        this.field_186937_e = (int) (z * 8.0D);
        this.field_186938_f = volume;
        this.field_186939_g = pitch;
    }

    public String func_186930_a() {
        return field_186933_a;
    }

    public SoundCategory func_186929_b() {
        return field_186934_b;
    }

    public double func_186932_c() {
        return field_186935_c / 8.0F;
    }

    public double func_186926_d() {
        return field_186936_d / 8.0F;
    }

    public double func_186925_e() {
        return field_186937_e / 8.0F;
    }

    public float func_186927_f() {
        return field_186938_f;
    }

    public float func_186928_g() {
        return field_186939_g;
    }
}
