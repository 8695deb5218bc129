/*
 * Reads and writes a float spin speed for each integer axis index.
 */
package bin.cnpcplus.common;

public interface IRangedSpinAccess {
	float cnpcplus$getSpinSpeed(int axis);

	void cnpcplus$setSpinSpeed(int axis, float speed);
}
