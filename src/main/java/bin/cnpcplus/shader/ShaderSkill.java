/*
 * Runs one shield or beam skill for a caster through a ShaderController, parsing and
 * range-checking the options map once in the constructor. A shield plays one plasma effect; each
 * tick it removes projectiles crossing its sphere and, on even ages, damages entities whose boxes
 * straddle the sphere surface, writing hit directions into rotating shader slots. A beam stacks
 * five ring layers over a point ahead of the caster, then at age 180 plays the beam effect and
 * damages a column once. age advances only in tick, so every timing here counts tick calls.
 */
package bin.cnpcplus.shader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;

import noppes.npcs.entity.EntityNPCInterface;

/** Timed post-processing effects and damage for one shield or beam skill. */
final class ShaderSkill {
    final EntityPlayerMP caster;

    final ShaderController controller;

    /**
     * Each defaults to true except excludeCaster; only an explicit Boolean false turns one off, so
     * any other value, such as the string "false", leaves it on.
     */
    final boolean shield, hurtPlayers, hurtMobs, excludeCaster, blockProjectiles;

    final float damage, reduction, radius;

    /**
     * Ticks an entity waits between shield hits, truncated to a whole number, so 2.9 becomes 2.
     */
    final int cooldown;

    /**
     * Null when npcFactions is absent, letting every NPC be hurt; an empty set lets no NPC be
     * hurt.
     */
    final Set<Integer> factions;

    /**
     * Index 0 is the shield or beam layer 0; running and impact read only that one.
     */
    final List<ShaderInstance> effects = new ArrayList<ShaderInstance>();

    /**
     * Entity UUID to the world time from which that entity may take shield damage again.
     */
    final Map<UUID, Long> contacts = new HashMap<UUID, Long>();

    final Vec3d origin;

    int age;

    /**
     * Next Hit slot, always 0 to 3.
     */
    int slot;

    ShaderSkill(ShaderController controller, EntityPlayerMP caster, boolean shield, Map<?, ?> options) {
        this.controller = controller;
        this.caster = caster;
        this.shield = shield;
        // Beams default to 200 damage and shields to 8, within the same 0 to 1,000,000 range.
        damage = number(options, "damage", shield ? 8F : 200F, 0F, 1_000_000F);
        radius = number(options, "radius", 2.2F, 0.5F, 16F);
        reduction = number(options, "reduction", 0.65F, 0F, 1F);
        cooldown = (int) number(options, "cooldown", 20F, 1F, 1200F);
        hurtPlayers = !Boolean.FALSE.equals(options.get("hurtPlayers"));
        hurtMobs = !Boolean.FALSE.equals(options.get("hurtMobs"));
        excludeCaster = Boolean.TRUE.equals(options.get("excludeCaster"));
        blockProjectiles = !Boolean.FALSE.equals(options.get("blockProjectiles"));
        factions = options.containsKey("npcFactions") ? new HashSet<Integer>() : null;
        if (factions != null) {
            Object raw = options.get("npcFactions");
            // Accepts map values, a collection or an array; anything else fails the Object[] cast,
            // and a non-number element fails the Number cast.
            Object[] values = raw instanceof Map ? ((Map<?, ?>) raw).values().toArray()
                : raw instanceof Collection ? ((Collection<?>) raw).toArray() : (Object[]) raw;
            for (Object value : values) {
                double id = ((Number) value).doubleValue();
                // Each id must be a whole number in int range: 3.0 is kept as 3, while 3.5, -1 or
                // NaN throws.
                if (!Double.isFinite(id) || id < 0 || id > Integer.MAX_VALUE
                    || id != Math.rint(id)) {
                    throw new IllegalArgumentException(
                        "NPC faction IDs must be nonnegative integers");
                }
                factions.add((int) id);
            }
        }
        float distance = number(options, "distance", 8F, 0F, 128F);
        double yaw = Math.toRadians(caster.field_70177_z);
        // Offsets by distance along (-sin yaw, 0, cos yaw): yaw 0 moves the point distance along
        // +z, yaw 90 degrees along -x, and the middle component is unchanged.
        origin = caster.func_174791_d().func_72441_c(-Math.sin(yaw) * distance, 0D,
            Math.cos(yaw) * distance);
        if (shield) {
            ShaderInstance instance = controller.playBuiltin("cnpcplus:post/plasma_shield",
                Collections.emptyMap());
            // 400 ticks is longer than the shield needs, since tick stops it at age 380.
            instance.setDuration(400);
            instance.setFadeIn(15);
            instance.setFadeOut(20);
            instance.setFloat("Radius", radius);
            instance.setFloat("Distortion", 1.2F);
            effects.add(instance);
        } else {
            // A beam starts with layer 0 now; tick adds layers 1 to 4.
            layer(0);
        }
    }

