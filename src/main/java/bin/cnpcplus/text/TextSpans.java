/*
 * Converts between the span string and two per-char arrays: layer 0 holds the RGB color, with -1
 * for none, and layer 1 holds the flag bits. read skips parts it cannot parse, and write merges
 * runs of equal values back into spans; apply is a read, a change and a write.
 */
package bin.cnpcplus.text;

import java.util.Arrays;

/** Parses and rebuilds "start,end,rgb,flags" spans separated by semicolons. */
public final class TextSpans {
	private TextSpans() {}

	/**
	 * Ranges are clipped to `length`. A later span overwrites the color, while flags are combined
	 * and masked to 3 bits. A negative color leaves the current color in place, so "0,3,-1,1" only
	 * adds bold.
	 */
	public static int[][] read(String data, int length) {
		int[][] result = new int[2][length];
		Arrays.fill(result[0], -1);
		for (String part : data.split(";")) {
			String[] values = part.split(",");
			if (values.length != 4) continue;
			try {
				int start = Math.max(0, Integer.parseInt(values[0].trim()));
				int end = Math.min(length, Integer.parseInt(values[1].trim()));
				int color = Integer.parseInt(values[2].trim());
				int flags = Integer.parseInt(values[3].trim()) & 7;
				for (int i = start; i < end; i++) {
					if (color >= 0) result[0][i] = color & 0xFFFFFF;
					result[1][i] |= flags;
				}
			} catch (NumberFormatException ignored) {}
		}
		return result;
	}

	/**
	 * Runs of equal color and flags become one span with an exclusive end; runs with neither are
	 * left out.
	 */
	public static String write(int[][] values) {
		StringBuilder data = new StringBuilder();
		for (int i = 0, length = values[0].length; i < length;) {
			int start = i++;
			while (i < length && values[0][i] == values[0][start] && values[1][i] == values[1][start]) i++;
			if (values[0][start] >= 0 || values[1][start] != 0)
				data.append(data.length() > 0 ? ";" : "").append(start).append(',').append(i).append(',')
					.append(values[0][start]).append(',').append(values[1][start]);
		}
		return data.toString();
	}

	/** Applies both layers in one rewrite. Color -2 clears the color, other negatives keep it; flags are removed only if the whole range has them. */
	public static String apply(String data, int length, int start, int end, int color, int flags, boolean clearFlags) {
		start = Math.max(0, Math.min(length, start));
		end = Math.max(start, Math.min(length, end));
		int[][] values = read(data, length);
		// Acts as a toggle: if every char in the range already has all the given flags they are
		// removed, otherwise they are added to every char. Bold on half the range makes the whole
		// range bold.
		boolean removeFlags = flags != 0;
		for (int i = start; i < end; i++) removeFlags &= (values[1][i] & flags) == flags;
		for (int i = start; i < end; i++) {
			// Reset clears both color and flags and ignores the color and flags arguments.
			if (clearFlags) { values[0][i] = -1; values[1][i] = 0; }
			else {
				if (color >= 0) values[0][i] = color & 0xFFFFFF;
				else if (color == -2) values[0][i] = -1;
				if (flags != 0) values[1][i] = removeFlags ? values[1][i] & ~flags : values[1][i] | flags;
			}
		}
		return write(values);
	}
}
