/*
 * Declares one getter that returns an owner UUID as a String.
 */
package bin.cnpcplus.common;

public interface IRoleFollowerOwnerAccess {
	String cnpcplus$getOwnerUUID();
}
