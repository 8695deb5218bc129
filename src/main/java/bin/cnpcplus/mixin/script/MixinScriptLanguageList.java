/*
 * Runs after the language list is built and appends one entry per registered add-on language that
 * has a runtime. Each entry lists the loaded script names whose lowercase form ends with one of
 * that language's extensions.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.api.script.LanguageDescriptor;
import bin.cnpcplus.api.script.ScriptHostApi;

import java.util.Locale;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import noppes.npcs.controllers.ScriptController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Appends add-on languages that have a runtime to the language list. */
@Mixin(value = ScriptController.class, remap = false)
public abstract class MixinScriptLanguageList {

    @Inject(method = "nbtLanguages", at = @At("RETURN"), require = 1)
    private void cnpcplus$appendAddonLanguages(CallbackInfoReturnable<NBTTagList> cir) {
        NBTTagList list = cir.getReturnValue();
        ScriptController controller = (ScriptController) (Object) this;
        for (LanguageDescriptor language : ScriptHostApi.languages()) {
            // Languages that are registered but have no runtime id are left out of the list.
            if (!ScriptHostApi.runtimeLanguageId(language.id()).isPresent()) continue;
            NBTTagCompound compound = new NBTTagCompound();
            compound.func_74778_a("Language", language.id());
            NBTTagList scripts = new NBTTagList();
            for (String script : controller.scripts.keySet()) {
                // Only the comparison uses the lowercase name, and the stored name keeps its case.
                // If an extension is given as ".lua", for example, "Boss.LUA" matches it and is
                // listed as "Boss.LUA".
                String name = script.toLowerCase(Locale.ROOT);
                for (String extension : language.extensions())
                    if (name.endsWith(extension)) {
                        scripts.func_74742_a(new NBTTagString(script));
                        // Stopping at the first match keeps a script from being added twice when
                        // more than one extension fits its name.
                        break;
                    }
            }
            compound.func_74782_a("Scripts", scripts);
            list.func_74742_a(compound);
        }
    }
}
