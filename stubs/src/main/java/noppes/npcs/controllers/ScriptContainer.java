// Stand-in for the host class noppes.npcs.controllers.ScriptContainer, written from this project's calls, not the host's code.
package noppes.npcs.controllers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.script.Invocable;
import javax.script.ScriptEngine;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.common.eventhandler.Event;

import noppes.npcs.CustomNpcs;
import noppes.npcs.api.NpcAPI;
import noppes.npcs.constants.EnumScriptType;

/** One script page: its own text plus linked script files, run in the handler's language. */
public class ScriptContainer {
    private static final HashMap<String, Object> Data = new HashMap<>();
    public static ScriptContainer Current;

    static {
        Data.put("API", NpcAPI.Instance());
    }

    private IScriptHandler handler;
    private ScriptEngine engine;
    private String engineLanguage;
    private boolean evaluated = false;
    public String script = "";
    public List<String> scripts = new ArrayList<>();
    public TreeMap<Long, String> console = new TreeMap<>();
    public boolean errored = false;
    public long lastCreated = 0;

    public ScriptContainer(IScriptHandler handler) {
        this.handler = handler;
    }

    public void readFromNBT(NBTTagCompound compound) {
        script = compound.func_74779_i("Script");
        scripts.clear();
        NBTTagList list = compound.func_150295_c("ScriptList", 8);
        for (int i = 0; i < list.func_74745_c(); i++) scripts.add(list.func_150307_f(i));
        console.clear();
        NBTTagList lines = compound.func_150295_c("Console", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < lines.func_74745_c(); i++) {
            NBTTagCompound line = lines.func_150305_b(i);
            console.put(line.func_74763_f("Time"), line.func_74779_i("Message"));
        }
        evaluated = false;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        compound.func_74778_a("Script", script);
        NBTTagList list = new NBTTagList();
        for (String name : scripts) list.func_74742_a(new NBTTagString(name));
        compound.func_74782_a("ScriptList", list);
        NBTTagList lines = new NBTTagList();
        for (Map.Entry<Long, String> entry : console.entrySet()) {
            NBTTagCompound line = new NBTTagCompound();
            line.func_74772_a("Time", entry.getKey());
            line.func_74778_a("Message", entry.getValue());
            lines.func_74742_a(line);
        }
        compound.func_74782_a("Console", lines);
        return compound;
    }

    /** The linked script files in order, then the page's own text. */
    public String getFullCode() {
        StringBuilder code = new StringBuilder();
        for (String name : scripts) {
            String text = ScriptController.Instance.scripts.get(name);
            if (text != null && !text.isEmpty()) code.append(text).append("\n");
        }
        return code.append(script).toString();
    }

    public boolean hasCode() {
        return !getFullCode().trim().isEmpty();
    }

    public boolean isValid() {
        return evaluated && !errored;
    }

    public void run(EnumScriptType type, Event event) {
        run(type.function, event);
    }

    /** Evaluates the code once per load, then calls the function named by the hook, if defined. */
    public void run(String type, Object event) {
        if (errored || handler == null || !handler.getEnabled() || !CustomNpcs.EnableScripting || !hasCode()) return;
        ScriptController controller = ScriptController.Instance;
        if (controller.lastLoaded > lastCreated) {
            lastCreated = controller.lastLoaded;
            evaluated = false;
        }
        setEngine(handler.getLanguage());
        if (engine == null) return;
        ScriptContainer previous = Current;
        Current = this;
        try {
            if (!evaluated) {
                engine.eval(getFullCode());
                evaluated = true;
            }
            ((Invocable) engine).invokeFunction(type, event);
        } catch (NoSuchMethodException e) {
        } catch (Throwable e) {
            errored = true;
            StringWriter text = new StringWriter();
            PrintWriter writer = new PrintWriter(text);
            e.printStackTrace(writer);
            writer.flush();
            appandConsole(text.toString().trim());
        } finally {
            Current = previous;
        }
    }

    public void setEngine(String language) {
        if (engine != null && language != null && language.equals(engineLanguage)) return;
        engineLanguage = language;
        evaluated = false;
        engine = ScriptController.Instance.getEngineByName(language);
        if (engine != null) for (Map.Entry<String, Object> entry : Data.entrySet()) engine.put(entry.getKey(), entry.getValue());
    }

    public void appandConsole(String message) {
        if (message == null || message.isEmpty()) return;
        long time = System.currentTimeMillis();
        while (console.containsKey(time)) time++;
        console.put(time, message);
        while (console.size() > 40) console.remove(console.firstKey());
    }
}
