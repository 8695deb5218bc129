/*
 * Converts text to a romanized form through a character table loaded once from hanzi.txt, and
 * matches search queries against text. matches tries a case-insensitive in-order subsequence match
 * against the raw text, then against its converted form. If the table cannot be read, it stays
 * empty and of returns text unchanged.
 */
package bin.cnpcplus.transport.client;

import bin.cnpcplus.CnpcPlus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Pinyin {

    private static final Map<Character, String> TABLE = new HashMap<>();

    static {
        try (InputStream in = Pinyin.class.getResourceAsStream(
                "/assets/cnpcplus/pinyin/hanzi.txt")) {
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line is one character, a tab, then its replacement; lines shorter
                        // than 3 or without a tab at index 1 are skipped, and a later line for the
                        // same character wins.
                        if (line.length() >= 3 && line.charAt(1) == '\t') {
                            TABLE.put(line.charAt(0), line.substring(2));
                        }
                    }
                }
            }
        } catch (IOException error) {
            CnpcPlus.LOGGER.error("Cannot read transport pinyin table", error);
        }
    }

    private Pinyin() {
    }

    public static String of(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(TABLE.getOrDefault(c, Character.toString(c)));
        }
        return out.toString();
    }

    /**
     * Spaces are removed from the query only. Example: "tp" matches "transport" because a t and
     * then a p appear in order; an empty query matches anything.
     */
    public static boolean matches(String query, String text) {
        query = query.toLowerCase(Locale.ROOT).replace(" ", "");
        return fuzzy(query, text.toLowerCase(Locale.ROOT))
                || fuzzy(query, of(text).toLowerCase(Locale.ROOT));
    }

    /**
     * Greedy scan: each text character that equals the next unmatched query character advances
     * index, and success means every query character was found in order.
     */
    private static boolean fuzzy(String query, String text) {
        int index = 0;
        for (int i = 0; i < text.length() && index < query.length(); i++) {
            if (text.charAt(i) == query.charAt(index)) {
                index++;
            }
        }
        return index == query.length();
    }
}
