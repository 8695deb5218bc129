// Stand-in for the host class net.minecraft.block.material.EnumPushReaction, written from this project's calls, not the host's code.
package net.minecraft.block.material;

public enum EnumPushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
