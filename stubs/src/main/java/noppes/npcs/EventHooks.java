// Stand-in for the host class noppes.npcs.EventHooks, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.event.ItemEvent;
import noppes.npcs.api.event.ProjectileEvent;
import noppes.npcs.api.event.RoleEvent;
import noppes.npcs.api.wrapper.ItemScriptedWrapper;
import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.entity.EntityProjectile;

public class EventHooks {
    /** Posts a role event on the script event bus; true when a listener cancelled it. */
    public static boolean onNPCRole(EntityNPCInterface npc, RoleEvent event) {
        return NpcAPI.Instance().events().post(event);
    }

    public static void onScriptItemUpdate(ItemScriptedWrapper handler, EntityPlayer player) {
        if (!(player instanceof EntityPlayerMP)) return;
        ItemEvent.UpdateEvent event = new ItemEvent.UpdateEvent(handler, (IPlayer) NpcAPI.Instance().getIEntity(player));
        handler.runScript(EnumScriptType.TICK, event);
    }

    /** Posts a projectile's impact on the script event bus. */
    public static void onProjectileImpact(EntityProjectile projectile, ProjectileEvent.ImpactEvent event) {
        NpcAPI.Instance().events().post(event);
    }
}
