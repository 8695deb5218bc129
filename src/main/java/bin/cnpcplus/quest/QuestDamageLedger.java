/*
 * Attributes damage to the player who caused it, either directly or as the owner of an NPC or
 * tamed pet, and keeps a running total per victim. When a victim dies, beginDeath takes those
 * totals, picks the online player with the largest share and pushes a Death frame onto a
 * per-thread stack. currentContributor, creditedAny and creditOnce read the top frame, and
 * endDeath pops it. Calls must run as begin, queries, end on one thread. A death handled inside
 * another stacks its frame on top, and that frame shadows the outer one until it is popped.
 */
package bin.cnpcplus.quest;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityTameable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import noppes.npcs.NoppesUtilServer;
import noppes.npcs.entity.EntityNPCInterface;

/** Records damage players deal directly or through their NPCs and tamed pets; a stack of deaths in progress tracks the top contributor and who was already credited. */
public final class QuestDamageLedger {
    public static final QuestDamageLedger INSTANCE = new QuestDamageLedger();
    /**
     * Totals are kept per victim in first-hit order. Weak keys let the entry for an entity that is
     * no longer referenced drop away without an explicit removal.
     */
    private final Map<EntityLivingBase, Map<UUID, Float>> damage = new WeakHashMap<>();

    private static final class Death {
        final EntityLivingBase victim; final UUID leader; final Set<UUID> credited = new HashSet<>();
        Death(EntityLivingBase victim, UUID leader) { this.victim = victim; this.leader = leader; }
    }
    /**
     * A stack rather than a single slot, so a death raised while another is being handled keeps
     * its own leader and credited set.
     */
    private final ThreadLocal<ArrayDeque<Death>> current = new ThreadLocal<ArrayDeque<Death>>() {
        protected ArrayDeque<Death> initialValue() { return new ArrayDeque<Death>(); }
    };

    private QuestDamageLedger() {}

    /**
     * Lowest priority, so the amount read is the one left after other handlers have adjusted it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void record(LivingDamageEvent event) {
        EntityLivingBase victim = event.getEntityLiving();
        if (victim.field_70170_p.field_72995_K || event.getAmount() <= 0) { return; }
        EntityPlayer player = responsiblePlayer(NoppesUtilServer.GetDamageSourcee(event.getSource()));
        if (player == null) { return; }
        Map<UUID, Float> shares = damage.get(victim);
        if (shares == null) { shares = new LinkedHashMap<UUID, Float>(); damage.put(victim, shares); }
        UUID id = player.func_110124_au();
        Float old = shares.get(id);
        // A hit larger than the victim's func_110143_aJ value adds only that value, e.g. a 30 hit
        // against 4 adds 4.
        float amount = Math.min(victim.func_110143_aJ(), event.getAmount());
        shares.put(id, (old == null ? 0F : old.floatValue()) + amount);
    }

    public void beginDeath(EntityLivingBase victim) {
        // Removing the totals means a second beginDeath for the same victim finds none and pushes
        // a frame with no leader.
        Map<UUID, Float> shares = damage.remove(victim);
        UUID leader = null; float largest = 0F;
        // The strict greater-than over insertion order gives ties to whoever hit first: A=6 then
        // B=6 leaves A as leader. UUIDs that find no player in the server list are skipped, so an
        // offline top scorer yields to the next online one.
        if (shares != null) for (Map.Entry<UUID, Float> entry : shares.entrySet()) {
            if (entry.getValue().floatValue() > largest && victim.field_70170_p.func_73046_m()
                    .func_184103_al().func_177451_a(entry.getKey()) != null) {
                leader = entry.getKey(); largest = entry.getValue().floatValue();
            }
        }
        current.get().push(new Death(victim, leader));
    }

    public void endDeath() {
        ArrayDeque<Death> stack = current.get();
        if (!stack.isEmpty()) { stack.pop(); }
        // Dropping the empty deque clears the thread-local entry instead of leaving it attached to
        // the thread.
        if (stack.isEmpty()) { current.remove(); }
    }

    public EntityPlayer currentContributor() {
        Death death = current.get().peek();
        if (death == null || death.leader == null) { return null; }
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        return server == null ? null : server.func_184103_al().func_177451_a(death.leader);
    }

    public boolean creditedAny() {
        Death death = current.get().peek();
        return death != null && !death.credited.isEmpty();
    }

    /**
     * Returns true when no death is in progress or the victim is not the top frame's, so unrelated
     * credits pass. For the tracked victim it is true only on a player's first call.
     */
    public boolean creditOnce(EntityPlayer player, EntityLivingBase victim) {
        Death death = current.get().peek();
        return death == null || death.victim != victim || death.credited.add(player.func_110124_au());
    }

    /**
     * Checks for a direct player first, then an NPC owner, then a tamed owner. Anything else,
     * including null, gives no attribution.
     */
    private static EntityPlayer responsiblePlayer(Entity entity) {
        if (entity instanceof EntityPlayer) return (EntityPlayer) entity;
        if (entity instanceof EntityNPCInterface
                && ((EntityNPCInterface) entity).getOwner() instanceof EntityPlayer)
            return (EntityPlayer) ((EntityNPCInterface) entity).getOwner();
        if (entity instanceof EntityTameable
                && ((EntityTameable) entity).func_70902_q() instanceof EntityPlayer)
            return (EntityPlayer) ((EntityTameable) entity).func_70902_q();
        return null;
    }
}
