// Stand-in for the host class net.minecraft.util.IProgressUpdate, written from this project's calls, not the host's code.
package net.minecraft.util;

/**
 * Declares no methods in this stub, whereas the game's interface declares progress-reporting
 * callbacks that implementers must provide.
 */
public interface IProgressUpdate {
}
