/*
 * Extends the script container's lifecycle around its engine, its runs and its NBT. Class init
 * adds the logger and registered API entries to the shared Data map. Setting a new engine releases
 * old event listeners, and JavaScript engines also get Math extensions. Each run records the hook
 * and scope and may be taken over entirely by ScriptRuntimeHost. Failures are captured as
 * diagnostics, and the scope is left on every path. Reading and writing NBT carry hooks, errors
 * and runtime diagnostics alongside the original fields.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.script.ScriptDiagnostics;
import bin.cnpcplus.script.ScriptHooks;
import bin.cnpcplus.script.ScriptRuntimeHost;
import bin.cnpcplus.script.tools.ScriptApiRegistry;
import bin.cnpcplus.script.tools.ScriptEvents;
import bin.cnpcplus.script.tools.ScriptScope;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds host facilities, lifecycle hooks and diagnostic storage to ScriptContainer. */
@Mixin(value = ScriptContainer.class, remap = false)
public abstract class MixinScriptContainerDiagnostic {

    /**
     * Static and shared by every container, so entries added at class init are visible to all
     * scripts; its key set is also what ScriptHooks.write receives.
     */
    @Shadow @Final private static HashMap<String, Object> Data;
    @Shadow private IScriptHandler handler;
    @Shadow private ScriptEngine engine;

    /**
     * Holds the engine that has already been released and extended, so a repeated setEngine that
     * keeps the same engine does nothing.
     */
    @Unique private ScriptEngine cnpcplus$boundEngine;

    @Inject(method = "<clinit>", at = @At("TAIL"), require = 1)
    private static void cnpcplus$logBinding(CallbackInfo ci) {
        Data.put("CNPCPlusLog", CnpcPlus.LOGGER);
        ScriptApiRegistry.bind(Data);
    }

    @Inject(method = "setEngine", at = @At("RETURN"), require = 1)
    private void cnpcplus$math(String language, CallbackInfo ci) {
        if (this.engine == null || this.engine == this.cnpcplus$boundEngine) return;
        ScriptEvents.release((ScriptContainer) (Object) this);
        // Matching a substring of the lowercased factory language name accepts both ECMAScript and
        // JavaScript engine names.
        String name = this.engine.getFactory().getLanguageName().toLowerCase(Locale.ROOT);
        if (name.contains("ecmascript") || name.contains("javascript")) {
            // A failure escapes setEngine as IllegalStateException before the bound engine is
            // recorded, so a later setEngine with that engine tries again.
            try { ScriptApiRegistry.extendJavaScriptMath(this.engine); }
            catch (ScriptException error) { throw new IllegalStateException("Unable to register CNPCPlus Math", error); }
        }
        this.cnpcplus$boundEngine = this.engine;
    }

    @Inject(method = "run(Ljava/lang/String;Ljava/lang/Object;)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$observeHook(String hook, Object event, CallbackInfo ci) {
        ScriptContainer container = (ScriptContainer) (Object) this;
        ScriptHooks.observe(container, hook, event);
        ScriptScope.observe(container, this.handler, event);
        // The host receives its own copy of Data. A true result means the host ran the hook
        // itself. The scope is left here because cancelling at HEAD also skips the RETURN
        // injection below.
        if (ScriptRuntimeHost.run(container, hook, event, new HashMap<>(Data))) {
            ScriptScope.leave();
            ci.cancel();
        }
    }

    /**
     * Replaces the stack-trace print inside run's error handling. The error is stored for this
     * container and logged, then still written to the original writer so that output is unchanged.
     */
    @Redirect(method = "run(Ljava/lang/String;Ljava/lang/Object;)V",
            at = @At(value = "INVOKE", target = "Ljava/lang/Throwable;printStackTrace(Ljava/io/PrintWriter;)V"),
            require = 1)
    private void cnpcplus$captureError(Throwable error, PrintWriter writer) {
        ScriptDiagnostics.capture((ScriptContainer) (Object) this, error);
        CnpcPlus.LOGGER.error("[script] execution failed", error);
        error.printStackTrace(writer);
    }

    @Inject(method = "run(Ljava/lang/String;Ljava/lang/Object;)V", at = @At("RETURN"), require = 1)
    private void cnpcplus$clearSuccessful(String hook, Object event, CallbackInfo ci) {
        ScriptContainer container = (ScriptContainer) (Object) this;
        // run also returns normally after a handled error, so the isValid check decides whether
        // the captured error is kept or cleared.
        if (container.isValid()) ScriptDiagnostics.clear(container);
        ScriptScope.leave();
    }

    @Inject(method = "readFromNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$readHooks(NBTTagCompound compound, CallbackInfo ci) {
        ScriptHooks.read((ScriptContainer) (Object) this, compound);
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$writeError(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        // All three write into the compound that writeToNBT returns, after the original fields are
        // already in it.
        ScriptDiagnostics.write((ScriptContainer) (Object) this, cir.getReturnValue());
        ScriptHooks.write((ScriptContainer) (Object) this, cir.getReturnValue(), Data.keySet());
        ScriptRuntimeHost.writeDiagnostics((ScriptContainer) (Object) this, cir.getReturnValue());
    }
}
