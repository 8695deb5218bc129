package bin.cnpcplus.crafting;

/** Greedy Drop allocation of item stock to recipe slots; null if unsatisfiable or nothing is taken. */
public final class CraftPlanner {
    private CraftPlanner() {}

    /** @param matches need row for each recipe slot, then stock column for each item. */
    public static int[] plan(int[] stock, int[] needed, boolean[][] matches) {
        // taken is shared across slots, so one stack can feed several slots. For example, stock
        // {5} and needs {2,2} give {4}.
        int[] taken = new int[stock.length];
        boolean any = false;
        // Slots are filled in order, each from the earliest matching items first.
        for (int slot = 0; slot < needed.length; slot++) {
            int remaining = needed[slot];
            for (int item = 0; item < stock.length && remaining > 0; item++) {
                if (!matches[slot][item]) continue;
                // Never takes more than the stock left on that item, and never a negative amount.
                int remove = Math.min(remaining, Math.max(0, stock[item] - taken[item]));
                taken[item] += remove;
                remaining -= remove;
                any |= remove > 0;
            }
            // A single unfilled slot makes the whole plan fail.
            if (remaining > 0) return null;
        }
        // A recipe whose needs are all zero takes nothing and counts as no match.
        return any ? taken : null;
    }
}
