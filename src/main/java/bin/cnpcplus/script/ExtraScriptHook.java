package bin.cnpcplus.script;

import net.minecraftforge.common.util.EnumHelper;

import noppes.npcs.api.IWorld;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.event.ItemEvent;
import noppes.npcs.api.item.IItemScripted;
import noppes.npcs.constants.EnumScriptType;

/**
 * Adds a {@code tickfix} hook type to CustomNPCs' scripted item system, along
 * with the item tick and timer event types used for it.
 */
public final class ExtraScriptHook {

    // Registered at class load through Forge's EnumHelper.
    private static final EnumScriptType TICKFIX =
            EnumHelper.addEnum(
                    EnumScriptType.class, "TICKFIX",
                    new Class<?>[]{String.class}, new Object[]{"tickfix"});

    private ExtraScriptHook() { }

    /**
     * Calling this forces class initialisation, so the enum constant is added before it is
     * returned; the same constant comes back on every call.
     */
    public static EnumScriptType tickfix() {
        return TICKFIX;
    }

    /** Item update event that also exposes the world. */
    public static class ItemTickEvent extends ItemEvent.UpdateEvent {

        /**
         * Filled in at construction for scripts that need the world alongside the item and player.
         */
        public final IWorld world;

        public ItemTickEvent(IItemScripted item, IPlayer player, IWorld world) {
            super(item, player);
            this.world = world;
        }
    }

    /** Item tick event carrying the id of the timer that fired. */
    public static final class ItemTimerEvent extends ItemTickEvent {

        /**
         * Scripts compare this id to tell several timers apart.
         */
        public final int id;

        public ItemTimerEvent(IItemScripted item, IPlayer player, IWorld world, int id) {
            super(item, player, world);
            this.id = id;
        }
    }
}
