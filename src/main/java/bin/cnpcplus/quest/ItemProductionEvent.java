/*
 * Holds the producing player, station, world and position, plus its own copy of the stack, a count
 * and a recipe id. These are exposed through getters only.
 */
package bin.cnpcplus.quest;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Forge event posted when a player produces an item at one of the
 * {@link CraftStation crafting stations}.
 */
public final class ItemProductionEvent extends Event {
    private final EntityPlayer player;
    private final ItemStack stack;
    private final CraftStation station;
    private final World world;
    private final BlockPos pos;
    private final int count;
    private final String recipeId;

    public ItemProductionEvent(EntityPlayer player, ItemStack stack, CraftStation station,
            World world, BlockPos pos, int count, String recipeId) {
        this.player = player;
        // Copied so later changes to the caller's stack do not alter the event.
        this.stack = stack.func_77946_l();
        this.station = station;
        this.world = world;
        // Stored as an immutable position, so a mutable position passed in cannot change it
        // afterwards.
        this.pos = pos.func_185334_h();
        // Negative counts become 0 and a null recipe id becomes an empty string, so listeners
        // never see either.
        this.count = Math.max(0, count);
        this.recipeId = recipeId == null ? "" : recipeId;
    }

    public EntityPlayer getPlayer() {
        return this.player;
    }

    public ItemStack getStack() {
        return this.stack;
    }

    public CraftStation getStation() {
        return this.station;
    }

    public World getWorld() {
        return this.world;
    }

    public BlockPos getPos() {
        return this.pos;
    }

    public int getCount() {
        return this.count;
    }

    public String getRecipeId() {
        return this.recipeId;
    }
}
