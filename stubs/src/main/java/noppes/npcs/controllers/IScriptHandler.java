// Stand-in for the host class noppes.npcs.controllers.IScriptHandler, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.util.List;

import net.minecraftforge.fml.common.eventhandler.Event;

import noppes.npcs.constants.EnumScriptType;

public interface IScriptHandler {
    void runScript(EnumScriptType type, Event event);

    boolean getEnabled();

    String getLanguage();

    List<ScriptContainer> getScripts();
}
