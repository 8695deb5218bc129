/*
 * Defines an explore quest over a box divided into 4-block cells, storing the box, the required
 * share of cells, a view distance and the progress label in quest NBT. Progress comes from a bit
 * set of visited cells in each player's quest extraData, one bit per cell index. The objective
 * reports the visited count relative to the required share, not to the whole box. A coverage flag
 * switches between counting 4x4x4 cells and only 4x4 columns, and progress saved under the other
 * mode counts as nothing.
 */
package bin.cnpcplus.quest;

import java.util.BitSet;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.api.CustomNPCsException;
import noppes.npcs.api.handler.data.IQuestObjective;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.QuestData;
import noppes.npcs.quests.QuestInterface;

public final class QuestExplore extends QuestInterface {

    public static final String DEFAULT_PROGRESS_TEXT = "探索区域....吧！";
    public static final String COVERAGE_MODE_KEY = "CNPCPlusExploreHorizontalCoverage";
    /**
     * Upper bound on the cell count. Larger boxes make cellCount return -1, which leaves the quest
     * at zero progress.
     */
    public static final int MAX_CELLS = 1000000;
    static final String CELLS = "CNPCPlusExploreCells";
    static final String DIMENSION = "CNPCPlusExploreDimension";

    public int x1, y1, z1, x2, y2, z2;
    public int requiredPercent = 50;
    public int viewDistance = 16;
    public String progressText = DEFAULT_PROGRESS_TEXT;
    public boolean horizontalCoverage;
    public boolean boundsSet;

    public String getProgressText() {
        return progressText == null || progressText.trim().isEmpty() ? DEFAULT_PROGRESS_TEXT : progressText;
    }
    public void setProgressText(String text) {
        progressText = text == null || text.trim().isEmpty() ? DEFAULT_PROGRESS_TEXT : text;
    }
    public String coverageModeKey() {
        return horizontalCoverage
            ? "cnpcplus.quest.explore.coverage.horizontal" : "cnpcplus.quest.explore.coverage.volume";
    }
    /**
     * A missing key reads as false, so progress saved without the flag matches volume mode only.
     */
    public boolean progressModeMatches(NBTTagCompound data) {
        return data.func_74767_n(COVERAGE_MODE_KEY) == horizontalCoverage;
    }
    public void setBounds(int x1, int y1, int z1, int x2, int y2, int z2) {
        this.x1 = x1; this.y1 = y1; this.z1 = z1; this.x2 = x2; this.y2 = y2; this.z2 = z2;
        boundsSet = true;
        normalize();
    }

    /**
     * Sorts each pair of corners so the 1 fields hold the minima, and clamps requiredPercent to
     * 1..80 and viewDistance to 1..128. cellCount, reading and writing all run it, so fields set
     * directly are corrected on their next use.
     */
    public void normalize() {
        int value = Math.min(x1, x2); x2 = Math.max(x1, x2); x1 = value;
        value = Math.min(y1, y2); y2 = Math.max(y1, y2); y1 = value;
        value = Math.min(z1, z2); z2 = Math.max(z1, z2); z1 = value;
        requiredPercent = Math.max(1, Math.min(80, requiredPercent));
        viewDistance = Math.max(1, Math.min(128, viewDistance));
    }

    /**
     * Counts 4-block cells by floor division, so negative coordinates round down. For example,
     * x1=-5 and x2=6 give floorDiv(6,4)=1 minus floorDiv(-5,4)=-2, plus 1, which is 4 cells. Y is
     * clipped to 0..255 first, and a box wholly outside that range gives 0.
     */
    public long cellCount() {
        if (!boundsSet) return 0L;
        normalize();
        int minY = Math.max(0, y1), maxY = Math.min(255, y2);
        if (maxY < minY) return 0L;
        long sx = Math.floorDiv(x2, 4L) - Math.floorDiv(x1, 4L) + 1L;
        long sy = Math.floorDiv(maxY, 4L) - Math.floorDiv(minY, 4L) + 1L;
        long sz = Math.floorDiv(z2, 4L) - Math.floorDiv(z1, 4L) + 1L;
        if (horizontalCoverage) {
            // The division test rejects a product above MAX_CELLS before it is formed. sz is at
            // least 1 after normalize, so the divisor is never zero.
            return sx > MAX_CELLS / sz ? -1L : sx * sz;
        }
        if (sx <= 0L || sy <= 0L || sz <= 0L || sx > MAX_CELLS / sy
                || sx * sy > MAX_CELLS / sz) return -1L;
        return sx * sy * sz;
    }

