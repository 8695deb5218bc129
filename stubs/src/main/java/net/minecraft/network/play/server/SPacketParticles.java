// Stand-in for the host class net.minecraft.network.play.server.SPacketParticles, written from this project's calls, not the host's code.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.EnumParticleTypes;

/**
 * Unlike Minecraft's packet, this stub cannot be read, written or processed and has no getters for
 * the offsets, speed or long-distance flag.
 */
public class SPacketParticles implements Packet<INetHandlerPlayClient> {
    private final EnumParticleTypes field_179751_a;
    private final float field_149234_b;
    private final float field_149235_c;
    private final float field_149232_d;
    private final float field_149233_e;
    private final float field_149230_f;
    private final float field_149231_g;
    private final float field_149237_h;
    private final int field_149238_i;
    private final boolean field_179752_j;
    private final int[] field_179753_k;

    public SPacketParticles(EnumParticleTypes type, boolean longDistance, float x, float y, float z, float xOffset, float yOffset, float zOffset,
            float speed, int count, int... arguments) {
        this.field_179751_a = type;
        this.field_179752_j = longDistance;
        this.field_149234_b = x;
        this.field_149235_c = y;
        this.field_149232_d = z;
        this.field_149233_e = xOffset;
        this.field_149230_f = yOffset;
        this.field_149231_g = zOffset;
        this.field_149237_h = speed;
        this.field_149238_i = count;
        this.field_179753_k = arguments;
    }

    public EnumParticleTypes func_179749_a() {
        return field_179751_a;
    }

    public double func_149220_d() {
        return field_149234_b;
    }

    public double func_149226_e() {
        return field_149235_c;
    }

    public double func_149225_f() {
        return field_149232_d;
    }

    public int func_149222_k() {
        return field_149238_i;
    }

    public int[] func_179748_k() {
        return field_179753_k;
    }
}