    private static float number(Map<?, ?> options, String key, float fallback, float min, float max) {
        // A present key must hold a Number or the cast throws; non-finite or out-of-range values
        // throw IllegalArgumentException naming the key.
        float value = options.containsKey(key) ? ((Number) options.get(key)).floatValue() : fallback;
        if (!Float.isFinite(value) || value < min || value > max) {
            throw new IllegalArgumentException("Invalid skill option: " + key);
        }
        return value;
    }

    boolean running() {
        // Checks only the first effect, and is also false once that effect's stopping is zero or
        // more.
        return caster.func_70089_S() && caster.field_70170_p == controller.level()
            && effects.get(0).isActive() && effects.get(0).stopping < 0;
    }

    void stop() {
        effects.forEach(ShaderInstance::stop);
    }

    private boolean canHurt(Entity entity) {
        // excludeCaster is the only check that spares the caster; when false, the caster can be
        // hit by its own skill.
        if (!entity.func_70089_S() || excludeCaster && entity == caster) {
            return false;
        }
        // NPCs are judged by faction alone; hurtPlayers and hurtMobs do not apply to them.
        if (entity instanceof EntityNPCInterface) {
            return factions == null
                || factions.contains(((EntityNPCInterface) entity)
                    .getFaction().id);
        }
        return entity instanceof EntityPlayer ? hurtPlayers : hurtMobs;
    }

    Vec3d center() {
        // Recomputed on each call, so intercept and the contact test always measure against the
        // caster's current value plus 0.9 on the middle component.
        return caster.func_174791_d().func_72441_c(0D, 0.9D, 0D);
    }

    /** Records a hit direction and time in the next of four rotating shield slots. */
    void impact(Vec3d point) {
        Vec3d direction = point.func_178788_d(center()).func_72432_b();
        // When func_189985_c of the direction is below 0.001, a fixed (1,0,0) is written instead
        // so the slot still gets a usable vector.
        if (direction.func_189985_c() < 0.001D) {
            direction = new Vec3d(1D, 0D, 0D);
        }
        ShaderInstance instance = effects.get(0);
        instance.setVec4("Hit" + slot, (float) direction.field_72450_a,
            (float) direction.field_72448_b, (float) direction.field_72449_c,
            instance.time / 20F);
        // Slots cycle 0, 1, 2, 3, 0, so a fifth hit overwrites the first.
        slot = (slot + 1) % 4;
    }

    /** Removes a projectile whose movement this tick enters the shield sphere from outside. */
    boolean intercept(Entity projectile, Vec3d from,
        Vec3d to) {
        Vec3d start = from.func_178788_d(center());
        Vec3d segment = to.func_178788_d(from);
        double b = start.func_72430_b(segment);
        double a = segment.func_189985_c();
        double c = start.func_189985_c() - radius * radius;
        double discriminant = b * b - a * c;
        // c <= 0 rejects a start whose func_189985_c is within radius squared, a <= 1e-6 a step
        // too short to trace, and a negative discriminant a miss.
        if (c <= 0D || a <= 1.0E-6D || discriminant < 0D) {
            return false;
        }
        // Smaller root of a·t² + 2b·t + c = 0, the first crossing; only 0 to 1 lies within this
        // step. Example: a=1, b=-3, c=5 give discriminant 4 and t=(3-2)/1=1, a hit right at to.
        double t = (-b - Math.sqrt(discriminant)) / a;
        if (t < 0D || t > 1D) {
            return false;
        }
        impact(from.func_178787_e(segment.func_186678_a(t)));
        // Returning true makes tick skip the rest of the loop for this projectile, so it is
        // neither damaged nor recorded in contacts.
        projectile.func_70106_y();
        return true;
    }

