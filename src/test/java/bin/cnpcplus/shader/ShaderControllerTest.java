/*
 * Drives shader controllers on the test server and checks what reaches the in-process client. Each
 * test plays or casts through ShaderController, advances the server with TestHost.ticks, and then
 * reads either the packets recorded on CraftingViewNetwork.CHANNEL.sent or the client-side state
 * held in ClientShaders. A probe RENDER definition is registered once on both the server manager
 * and the client manager, so entity targets can use it on both sides. Before each test the player
 * is wired in as the client's world, player and connection, and two ticks pass. After each test
 * the player's controller is cleared, spawned mobs are removed and the client is reset, so no
 * shader carries over between tests.
 */
package bin.cnpcplus.shader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.shader.client.ClientShaders;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/** Shader controllers on the server, synced through the channel to the in-process client. */
class ShaderControllerTest {
    /**
     * Id under which probe() registers the same RENDER definition on the server manager and on the
     * client manager.
     */
    private static final String PROBE = "cnpcplustest:render/probe";
    private static final Minecraft MC = Minecraft.func_71410_x();
    /**
     * Mobs made by mob(); leave() runs func_70106_y on each of them so that no entity outlives its
     * test.
     */
    private final List<Entity> spawned = new ArrayList<>();
    private EntityPlayerMP steve;

    /**
     * Gson's JsonParser accepts the relaxed text used here, with unquoted keys and single-quoted
     * strings. getAsJsonObject throws if the text is not an object. ShaderInstanceTest uses this
     * helper as well.
     */
    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @BeforeAll
    static void probe() {
        // The server is brought up before either manager is touched. One definition object is then
        // registered on both sides, so the client can resolve the PROBE id that the server sends.
        TestHost.server();
        // The Glow uniform declares a default of 0.5, which lies inside its 0 to 1 range. remote
        // is set to true, as it is for the pack definitions in the catalogue test.
        JsonObject render = json("{type:RENDER,shaderResource:'cnpcplustest:probe',remote:true,"
                + "uniforms:[{name:Glow,type:float,default:0.5,min:0,max:1}]}");
        ShaderManager.SERVER.register(PROBE, render);
        ClientShaders.MANAGER.register(PROBE, render);
    }

    @BeforeEach
    void client() {
        // A fresh player is used for each test. Its world, the player itself and a new client
        // handler become the client's current ones, so client-side code sees the same world that
        // the server ticks.
        steve = TestHost.player();
        MC.field_71441_e = steve.field_70170_p;
        MC.field_71439_g = steve;
        MC.connection = new NetHandlerPlayClient();
        // The joined client sends its pack catalogue on its next tick; the server takes it the tick after.
        TestHost.ticks(2);
    }

    @AfterEach
    void leave() {
        // Order matters here. The controller is cleared and the mobs are removed before the one
        // tick that lets those changes run, and only after that tick is the client state taken
        // down.
        ShaderController.clearPlayer(steve.func_110124_au());
        spawned.forEach(Entity::func_70106_y);
        TestHost.ticks(1);
        MC.field_71441_e = null;
        MC.field_71439_g = null;
        MC.connection = null;
        ClientShaders.clear();
    }

    /**
     * Spawns an anonymous EntityCreature offset by dx, dy and dz from the player and records it
     * for cleanup. For example, mob(4, 0, 4) stands 4 blocks away on both horizontal axes at the
     * player's height.
     */
    private Entity mob(double dx, double dy, double dz) {
        EntityCreature mob = new EntityCreature(steve.field_70170_p) {};
        mob.func_70107_b(steve.field_70165_t + dx, steve.field_70163_u + dy, steve.field_70161_v + dz);
        steve.field_70170_p.func_72838_d(mob);
        spawned.add(mob);
        return mob;
    }

    /** The shader states sent to a player since the mark, read back from the wire form. */
    static List<NBTTagCompound> sentTo(EntityPlayerMP player, int mark) {
        List<NBTTagCompound> tags = new ArrayList<>();
        List<SimpleNetworkWrapper.Sent> sent = CraftingViewNetwork.CHANNEL.sent;
        // Only entries from mark onward are scanned, so packets from setup or earlier tests are
        // ignored. A mark larger than the list size makes subList throw.
        for (SimpleNetworkWrapper.Sent entry : sent.subList(mark, sent.size())) {
            // Other message types and packets addressed to other players are skipped. The
            // comparison is by identity, so the exact player object must match.
            if (!(entry.message instanceof ShaderPacket) || entry.player != player) continue;
            // Each message is written into a fresh buffer and its NBT tag is read back, so the
            // test sees the wire form rather than the object's fields.
            ByteBuf buffer = Unpooled.buffer();
            entry.message.toBytes(buffer);
            tags.add(ByteBufUtils.readTag(buffer));
        }
        return tags;
    }

