/*
 * Tests the styled-text helpers: StyledText edits, legacy section codes and row wrapping,
 * TextSpans parsing and merging, and TextStyles storage in NBT. As the expected strings show,
 * spans are written as start,end,colour,flags groups joined by semicolons. A colour of -1 marks a
 * span that carries only flags.
 */
package bin.cnpcplus.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.NBTTagCompound;

class StyledTextTest {
    private static final int RED = 0xFF0000;

    private static List<String> rows(String text, int width) {
        // String::length is the width measure, so a width counts characters. Only each row's text
        // is kept.
        return new StyledText(text, "").rows(width, String::length).stream().map(row -> row.text).collect(Collectors.toList());
    }

    @Test
    void editsKeepStylesOnTheirCharactersAndInsertionsTakeTheReplacedStyle() {
        // Characters 0 and 1 take RED (16711680) and flag 1.
        StyledText hello = new StyledText("Hello", "").apply(0, 2, RED, 1, false);
        assertEquals("0,2,16711680,1", hello.spans);
        // An edit to identical text returns the same instance.
        assertSame(hello, hello.edit("Hello"));
        // Text put in front takes the style of the first replaced character.
        assertEquals("0,4,16711680,1", hello.edit("XXHello").spans);
        // A replacement in the middle takes the style of the character it replaces.
        assertEquals("0,4,16711680,1", hello.edit("HZZZlo").spans);
        // Deleting the e shrinks the span from two characters to one.
        assertEquals("0,1,16711680,1", hello.edit("Hllo").spans);
    }

    @Test
    void legacyCodesBecomeSpansIncludingRgbAndColourResetsFlags() {
        StyledText legacy = new StyledText("\u00A7cA\u00A7x\u00A7f\u00A7f\u00A70\u00A70\u00A70\u00A70B", "").legacy();
        assertEquals("AB", legacy.text);
        // The §x run followed by six digit codes gives B one RGB colour, while §c gives A its own
        // colour. No codes remain in the text.
        assertEquals("0,1,16733525,0;1,2,16711680,0", legacy.spans);
        StyledText flags = new StyledText("\u00A7lA\u00A7cB\u00A7rC\u00A7zD", "").legacy();
        // Bold on A carries no colour. §c sets B's colour and drops the bold, §r leaves C plain,
        // and the unknown §z pair stays as text.
        assertEquals("ABC\u00A7zD", flags.text);
        assertEquals("0,1,-1,1;1,2,16733525,0", flags.spans);
        StyledText plain = new StyledText("plain", "");
        // Text with no codes comes back as the same instance.
        assertSame(plain, plain.legacy());
    }

    @Test
    void rowsWrapAfterWhitespaceAndKeepLineBreaks() {
        // The break comes after the space, so the space ends the first row. A word longer than the
        // width is cut at the width. With width 0 only line breaks split rows: \r\n counts as one
        // break and a trailing break leaves an empty row. Empty text still gives one row.
        assertEquals(Arrays.asList("hello ", "world foo"), rows("hello world foo", 10));
        assertEquals(Arrays.asList("abcd", "ef"), rows("abcdef", 4));
        assertEquals(Arrays.asList("a", "b", ""), rows("a\r\nb\n", 0));
        assertEquals(Arrays.asList(""), rows("", 10));
    }

    @Test
    void spansToggleFlagsOverTheWholeRangeAndClearColour() {
        // Flag 1 over 0-2, which already has it everywhere, is removed. Over 0-4, where only part
        // has it, it is set on the whole range.
        assertEquals("", TextSpans.apply("0,2,-1,1", 5, 0, 2, -1, 1, false));
        assertEquals("0,4,-1,1", TextSpans.apply("0,2,-1,1", 5, 0, 4, -1, 1, false));
        // Colour -2 clears 255 to -1 and keeps flag 1.
        assertEquals("0,2,-1,1", TextSpans.apply("0,2,255,1", 5, 0, 2, -2, 0, false));
        // With true as the last argument and a range past both ends of the 5-character text, every
        // span goes.
        assertEquals("", TextSpans.apply("0,2,255,3", 5, -4, 9, -1, 0, true));
        // Malformed parts are skipped; later colours win while flags add up.
        int[][] read = TextSpans.read("0,3,255,1;x;1,2,65280,4;2,9,-1,2", 3);
        // Trace with length 3: 0-3 is 255 with flag 1, and x is skipped. 1-2 takes 65280 with
        // flags 1|4 = 5. 2-9 is cut to 2-3, keeps 255 and gets flags 1|2 = 3.
        assertEquals("0,1,255,1;1,2,65280,5;2,3,255,3", TextSpans.write(read));
    }

    @Test
    void stylesAreSavedRealignedToTheCurrentTextAndReadBack() {
        Object owner = new Object(), loaded = new Object();
        TextStyles.put(owner, TextStyles.LOG, new StyledText("Hello", "2,5,255,0"));
        NBTTagCompound tag = new NBTTagCompound();
        // Writing realigns the stored spans to the text passed in. 2,5 over Hello becomes 2,9 over
        // Hey Hello, so the span stretches over the inserted characters.
        TextStyles.write(owner, TextStyles.LOG, "Hey Hello", tag);
        assertEquals("2,9,255,0", tag.func_74779_i(TextStyles.LOG));
        TextStyles.read(loaded, TextStyles.LOG, "Hey Hello", tag);
        assertEquals("2,9,255,0", TextStyles.get(loaded, TextStyles.LOG, "Hey Hello").spans);
        // A key with nothing stored gives empty spans.
        assertEquals("", TextStyles.get(loaded, TextStyles.COMPLETE, "Hey").spans);
    }
}
