// Stand-in for the host class noppes.npcs.controllers.IScriptBlockHandler, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import noppes.npcs.api.block.IBlock;

public interface IScriptBlockHandler extends IScriptHandler {
    IBlock getBlock();
}
