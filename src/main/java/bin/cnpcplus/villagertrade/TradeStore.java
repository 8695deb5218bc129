/*
 * Keeps a static cache of trade lists keyed by a positive int id. Each list is saved with its
 * owner UUID as "<id>.dat" under the world's save directory, and index.dat keeps the next free id.
 * Records load lazily on first access. Every change bumps the record's revision and rewrites its
 * file. list and get apply refresh before handing out copies, so callers never hold the cached
 * objects. clear flushes NbtFiles and empties the cache and the id counter, so the next access
 * reloads from disk.
 */
package bin.cnpcplus.villagertrade;

import bin.cnpcplus.data.NbtFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.CustomNpcs;

public final class TradeStore {
	/**
	 * The revision lives only in memory, because tag writes just Owner and Trades. It starts at 0
	 * whenever a record is loaded.
	 */
	private static final class Record { UUID owner; List<TradeData> trades = new ArrayList<>(); long revision; }
	private static final Map<Integer, Record> RECORDS = new HashMap<>();
	private static int nextId;

	private static Path directory() { return CustomNpcs.getWorldSaveDirectory().toPath().resolve("data/cnpcplus/villagertrade"); }
	private static Path file(int id) { return directory().resolve(id + ".dat"); }
	/**
	 * An id of 0 or less, a missing file, or any read error becomes an IllegalStateException. At
	 * most 64 rows are loaded.
	 */
	private static Record record(int id) {
		Record record = RECORDS.get(id);
		if (record != null) return record;
		try {
			if (id <= 0 || !Files.isRegularFile(file(id))) throw new IOException("Missing trade list " + id);
			NBTTagCompound tag = NbtFiles.read(file(id));
			record = new Record();
			record.owner = UUID.fromString(tag.func_74779_i("Owner"));
			NBTTagList list = tag.func_150295_c("Trades", Constants.NBT.TAG_COMPOUND);
			for (int i = 0; i < list.func_74745_c() && i < 64; i++) record.trades.add(TradeData.fromNBT(list.func_150305_b(i)));
			RECORDS.put(id, record);
			return record;
		} catch (Exception e) { throw new IllegalStateException("Cannot load trade list " + id, e); }
	}
	/**
	 * A positive id owned by the same UUID is kept. A different owner gets a new id holding a
	 * refreshed copy of the list. An id of 0 or less gets a new empty list.
	 */
	public static int ensure(int id, UUID owner) {
		if (id > 0) {
			Record old = record(id);
			if (owner.equals(old.owner)) return id;
			return allocate(owner, list(id));
		}
		return allocate(owner, new ArrayList<>());
	}

	private static int allocate(UUID owner, List<TradeData> trades) {
		try {
			// The counter is read from index.dat once after each clear, with a minimum of 1.
			if (nextId == 0) nextId = Math.max(1, NbtFiles.read(directory().resolve("index.dat")).func_74762_e("NextId"));
			while (Files.exists(file(nextId)) || RECORDS.containsKey(nextId)) nextId++;
			int id = nextId++;
			Record record = new Record(); record.owner = owner; record.trades = trades;
			// The stored NextId is the value after the increment, which is the next candidate id.
			NBTTagCompound index = new NBTTagCompound(); index.func_74768_a("NextId", nextId);
			NbtFiles.writeNow(directory().resolve("index.dat"), index);
			NbtFiles.writeNow(file(id), tag(record));
			RECORDS.put(id, record);
			return id;
		} catch (IOException e) { throw new IllegalStateException("Cannot allocate trade list", e); }
	}

	private static NBTTagCompound tag(Record record) {
		NBTTagCompound tag = new NBTTagCompound();
		tag.func_74778_a("Owner", record.owner.toString());
		NBTTagList list = new NBTTagList();
		for (TradeData trade : record.trades) list.func_74742_a(trade.toNBT());
		tag.func_74782_a("Trades", list);
		return tag;
	}
	public static List<TradeData> list(int id) {
		Record record = record(id);
		boolean changed = false;
		long now = System.currentTimeMillis();
		// Uses |= rather than a short-circuit, so every trade is refreshed.
		for (TradeData trade : record.trades) changed |= trade.refresh(now);
		if (changed) { record.revision++; NbtFiles.write(file(id), tag(record)); }
		List<TradeData> copy = new ArrayList<>();
		for (TradeData trade : record.trades) copy.add(trade.copy());
		return copy;
	}

	public static void save(int id, List<TradeData> trades) {
		// Lists longer than 64 rows are ignored without saving.
		if (trades.size() > 64) return;
		Record record = record(id);
		record.trades = new ArrayList<>();
		// Stores copies, so the caller can keep changing its own list.
		for (TradeData trade : trades) record.trades.add(trade.copy());
		record.revision++;
		NbtFiles.write(file(id), tag(record));
	}

	public static TradeData get(int id, int index) {
		Record record = record(id);
		// An out-of-range index returns null.
		if (index < 0 || index >= record.trades.size()) return null;
		TradeData trade = record.trades.get(index);
		if (trade.refresh(System.currentTimeMillis())) { record.revision++; NbtFiles.write(file(id), tag(record)); }
		return trade.copy();
	}

	public static long revision(int id) { return record(id).revision; }

	public static void saveRow(int id, int index, TradeData trade) {
		Record record = record(id);
		// An out-of-range index is ignored without saving.
		if (index < 0 || index >= record.trades.size()) return;
		record.trades.set(index, trade.copy());
		record.revision++;
		NbtFiles.write(file(id), tag(record));
	}

	public static void clear() { NbtFiles.flush(); RECORDS.clear(); nextId = 0; }
	private TradeStore() {}
}
