/*
 * Accessors for frozen, disengaging and forced-return flags that an NPC can expose.
 */
package bin.cnpcplus.ai;

public interface NpcControlAccess {
    boolean cnpcplus$isFrozen();

    void cnpcplus$setFrozen(boolean frozen);

    boolean cnpcplus$isDisengaging();

    boolean cnpcplus$isForcedReturning();
}
