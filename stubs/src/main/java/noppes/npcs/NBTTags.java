// Stand-in for the host class noppes.npcs.NBTTags, written from this project's calls, not the host's code.
package noppes.npcs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;

public class NBTTags {
    /** A copy of data with every key of merge laid over it; nested compounds are merged key by key. */
    public static NBTTagCompound NBTMerge(NBTTagCompound data, NBTTagCompound merge) {
        NBTTagCompound result = data.func_74737_b();
        for (String key : merge.func_150296_c()) {
            NBTBase value = merge.func_74781_a(key);
            NBTBase current = result.func_74781_a(key);
            if (value instanceof NBTTagCompound && current instanceof NBTTagCompound) {
                result.func_74782_a(key, NBTMerge((NBTTagCompound) current, (NBTTagCompound) value));
            } else {
                result.func_74782_a(key, value.func_74737_b());
            }
        }
        return result;
    }

    public static List<ScriptContainer> GetScript(NBTTagList list, IScriptHandler handler) {
        List<ScriptContainer> scripts = new ArrayList<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            ScriptContainer script = new ScriptContainer(handler);
            script.readFromNBT(list.func_150305_b(i));
            scripts.add(script);
        }
        return scripts;
    }
}
