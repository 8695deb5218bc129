/*
 * Keeps a per-dimension tick count in its own NBT file, with a random id that lets timers tell
 * whether a saved count belongs to this clock. get loads or creates the clock for a world and
 * caches it. The world tick handler adds one per end-phase tick. World save writes asynchronously
 * through NbtFiles, and unload flushes before dropping the clock. checkWrite collects each
 * finished write, and a failed write marks the clock dirty again so the next save retries.
 */
package bin.cnpcplus.respawn;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.data.NbtFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import noppes.npcs.CustomNpcs;

/** Dimension tick clock that only advances while its world ticks. */
public final class RespawnClock {
	/**
	 * Weak keys, so a world that is no longer referenced drops its clock.
	 */
	private static final Map<WorldServer, RespawnClock> CLOCKS = new WeakHashMap<>();
	private final Path file;
	private final UUID id;
	private long ticks;
	private boolean dirty;
	private CompletableFuture<Void> pending;

	private RespawnClock(Path file, UUID id, long ticks) {
		this.file = file;
		this.id = id;
		this.ticks = ticks;
	}

	public static RespawnClock get(WorldServer world) {
		RespawnClock clock = CLOCKS.get(world);
		if (clock != null) return clock;
		Path file = CustomNpcs.getWorldSaveDirectory().toPath()
				.resolve("data/cnpcplus/respawn-" + world.field_73011_w.getDimension() + ".dat");
		try {
			if (Files.exists(file)) {
				NBTTagCompound tag = NbtFiles.read(file);
				// A missing id or tick value, or a negative count, fails loudly instead of
				// starting from zero, leaving the file as it is.
				if (!tag.func_186855_b("ClockId") || !tag.func_150297_b("Ticks", 4)
						|| tag.func_74763_f("Ticks") < 0L)
					throw new IOException("Invalid respawn clock: " + file);
				clock = new RespawnClock(file, tag.func_186857_a("ClockId"), tag.func_74763_f("Ticks"));
			} else {
				clock = new RespawnClock(file, UUID.randomUUID(), 0L);
				// A fresh clock is dirty so its id reaches disk at the next save.
				clock.dirty = true;
			}
		} catch (IOException error) {
			throw new IllegalStateException("Cannot restore respawn clock; original retained: " + file, error);
		}
		CLOCKS.put(world, clock);
		return clock;
	}

	public UUID id() {
		return id;
	}

	public long now() {
		return ticks;
	}

	/** Raises the clock to a restored checkpoint so it never runs backwards. */
	public void restoreFloor(UUID clockId, long checkpoint) {
		// Only a checkpoint from this same clock and ahead of it moves the count: ticks 100 with
		// checkpoint 150 gives 150, while 80 leaves 100.
		if (id.equals(clockId) && checkpoint > ticks) {
			ticks = checkpoint;
			dirty = true;
		}
	}

	private void checkWrite() {
		// Returns while a write is still running; its outcome is collected on a later call.
		if (pending == null || !pending.isDone()) return;
		try {
			pending.join();
		} catch (CompletionException error) {
			dirty = true;
			CnpcPlus.LOGGER.error("Respawn clock save failed; will retry: {}", file, error);
		}
		pending = null;
	}

	private void save() {
		checkWrite();
		if (!dirty) return;
		NBTTagCompound snapshot = new NBTTagCompound();
		snapshot.func_186854_a("ClockId", id);
		snapshot.func_74772_a("Ticks", ticks);
		pending = NbtFiles.write(file, snapshot);
		// Cleared on hand-off; checkWrite sets it again if this write fails.
		dirty = false;
	}

	@SubscribeEvent
	public static void tick(TickEvent.WorldTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)) return;
		RespawnClock clock = get((WorldServer) event.world);
		clock.checkWrite();
		// Counts only end-phase ticks of a server world, so time stops while the dimension is not
		// ticking.
		++clock.ticks;
		clock.dirty = true;
	}

	@SubscribeEvent
	public static void save(WorldEvent.Save event) {
		if (event.getWorld() instanceof WorldServer) get((WorldServer) event.getWorld()).save();
	}

	@SubscribeEvent
	public static void unload(WorldEvent.Unload event) {
		if (!(event.getWorld() instanceof WorldServer)) return;
		RespawnClock clock = CLOCKS.get(event.getWorld());
		if (clock == null) return;
		// Saves, flushes so the write completes, then collects the outcome; if that marked the
		// clock dirty, one more attempt runs before it is dropped.
		clock.save();
		NbtFiles.flush();
		clock.checkWrite();
		if (clock.dirty) {
			clock.save();
			NbtFiles.flush();
			clock.checkWrite();
		}
		CLOCKS.remove(event.getWorld());
	}

	public static void clear() {
		// Flushes pending writes before forgetting every clock.
		NbtFiles.flush();
		CLOCKS.clear();
	}
}