    public void readEntityFromNBT(NBTTagCompound nbt) {
        x1 = nbt.func_74762_e("CNPCPlusExploreX1"); y1 = nbt.func_74762_e("CNPCPlusExploreY1");
        z1 = nbt.func_74762_e("CNPCPlusExploreZ1"); x2 = nbt.func_74762_e("CNPCPlusExploreX2");
        y2 = nbt.func_74762_e("CNPCPlusExploreY2"); z2 = nbt.func_74762_e("CNPCPlusExploreZ2");
        // An absent percent or distance defaults to 50 or 16, matching the field initializers,
        // before normalize clamps whatever was stored.
        requiredPercent = nbt.func_74764_b("CNPCPlusExplorePercent") ? nbt.func_74762_e("CNPCPlusExplorePercent") : 50;
        viewDistance = nbt.func_74764_b("CNPCPlusExploreDistance") ? nbt.func_74762_e("CNPCPlusExploreDistance") : 16;
        boundsSet = nbt.func_74767_n("CNPCPlusExploreBoundsSet");
        horizontalCoverage = nbt.func_74767_n(COVERAGE_MODE_KEY);
        setProgressText(nbt.func_74779_i("CNPCPlusExploreProgressText"));
        normalize();
    }

    public void writeEntityToNBT(NBTTagCompound nbt) {
        normalize();
        nbt.func_74768_a("CNPCPlusExploreX1", x1); nbt.func_74768_a("CNPCPlusExploreY1", y1);
        nbt.func_74768_a("CNPCPlusExploreZ1", z1); nbt.func_74768_a("CNPCPlusExploreX2", x2);
        nbt.func_74768_a("CNPCPlusExploreY2", y2); nbt.func_74768_a("CNPCPlusExploreZ2", z2);
        nbt.func_74768_a("CNPCPlusExplorePercent", requiredPercent);
        nbt.func_74768_a("CNPCPlusExploreDistance", viewDistance);
        nbt.func_74757_a("CNPCPlusExploreBoundsSet", boundsSet);
        nbt.func_74757_a(COVERAGE_MODE_KEY, horizontalCoverage);
        nbt.func_74778_a("CNPCPlusExploreProgressText", getProgressText());
    }

    @Override public boolean isCompleted(EntityPlayer player) {
        QuestData data = PlayerData.get(player).questData.activeQuests.get(questId);
        // Completion needs the capped maximum, which is reached when visited cells reach
        // requiredPercent of the total.
        return progressHundredths(data) == 10000;
    }
    @Override public void handleComplete(EntityPlayer player) {}

    @Override public IQuestObjective[] getObjectives(EntityPlayer player) {
        return new IQuestObjective[] { new ExploreObjective(player) };
    }

    /**
     * Counts only bits below total, so set bits beyond the current box, such as after the box
     * shrinks, are ignored.
     */
    private int explored(QuestData data, long total) {
        if (!progressModeMatches(data.extraData)) return 0;
        BitSet bits = BitSet.valueOf(data.extraData.func_74770_j(CELLS));
        return bits.get(0, (int) total).cardinality();
    }

    private int progressHundredths(QuestData data) {
        if (data == null) return 0;
        long total = cellCount();
        // Returns hundredths of the required share. With total 200, requiredPercent 50 and 60
        // visited cells, 60*1000000/(200*50)=6000, shown as 60.00%. 100 visited cells give 10000,
        // and any higher count is capped there.
        return total <= 0L ? 0
                : (int) Math.min(10000L, explored(data, total) * 1000000L / (total * requiredPercent));
    }

    /**
     * An empty saved dimension accepts any dimension. Otherwise the saved text must equal the
     * dimension number as text.
     */
    static boolean dimensionMatches(QuestData data, int dimension) {
        String saved = data.extraData.func_74779_i(DIMENSION);
        return saved.isEmpty() || saved.equals(Integer.toString(dimension));
    }

    private final class ExploreObjective implements IQuestObjective {
        private final EntityPlayer player;
        private ExploreObjective(EntityPlayer player) { this.player = player; }
        private double percent() {
            QuestData data = PlayerData.get(player).questData.activeQuests.get(questId);
            return progressHundredths(data) / 100.0D;
        }
        /**
         * Truncates, so 99.99% reports 99 and only the capped value reports 100.
         */
        @Override public int getProgress() { return (int) percent(); }
        @Override public void setProgress(int progress) {
            if (progress < 0 || progress > 100) throw new CustomNPCsException("Progress has to be between 0 and 100", new Object[0]);
        }
        @Override public int getMaxProgress() { return 100; }
        @Override public boolean isCompleted() { return percent() == 100.0D; }
        @Override public String getText() { return getProgressText() + ": " + String.format(Locale.ROOT, "%.2f%%", percent()); }
    }
}
