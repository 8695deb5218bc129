/*
 * Keeps a StyledText for each owner and key in a WeakHashMap, so an owner's entries go away once
 * the owner is no longer referenced. get realigns the stored spans to the current plain text
 * through edit before returning them, and write saves them that way too. read replaces the entry
 * from an NBT string stored under the same key.
 */
package bin.cnpcplus.text;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;

/** Runtime owner-keyed style store; spans are saved to and loaded from NBT by key. */
public final class TextStyles {
	/**
	 * These keys serve both as map keys and as NBT tag names.
	 */
	public static final String DIALOG = "CNPCPlusDialogTextSpans";
	public static final String LOG = "CNPCPlusQuestLogSpans";
	public static final String COMPLETE = "CNPCPlusQuestCompleteSpans";
	private static final Map<Object, Map<String, StyledText>> DATA = new WeakHashMap<Object, Map<String, StyledText>>();

	private TextStyles() {}

	/**
	 * Saves the realigned value back, so later calls start from the current text.
	 */
	public static synchronized StyledText get(Object owner, String key, String current) {
		Map<String, StyledText> values = DATA.computeIfAbsent(owner, ignored -> new HashMap<String, StyledText>());
		StyledText value = values.getOrDefault(key, new StyledText(current, "")).edit(current);
		values.put(key, value);
		return value;
	}

	public static synchronized void put(Object owner, String key, StyledText value) {
		DATA.computeIfAbsent(owner, ignored -> new HashMap<String, StyledText>()).put(key, value);
	}

	public static void read(Object owner, String key, String current, NBTTagCompound compound) {
		// A missing tag reads as an empty string, which gives text with no styling.
		put(owner, key, new StyledText(current, compound.func_74779_i(key)));
	}

	public static void write(Object owner, String key, String current, NBTTagCompound compound) {
		compound.func_74778_a(key, get(owner, key, current).spans);
	}
}
