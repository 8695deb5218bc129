// Stand-in for the host class noppes.npcs.api.item.IItemScripted, written from this project's calls, not the host's code.
package noppes.npcs.api.item;

public interface IItemScripted extends IItemStack {
}
