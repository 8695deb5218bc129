/*
 * Tracks when a dead player may respawn, counting either ticks of a RespawnClock or wall-clock
 * milliseconds. start builds a deadline in the chosen mode. read restores a timer from NBT, but
 * restarts with only the time left when the owner or clock id differ. useMode converts the
 * deadline when the mode flips, at 50 ms per tick. write stores the clock's current count as a
 * checkpoint, and read uses it to keep the clock from running backwards.
 */
package bin.cnpcplus.respawn;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;

/** Persistent player respawn timer that tracks either game ticks or wall-clock time. */
public final class RespawnTimer {
	public static final String KEY = "CNPCPlusRespawn";
	private final UUID owner;
	private final RespawnClock clock;
	private final long diedAt;
	private long due;
	private boolean gameClock;

	private RespawnTimer(UUID owner, RespawnClock clock, long diedAt, long due, boolean gameClock) {
		this.owner = owner;
		this.clock = clock;
		this.diedAt = diedAt;
		this.due = due;
		this.gameClock = gameClock;
	}

	public static RespawnTimer start(UUID owner, RespawnClock clock, long millis, boolean enabled, long wall) {
		long now = clock.now();
		return new RespawnTimer(owner, clock, now,
				enabled ? now + toTicks(millis) : wall + Math.max(0L, millis), enabled);
	}

	public static RespawnTimer read(NBTTagCompound root, UUID owner, RespawnClock clock, boolean enabled, long wall) {
		if (!root.func_150297_b(KEY, Constants.NBT.TAG_COMPOUND)) return null;
		NBTTagCompound tag = root.func_74775_l(KEY);
		if (!tag.func_186855_b("Owner") || !tag.func_186855_b("ClockId")
				|| !tag.func_150297_b("Due", 4) || !tag.func_150297_b("DiedAt", 4)
				|| !tag.func_150297_b("Checkpoint", 4) || !tag.func_150297_b("GameClock", 1)) return null;
		long died = tag.func_74763_f("DiedAt");
		long checkpoint = tag.func_74763_f("Checkpoint");
		long due = tag.func_74763_f("Due");
		boolean game = tag.func_74767_n("GameClock");
		// Rejects inconsistent values; a wall deadline may precede the death tick because it uses
		// another time base.
		if (died < 0L || checkpoint < died || due < 0L || (game && due < died)) return null;
		if (!owner.equals(tag.func_186857_a("Owner"))
				|| !clock.id().equals(tag.func_186857_a("ClockId"))) {
			// Saved ticks mean nothing on another clock, so only the time left carries over; ticks
			// left times 50 gives milliseconds.
			return start(owner, clock, game ? remaining(due, checkpoint) * 50L : remaining(due, wall), enabled, wall);
		}
		// Keeps this clock from running behind the count saved with the timer.
		clock.restoreFloor(clock.id(), checkpoint);
		RespawnTimer timer = new RespawnTimer(owner, clock, died, due, game);
		timer.useMode(enabled, wall);
		return timer;
	}

	public RespawnTimer rebind(UUID owner, RespawnClock clock, boolean enabled, long wall) {
		if (this.owner.equals(owner) && this.clock.id().equals(clock.id())) {
			useMode(enabled, wall);
			return this;
		}
		// The same carry-over as read: a different owner or clock restarts the timer with the time
		// left.
		return start(owner, clock, gameClock ? remaining(due, this.clock.now()) * 50L : remaining(due, wall),
				enabled, wall);
	}

	private void useMode(boolean enabled, long wall) {
		if (enabled == gameClock) return;
		due = enabled ? clock.now() + toTicks(remaining(due, wall))
				: wall + remaining(due, clock.now()) * 50L;
		gameClock = enabled;
	}

	public boolean ready() {
		// A wall-clock timer never reports ready here; its deadline is exposed through
		// wallDeadline.
		return gameClock && clock.now() >= due;
	}

	public long wallDeadline() {
		return due;
	}

	public void write(NBTTagCompound root) {
		NBTTagCompound tag = new NBTTagCompound();
		tag.func_186854_a("Owner", owner);
		tag.func_186854_a("ClockId", clock.id());
		tag.func_74772_a("DiedAt", diedAt);
		tag.func_74772_a("Due", due);
		tag.func_74772_a("Checkpoint", clock.now());
		tag.func_74757_a("GameClock", gameClock);
		root.func_74782_a(KEY, tag);
	}

	public static long remaining(long due, long now) {
		return Math.max(0L, due - now);
	}

	private static long toTicks(long millis) {
		// Rounds up: 100 ms gives 2 ticks, 101 ms gives 3, and zero or less gives 0.
		return millis <= 0L ? 0L : millis / 50L + (millis % 50L == 0L ? 0 : 1);
	}
}