    void tick() {
        age++;
        if (shield) {
            // 380 is 20 ticks before the 400-tick duration, matching the 20-tick fade-out set in
            // the constructor.
            if (age >= 380) {
                stop();
                return;
            }
            Vec3d point = center();
            // The search reaches radius plus 8 past the centre so that projectiles still outside
            // the sphere are found before they cross it.
            for (Entity entity : caster.field_70170_p.func_72839_b(null,
                new AxisAlignedBB(point.field_72450_a, point.field_72448_b,
                    point.field_72449_c, point.field_72450_a, point.field_72448_b, point.field_72449_c)
                    .func_186662_g(radius + 8F))) {
                if (blockProjectiles && (entity instanceof IProjectile
                    || entity instanceof EntityFireball)) {
                    Vec3d from = new Vec3d(
                        entity.field_70169_q, entity.field_70167_r, entity.field_70166_s);
                    Vec3d to = entity.func_174791_d().func_72441_c(
                        entity.field_70159_w, entity.field_70181_x, entity.field_70179_y);
                    if (intercept(entity, from, to)) {
                        continue;
                    }
                }
                // Projectiles are checked every tick, damage only on even ages.
                if (age % 2 != 0 || !canHurt(entity)) {
                    continue;
                }
                AxisAlignedBB box = entity.func_174813_aQ();
                // Each nearest term is the larger of the two signed gaps from the point to that
                // axis's bounds, clamped at 0, and each far term the larger absolute offset;
                // summed as squares they give distances to the closest and farthest parts of the
                // box.
                double nearestX = Math.max(Math.max(box.field_72340_a - point.field_72450_a,
                    point.field_72450_a - box.field_72336_d), 0D);
                double nearestY = Math.max(Math.max(box.field_72338_b - point.field_72448_b,
                    point.field_72448_b - box.field_72337_e), 0D);
                double nearestZ = Math.max(Math.max(box.field_72339_c - point.field_72449_c,
                    point.field_72449_c - box.field_72334_f), 0D);
                double farX = Math.max(Math.abs(box.field_72340_a - point.field_72450_a),
                    Math.abs(box.field_72336_d - point.field_72450_a));
                double farY = Math.max(Math.abs(box.field_72338_b - point.field_72448_b),
                    Math.abs(box.field_72337_e - point.field_72448_b));
                double farZ = Math.max(Math.abs(box.field_72339_c - point.field_72449_c),
                    Math.abs(box.field_72334_f - point.field_72449_c));
                // With radius 2.2, so 4.84 squared, a box with nearest sum 4 and far sum 6.25
                // straddles the surface and is hit; a far sum of 4 lies wholly inside and is
                // skipped.
                long now = caster.field_70170_p.func_82737_E();
                // Only boxes crossing the shield surface are hit, once per cooldown.
                if (nearestX * nearestX + nearestY * nearestY + nearestZ * nearestZ > radius * radius
                    || farX * farX + farY * farY + farZ * farZ < radius * radius
                    || contacts.getOrDefault(entity.func_110124_au(), 0L) > now) {
                    continue;
                }
                // With cooldown 20 at time 100 the entry becomes 120; at 120 it no longer exceeds
                // now, so the entity can be hit again.
                contacts.put(entity.func_110124_au(), now + cooldown);
                // The hit direction comes from the box midpoint, halfway between each pair of
                // bounds.
                impact(new Vec3d(box.field_72340_a
                    + (box.field_72336_d - box.field_72340_a) * 0.5D, box.field_72338_b
                    + (box.field_72337_e - box.field_72338_b) * 0.5D, box.field_72339_c
                    + (box.field_72334_f - box.field_72339_c) * 0.5D));
                entity.func_70097_a(DamageSource.func_76365_a(caster), damage);
            }
            return;
        }
        // Adds layers 1 to 4 at ages 30, 60, 90 and 120; the age <= 120 bound keeps age / 30
        // inside the five-entry arrays used by layer.
        if (age % 30 == 0 && age <= 120) {
            layer(age / 30);
        }
        // Everything below runs once, at age 180.
        if (age != 180) {
            return;
        }
        ShaderInstance beam = controller.playBuiltin("cnpcplus:post/arcane_beam",
            Collections.<String, Object>singletonMap("replace", false));
        beam.setDuration(16);
        beam.setFadeOut(4);
        beam.setPriority(90);
        beam.setUniform("WorldPosition", new double[] { origin.field_72450_a,
            origin.field_72448_b, origin.field_72449_c });
        beam.setFloat("Radius", 2.5F);
        beam.setFloat("Height", 27F);
        beam.setFloat("Downward", 1F);
        beam.setFloat("Intensity", 1.3F);
        effects.add(beam);
        // The coarse box spans 3 either side of origin and from 2 below to 27 above on the middle
        // axis; the test below narrows it to 2.5 either side and 0 to 24 above, using
        // field_70165_t, field_70163_u and field_70161_v.
        for (Entity entity : caster.field_70170_p.func_72839_b(null,
            new AxisAlignedBB(origin.field_72450_a - 3D, origin.field_72448_b - 2D,
                origin.field_72449_c - 3D, origin.field_72450_a + 3D, origin.field_72448_b + 27D,
                origin.field_72449_c + 3D))) {
            if (canHurt(entity) && Math.abs(entity.field_70165_t - origin.field_72450_a) <= 2.5D
                && Math.abs(entity.field_70161_v - origin.field_72449_c) <= 2.5D
                && entity.field_70163_u >= origin.field_72448_b
                && entity.field_70163_u <= origin.field_72448_b + 24D) {
                // Beam damage ignores contacts and cooldown; it lands at most once per entity,
                // since age is 180 only once.
                entity.func_70097_a(DamageSource.func_76365_a(caster), damage);
            }
        }
    }

