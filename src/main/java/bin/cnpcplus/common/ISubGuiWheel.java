/*
 * Declares one callback that takes x and y coordinates and a wheel delta.
 */
package bin.cnpcplus.common;

public interface ISubGuiWheel {
	void cnpcplus$wheel(int x, int y, int delta);
}
