/*
 * Keeps shader controllers for server players, entities, blocks and held items in static maps.
 * Each controller owns an insertion-ordered map of ShaderInstance objects. play checks a
 * definition against the controller's target and the options, registers a new instance and marks
 * it dirty. tick advances instances and the shield and arcane skills, sends each dirty instance to
 * clients as an NBT tag with a Dimension entry, then drops inactive ones. The static event
 * handlers tick everything at the end of each server tick and prune controllers whose entity,
 * block or item is gone. They also reroute damage and projectiles through shield skills and clear
 * or resync state on login, logout, dimension change and respawn.
 */
package bin.cnpcplus.shader;

import bin.cnpcplus.shader.client.ClientShaders;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class ShaderController {
    /**
     * PLAYERS is keyed by player UUID. The other maps use either the bare target or "viewerUUID:"
     * plus the target, so one target can have a shared controller and separate per-viewer
     * controllers at once.
     */
    private static final Map<UUID, ShaderController> PLAYERS = new HashMap<UUID, ShaderController>();
    private static final Map<String, ShaderController> ENTITIES = new HashMap<String, ShaderController>();
    private static final Map<String, ShaderController> BLOCKS = new HashMap<String, ShaderController>();
    private static final Map<String, ShaderController> ITEMS = new HashMap<String, ShaderController>();
    /**
     * A non-null player makes send deliver to that player alone; null broadcasts to everyone in
     * the same world. A null level makes server() false, so nothing is queued or sent.
     */
    private final UUID player;
    private final Entity entity;
    private final World level;
    private final BlockPos position;
    private final ItemStack item;
    /**
     * Either "post" or a prefixed id such as "entity:<uuid>", "block:<dim>:<pos>" or
     * "item:<uuid>"; play accepts a definition only when target is "post" exactly when the
     * definition type is "POST".
     */
    public final String target;
    public final Map<UUID, ShaderInstance> instances = new LinkedHashMap<UUID, ShaderInstance>();
    /**
     * Tokens queued by changed and tick, flushed and emptied at the end of tick; being a set, an
     * instance changed several times in one tick is sent once.
     */
    private final Set<UUID> dirty = new LinkedHashSet<UUID>();
    /**
     * At most one skill of each kind per controller; casting a new one stops the old one first.
     */
    private ShaderSkill shieldSkill, arcaneSkill;

    World level() { return level; }

    /**
     * The returned effects.get(0) is the primary instance, whose paused state gates skill ticking,
     * damage reduction and projectile blocking.
     */
    public ShaderInstance castShield(Map<?, ?> options) {
        stopSkill("shield");
        shieldSkill = new ShaderSkill(this, skillCaster(), true, options);
        return shieldSkill.effects.get(0);
    }

    public ShaderInstance castArcane(Map<?, ?> options) {
        stopSkill("arcane");
        arcaneSkill = new ShaderSkill(this, skillCaster(), false, options);
        return arcaneSkill.effects.get(0);
    }

    /**
     * Only a server-side "post" controller can cast; the caster is looked up in the server's
     * player list by this controller's UUID.
     */
    private EntityPlayerMP skillCaster() {
        if (!server() || !target.equals("post"))
            throw new IllegalArgumentException("Skills require a server player controller");
        return level.func_73046_m().func_184103_al().func_177451_a(player);
    }

    /**
     * The field is nulled after stopping so tick and the event handlers treat the skill as absent;
     * any kind other than the two names throws.
     */
    public void stopSkill(String kind) {
        if (kind.equals("shield")) {
            if (shieldSkill != null) shieldSkill.stop();
            shieldSkill = null;
        } else if (kind.equals("arcane")) {
            if (arcaneSkill != null) arcaneSkill.stop();
            arcaneSkill = null;
        } else throw new IllegalArgumentException("Skill must be shield or arcane");
    }

    private ShaderController(UUID player, Entity entity, World level, BlockPos position, ItemStack item, String target) {
        this.player = player;
        this.entity = entity;
        this.level = level;
        this.position = position;
        this.item = item;
        this.target = target;
    }

    public static ShaderController local() {
        if (!ShaderRuntime.client()) throw new IllegalStateException("Use player.getShaderController() on the server");
        return ClientShaders.CONTROLLER;
    }

    public static ShaderController localController() { return localController("post"); }

    /**
     * Builds an unregistered controller with no level, so server() is false: play resolves through
     * ShaderRuntime.manager(), nothing is sent, and serverTick never ticks it.
     */
    public static ShaderController localController(String target) {
        return new ShaderController(null, null, null, null, null, target);
    }

    public static ShaderController player(EntityPlayerMP player) {
        ShaderController result = PLAYERS.get(player.func_110124_au());
        // A controller is replaced when the player's world object differs from the stored one,
        // because send and syncPlayer match recipients by world identity.
        if (result == null || result.level != player.field_70170_p) {
            result = new ShaderController(player.func_110124_au(), null, player.field_70170_p, null, null, "post");
            PLAYERS.put(player.func_110124_au(), result);
        }
        return result;
    }

    public static ShaderController entity(Entity entity) {
        // When the flag checked here is set, the controller comes from ClientShaders; otherwise
        // one shared broadcast controller exists per entity UUID.
        if (entity.field_70170_p.field_72995_K)
            return ClientShaders.objectController("entity:" + entity.func_110124_au());
        return ENTITIES.computeIfAbsent(entity.func_110124_au().toString(), id -> new ShaderController(null, entity, entity.field_70170_p, null, null, "entity:" + id));
    }

    public static ShaderController entity(Entity entity, EntityPlayerMP viewer) {
        if (entity.field_70170_p != viewer.field_70170_p)
            throw new IllegalArgumentException("Shader viewer must be in the same world");
        // The map key includes the viewer, but target carries only the entity UUID, so clients see
        // the same target as the shared controller.
        return ENTITIES.computeIfAbsent(viewer.func_110124_au() + ":" + entity.func_110124_au(), id -> new ShaderController(viewer.func_110124_au(), entity, entity.field_70170_p, null, null, "entity:" + entity.func_110124_au()));
    }

    public static String blockTarget(World world, BlockPos pos) {
        // For dimension 0 the result is "block:0:" followed by the packed long from func_177986_g.
        return "block:" + world.field_73011_w.getDimension() + ":" + pos.func_177986_g();
    }

    public static ShaderController block(World level, BlockPos position) {
        String key = blockTarget(level, position);
        if (level.field_72995_K) return ClientShaders.objectController(key);
        return BLOCKS.computeIfAbsent(key, id -> new ShaderController(null, null, level, position.func_185334_h(), null, id));
    }

    public static ShaderController block(World level, BlockPos position, EntityPlayerMP viewer) {
        if (level != viewer.field_70170_p)
            throw new IllegalArgumentException("Shader viewer must be in the same world");
        String target = blockTarget(level, position);
        return BLOCKS.computeIfAbsent(viewer.func_110124_au() + ":" + target, id -> new ShaderController(viewer.func_110124_au(), null, level, position.func_185334_h(), null, target));
    }

    public static ShaderController item(ItemStack stack, EntityPlayerMP player) {
        // Writes a random UUID into the stack's tag on first use; serverTick later finds the stack
        // by this tag, and two players using one stack id get separate controllers.
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
        NBTTagCompound tag = stack.func_77978_p();
        if (!tag.func_186855_b("CNPCPlusShaderItem")) tag.func_186854_a("CNPCPlusShaderItem", UUID.randomUUID());
        UUID id = tag.func_186857_a("CNPCPlusShaderItem");
        return ITEMS.computeIfAbsent(player.func_110124_au() + ":" + id, key -> new ShaderController(player.func_110124_au(), null, player.field_70170_p, null, stack, "item:" + id));
    }

    public ShaderInstance play(String id) { return play(id, Collections.emptyMap()); }
    public ShaderInstance play(String id, Map<?, ?> options) { return play(id, options, true); }

    ShaderInstance playBuiltin(String id, Map<?, ?> options) { return play(id, options, false); }

    private ShaderInstance play(String id, Map<?, ?> options, boolean pack) {
        // On the server, pack lookups for a player go through that player's pack; builtin plays or
        // playerless controllers use ShaderManager.SERVER. On the client, lookups go through
        // ShaderRuntime.manager().
        ShaderDefinition definition = server()
                ? pack && player != null ? ShaderManager.forPlayer(player, id) : ShaderManager.SERVER.get(id)
                : ShaderRuntime.manager().get(id);
        if (server() && !definition.remote) throw new IllegalArgumentException("Shader is not remotely callable: " + id);
        if (target.equals("post") != definition.type.equals("POST")) throw new IllegalArgumentException("Shader target/type mismatch: " + id);
        // Replace is on when the key is absent or maps to Boolean.TRUE; any other value, including
        // null, turns it off.
        boolean replace = !options.containsKey("replace") || Boolean.TRUE.equals(options.get("replace"));
        if (!replace && !definition.multiple) throw new IllegalArgumentException("Multiple instances not supported: " + id);
        // When replacing, active instances of the same id are left out of the count because they
        // are stopped next. For example, 32 active with 2 of this id leaves 30, so the call is
        // allowed.
        if (instances.values().stream().filter(ShaderInstance::isActive).filter(i -> !replace || !i.getId().equals(definition.id)).count() >= 32)
            throw new IllegalArgumentException("At most 32 active shader instances");
        // A zero fade-out is set before stopping so replaced instances are not left fading under
        // the new one.
        if (replace) for (ShaderInstance instance : getInstances(id)) { instance.fadeOut = 0; instance.stop(); }
        ShaderInstance instance = new ShaderInstance(UUID.randomUUID(), definition, target);
        // Values are read through Number, so Integer or Double both work; a non-numeric value
        // throws ClassCastException.
        if (options.containsKey("duration")) instance.setDuration(((Number) options.get("duration")).intValue());
        if (options.containsKey("fadeIn")) instance.setFadeIn(((Number) options.get("fadeIn")).intValue());
        if (options.containsKey("fadeOut")) instance.setFadeOut(((Number) options.get("fadeOut")).intValue());
        if (options.containsKey("priority")) instance.setPriority(((Number) options.get("priority")).intValue());
        if (options.containsKey("timeScale")) instance.setSpeed(((Number) options.get("timeScale")).floatValue());
        instance.loop = Boolean.TRUE.equals(options.get("loop"));
        if (instance.loop && !definition.loop) throw new IllegalArgumentException("Loop not supported: " + id);
        // Only an explicit Boolean.FALSE starts the instance paused; anything else starts it in
        // LOADING.
        instance.state = Boolean.FALSE.equals(options.get("startImmediately")) ? "PAUSED" : "LOADING";
        // A failed uniform set throws before the instance is registered, so it is never stored or
        // sent.
        if (options.get("uniforms") instanceof Map && !instance.setUniforms((Map) options.get("uniforms"))) throw new IllegalArgumentException(instance.error);
        instance.controller = this;
        instances.put(instance.token, instance);
        changed(instance);
        return instance;
    }

    private boolean server() { return level != null && !level.field_72995_K; }
    /**
     * Client-side changes are not queued, since only the server sends packets.
     */
    public void changed(ShaderInstance instance) { if (server()) dirty.add(instance.token); }

    private void send(ShaderInstance instance) {
        NBTTagCompound tag = instance.save();
        // The tag is the instance's own save() output with the level's dimension added.
        tag.func_74768_a("Dimension", level.field_73011_w.getDimension());
        if (player != null) {
            EntityPlayerMP recipient = level.func_73046_m().func_184103_al().func_177451_a(player);
            if (recipient != null) ShaderPacket.send(recipient, tag);
        } else for (EntityPlayerMP recipient : level.func_73046_m().func_184103_al().func_181057_v())
            if (recipient.field_70170_p == level) ShaderPacket.send(recipient, tag);
    }

    /**
     * Uses |= rather than short-circuiting so every matching instance is stopped, and reports
     * whether any stop call returned true.
     */
    public boolean stop(String id) { boolean result = false; for (ShaderInstance instance : getInstances(id)) result |= instance.stop(); return result; }
    /**
     * Ignores instances owned by another controller.
     */
    public boolean stop(ShaderInstance instance) { return instances.containsKey(instance.token) && instance.stop(); }
    public void stopAll() { instances.values().forEach(ShaderInstance::stop); }
    /**
     * Unlike stopAll, zeroes each fade-out first.
     */
    public void clear() { for (ShaderInstance i : instances.values()) { i.fadeOut = 0; i.stop(); } }
    public boolean pause(String id) { boolean result = false; for (ShaderInstance instance : getInstances(id)) result |= instance.pause(); return result; }
    public boolean resume(String id) { boolean result = false; for (ShaderInstance instance : getInstances(id)) result |= instance.resume(); return result; }
    /**
     * Normalizes the id with ShaderDefinition.resource, as getInstances does, before comparing.
     */
    public boolean isActive(String id) { String key = ShaderDefinition.resource(id); for (ShaderInstance i : instances.values()) if (i.isActive() && i.getId().equals(key)) return true; return false; }

    public ShaderInstance getInstance(String id) {
        ShaderInstance result = null;
        // Keeps the last match in insertion order, so the most recently played instance wins;
        // returns null when none is active.
        for (ShaderInstance instance : getInstances(id)) result = instance;
        return result;
    }

    public ShaderInstance[] getInstances(String id) {
        String key = ShaderDefinition.resource(id);
        return instances.values().stream().filter(i -> i.getId().equals(key) && i.isActive()).toArray(ShaderInstance[]::new);
    }

    public ShaderInstance[] getAllInstances() {
        return instances.values().stream().filter(ShaderInstance::isActive).toArray(ShaderInstance[]::new);
    }

    public String[] getAvailableShaders() {
        return server() && player != null ? ShaderManager.available(player) : ShaderRuntime.manager().getAll();
    }

    public void tick() {
        if (arcaneSkill != null) {
            // Arcane effects copy the primary effect's paused state before instances tick.
            boolean paused = arcaneSkill.effects.get(0).isPaused();
            for (ShaderInstance effect : arcaneSkill.effects)
                if (paused) effect.pause();
                else if (effect.isPaused()) effect.resume();
        }
        for (ShaderInstance instance : instances.values()) {
            boolean active = instance.isActive();
            instance.tick();
            // An instance that becomes inactive during this tick is queued so clients receive its
            // final state before it is removed below.
            if (active && !instance.isActive()) dirty.add(instance.token);
        }
        if (shieldSkill != null) {
            if (shieldSkill.running()) {
                // A running skill ticks only while its primary effect is unpaused; a skill that is
                // no longer running is stopped and cleared.
                if (!shieldSkill.effects.get(0).isPaused()) shieldSkill.tick();
            } else stopSkill("shield");
        }
        if (arcaneSkill != null) {
            if (arcaneSkill.running()) {
                if (!arcaneSkill.effects.get(0).isPaused()) arcaneSkill.tick();
            } else stopSkill("arcane");
        }
        // The null check skips tokens whose instance is no longer in the map; dirty is cleared on
        // both sides even though only the server sends.
        if (server()) for (UUID token : dirty) { ShaderInstance instance = instances.get(token); if (instance != null) send(instance); }
        dirty.clear();
        // Removal comes after sending so ended instances still reach clients once.
        instances.values().removeIf(i -> !i.isActive());
    }

    @SubscribeEvent public static void shieldDamage(LivingHurtEvent event) {
        if (event.getEntity().field_70170_p.field_72995_K) return;
        ShaderController controller = PLAYERS.get(event.getEntity().func_110124_au());
        ShaderSkill skill = controller == null ? null : controller.shieldSkill;
        // Only a player's own controller with a running, unpaused shield reduces damage.
        if (skill == null || !skill.running() || skill.effects.get(0).isPaused()) return;
        Vec3d position = event.getSource().func_188404_v();
        // Damage sources that report no position pass through unchanged.
        if (position == null) return;
        skill.impact(position);
        // For example, 8 damage with reduction 0.25 becomes 8 × 0.75 = 6.
        event.setAmount(event.getAmount() * (1f - skill.reduction));
    }

    @SubscribeEvent public static void projectileImpact(ProjectileImpactEvent event) {
        Entity projectile = event.getEntity();
        if (projectile.field_70170_p.field_72995_K || event.getRayTraceResult().field_72307_f == null) return;
        for (ShaderController controller : PLAYERS.values()) {
            ShaderSkill skill = controller.shieldSkill;
            // Checks every player's shield in the projectile's world; the first one that
            // intercepts cancels the impact, and the rest are not tried.
            if (skill != null && skill.blockProjectiles && skill.running() && !skill.effects.get(0).isPaused()
                    && skill.caster.field_70170_p == projectile.field_70170_p
                    && skill.intercept(projectile, projectile.func_174791_d(), event.getRayTraceResult().field_72307_f)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Clears and ticks each removed controller so the stopped state is sent before it is
     * discarded. Shared controllers with no player are left alone.
     */
    public static void clearPlayer(UUID player) {
        ShaderController post = PLAYERS.remove(player);
        if (post != null) { post.clear(); post.tick(); }
        ITEMS.values().removeIf(c -> {
            if (!player.equals(c.player)) return false;
            c.clear();
            c.tick();
            return true;
        });
        for (Map<String, ShaderController> map : Arrays.asList(ENTITIES, BLOCKS)) map.values().removeIf(c -> {
            if (!player.equals(c.player)) return false;
            c.clear();
            c.tick();
            return true;
        });
    }

    @SubscribeEvent public static void serverTick(TickEvent.ServerTickEvent event) {
        // Player controllers are ticked here but never removed; the other maps drop a controller
        // once its instance map is empty.
        if (event.phase != TickEvent.Phase.END) return;
        PLAYERS.values().forEach(ShaderController::tick);
        ENTITIES.values().removeIf(c -> {
            // An entity controller is cleared when its entity is dead or has left the stored
            // level.
            if (c.entity.field_70128_L || c.entity.field_70170_p != c.level) c.clear();
            c.tick();
            return c.instances.isEmpty();
        });
        BLOCKS.values().removeIf(c -> {
            // A block controller is cleared when func_175667_e holds for its position and no tile
            // entity is returned there.
            if (c.level.func_175667_e(c.position) && c.level.func_175625_s(c.position) == null) c.clear();
            c.tick();
            return c.instances.isEmpty();
        });
        ITEMS.values().removeIf(c -> {
            EntityPlayerMP owner = c.level.func_73046_m().func_184103_al().func_177451_a(c.player);
            boolean held = false;
            // Scans index -1, which reads func_70445_o, and then every inventory slot, matching
            // stacks by their tag id against target; an owner who is offline or in another world
            // counts as not holding it.
            if (owner != null && owner.field_70170_p == c.level) for (int i = -1; i < owner.field_71071_by.func_70302_i_(); i++) {
                ItemStack stack = i < 0 ? owner.field_71071_by.func_70445_o() : owner.field_71071_by.func_70301_a(i);
                NBTTagCompound tag = stack.func_77978_p();
                if (!stack.func_190926_b() && tag != null && tag.func_186855_b("CNPCPlusShaderItem") && c.target.equals("item:" + tag.func_186857_a("CNPCPlusShaderItem"))) { held = true; break; }
            }
            if (!held) c.clear();
            c.tick();
            return c.instances.isEmpty();
        });
    }

    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player.field_70170_p.field_72995_K) return;
        // Drops the player's pack before clearing their controllers.
        ShaderManager.clearPack(event.player.func_110124_au());
        clearPlayer(event.player.func_110124_au());
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) syncPlayer((EntityPlayerMP) event.player);
    }

    public static void syncPlayer(EntityPlayerMP player) {
        // Resends every instance in the player's world from shared controllers and from those
        // owned by this player, using the player's own dimension value.
        for (Map<?, ShaderController> map : Arrays.asList(PLAYERS, ENTITIES, BLOCKS, ITEMS))
            for (ShaderController controller : map.values())
                if (controller.level == player.field_70170_p && (controller.player == null || controller.player.equals(player.func_110124_au())))
                    for (ShaderInstance instance : controller.instances.values()) {
                        NBTTagCompound tag = instance.save();
                        tag.func_74768_a("Dimension", player.field_71093_bK);
                        ShaderPacket.send(player, tag);
                    }
    }

    /**
     * Old controllers are discarded first, then state is resent through the login handler.
     */
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { clearPlayer(event.player.func_110124_au()); login(new PlayerEvent.PlayerLoggedInEvent(event.player)); }
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) { clearPlayer(event.player.func_110124_au()); login(new PlayerEvent.PlayerLoggedInEvent(event.player)); }
    /**
     * Empties every map and pack without clearing or sending anything to clients.
     */
    public static void stopServer() { PLAYERS.clear(); ENTITIES.clear(); BLOCKS.clear(); ITEMS.clear(); ShaderManager.clearPacks(); }
}
