// Stand-in for the host class noppes.npcs.controllers.ScriptController, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import noppes.npcs.controllers.data.PlayerScriptData;

public class ScriptController {
    public static ScriptController Instance = new ScriptController();

    /** Engine language name to its file extension with the dot, such as ".js". */
    public Map<String, String> languages = new TreeMap<>();
    /** Lowercase language name to the engine factory. */
    public Map<String, ScriptEngineFactory> factories = new HashMap<>();
    /** Script file name to its text. */
    public Map<String, String> scripts = new HashMap<>();
    public long lastLoaded = 0;
    public long lastPlayerUpdate = 0;
    public PlayerScriptData playerScripts = new PlayerScriptData(null);

    public ScriptController() {
        for (ScriptEngineFactory factory : new ScriptEngineManager().getEngineFactories()) {
            if (factory.getExtensions().isEmpty()) continue;
            String name = factory.getLanguageName();
            languages.put(name, "." + factory.getExtensions().get(0).toLowerCase(Locale.ROOT));
            factories.put(name.toLowerCase(Locale.ROOT), factory);
        }
    }

    public ScriptEngine getEngineByName(String language) {
        if (language == null) return null;
        ScriptEngineFactory factory = factories.get(language.toLowerCase(Locale.ROOT));
        return factory == null ? null : factory.getScriptEngine();
    }

    /** Each language with the script files whose extension it owns. */
    public NBTTagList nbtLanguages() {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<String, String> language : languages.entrySet()) {
            NBTTagList files = new NBTTagList();
            for (String name : new TreeMap<>(scripts).keySet()) {
                if (name.toLowerCase(Locale.ROOT).endsWith(language.getValue())) files.func_74742_a(new NBTTagString(name));
            }
            NBTTagCompound compound = new NBTTagCompound();
            compound.func_74778_a("Language", language.getKey());
            compound.func_74782_a("Scripts", files);
            list.func_74742_a(compound);
        }
        return list;
    }
}
