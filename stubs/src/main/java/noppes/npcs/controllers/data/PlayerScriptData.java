// Stand-in for the host class noppes.npcs.controllers.data.PlayerScriptData, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

import noppes.npcs.CustomNpcs;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.controllers.ScriptController;

/**
 * Player scripts. The controller's instance (no player) holds the pages, language and switch;
 * each player's instance runs those pages for that player.
 */
public class PlayerScriptData implements IScriptHandler {
    private final EntityPlayer player;
    public List<ScriptContainer> scripts = new ArrayList<>();
    public String scriptLanguage = "ECMAScript";
    public boolean enabled = false;

    public PlayerScriptData(EntityPlayer player) {
        this.player = player;
    }

    private PlayerScriptData template() {
        PlayerScriptData template = ScriptController.Instance.playerScripts;
        return player == null || template == null ? this : template;
    }

    @Override
    public void runScript(EnumScriptType type, Event event) {
        if (!getEnabled() || !CustomNpcs.EnableScripting) return;
        for (ScriptContainer script : getScripts()) script.run(type, event);
    }

    @Override
    public boolean getEnabled() {
        return template().enabled;
    }

    @Override
    public String getLanguage() {
        return template().scriptLanguage;
    }

    @Override
    public List<ScriptContainer> getScripts() {
        return template().scripts;
    }

    public IPlayer getPlayer() {
        return player == null ? null : (IPlayer) NpcAPI.Instance().getIEntity(player);
    }
}
