// Stand-in for the host class noppes.npcs.entity.data.DataScript, written from this project's calls, not the host's code.
package noppes.npcs.entity.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.common.eventhandler.Event;

import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.entity.EntityNPCInterface;

public class DataScript implements IScriptHandler {
    private EntityNPCInterface npc;

    public List<ScriptContainer> scripts = new ArrayList<>();
    public String scriptLanguage = "ECMAScript";
    public boolean enabled = false;

    public DataScript(EntityNPCInterface npc) {
        this.npc = npc;
    }

    public void readFromNBT(NBTTagCompound compound) {
        scripts.clear();
        NBTTagList list = compound.func_150295_c("Scripts", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            ScriptContainer container = new ScriptContainer(this);
            container.readFromNBT(list.func_150305_b(i));
            scripts.add(container);
        }
        scriptLanguage = compound.func_74764_b("ScriptLanguage") ? compound.func_74779_i("ScriptLanguage") : "ECMAScript";
        enabled = compound.func_74767_n("ScriptEnabled");
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (ScriptContainer container : scripts) list.func_74742_a(container.writeToNBT(new NBTTagCompound()));
        compound.func_74782_a("Scripts", list);
        compound.func_74778_a("ScriptLanguage", scriptLanguage);
        compound.func_74757_a("ScriptEnabled", enabled);
        return compound;
    }

    public void runScript(EnumScriptType type, Event event) {
        if (!enabled || npc.field_70170_p == null || npc.field_70170_p.field_72995_K) return;
        for (ScriptContainer container : scripts) container.run(type, event);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getLanguage() {
        return scriptLanguage;
    }

    public List<ScriptContainer> getScripts() {
        return scripts;
    }
}
