// Stand-in for the host class noppes.npcs.blocks.tiles.TileScripted, written from this project's calls, not the host's code.
package noppes.npcs.blocks.tiles;

public class TileScripted extends TileScriptedBase {
    /**
     * Empty in this stub; CustomNPCs runs block update scripts from it.
     */
    public void func_73660_a() {
    }
}
