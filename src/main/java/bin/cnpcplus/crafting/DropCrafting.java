/*
 * Crafts Drop recipes from items that players toss on the server. Each toss records the tosser's
 * UUID and queues the item per world with an expiry 200 ticks later. At the end of each world tick
 * up to 32 queued items are checked, and an item on the ground triggers craft at its block, at
 * most once per block per tick. craft picks the first recipe that fits the block and can be
 * covered by the eligible items there, then spawns the result, shrinks the used stacks and posts
 * the event, effects and sound.
 */
package bin.cnpcplus.crafting;

import bin.cnpcplus.craftingview.RecipeAvailability;
import bin.cnpcplus.fx.FxEngine;
import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.ItemProductionEvents;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.SPacketCustomSound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Crafts Drop recipes from tossed items that settle together in one block within 200 ticks of the toss. */
public final class DropCrafting {
    /**
     * Queue entry pairing an item with the world time after which it is dropped.
     */
    private static final class Pending {
        final EntityItem item;
        final long expires;
        Pending(EntityItem item, long expires) {
            this.item = item;
            this.expires = expires;
        }
    }
    /**
     * Keyed by world identity; a world's entry is removed once its queue empties.
     */
    private static final Map<WorldServer, Deque<Pending>> PENDING = new IdentityHashMap<>();
    /**
     * Only items in this set count as inputs, so items that were never tossed never craft; weak
     * keys let the set let go of items nothing else holds.
     */
    private static final Set<EntityItem> ELIGIBLE =
            Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Tosser of each item, also held weakly; used for the event's player and for
     * availability-restricted recipes.
     */
    private static final Map<EntityItem, UUID> OPERATORS = new WeakHashMap<>();

    private DropCrafting() {
    }

