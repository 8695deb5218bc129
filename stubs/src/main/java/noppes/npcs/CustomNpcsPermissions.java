// Stand-in for the host class noppes.npcs.CustomNpcsPermissions, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.entity.player.EntityPlayer;

public class CustomNpcsPermissions {
    public static final Permission NPC_GUI = new Permission("customnpcs.npc.gui");
    public static final Permission NPC_CLONE = new Permission("customnpcs.npc.clone");
    public static final Permission NPC_ADVANCED = new Permission("customnpcs.npc.advanced");
    public static final Permission NPC_FREEZE = new Permission("customnpcs.npc.freeze");
    public static final Permission GLOBAL_QUEST = new Permission("customnpcs.global.quest");
    public static final Permission GLOBAL_RECIPE = new Permission("customnpcs.global.recipe");

    public static class Permission {
        public final String name;

        public Permission(String name) {
            this.name = name;
        }
    }

    /** Creative players and operators have every permission. */
    public static boolean hasPermission(EntityPlayer player, Permission permission) {
        if (player == null) return false;
        return player.field_71075_bZ.field_75098_d || NoppesUtilServer.isOp(player);
    }
}
