// Stand-in for the host class noppes.npcs.api.handler.data.IQuestObjective, written from this project's calls, not the host's code.
package noppes.npcs.api.handler.data;

public interface IQuestObjective {
    int getProgress();

    void setProgress(int progress);

    int getMaxProgress();

    boolean isCompleted();

    String getText();
}
