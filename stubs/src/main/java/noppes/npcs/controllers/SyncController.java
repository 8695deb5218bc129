// Stand-in for the host class noppes.npcs.controllers.SyncController, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

import noppes.npcs.controllers.data.PlayerData;

public class SyncController {
    /** Players whose data was sent to their client, in order. */
    public static final List<EntityPlayerMP> SYNCED = Collections.synchronizedList(new ArrayList<EntityPlayerMP>());

    public static void syncPlayer(EntityPlayerMP player) {
        SYNCED.add(player);
        PlayerData.get(player).updateClient = false;
    }
}
