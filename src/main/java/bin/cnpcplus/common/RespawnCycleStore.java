/*
 * Temporarily gives an NPC with spawn cycle 3 or 4 cycle 0 and remembers its old value per NPC.
 * forceRespawn must run before the NPC is removed and restore must run after its reset; the map
 * entry links the two calls.
 */
package bin.cnpcplus.common;

import java.util.Map;
import java.util.WeakHashMap;

import noppes.npcs.entity.EntityNPCInterface;

/**
 * Lets one death of an NPC that never respawns (spawn cycle 3 or 4) go through the respawn cycle,
 * then puts its own cycle back once it has respawned.
 */
public final class RespawnCycleStore {
	/**
	 * The NPC's own cycle, kept while the forced one is in place. Weak keys let an unloaded NPC go.
	 */
	private static final Map<EntityNPCInterface, Integer> ORIGINAL = new WeakHashMap<EntityNPCInterface, Integer>();

	private RespawnCycleStore() {
	}

	/** Called just before the NPC is removed. An NPC that already respawns keeps its cycle. */
	public static void forceRespawn(EntityNPCInterface npc) {
		if (npc.stats.spawnCycle == 3 || npc.stats.spawnCycle == 4) {
			ORIGINAL.put(npc, npc.stats.spawnCycle);
			npc.stats.spawnCycle = 0;
		}
	}

	/** Called after the NPC's reset; does nothing unless a forced cycle is in place. */
	public static void restore(EntityNPCInterface npc) {
		// remove both reads and clears the entry, so a second restore does nothing and restored
		// NPCs leave no entry behind.
		Integer cycle = ORIGINAL.remove(npc);
		if (cycle != null) {
			npc.stats.spawnCycle = cycle;
		}
	}
}
