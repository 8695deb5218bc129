/*
 * Samples what a player can see inside an Explore quest's box and records it as explored cells. On
 * each tick, tick first drains finished results through finish. If no scan is pending, it then
 * picks one player and one quest, and submit casts a 5 by 3 fan of rays on the server thread,
 * turning each ray into a list of cell indices. The single worker thread reduces those lists with
 * visibleCells and queues a Completion. finish matches the Completion to the in-flight Ticket by
 * token, rechecks that player, quest and mode are unchanged, and merges the cells into the quest's
 * saved bit set. The worker only adds to COMPLETED; every other static field is handled in tick,
 * submit, finish and reset.
 */
package bin.cnpcplus.quest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.QuestData;

/** Reduces region ray samples off the server thread and commits explored cells on the server thread. */
public final class QuestRegionRecorder {
	/**
	 * One daemon thread, so at most one reduction runs at a time and it does not keep the JVM
	 * alive; only the pure visibleCells work runs on it.
	 */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "cnpcplus-quest-explore");
		thread.setDaemon(true);
		return thread;
	});
	/**
	 * Hand-off from the worker back to the server thread; a concurrent queue because both threads
	 * touch it.
	 */
	private static final ConcurrentLinkedQueue<Completion> COMPLETED = new ConcurrentLinkedQueue<>();
	/**
	 * Its remainder by the player count picks the player and its quotient picks the quest, so one
	 * player's quests rotate across full passes.
	 */
	private static long scanCursor;
	/**
	 * Bumped by every submit and by reset, so a result computed before a reset never matches a
	 * later ticket.
	 */
	private static long tokenCounter;
	/**
	 * The scan waiting for its Completion; while it is set, tick submits nothing new.
	 */
	private static Ticket inFlight;

	private QuestRegionRecorder() {
	}

	/** Each tick round-robins one player and one of their active Explore quests, with one scan in flight. */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.side != Side.SERVER || event.phase != TickEvent.Phase.START) return;
		tick(FMLCommonHandler.instance().getMinecraftServerInstance());
	}

	public static void tick(MinecraftServer server) {
		if (server == null) return;
		// Results are drained before the in-flight check, so a finished scan frees the slot in the
		// same tick.
		finish(server);
		if (inFlight != null) return;
		List<EntityPlayer> players = new ArrayList<>(server.func_184103_al().func_181057_v());
		if (players.isEmpty()) {
			// Restarts the rotation when the list is empty.
			scanCursor = 0L;
			return;
		}
		// Post-increment, so the cursor moves on even when this attempt is skipped below and a
		// skipped player does not stall the rotation.
		long cursor = scanCursor++;
		EntityPlayer player = players.get((int) (cursor % players.size()));
		if (!player.func_70089_S() || player.func_175149_v()) return;
		PlayerData pdata = PlayerData.get(player);
		List<QuestData> quests = new ArrayList<>();
		for (QuestData data : pdata.questData.activeQuests.values()) {
			if (data.quest.type == 7 && data.quest.questInterface instanceof QuestExplore) quests.add(data);
		}
		if (quests.isEmpty()) return;
		// With 3 players and cursor 4, player 4 % 3 = 1 is chosen; if that player has 2 Explore
		// quests, quest (4 / 3) % 2 = 1 is scanned.
		QuestData data = quests.get((int) ((cursor / players.size()) % quests.size()));
		submit(player, pdata, data, (QuestExplore) data.quest.questInterface);
	}

	private static void submit(EntityPlayer player, PlayerData pdata, QuestData data, QuestExplore quest) {
		long total = quest.cellCount();
		// A cell count of zero or less leaves nothing to record.
		if (total <= 0L) return;
		int dimension = player.field_70170_p.field_73011_w.getDimension();
		if (!QuestExplore.dimensionMatches(data, dimension)) return;

		int minX = quest.x1, maxX = quest.x2;
		// Y is clamped to 0..255 before the grid is laid out, so no cell outside that band is ever
		// indexed.
		int minY = Math.max(0, quest.y1), maxY = Math.min(255, quest.y2);
		int minZ = quest.z1, maxZ = quest.z2;
		// Cells are 4-block cubes, and floorDiv keeps negative coordinates in the right cell: x =
		// -1 maps to -1, not 0.
		int baseX = Math.floorDiv(minX, 4), baseY = Math.floorDiv(minY, 4), baseZ = Math.floorDiv(minZ, 4);
		// Cell counts along Y and Z; minZ 0 and maxZ 10 give cells 0..2, so sizeZ = 3. X needs no
		// size because it is the outermost index.
		int sizeY = Math.floorDiv(maxY, 4) - baseY + 1;
		int sizeZ = Math.floorDiv(maxZ, 4) - baseZ + 1;

		Vec3d look = player.func_70040_Z();
		double yaw = Math.toRadians(player.field_70177_z);
		Vec3d right = new Vec3d(Math.cos(yaw), 0D, Math.sin(yaw));
		// right comes from yaw alone, and up is the cross product of look and right; together they
		// span the view plane the fan spreads across.
		Vec3d up = look.func_72431_c(right).func_72432_b();
		Vec3d start = player.func_174824_e(1F);
		List<int[]> rays = new ArrayList<>(15);
		for (int yi = -1; yi <= 1; yi++) {
			for (int xi = -2; xi <= 2; xi++) {
				// Fifteen rays: xi from -2 to 2 offsets along right by 0.28 each and yi from -1 to
				// 1 offsets along up by 0.32, then each direction is normalised.
				Vec3d direction = look.func_178787_e(right.func_186678_a(xi * 0.28D)).func_178787_e(up.func_186678_a(yi * 0.32D)).func_72432_b();
				double range = quest.viewDistance;
				// Walks 1-block steps up to the view distance; the first position the world check
				// rejects cuts the range to one block before it, so the trace stays short of it.
				for (double distance = 0D; distance <= range; distance += 1D) {
					BlockPos pos = new BlockPos(start.func_178787_e(direction.func_186678_a(distance)));
					if (!player.field_70170_p.func_175667_e(pos)) { range = Math.max(0D, distance - 1D); break; }
				}
				RayTraceResult hit = player.field_70170_p.func_147447_a(start, start.func_178787_e(direction.func_186678_a(range)), false, true, false);
				// A hit shortens the ray to the hit point; without a hit the whole range is
				// sampled.
				double stop = hit == null ? range : start.func_72438_d(hit.field_72307_f);
				List<Integer> cells = new ArrayList<>();
				int previous = -1;
				// Samples every half block from 0.25 and collapses consecutive samples in one
				// cell. A cell therefore appears once per crossing, and visibleCells then needs
				// two rays, or one ray twice, to count it.
				for (double distance = 0.25D; distance < stop; distance += 0.5D) {
					BlockPos pos = new BlockPos(start.func_178787_e(direction.func_186678_a(distance)));
					if (!inside(pos, minX, minY, minZ, maxX, maxY, maxZ)) continue;
					int cell = cellIndex(pos, baseX, baseY, baseZ, sizeY, sizeZ, quest.horizontalCoverage);
					if (cell != previous) cells.add(cell);
					previous = cell;
				}
				// The struck block is added separately, since the walk ends before the hit point
				// and may never sample inside that block.
				if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK && inside(hit.func_178782_a(), minX, minY, minZ, maxX, maxY, maxZ)) {
					int cell = cellIndex(hit.func_178782_a(), baseX, baseY, baseZ, sizeY, sizeZ, quest.horizontalCoverage);
					if (cell != previous) cells.add(cell);
				}
				rays.add(cells.stream().mapToInt(Integer::intValue).toArray());
			}
		}

		// The token ties this scan to its result, and the Ticket holds everything finish needs to
		// revalidate it.
		long token = ++tokenCounter;
		inFlight = new Ticket(token, player, pdata, data, quest, dimension);
		int[][] snapshot = rays.toArray(new int[rays.size()][]);
		// The worker gets only the plain arrays and the total, never the player or quest.
		WORKER.execute(() -> COMPLETED.add(new Completion(token, visibleCells(snapshot, (int) total))));
	}

	/** Keeps only in-range cells that were sampled at least twice. */
	public static int[] visibleCells(int[][] rays, int total) {
		// Flattens every ray, drops indices outside 0..total-1 and sorts, so equal cells sit
		// together; e.g. 3,3,5,7,7,7 yields 3 and 7.
		int[] samples = Arrays.stream(rays).flatMapToInt(Arrays::stream)
				.filter(cell -> cell >= 0 && cell < total).sorted().toArray();
		// Each kept cell uses at least two samples, so half the sample count is enough room.
		int[] result = new int[samples.length / 2];
		int count = 0;
		for (int i = 0; i < samples.length;) {
			int end = i + 1;
			while (end < samples.length && samples[end] == samples[i]) end++;
			if (end - i >= 2) result[count++] = samples[i];
			i = end;
		}
		return Arrays.copyOf(result, count);
	}

	private static boolean inside(BlockPos pos, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		// All bounds are inclusive on both ends.
		return pos.func_177958_n() >= minX && pos.func_177958_n() <= maxX && pos.func_177956_o() >= minY && pos.func_177956_o() <= maxY
				&& pos.func_177952_p() >= minZ && pos.func_177952_p() <= maxZ;
	}

	private static int cellIndex(BlockPos pos, int baseX, int baseY, int baseZ, int sizeY, int sizeZ, boolean horizontal) {
		int x = Math.floorDiv(pos.func_177958_n(), 4) - baseX;
		int y = Math.floorDiv(pos.func_177956_o(), 4) - baseY;
		int z = Math.floorDiv(pos.func_177952_p(), 4) - baseZ;
		// Horizontal mode ignores Y and forms an X by Z grid; otherwise X, Y, Z row-major. With
		// sizeY 2 and sizeZ 3, cell (1,1,2) is (1*2+1)*3+2 = 11, or 1*3+2 = 5 horizontally.
		return horizontal ? x * sizeZ + z : (x * sizeY + y) * sizeZ + z;
	}

	private static void finish(MinecraftServer server) {
		Completion completion;
		while ((completion = COMPLETED.poll()) != null) {
			Ticket ticket = inFlight;
			// Results whose token does not match the current ticket are dropped.
			if (ticket == null || completion.token != ticket.token) continue;
			// The slot is freed before validation, so a rejected result still lets the next scan
			// start.
			inFlight = null;
			EntityPlayer online = server.func_184103_al().func_177451_a(ticket.player.func_110124_au());
			// Discards the result if the player found online is another object, or the dimension,
			// active QuestData, quest interface or coverage mode differ from submit time, because
			// the cell indices depend on all of these.
			if (online != ticket.player || ticket.player.field_70170_p.field_73011_w.getDimension() != ticket.dimension
					|| ticket.playerData.questData.activeQuests.get(ticket.data.quest.id) != ticket.data
					|| ticket.data.quest.questInterface != ticket.quest
					|| ticket.quest.horizontalCoverage != ticket.horizontalCoverage
					|| !QuestExplore.dimensionMatches(ticket.data, ticket.dimension)) continue;
			long total = ticket.quest.cellCount();
			if (total <= 0L) continue;
			BitSet explored = BitSet.valueOf(ticket.data.extraData.func_74770_j(QuestExplore.CELLS));
			// Progress stored under another mode indexes different cells, so it is cleared and
			// rebuilt from this scan.
			boolean modeChanged = !ticket.quest.progressModeMatches(ticket.data.extraData);
			if (modeChanged) explored.clear();
			int previous = explored.cardinality();
			for (int cell : completion.cells) explored.set(cell);
			// Nothing is written when no new bit was set and the mode is unchanged, which avoids
			// needless client updates.
			if (!modeChanged && explored.cardinality() == previous) continue;
			// Mode and dimension are stored beside the bits so later checks can tell whether the
			// bits still apply.
			ticket.data.extraData.func_74757_a(QuestExplore.COVERAGE_MODE_KEY, ticket.horizontalCoverage);
			ticket.data.extraData.func_74778_a(QuestExplore.DIMENSION, Integer.toString(ticket.dimension));
			ticket.data.extraData.func_74773_a(QuestExplore.CELLS, explored.toByteArray());
			ticket.playerData.updateClient = true;
			ticket.playerData.questData.checkQuestCompletion(ticket.player, 7);
		}
	}

	/**
	 * Drops the pending ticket and bumps the token, so a result still running on the worker is
	 * ignored when it arrives.
	 */
	public static void reset() {
		inFlight = null;
		++tokenCounter;
		scanCursor = 0L;
		COMPLETED.clear();
	}

	/**
	 * What a scan was computed against, kept for revalidation in finish.
	 */
	private static final class Ticket {
		final long token;
		final EntityPlayer player;
		final PlayerData playerData;
		final QuestData data;
		final QuestExplore quest;
		final int dimension;
		/**
		 * Captured at submit so finish can detect a mode switch made while the scan ran.
		 */
		final boolean horizontalCoverage;

		Ticket(long token, EntityPlayer player, PlayerData playerData, QuestData data, QuestExplore quest, int dimension) {
			this.token = token;
			this.player = player;
			this.playerData = playerData;
			this.data = data;
			this.quest = quest;
			this.dimension = dimension;
			this.horizontalCoverage = quest.horizontalCoverage;
		}
	}

	/**
	 * A worker result: the token of its scan and the cells seen at least twice.
	 */
	private static final class Completion {
		final long token;
		final int[] cells;

		Completion(long token, int[] cells) {
			this.token = token;
			this.cells = cells;
		}
	}
}
