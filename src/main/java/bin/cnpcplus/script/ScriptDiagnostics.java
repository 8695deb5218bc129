/*
 * Keeps at most one captured script error per ScriptContainer in a synchronized weak map, so an
 * entry disappears once its container is no longer referenced. capture stores an error built from
 * the throwable and the current script, get hands it out only while the container's console has
 * content, and read and write move it to and from an NBT compound under a single key. Both NBT
 * paths keep the diagnostic only when it passes matches against owner.script, so an error recorded
 * for different code is dropped rather than saved or restored.
 */
package bin.cnpcplus.script;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.ScriptContainer;

public final class ScriptDiagnostics {
    private static final String KEY = "CNPCPlusDiagnostic";
    private static final Map<ScriptContainer, ScriptDiagnostic> ERRORS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private ScriptDiagnostics() {
    }

    public static void capture(ScriptContainer owner, Throwable error) {
        ERRORS.put(owner, ScriptDiagnostic.capture(error, owner.script));
    }

    public static ScriptDiagnostic get(ScriptContainer owner) {
        // Yields null whenever the console is empty, even if an entry is still stored for this
        // owner.
        return owner.console.isEmpty() ? null : ERRORS.get(owner);
    }

    public static void clear(ScriptContainer owner) {
        ERRORS.remove(owner);
    }

    public static void read(ScriptContainer owner, NBTTagCompound compound) {
        // Clearing first means a compound without the tag also wipes any earlier entry.
        clear(owner);
        if (!compound.func_150297_b(KEY, Constants.NBT.TAG_COMPOUND)) {
            return;
        }
        NBTTagCompound tag = compound.func_74775_l(KEY);
        ScriptDiagnostic diagnostic = new ScriptDiagnostic(tag.func_74762_e("Line"),
                tag.func_74762_e("Column"), tag.func_74779_i("Hash"), tag.func_74779_i("Message"));
        if (diagnostic.matches(owner.script)) {
            ERRORS.put(owner, diagnostic);
        }
    }

    public static void write(ScriptContainer owner, NBTTagCompound compound) {
        // The key is removed up front so a stale tag never survives when nothing is written below.
        compound.func_82580_o(KEY);
        ScriptDiagnostic diagnostic = get(owner);
        if (diagnostic == null || !diagnostic.matches(owner.script)) {
            return;
        }
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Line", diagnostic.line);
        tag.func_74768_a("Column", diagnostic.column);
        tag.func_74778_a("Hash", diagnostic.hash);
        tag.func_74778_a("Message", diagnostic.message);
        compound.func_74782_a(KEY, tag);
    }
}
