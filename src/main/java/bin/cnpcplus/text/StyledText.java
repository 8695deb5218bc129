/*
 * Pairs plain text with a span string holding one color and one flag value per char, and returns a
 * new instance from every change. edit finds the common prefix and suffix of the old and new text
 * and gives the changed middle the style of the first replaced char. format and the token
 * expansion build on edit, so inserted text takes on the nearby style. legacy strips § codes into
 * spans, and rows splits the text into wrapped line ranges.
 */
package bin.cnpcplus.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/** Immutable text plus parallel color/format layers. Flags use bit 1=bold, 2=underline, 4=italic. */
public final class StyledText {
	/**
	 * `spans` uses the "start,end,rgb,flags" format that TextSpans reads.
	 */
	public final String text, spans;

	public StyledText(String text, String spans) {
		this.text = text == null ? "" : text;
		this.spans = spans == null ? "" : spans;
	}

	public StyledText apply(int start, int end, int color, int flags, boolean reset) {
		return new StyledText(text, TextSpans.apply(spans, text.length(), start, end, color, flags, reset));
	}

	/** Keeps formatting aligned through one replacement. Supplementary pairs are never split. */
	public StyledText edit(String newText) {
		// Identical text returns the same instance unchanged.
		if (text.equals(newText)) return this;
		int start = 0, oldEnd = text.length(), newEnd = newText.length();
		while (start < oldEnd && start < newEnd && text.charAt(start) == newText.charAt(start)) start++;
		// If the prefix stops inside a surrogate pair, it backs up so the whole pair counts as
		// changed.
		if (start > 0 && start < oldEnd && Character.isLowSurrogate(text.charAt(start))) start--;
		while (oldEnd > start && newEnd > start && text.charAt(oldEnd - 1) == newText.charAt(newEnd - 1)) { oldEnd--; newEnd--; }
		// Does the same at the suffix edge, so the low surrogate joins the changed middle.
		if (oldEnd < text.length() && oldEnd > start && Character.isLowSurrogate(text.charAt(oldEnd))) { oldEnd++; newEnd++; }
		int[][] old = TextSpans.read(spans, text.length());
		int[][] values = new int[2][newText.length()];
		// Changed chars copy the style of the first replaced char, or of the last char when the
		// edit appends. "ab" to "abc" gives source 1, so "c" takes the style of "b"; old text that
		// was empty gives no color and no flags.
		int source = start < text.length() ? start : start - 1;
		for (int layer = 0; layer < 2; layer++) {
			System.arraycopy(old[layer], 0, values[layer], 0, start);
			Arrays.fill(values[layer], start, newEnd, source >= 0 ? old[layer][source] : layer == 0 ? -1 : 0);
			System.arraycopy(old[layer], oldEnd, values[layer], newEnd, text.length() - oldEnd);
		}
		return new StyledText(newText, TextSpans.write(values));
	}

	/** Expands placeholder tokens, then formats the whole text. Insertions inherit style. */
	public StyledText format(Function<String, String> formatter) {
		StyledText result = this;
		for (String token : new String[]{"{player}", "@npc", "@p"}) {
			String replacement = formatter.apply(token);
			if (replacement.equals(token)) continue;
			// Replaces one match at a time through edit so that each insertion takes the local
			// style. The search resumes after the inserted text, so a replacement that contains
			// its own token is not expanded again.
			for (int from = 0, at; (at = result.text.indexOf(token, from)) >= 0; from = at + replacement.length()) {
				String updated = result.text.substring(0, at) + replacement + result.text.substring(at + token.length());
				result = result.edit(updated);
			}
		}
		// A final pass through the formatter covers any other changes, and the diff keeps the
		// spans aligned.
		return result.edit(formatter.apply(result.text));
	}