    /**
     * LOWEST priority runs this after other handlers; canceled tosses are not delivered, since
     * receiveCanceled is not set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void toss(ItemTossEvent event) {
        EntityItem item = event.getEntityItem();
        // Client worlds are ignored, so all of this state exists only on the server.
        if (!(item.field_70170_p instanceof WorldServer)) return;
        WorldServer world = (WorldServer) item.field_70170_p;
        ELIGIBLE.add(item);
        OPERATORS.put(item, event.getPlayer().func_110124_au());
        PENDING.computeIfAbsent(world, ignored -> new ArrayDeque<>())
                .addLast(new Pending(item, world.func_82737_E() + 200L));
    }

    @SubscribeEvent
    public static void tick(TickEvent.WorldTickEvent event) {
        // Runs once per tick, in the END phase, on server worlds only.
        if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)) return;
        WorldServer world = (WorldServer) event.world;
        Deque<Pending> queue = PENDING.get(world);
        if (queue == null) return;
        Set<BlockPos> visited = new HashSet<>();
        // The scan count is fixed before the loop, so requeued entries are not seen again this
        // tick: with 50 queued, 32 are checked now and the rest later.
        for (int scans = Math.min(32, queue.size()); scans > 0; scans--) {
            Pending pending = queue.removeFirst();
            // Dead or expired entries are dropped simply by not being requeued.
            if (pending.item.field_70128_L || world.func_82737_E() > pending.expires) continue;
            // Items still in the air skip crafting. visited.add runs only for grounded items and
            // keeps a second item in an already scanned block from crafting again this tick.
            boolean consumed = pending.item.field_70122_E
                    && visited.add(pending.item.func_180425_c()) && craft(world, pending.item);
            // After a successful craft the trigger is not requeued even if it survived; it can no
            // longer trigger, but it stays eligible as an input.
            if (!consumed && !pending.item.field_70128_L) queue.addLast(pending);
        }
        if (queue.isEmpty()) PENDING.remove(world);
    }

    private static boolean craft(WorldServer world, EntityItem trigger) {
        BlockPos pos = trigger.func_180425_c();
        List<CustomRecipe> recipes = RecipeStore.list(CraftKind.DROP);
        if (recipes.isEmpty()) return false;
        UUID operatorId = OPERATORS.get(trigger);
        // operator is null when the tosser is unknown or offline, and availability is then checked
        // against null.
        EntityPlayer operator = operatorId == null ? null
                : world.func_73046_m().func_184103_al().func_177451_a(operatorId);
        boolean craftedAny = false;
        // At most 64 crafts per call; each pass rescans the block, so it sees the stacks the
        // previous craft shrank.
        for (int guard = 0; guard < 64; guard++) {
            // new AxisAlignedBB(pos) covers the single block; only live, eligible, non-empty items
            // are counted.
            List<EntityItem> area = world.func_72872_a(EntityItem.class, new AxisAlignedBB(pos)).stream()
                    .filter(item -> !item.field_70128_L && ELIGIBLE.contains(item)
                            && !item.func_92059_d().func_190926_b())
                    .collect(Collectors.toList());
            // At least two items are required, so a single stack never crafts on its own even if a
            // recipe would fit it.
            if (area.size() < 2) return craftedAny;
            CustomRecipe found = null;
            int[] planned = null;
            // Recipes are tried in RecipeStore order, and the first one with a plan wins.
            for (CustomRecipe recipe : recipes) {
                if (!bound(recipe, world, pos)
                        || !(RecipeAvailability.allows(recipe.availability, operator))) continue;
                int[] plan = plan(area, recipe, operatorId);
                if (plan != null) {
                    found = recipe;
                    planned = plan;
                    break;
                }
            }
            if (found == null) return craftedAny;
            EntityItem result = new EntityItem(world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.2,
                    pos.func_177952_p() + 0.5, found.result.func_77946_l());
            result.func_174869_p();
            // If the result entity fails to spawn, nothing is consumed.
            if (!world.func_72838_d(result)) return craftedAny;
            for (int i = 0; i < area.size(); i++) {
                // planned is indexed like area, and zero entries take nothing.
                if (planned[i] <= 0) continue;
                EntityItem item = area.get(i);
                ItemStack reduced = item.func_92059_d().func_77946_l();
                reduced.func_190918_g(planned[i]);
                // Fully used items are killed; the others are given a shrunken copy.
                if (reduced.func_190926_b()) item.func_70106_y();
                else item.func_92058_a(reduced);
            }
            craftedAny = true;
            // Posted only while the operator is online, with the recipe's result count as the
            // amount.
            if (operator != null) ItemProductionEvents.post(operator, found.result,
                    CraftStation.DROP, pos, found.result.func_190916_E(), Integer.toString(found.id));
            // Effects and sound are centered on the trigger item, not on the block center.
            FxEngine.spawn(world, trigger.field_70165_t, trigger.field_70163_u, trigger.field_70161_v, found.effects);
            if (!found.sound.isEmpty()) {
                try {
                    // Sent to players within 32 blocks in the same dimension.
                    world.func_73046_m().func_184103_al().func_148543_a(null,
                            trigger.field_70165_t, trigger.field_70163_u, trigger.field_70161_v, 32.0,
                            world.field_73011_w.getDimension(), new SPacketCustomSound(
                            new ResourceLocation(found.sound).toString(), SoundCategory.NEUTRAL,
                            trigger.field_70165_t, trigger.field_70163_u, trigger.field_70161_v, 1.0F, 1.0F));
                } catch (IllegalArgumentException invalidSound) {
                    // An invalid sound id only skips the sound.
                }
            }
        }
        return craftedAny;
    }

    private static int[] plan(List<EntityItem> area, CustomRecipe recipe, UUID operator) {
        int[] stock = new int[area.size()];
        int[] need = new int[recipe.inputs.length];
        boolean[][] matches = new boolean[need.length][stock.length];
        for (int i = 0; i < stock.length; i++) stock[i] = area.get(i).func_92059_d().func_190916_E();
        for (int slot = 0; slot < need.length; slot++) {
            ItemStack input = recipe.inputs[slot];
            // EMPTY inputs need 0, so they are satisfied without taking anything.
            need[slot] = input.func_190926_b() ? 0 : input.func_190916_E();
            for (int item = 0; item < stock.length; item++)
                matches[slot][item] = CustomRecipe.matches(area.get(item).func_92059_d(), input, recipe.nameOnly)
                        && (!RecipeAvailability.hasOptions(recipe.availability)
                        || operator.equals(OPERATORS.get(area.get(item))));
        }
        // Stock is allocated greedily, slot by slot in input order; the result is null when any
        // slot falls short or nothing is taken.
        return CraftPlanner.plan(stock, need, matches);
    }

    private static boolean bound(CustomRecipe recipe, WorldServer world, BlockPos pos) {
        // An empty dimension means any dimension and any position.
        if (recipe.dimension.isEmpty()) return true;
        String dimension = Integer.toString(world.field_73011_w.getDimension());
        // Accepts the numeric dimension id, or for 0, -1 and 1 also the matching minecraft: name.
        if (!recipe.dimension.equals(dimension)
                && !("0".equals(dimension) && "minecraft:overworld".equals(recipe.dimension))
                && !("-1".equals(dimension) && "minecraft:the_nether".equals(recipe.dimension))
                && !("1".equals(dimension) && "minecraft:the_end".equals(recipe.dimension)))
            return false;
        // The position is checked only when bindPosition is set, and then the exact block must
        // match.
        return !recipe.bindPosition || recipe.x == pos.func_177958_n()
                && recipe.y == pos.func_177956_o() && recipe.z == pos.func_177952_p();
    }

    @SubscribeEvent
    public static void unload(WorldEvent.Unload event) {
        if (event.getWorld() instanceof WorldServer) {
            PENDING.remove(event.getWorld());
            ELIGIBLE.removeIf(item -> item.field_70170_p == event.getWorld());
            OPERATORS.keySet().removeIf(item -> item.field_70170_p == event.getWorld());
        }
    }

    /**
     * Drops all queued, eligible and operator state across every world.
     */
    public static void clear() {
        PENDING.clear();
        ELIGIBLE.clear();
        OPERATORS.clear();
    }
}