    @Test
    void aScreenShaderPlayedOnAPlayerReachesThatClientAfterAServerTickAndEndsThere() {
        // The mark is taken before play, so only packets caused by this test are counted.
        int mark = CraftingViewNetwork.CHANNEL.sent.size();
        ShaderInstance played = ShaderController.player(steve).play("cnpcplus:post/hexagram",
                Collections.singletonMap("duration", 5));
        // Calling play by itself sends nothing. The state goes out with the next server tick.
        assertTrue(sentTo(steve, mark).isEmpty());
        TestHost.ticks(1);
        NBTTagCompound state = sentTo(steve, mark).get(0);
        assertEquals("cnpcplus:post/hexagram", state.func_74779_i("Id"));
        assertEquals("PLAYING", state.func_74779_i("State"));
        assertEquals(0, state.func_74762_e("Dimension"));
        assertEquals("PLAYING", ClientShaders.CONTROLLER.instances.get(played.token).getState());
        // The duration of 5 ticks passes, after which the client no longer holds an instance under
        // that token.
        TestHost.ticks(5);
        assertFalse(ClientShaders.CONTROLLER.instances.containsKey(played.token));
    }

    @Test
    void aRenderShaderOnAnEntityReachesItsClientTargetAndStopsWhenTheEntityDies() {
        Entity target = mob(4, 0, 4);
        ShaderController.entity(target).play(PROBE);
        TestHost.ticks(1);
        // The client keeps an entity's controller under the key "entity:" followed by the entity's
        // UUID.
        ShaderController client = ClientShaders.objectController("entity:" + target.func_110124_au());
        assertTrue(client.isActive(PROBE));
        // After func_70106_y on the target, a single tick is enough for the client side to report
        // the probe as inactive.
        target.func_70106_y();
        TestHost.ticks(1);
        assertFalse(client.isActive(PROBE));
    }

    @Test
    void aClientLocalControllerFindsItsShadersByTheIdTheyWerePlayedWith() {
        // The effective side is switched to CLIENT so that local() resolves to the client
        // controller. The finally block restores the previous side even when an assertion fails.
        Side previous = FMLCommonHandler.EFFECTIVE.get();
        FMLCommonHandler.EFFECTIVE.set(Side.CLIENT);
        try {
            ClientShaders.MANAGER.register("cnpcplus_local_probe", json("{type:POST,shaderResource:'cnpcplustest:local'}"));
            assertSame(ClientShaders.CONTROLLER, ShaderController.local());
            ShaderController local = ShaderController.localController();
            // Playing the same id twice keeps only the newer instance. The first one is STOPPED at
            // once, and getInstances lists only the second.
            ShaderInstance first = local.play("cnpcplus_local_probe");
            ShaderInstance second = local.play("cnpcplus_local_probe");
            assertEquals("STOPPED", first.getState());
            assertArrayEquals(new ShaderInstance[] {second}, local.getInstances("cnpcplus_local_probe"));
            // The second instance is still waiting until the local controller ticks once; only
            // then does it report PLAYING.
            local.tick();
            assertEquals("PLAYING", second.getState());
            assertTrue(local.stop("cnpcplus_local_probe"));
            assertFalse(local.isActive("minecraft:cnpcplus_local_probe"));
        } finally {
            FMLCommonHandler.EFFECTIVE.set(previous);
        }
        // On the server the GPU side is protocol-only.
        assertFalse(ShaderManager.SERVER.load("cnpcplus:post/hexagram"));
        assertEquals(0, ShaderManager.SERVER.getLoaded().length);
    }

    @Test
    void theShieldHurtsWhatCrossesItStopsProjectilesAndReducesDamageToItsCaster() {
        // The mob stands 2.2 blocks along x, which equals the shield radius, so it sits right at
        // the shield's edge.
        Entity touching = mob(2.2, 0, 0);
        float health = ((EntityCreature) touching).func_110143_aJ();
        ShaderController.player(steve).castShield(Collections.singletonMap("radius", 2.2));
        TestHost.ticks(2);
        // After two ticks the mob has lost exactly 8 health, within a tolerance of 1e-4.
        assertEquals(health - 8f, ((EntityCreature) touching).func_110143_aJ(), 1e-4f);

        // An anonymous throwable whose own impact method does nothing, placed 5 blocks along x
        // from the player at a height of 0.9. Any effect seen on it therefore comes from the event
        // handlers.
        Entity arrow = new EntityThrowable(steve.field_70170_p, steve.field_70165_t + 5, steve.field_70163_u + 0.9, steve.field_70161_v) {
            @Override
            protected void func_70184_a(RayTraceResult result) {
            }
        };
        // The hit is reported 1 block from the player, which is inside the 2.2 radius.
        ProjectileImpactEvent impact = new ProjectileImpactEvent(arrow,
                new RayTraceResult(touching, new Vec3d(steve.field_70165_t + 1, steve.field_70163_u + 0.9, steve.field_70161_v)));
        // EVENT_BUS.post returns true when the event was cancelled. So the shield both cancels the
        // impact and sets field_70128_L on the projectile.
        assertTrue(MinecraftForge.EVENT_BUS.post(impact));
        assertTrue(arrow.field_70128_L);

        // A hurt event of 8 against the caster comes out at 8 × 0.35 = 2.8.
        LivingHurtEvent hurt = new LivingHurtEvent(steve, new EntityDamageSource("mob", touching), 8f);
        MinecraftForge.EVENT_BUS.post(hurt);
        assertEquals(8f * 0.35f, hurt.getAmount(), 1e-4f);
    }

