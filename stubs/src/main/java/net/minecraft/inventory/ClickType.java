// Stand-in for the host class net.minecraft.inventory.ClickType, written from this project's calls, not the host's code.
package net.minecraft.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
