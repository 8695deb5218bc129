// Stand-in for the host class net.minecraftforge.common.util.RecipeMatcher, written from this project's calls, not the host's code.
package net.minecraftforge.common.util;

import java.util.Arrays;
import java.util.List;

import com.google.common.base.Predicate;

public class RecipeMatcher {
    /**
     * Pairs every input with a different test it passes. Returns ret with ret[input] = test index,
     * or null when the sizes differ or no complete pairing exists.
     */
    public static <T> int[] findMatches(List<T> inputs, List<Predicate<T>> tests) {
        int size = inputs.size();
        if (size != tests.size()) return null;
        boolean[][] passes = new boolean[size][size];
        for (int i = 0; i < size; i++)
            for (int t = 0; t < size; t++)
                passes[i][t] = tests.get(t).apply(inputs.get(i));
        int[] inputOfTest = new int[size];
        Arrays.fill(inputOfTest, -1);
        for (int i = 0; i < size; i++) {
            if (!assign(i, passes, inputOfTest, new boolean[size])) return null;
        }
        int[] ret = new int[size];
        for (int t = 0; t < size; t++) ret[inputOfTest[t]] = t;
        return ret;
    }

    /** Finds a test for input, moving earlier inputs to other tests when needed. */
    private static boolean assign(int input, boolean[][] passes, int[] inputOfTest, boolean[] seen) {
        for (int t = 0; t < inputOfTest.length; t++) {
            if (!passes[input][t] || seen[t]) continue;
            seen[t] = true;
            if (inputOfTest[t] < 0 || assign(inputOfTest[t], passes, inputOfTest, seen)) {
                inputOfTest[t] = input;
                return true;
            }
        }
        return false;
    }
}
