/*
 * Reads, edits and re-serializes per-character style spans through TextSpans, and draws text one
 * glyph at a time using those spans together with inline section-sign codes. Each span table has a
 * colour row, where a negative value means no colour, and a flags row using bit 1 for bold, 2 for
 * underline and 4 for italic.
 */
package bin.cnpcplus.transport.client;

import bin.cnpcplus.text.TextSpans;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;

public final class TransportText {
	private TransportText() {}

	private static int[][] styles(String raw, int length) { return TextSpans.read(raw == null ? "" : raw, length); }

	/**
	 * Negative lengths become 0 before the spans are read and written back.
	 */
	public static String trim(String raw, int length) {
		int size = Math.max(0, length);
		return serialize(styles(raw, size), size);
	}

	/**
	 * Masking to 24 bits keeps the colour non-negative, because draw treats a negative span colour
	 * as no colour.
	 */
	public static String color(String raw, int length, int start, int end, int rgb) {
		return apply(raw, length, start, end, rgb & 0xffffff, 0, false);
	}

	public static String clear(String raw, int length, int start, int end) {
		return TextSpans.apply(raw, length, start, end, -2, 0, false);
	}

	public static String style(String raw, int length, int start, int end, int flag, boolean reset) {
		return apply(raw, length, start, end, -1, flag, reset);
	}

	public static String apply(String raw, int length, int start, int end, int color, int flag, boolean reset) {
		return TextSpans.apply(raw, length, start, end, color, flag, reset);
	}

	private static String serialize(int[][] styles, int length) { return TextSpans.write(styles); }

	public static void draw(FontRenderer font, String text, String spans, int x, int y, int size, int color, int maxWidth) {
		if (text == null || text.isEmpty()) return;
		// Maps the requested pixel size onto the font's line height, so a size of 18 with a line
		// height of 9 gives a scale of 2.
		float scale = (float) Math.max(1, size) / font.field_78288_b;
		int[][] styles = styles(spans, text.length());
		// The matrix push is matched by the pop after the loop, so the translate and scale apply
		// only to this text.
		GlStateManager.func_179094_E();
		GlStateManager.func_179109_b(x, y, 0f);
		GlStateManager.func_179152_a(scale, scale, 1f);
		// Pen positions are in unscaled font units. The legacy colour starts as the caller's
		// default colour.
		int penX = 0, penY = 0, legacyColor = color, legacyFlags = 0;
		for (int i = 0; i < text.length(); ) {
			char c = text.charAt(i);
			// Recognised codes are consumed and not drawn. A trailing lone section sign, or an
			// unrecognised code, falls through and is drawn as plain characters.
			if (c == '§' && i + 1 < text.length()) {
				char code = Character.toLowerCase(text.charAt(i + 1));
				int digit = Character.digit(code, 16);
				// A hex-digit colour code also clears bold, underline and italic.
				if (digit >= 0) { legacyColor = font.func_175064_b(code); legacyFlags = 0; i += 2; continue; }
				if (code == 'r') { legacyColor = color; legacyFlags = 0; i += 2; continue; }
				if (code == 'l' || code == 'n' || code == 'o') { legacyFlags |= code == 'l' ? 1 : code == 'n' ? 2 : 4; i += 2; continue; }
				// Expects the 14-character form of a section sign, x, then six
				// section-sign-prefixed hex digits. The digits sit at offsets 3, 5 and so on up to
				// 13, so the sequence x f f 0 0 0 0 yields "ff0000". If parsing fails, the
				// characters are drawn as text.
				if (code == 'x' && i + 13 < text.length()) {
					StringBuilder hex = new StringBuilder();
					for (int j = i + 3; j <= i + 13; j += 2) hex.append(text.charAt(j));
					try { legacyColor = Integer.parseInt(hex.toString(), 16); i += 14; continue; } catch (NumberFormatException ignored) {}
				}
			}
			// A newline moves down by the line height plus 2 units.
			if (c == '\n') { penX = 0; penY += font.field_78288_b + 2; i++; continue; }
			// A surrogate pair is drawn as one glyph, using the style stored at its first char
			// index.
			int length = Character.charCount(text.codePointAt(i));
			int flags = styles[1][i] | legacyFlags;
			// Flags are sent as vanilla format codes, so the measured width includes bold.
			String prefix = ((flags & 1) != 0 ? "§l" : "") + ((flags & 2) != 0 ? "§n" : "") + ((flags & 4) != 0 ? "§o" : "");
			String glyph = prefix + text.substring(i, i + length);
			int width = font.func_78256_a(glyph);
			// Wrapping compares the scaled width with maxWidth, and it only happens after at least
			// one glyph on the line. A glyph wider than the limit is still drawn, and a maxWidth
			// of 0 or less disables wrapping.
			if (maxWidth > 0 && penX > 0 && (penX + width) * scale > maxWidth) { penX = 0; penY += font.field_78288_b + 2; }
			// A non-negative span colour overrides any colour from inline codes.
			font.func_78276_b(glyph, penX, penY, styles[0][i] >= 0 ? styles[0][i] : legacyColor);
			penX += width;
			i += length;
		}
		GlStateManager.func_179121_F();
	}
}
