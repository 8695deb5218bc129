/*
 * Marker interface with no methods; only its type can be tested.
 */
package bin.cnpcplus.common;

public interface INpcGroundNavigation {}
