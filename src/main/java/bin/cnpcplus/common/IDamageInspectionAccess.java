/*
 * Getter and setter pairs for a damage-inspection enabled flag and an integer inspection distance.
 */
package bin.cnpcplus.common;

public interface IDamageInspectionAccess {
    boolean cnpcplus$isDamageInspectionEnabled();

    void cnpcplus$setDamageInspectionEnabled(boolean enabled);

    int cnpcplus$getInspectionDistance();

    void cnpcplus$setInspectionDistance(int distance);
}