	/** Converts legacy Minecraft color/format codes to parallel spans. */
	public StyledText legacy() {
		// Reads codes from the raw text and writes the styles at the positions of the kept chars
		// in `clean`.
		int[][] source = TextSpans.read(spans, text.length()), values = new int[2][text.length()];
		StringBuilder clean = new StringBuilder();
		int color = -1, flags = 0;
		int[] palette = {0,0xAA,0xAA00,0xAAAA,0xAA0000,0xAA00AA,0xFFAA00,0xAAAAAA,0x555555,0x5555FF,0x55FF55,0x55FFFF,0xFF5555,0xFF55FF,0xFFFF55,0xFFFFFF};
		for (int i = 0; i < text.length();) {
			if (text.charAt(i) == '\u00A7' && i + 1 < text.length()) {
				char code = Character.toLowerCase(text.charAt(i + 1));
				int value = Character.digit(code, 16);
				// A color code also resets bold, underline and italic; "§cHi" becomes "Hi" with
				// color 0xFF5555 and no flags.
				if (value >= 0) { color = palette[value]; flags = 0; i += 2; continue; }
				if (code == 'r') { color = -1; flags = 0; i += 2; continue; }
				if (code == 'l' || code == 'n' || code == 'o') { flags |= code == 'l' ? 1 : code == 'n' ? 2 : 4; i += 2; continue; }
				// §x needs 12 more chars, six §-digit pairs, to form one RGB value. If any pair is
				// not valid, the § stays in the text as a plain char.
				if (code == 'x' && i + 13 < text.length()) {
					int rgb = 0;
					boolean valid = true;
					for (int j = i + 2; j < i + 14; j += 2) {
						int digit = Character.digit(text.charAt(j + 1), 16);
						valid &= text.charAt(j) == '\u00A7' && digit >= 0;
						rgb = rgb << 4 | Math.max(digit, 0);
					}
					if (valid) { color = rgb; i += 14; continue; }
				}
			}
			int at = clean.length();
			clean.append(text.charAt(i));
			// A color already stored in the spans wins over a color set by a code; flags from both
			// are combined.
			values[0][at] = source[0][i] >= 0 ? source[0][i] : color;
			values[1][at] = source[1][i] | flags;
			i++;
		}
		// If no code was removed, the same instance is returned.
		if (clean.length() == text.length()) return this;
		return new StyledText(clean.toString(), TextSpans.write(new int[][]{Arrays.copyOf(values[0], clean.length()), Arrays.copyOf(values[1], clean.length())}));
	}

	public static final class Row {
		public final int start, end;
		public final String text;
		/**
		 * `start` and `end` are offsets into the full text; `end` is exclusive and leaves out the
		 * line break.
		 */
		public Row(String text, int start, int end) { this.text = text.substring(start, end); this.start = start; this.end = end; }
	}

	/** Splits at line breaks and wraps rows wider than width, preferring to break after whitespace. */
	public List<Row> rows(int width, ToIntFunction<String> measure) {
		List<Row> rows = new ArrayList<Row>();
		for (int start = 0; start < text.length();) {
			int end = start, whitespace = -1;
			while (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
				int next = end + Character.charCount(text.codePointAt(end));
				if (width > 0 && measure.applyAsInt(text.substring(start, next)) > width && end > start) {
					// The wrap falls just after the last whitespace, so the space ends the earlier
					// row.
					if (whitespace > start) end = whitespace;
					break;
				}
				end = next;
				if (Character.isWhitespace(text.codePointBefore(end))) whitespace = end;
			}
			rows.add(new Row(text, start, end));
			start = end;
			if (start < text.length() && (text.charAt(start) == '\n' || text.charAt(start) == '\r')) {
				char newline = text.charAt(start); start++;
				if (newline == '\r' && start < text.length() && text.charAt(start) == '\n') start++;
				if (start == text.length()) rows.add(new Row(text, start, start));
			}
		}
		// Empty text still gives one empty row.
		if (rows.isEmpty()) rows.add(new Row(text, 0, 0));
		return rows;
	}
}
