/*
 * Gates editing of custom recipes and stations on the NPC mod's global-recipe permission, so both
 * mods share one rule.
 */
package bin.cnpcplus.smelting;

import net.minecraft.entity.player.EntityPlayer;

import noppes.npcs.CustomNpcsPermissions;

/** Who may edit custom recipes and stations. */
public final class SmeltingPermissions {
    private SmeltingPermissions() { }

    /** The permission the NPC mod asks for to edit its global recipes. */
    public static boolean canEdit(EntityPlayer player) {
        return CustomNpcsPermissions.hasPermission(player, CustomNpcsPermissions.GLOBAL_RECIPE);
    }
}