    @Test
    void theArcaneSkillStrikesTheColumnAheadOfItsCasterOnce() {
        // field_70177_z is set to zero. Both mobs are then placed 8 blocks along z, one at x 0 and
        // one at x 4, so they differ only in their sideways offset.
        steve.field_70177_z = 0;
        Entity ahead = mob(0, 0, 8);
        Entity aside = mob(4, 0, 8);
        ShaderController caster = ShaderController.player(steve);
        caster.castArcane(Collections.emptyMap());
        // After 179 ticks, func_70089_S still holds for the mob ahead. Five instances across the
        // three preparation shaders are counted on the caster.
        TestHost.ticks(179);
        assertTrue(ahead.func_70089_S());
        assertEquals(5, caster.getInstances("cnpcplus:post/hexagram").length + caster.getInstances("cnpcplus:post/strange_pattern").length
                + caster.getInstances("cnpcplus:post/super_strike").length);
        // The 180th tick is the one that changes the outcome: the mob in line fails func_70089_S,
        // the mob 4 blocks aside still passes it, and the beam is active.
        TestHost.ticks(1);
        assertFalse(ahead.func_70089_S());
        assertTrue(aside.func_70089_S());
        assertTrue(caster.isActive("cnpcplus:post/arcane_beam"));
    }

    @Test
    void aClientsPackCatalogueIsResolvedForThatPlayerOnly() {
        UUID id = steve.func_110124_au();
        ClientShaders.MANAGER.register("cnpcplustest:pack/glow", json("{type:RENDER,shaderResource:'cnpcplustest:glow',remote:true}"));
        // syncCatalog sends the client's registered definitions. One tick then lets the server
        // store them under this player's UUID.
        ClientShaders.syncCatalog();
        TestHost.ticks(1);
        assertTrue(Arrays.asList(ShaderManager.available(id)).contains("cnpcplustest:pack/glow"));
        assertEquals("RENDER", ShaderManager.forPlayer(id, "cnpcplustest:pack/glow").type);
        // A random UUID does not see the pack entry, so the catalogue is held per player.
        assertFalse(Arrays.asList(ShaderManager.available(UUID.randomUUID())).contains("cnpcplustest:pack/glow"));
        // A local definition, or one that overrides a built-in that is not remote, is refused.
        CraftingViewNetwork.CHANNEL.sendToServer(new ShaderCatalogPacket("cnpcplustest:pack/local", "{type:POST,shaderResource:'a:b'}"));
        CraftingViewNetwork.CHANNEL.sendToServer(new ShaderCatalogPacket("cnpcplus:post/bard_range", "{type:POST,shaderResource:'a:b',remote:true}"));
        TestHost.ticks(1);
        assertFalse(Arrays.asList(ShaderManager.available(id)).contains("cnpcplustest:pack/local"));
        // The built-in keeps remote set to false, so the client's copy with remote:true did not
        // replace it.
        assertFalse(ShaderManager.forPlayer(id, "cnpcplus:post/bard_range").remote);
    }

    @Test
    void aPlayerLoggingInGetsTheWorldsSharedShadersAndLoggingOutStopsTheirOwn() {
        // A shared probe on a mob is started and synced before the second player joins, so its
        // token must appear among the packets sent at login.
        ShaderInstance glow = ShaderController.entity(mob(-4, 0, 4)).play(PROBE);
        TestHost.ticks(1);
        int mark = CraftingViewNetwork.CHANNEL.sent.size();
        EntityPlayerMP alex = TestHost.server().login("ShaderAlex");
        ShaderInstance own;
        try {
            assertTrue(sentTo(alex, mark).stream().anyMatch(t -> t.func_186857_a("Token").equals(glow.token)));
            own = ShaderController.player(alex).play("cnpcplus:post/hexagram");
            TestHost.ticks(1);
            // The mark is moved after alex's own shader has synced, so the packets read after
            // logout are only the ones that logout produces.
            mark = CraftingViewNetwork.CHANNEL.sent.size();
        } finally {
            // Logout runs in finally, so a failed assertion never leaves the extra player logged
            // in.
            TestHost.server().logout(alex);
        }
        List<NBTTagCompound> last = sentTo(alex, mark);
        // The first packet after the mark carries alex's own token, with State set to STOPPED.
        assertEquals(own.token, last.get(0).func_186857_a("Token"));
        assertEquals("STOPPED", last.get(0).func_74779_i("State"));
    }
}
