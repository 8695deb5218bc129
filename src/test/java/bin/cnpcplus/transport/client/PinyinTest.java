/*
 * Checks Pinyin.matches on Chinese names by initials, by spaced, capitalised full pinyin of a
 * leading part, and by lv, and on other names by letter subsequence; reversed initials fail.
 */
package bin.cnpcplus.transport.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PinyinTest {
    @Test
    void searchMatchesInitialsAndFullPinyinOfChineseNamesAndSubsequencesOfOthers() {
        assertTrue(Pinyin.matches("bj", "北京"));
        assertTrue(Pinyin.matches("Bei Jing", "北京城"));
        assertTrue(Pinyin.matches("lv", "绿洲"));
        assertTrue(Pinyin.matches("pnt", "paint"));
        assertFalse(Pinyin.matches("jb", "北京"));
    }
}
