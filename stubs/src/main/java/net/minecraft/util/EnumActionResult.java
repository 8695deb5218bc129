// Stand-in for the host class net.minecraft.util.EnumActionResult, written from this project's calls, not the host's code.
package net.minecraft.util;

public enum EnumActionResult {
    SUCCESS, PASS, FAIL
}
