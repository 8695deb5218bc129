/*
 * Builds one post-processing shader instance per nearby bard NPC so that its start and stop ranges
 * can be drawn as boxes around it. Each call to instances() refreshes the map. It empties the map
 * when the world or player is missing, the config option is off, or neither hand holds a matching
 * item. It then writes the position and size uniforms for every qualifying NPC and drops entries
 * for NPCs that no longer qualify. isActive reads the same shared map.
 */
package bin.cnpcplus.bard.client;

import bin.cnpcplus.config.CnpcPlusConfig;
import bin.cnpcplus.shader.ShaderInstance;
import bin.cnpcplus.shader.client.ClientShaders;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;

import noppes.npcs.CustomItems;
import noppes.npcs.client.gui.roles.GuiNpcBard;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobBard;

public final class BardRangeOverlay {
    public static final String SHADER = "cnpcplus:post/bard_range";
    /**
     * Keyed by NPC UUID, with insertion order kept; it is mutated only by clear() and instances(),
     * and is not synchronized.
     */
    private static final Map<UUID, ShaderInstance> INSTANCES = new LinkedHashMap<UUID, ShaderInstance>();

    private BardRangeOverlay() {}

    public static void clear() {
        INSTANCES.clear();
    }

    /**
     * Any other key gives false, even when instances exist.
     */
    public static boolean isActive(String key) {
        return SHADER.equals(key) && INSTANCES.values().stream().anyMatch(ShaderInstance::isActive);
    }

    public static Collection<ShaderInstance> instances() {
        Minecraft mc = Minecraft.func_71410_x();
        // Either hand counts, so holding a matching item in only the off hand still shows the
        // ranges.
        if (mc.field_71441_e == null || mc.field_71439_g == null || !CnpcPlusConfig.bardWandRange()
                || !wand(mc.field_71439_g.func_184614_ca()) && !wand(mc.field_71439_g.func_184592_cb())) {
            clear();
            // Returns the now-empty live view rather than a new collection.
            return INSTANCES.values();
        }
        GuiScreen screen = mc.field_71462_r;
        // An open sub GUI takes the place of the outer screen, so the bard-editor check below sees
        // the innermost screen.
        if (screen instanceof GuiNPCInterface && ((GuiNPCInterface) screen).hasSubGui()) {
            screen = ((GuiNPCInterface) screen).getSubGui();
        }
        Set<UUID> keep = new HashSet<UUID>();
        // A paused game freezes interpolation at factor 0.
        float partialTicks = mc.func_147113_T() ? 0.0F : mc.func_184121_ak();
        for (Entity entity : mc.field_71441_e.field_72996_f) {
            // Skipped entities are those that are not EntityNPCInterface, those with field_70128_L
            // set, and those scoring above 900 on func_70068_e against the player.
            if (!(entity instanceof EntityNPCInterface) || entity.field_70128_L || entity.func_70068_e(mc.field_71439_g) > 900.0D) {
                continue;
            }
            EntityNPCInterface npc = (EntityNPCInterface) entity;
            if (!(npc.jobInterface instanceof JobBard)) {
                continue;
            }
            JobBard job = (JobBard) npc.jobInterface;
            int minimum = job.minRange;
            int maximum = job.maxRange;
            // While this NPC's bard editor is open, unsaved values in text fields 2 and 3 are
            // previewed. For example, inputs 600 and 10 clamp to 512 and 10, and the maximum is
            // then raised to 512 so the stop box never sits inside the start box.
            if (screen instanceof GuiNpcBard && ((GuiNpcBard) screen).npc == npc) {
                GuiNpcBard gui = (GuiNpcBard) screen;
                if (gui.getTextField(2) != null) {
                    minimum = Math.max(0, Math.min(512, gui.getTextField(2).getInteger()));
                }
                if (gui.getTextField(3) != null) {
                    maximum = Math.max(0, Math.min(512, gui.getTextField(3).getInteger()));
                }
                maximum = Math.max(minimum, maximum);
            }
            keep.add(npc.func_110124_au());
            // An instance is created once per NPC with a fresh random id and then reused, so later
            // calls only update its uniforms.
            ShaderInstance instance = INSTANCES.computeIfAbsent(npc.func_110124_au(), id -> new ShaderInstance(
                    UUID.randomUUID(), ClientShaders.MANAGER.get(SHADER), "post"));
            AxisAlignedBB box = npc.func_174813_aQ();
            // Bounding box centre, interpolated back towards the previous tick position
            instance.setUniform("WorldPosition", new double[]{
                    (box.field_72340_a + box.field_72336_d) / 2.0D + (npc.field_70142_S - npc.field_70165_t) * (1.0F - partialTicks),
                    (box.field_72338_b + box.field_72337_e) / 2.0D + (npc.field_70137_T - npc.field_70163_u) * (1.0F - partialTicks),
                    (box.field_72339_c + box.field_72334_f) / 2.0D + (npc.field_70136_U - npc.field_70161_v) * (1.0F - partialTicks)
            });
            float halfX = (float) (box.field_72336_d - box.field_72340_a) / 2.0F;
            float halfY = (float) (box.field_72337_e - box.field_72338_b) / 2.0F;
            float halfZ = (float) (box.field_72334_f - box.field_72339_c) / 2.0F;
            // Vertical growth is half the horizontal growth, matching BardRangeGuard. For a half
            // width of 0.3, a half height of 0.95 and a minimum of 4, the result is (4.3, 2.95,
            // 4.3).
            instance.setVec3("StartHalfSize", halfX + minimum, halfY + minimum / 2.0F, halfZ + minimum);
            instance.setVec3("StopHalfSize", halfX + maximum, halfY + maximum / 2.0F, halfZ + maximum);
            instance.setBool("ShowStop", job.hasOffRange);
        }
        // NPCs not visited in this pass lose their instances.
        INSTANCES.keySet().retainAll(keep);
        return INSTANCES.values();
    }

    /**
     * True only when the stack passes the func_190926_b check and its item is CustomItems.wand,
     * cloner or scripter.
     */
    private static boolean wand(ItemStack stack) {
        return !stack.func_190926_b() && (stack.func_77973_b() == CustomItems.wand
                || stack.func_77973_b() == CustomItems.cloner || stack.func_77973_b() == CustomItems.scripter);
    }
}
