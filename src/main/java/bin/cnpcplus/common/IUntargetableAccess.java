/*
 * Declares a getter and a setter for one boolean untargetable flag.
 */
package bin.cnpcplus.common;

public interface IUntargetableAccess {
	boolean cnpcplus$isUntargetable();

	void cnpcplus$setUntargetable(boolean untargetable);
}
