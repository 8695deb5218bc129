/*
 * Tests how FxConfig serializes and how FxEngine streams effects on the server. A write then read
 * merges configs with the same particle id, drops a config with an empty id, keeps one shape per
 * type and clamps shape values. spawn registers a pattern with a world, and each world tick then
 * sends one particle packet per shape point until the pattern's duration ends or the world
 * unloads.
 */
package bin.cnpcplus.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketParticles;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

class FxEngineTest {

    @Test
    void configsReadBackMergedByParticleWithOneShapePerTypeAndParametersClamped() {
        FxConfig flame = new FxConfig("minecraft:flame");
        FxShape wide = new FxShape();
        // Value 0 is set to 250 and should come back clamped to 100, and a NaN at index 9 comes
        // back as 1.
        wide.set(0, 250);
        wide.set(8, 0.4);
        wide.set(9, Double.NaN);
        flame.shapes.add(wide);
        // A second default shape, a circle like the first, is dropped on read, leaving a circle
        // then a square.
        flame.shapes.add(new FxShape());
        FxConfig more = new FxConfig("minecraft:flame");
        FxShape square = new FxShape();
        square.type = ShapeType.SQUARE;
        more.shapes.add(square);
        // Empty particle id, so read drops this config entirely.
        FxConfig nameless = new FxConfig("");
        nameless.shapes.add(new FxShape());

        List<FxConfig> read = FxConfig.read(FxConfig.write(Arrays.asList(flame, more, nameless)));
        assertEquals(1, read.size());
        assertEquals(Arrays.asList(ShapeType.CIRCLE, ShapeType.SQUARE), Arrays.asList(read.get(0).shapes.get(0).type, read.get(0).shapes.get(1).type));
        FxShape back = read.get(0).shapes.get(0);
        assertEquals(100, back.values[0]);
        assertEquals(1, back.duration());
        assertEquals(1, back.values[9]);
        // points holds x,y pairs, so 32 numbers make 16 points.
        assertEquals(16, back.points().length / 2);
        // Every x,y pair that CIRCLE.sample returns lies at distance 1 from the centre.
        double[] circle = ShapeType.CIRCLE.sample(4, 42);
        for (int i = 0; i < circle.length; i += 2) assertEquals(1, Math.hypot(circle[i], circle[i + 1]), 1e-9);
    }

    private static long particles(List<Packet<?>> sent) {
        return sent.stream().filter(p -> p instanceof SPacketParticles).count();
    }

    @Test
    void aSpawnedPatternStreamsOnWorldTicksUntilItsDurationOrItsWorldUnloads() {
        EntityPlayerMP steve = TestHost.player();
        // Packets the test host records as sent to this player.
        List<Packet<?>> sent = steve.field_71135_a.field_147371_a.sentPackets;
        FxConfig ring = new FxConfig("minecraft:flame");
        ring.shapes.addAll(FxPresets.build(0));
        // Preset 0 gives the 16-point, 20-tick ring that the counts below assume.
        FxEngine.spawn(steve.func_71121_q(), steve.field_70165_t, steve.field_70163_u, steve.field_70161_v, Collections.singletonList(ring));
        long start = particles(sent);
        TestHost.ticks(1);
        // The first tick sends the ring's 16 points once.
        assertEquals(16, particles(sent) - start);
        // 25 more ticks outlast the 20-tick duration, so the count stops growing.
        TestHost.ticks(25);
        // Ages 1 to 19 of the 20-tick ring each send its 16 points.
        assertEquals(19 * 16, particles(sent) - start);

        FxEngine.spawn(steve.func_71121_q(), steve.field_70165_t, steve.field_70163_u, steve.field_70161_v, Collections.singletonList(ring));
        // Unloading the world drops its running patterns, so the next two ticks send nothing.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(steve.func_71121_q()));
        start = particles(sent);
        TestHost.ticks(2);
        assertEquals(0, particles(sent) - start);
    }
}
