/*
 * Declares a getter and a setter for an integer hide delay.
 */
package bin.cnpcplus.common;

public interface IDataStatsHideDelayAccess {
    int cnpcplus$getHideDelay();

    void cnpcplus$setHideDelay(int delay);
}
