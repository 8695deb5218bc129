// Stand-in for the host class noppes.npcs.api.wrapper.ItemScriptedWrapper, written from this project's calls, not the host's code.
package noppes.npcs.api.wrapper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.common.eventhandler.Event;

import noppes.npcs.CustomNpcs;
import noppes.npcs.NBTTags;
import noppes.npcs.api.item.IItemScripted;
import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.controllers.ScriptController;

public class ItemScriptedWrapper extends ItemStackWrapper implements IItemScripted, IScriptHandler {
    public List<ScriptContainer> scripts = new ArrayList<>();
    public String scriptLanguage = "ECMAScript";
    public boolean enabled = false;
    public long lastInited = -1;

    public ItemScriptedWrapper(ItemStack item) {
        super(item);
        NBTTagCompound tag = item.func_77978_p();
        if (tag != null) setScriptNBT(tag.func_74775_l("ScriptedData"));
    }

    public void setScriptNBT(NBTTagCompound compound) {
        if (!compound.func_74764_b("Scripts")) return;
        scripts = NBTTags.GetScript(compound.func_150295_c("Scripts", Constants.NBT.TAG_COMPOUND), this);
        scriptLanguage = compound.func_74779_i("ScriptLanguage");
        enabled = compound.func_74767_n("ScriptEnabled");
    }

    @Override
    public void runScript(EnumScriptType type, Event event) {
        if (!CustomNpcs.EnableScripting) return;
        long loaded = ScriptController.Instance.lastLoaded;
        // Only records the reload here; CustomNPCs also fires the init event at this point and
        // skips all scripts when disabled, which this stub never checks.
        if (loaded > lastInited) lastInited = loaded;
        for (ScriptContainer script : scripts) script.run(type, event);
    }

    @Override
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public String getLanguage() {
        return scriptLanguage;
    }

    @Override
    public List<ScriptContainer> getScripts() {
        return scripts;
    }
}