    /**
     * Plays ring layer index at a height above origin, taking name, height, radius and spin from
     * parallel five-entry arrays.
     */
    private void layer(int index) {
        String[] names = { "hexagram", "strange_pattern", "super_strike", "hexagram",
            "strange_pattern" };
        float[] heights = { 24F, 24.65F, 25.3F, 26.1F, 27F };
        float[] radii = { 3.6F, 3.2F, 2.8F, 2.4F, 2F };
        float[] speeds = { 0.35F, -0.7F, 1.1F, -1.4F, 0.2F };
        ShaderInstance instance = controller.playBuiltin("cnpcplus:post/" + names[index],
            Collections.<String, Object>singletonMap("replace", false));
        // Durations end together: layer 0 starts at age 0 with 210, layer 4 at age 120 with 90, so
        // each runs until age 210.
        instance.setDuration(210 - age);
        instance.setFadeIn(15);
        instance.setFadeOut(8);
        // Priorities 60 to 64 by index, all below the beam's 90.
        instance.setPriority(60 + index);
        instance.setUniform("WorldPosition", new double[] { origin.field_72450_a,
            origin.field_72448_b + heights[index], origin.field_72449_c });
        instance.setVec3("PlaneNormal", 0F, 1F, 0F);
        instance.setFloat("Radius", radii[index]);
        instance.setVec3("Color", 0.4F, 0.72F, 1F);
        instance.setFloat("RotationSpeed", speeds[index]);
        effects.add(instance);
        // Radius then grows from 0.1 to the layer's size over 25 ticks.
        instance.animateUniform("Radius", 0.1F, radii[index], 25, "easeOut");
    }
}
