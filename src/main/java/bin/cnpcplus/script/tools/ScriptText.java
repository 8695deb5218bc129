/*
 * Script-facing string helpers that count and cut text by UTF-16 units, code points or grapheme
 * clusters, pad and split strings, handle § formatting codes and fill {name} placeholders.
 * Grapheme work shares one BreakIterator factory, and truncation by length is reused by padding so
 * a pad never ends in half a surrogate pair. Templates keep only their source, so each render
 * scans it again.
 */
package bin.cnpcplus.script.tools;

import java.text.BreakIterator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScriptText {
    public final ScriptMeasure Measure = new ScriptMeasure();
    /**
     * Matches § followed by one code character 0-9, a-f, k-o or r, in either case.
     */
    private static final Pattern FORMAT = Pattern.compile("(?i)§[0-9a-fk-or]");
    /**
     * A placeholder name starts with a letter or underscore and may hold digits and dots, as in
     * {player.name}.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([a-zA-Z_][a-zA-Z_0-9.]*)}");

    public static final class FormatToken {
        private final String text;
        private final boolean isCode;

        public FormatToken(String text, boolean isCode) {
            this.text = text;
            this.isCode = isCode;
        }

        public String text() {
            return text;
        }

        public boolean isCode() {
            return isCode;
        }
    }

    public static final class Template {
        private final String source;

        public Template(String source) {
            this.source = source;
        }

        public String source() {
            return source;
        }
    }

    public boolean isBlank(String value) {
        // An empty string is blank too, since allMatch over no code points is true.
        return value == null || value.codePoints().allMatch(Character::isWhitespace);
    }

    /**
     * Walks whole code points from each end, so a surrogate pair is never split and non-ASCII
     * whitespace is removed as well.
     */
    public String trim(String value) {
        int start = 0, end = value.length();
        while (start < end && Character.isWhitespace(value.codePointAt(start))) {
            start += Character.charCount(value.codePointAt(start));
        }
        while (end > start && Character.isWhitespace(value.codePointBefore(end))) {
            end -= Character.charCount(value.codePointBefore(end));
        }
        return value.substring(start, end);
    }

    public String truncate(String value, int maxLength) {
        if (maxLength < 0) {
            throw new IllegalArgumentException("maxLength must be nonnegative");
        }
        int end = Math.min(value.length(), maxLength);
        // If the cut falls inside a surrogate pair it moves back one: "a😀" with maxLength 2 gives
        // "a".
        if (end > 0 && end < value.length() && Character.isSurrogatePair(value.charAt(end - 1), value.charAt(end))) {
            end--;
        }
        return value.substring(0, end);
    }

    public int lengthCodePoints(String value) {
        return value.codePointCount(0, value.length());
    }

    public String truncateCodePoints(String value, int maxCodePoints) {
        if (maxCodePoints < 0) {
            throw new IllegalArgumentException("maxCodePoints must be nonnegative");
        }
        // The min keeps offsetByCodePoints from throwing when the limit exceeds the string's
        // length.
        return value.substring(0, value.offsetByCodePoints(0, Math.min(maxCodePoints, lengthCodePoints(value))));
    }

    private BreakIterator graphemes(String value) {
        BreakIterator it = BreakIterator.getCharacterInstance(Locale.ROOT);
        it.setText(value);
        return it;
    }

    public int lengthGraphemes(String value) {
        BreakIterator it = graphemes(value);
        int count = 0;
        // Each next() returns the end of one cluster, so an empty string counts 0.
        while (it.next() != BreakIterator.DONE) {
            count++;
        }
        return count;
    }

    public String truncateGraphemes(String value, int maxGraphemes) {
        if (maxGraphemes < 0) {
            throw new IllegalArgumentException("maxGraphemes must be nonnegative");
        }
        BreakIterator it = graphemes(value);
        int end = 0;
        // end keeps the last boundary reached; asking for more clusters than exist returns the
        // whole string.
        for (int i = 0; i < maxGraphemes; i++) {
            int next = it.next();
            if (next == BreakIterator.DONE) {
                break;
            }
            end = next;
        }
        return value.substring(0, end);
    }

    public String padStart(String value, int length, String pad) {
        return padding(value, length, pad) + value;
    }

    public String padEnd(String value, int length, String pad) {
        return value + padding(value, length, pad);
    }

    private String padding(String value, int length, String pad) {
        // The gap is measured in UTF-16 units: padStart("42", 5, "0") gives "00042".
        int missing = Math.max(0, length - value.length());
        // An empty pad returns no padding rather than looping forever.
        if (pad.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        while (out.length() < missing) {
            out.append(pad);
        }
        // truncate may back off before a split surrogate, leaving the padding one unit short.
        return truncate(out.toString(), missing);
    }

    public String[] split(String value, String delimiter) {
        // The delimiter is literal and limit -1 keeps trailing empties: "a,,b," splits into a,
        // empty, b, empty.
        return value.split(Pattern.quote(delimiter), -1);
    }

    public String join(String[] values, String delimiter) {
        return String.join(delimiter, values);
    }

    public String replace(String value, String search, String replacement) {
        return value.replace(search, replacement);
    }

    public String normalize(String value, String form) {
        // The form name is case-insensitive ("nfc" works); an unknown name makes valueOf throw
        // IllegalArgumentException.
        return Normalizer.normalize(value, Normalizer.Form.valueOf(form.toUpperCase(Locale.ROOT)));
    }

    public boolean equalsIgnoreCase(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    public boolean containsIgnoreCase(String value, String search) {
        // An empty search matches at index 0; a search longer than value never enters the loop and
        // returns false.
        for (int i = 0; i <= value.length() - search.length(); i++) {
            if (value.regionMatches(true, i, search, 0, search.length())) {
                return true;
            }
        }
        return false;
    }

    public String stripCodes(String value) {
        return FORMAT.matcher(value).replaceAll("");
    }

    public String translate(String value, String marker) {
        if (marker.isEmpty()) {
            throw new IllegalArgumentException("marker cannot be empty");
        }
        // Replaces marker plus a code character with §, keeping the character's case: "&aHi" with
        // marker "&" becomes "§aHi".
        return value.replaceAll("(?i)" + Pattern.quote(marker) + "([0-9a-fk-or])", "§$1");
    }

    public List<FormatToken> parse(String value) {
        List<FormatToken> tokens = new ArrayList<>();
        Matcher matcher = FORMAT.matcher(value);
        int end = 0;
        // Text between codes becomes a non-code token, never an empty one: "§aHi" gives a code
        // token "§a" then text "Hi".
        while (matcher.find()) {
            if (end < matcher.start()) {
                tokens.add(new FormatToken(value.substring(end, matcher.start()), false));
            }
            tokens.add(new FormatToken(matcher.group(), true));
            end = matcher.end();
        }
        if (end < value.length()) {
            tokens.add(new FormatToken(value.substring(end), false));
        }
        return Collections.unmodifiableList(tokens);
    }

    public Template compile(String template) {
        return new Template(template);
    }

    public String render(Template compiled, Map<String, ?> variables) {
        Matcher matcher = PLACEHOLDER.matcher(compiled.source);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = variables.get(matcher.group(1));
            // A variable missing from the map leaves its placeholder as written; quoteReplacement
            // keeps $ and \ in values literal.
            matcher.appendReplacement(result,
                Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public List<String> wrap(String value, int maxWidth) {
        if (maxWidth < 1) {
            throw new IllegalArgumentException("maxWidth must be positive");
        }
        List<String> result = new ArrayList<>();
        // Splits on any line break and keeps empty lines, each producing one empty entry.
        for (String line : value.split("\\R", -1)) {
            BreakIterator it = graphemes(line);
            int start = 0, previous = 0, count = 0, end;
            while ((end = it.next()) != BreakIterator.DONE) {
                // When a grapheme arrives after maxWidth are already counted, the line is cut at
                // the previous boundary: "abcde" at width 2 gives "ab", "cd", "e".
                if (count++ == maxWidth) {
                    result.add(line.substring(start, previous));
                    start = previous;
                    count = 1;
                }
                previous = end;
            }
            result.add(line.substring(start));
        }
        return Collections.unmodifiableList(result);
    }
}
