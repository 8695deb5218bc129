// Stand-in for the host class noppes.npcs.blocks.tiles.TileScriptedDoor, written from this project's calls, not the host's code.
package noppes.npcs.blocks.tiles;

public class TileScriptedDoor extends TileScriptedBase {
    /**
     * Empty in this stub; CustomNPCs runs door update scripts from it.
     */
    public void func_73660_a() {
    }
}
