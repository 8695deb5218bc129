/*
 * Stores a language override, revision, generation and two fingerprints on each script container
 * and exposes them through PageAccess for ScriptRuntimeHost. The public page methods delegate to
 * ScriptRuntimeHost. Around readFromNBT, the current fingerprint is taken and the runtime released
 * before the original read. After it, the stored override is normalised, the snapshot is
 * initialised against the saved fingerprint, and diagnostics are read. writeToNBT stores the
 * override only when one is set.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.api.script.LanguageDescriptor;
import bin.cnpcplus.api.script.ScriptHostApi;
import bin.cnpcplus.api.script.SourceBundle;
import bin.cnpcplus.script.ScriptDiagnostics;
import bin.cnpcplus.script.ScriptRuntimeHost;

import java.util.List;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds resolved languages, versioned snapshots and safe presentation to Pages. */
@Mixin(value = ScriptContainer.class, remap = false)
public abstract class MixinScriptPageHost implements ScriptRuntimeHost.PageAccess {

    @Shadow private IScriptHandler handler;
    @Shadow public String script;
    @Shadow public List<String> scripts;

    /**
     * An empty string means no override, in which case the handler's language is used; both
     * setters map null to "" to keep that rule.
     */
    @Unique private String cnpcplus$language = "";
    /**
     * volatile, so a value written on one thread is seen by readers on another, and the long is
     * read and written as a whole.
     */
    @Unique private volatile long cnpcplus$revision;
    @Unique private volatile long cnpcplus$generation;
    @Unique private String cnpcplus$fingerprint = "";
    @Unique private String cnpcplus$sourceFingerprint = "";
    /**
     * Non-null only between the HEAD and RETURN injections of readFromNBT.
     */
    @Unique private String cnpcplus$readFingerprint;

    @Override
    public String cnpcplus$language() { return this.cnpcplus$language; }

    @Override
    public void cnpcplus$language(String value) {
        this.cnpcplus$language = value == null ? "" : value;
    }

    @Override
    public long cnpcplus$revision() { return this.cnpcplus$revision; }

    @Override
    public void cnpcplus$revision(long value) { this.cnpcplus$revision = value; }

    @Override
    public long cnpcplus$generation() { return this.cnpcplus$generation; }

    @Override
    public void cnpcplus$generation(long value) { this.cnpcplus$generation = value; }

    @Override
    public String cnpcplus$fingerprint() { return this.cnpcplus$fingerprint; }

    @Override
    public void cnpcplus$fingerprint(String value) {
        this.cnpcplus$fingerprint = value == null ? "" : value;
    }

    @Override
    public String cnpcplus$sourceFingerprint() { return this.cnpcplus$sourceFingerprint; }

    @Override
    public void cnpcplus$sourceFingerprint(String value) {
        this.cnpcplus$sourceFingerprint = value == null ? "" : value;
    }

    @Override
    public IScriptHandler cnpcplus$handler() { return this.handler; }

    @Override
    public String cnpcplus$effectiveRawLanguage() {
        // The override wins when set; otherwise the handler's language is used, or "" if there is
        // no handler.
        String value = this.cnpcplus$language.isEmpty()
                ? this.handler == null ? "" : this.handler.getLanguage() : this.cnpcplus$language;
        // A known explicit id whose language has no runtime is shown by its display name instead
        // of the raw id; any other value is returned as it stands.
        if (ScriptHostApi.isExplicitLanguageId(value)) {
            LanguageDescriptor language = ScriptHostApi.language(value).orElse(null);
            if (language != null && !ScriptHostApi.runtimeLanguageId(language.id()).isPresent())
                return language.displayName();
        }
        return value;
    }

    @Override
    public String cnpcplus$effectiveLanguageId() {
        String value = this.cnpcplus$language.isEmpty()
                ? this.handler == null ? "" : this.handler.getLanguage() : this.cnpcplus$language;
        // A value the registry recognises is turned into that language's canonical id, and an
        // unrecognised value, including "", is returned unchanged.
        return ScriptHostApi.language(value).map(LanguageDescriptor::id).orElse(value);
    }

    @Override
    public String contextKind() { return ScriptRuntimeHost.contextKind((ScriptContainer) (Object) this); }

    @Override
    public String languageOverride() { return this.cnpcplus$language; }

    @Override
    public String effectiveLanguageId() { return this.cnpcplus$effectiveLanguageId(); }

    @Override
    public SourceBundle source() { return ScriptRuntimeHost.sourceSnapshot((ScriptContainer) (Object) this); }

    @Override
    public long generation() { return this.cnpcplus$generation(); }

    @Override
    public boolean isPresent() { return ScriptRuntimeHost.isPresent((ScriptContainer) (Object) this); }

    @Override
    public void setLanguageOverride(String languageIdOrEmpty) {
        ScriptRuntimeHost.setLanguageOverride((ScriptContainer) (Object) this, languageIdOrEmpty);
    }

    @Override
    public void reload() { ScriptRuntimeHost.reload((ScriptContainer) (Object) this); }

    @Override
    public void cnpcplus$release() { ScriptRuntimeHost.release((ScriptContainer) (Object) this); }

    @Inject(method = "readFromNBT", at = @At("HEAD"), require = 1)
    private void cnpcplus$releaseBeforeRead(NBTTagCompound compound, CallbackInfo ci) {
        ScriptContainer container = (ScriptContainer) (Object) this;
        // The fingerprint is taken before the original read replaces the script fields, so
        // initializeSnapshot sees the state before the read together with the state after it.
        this.cnpcplus$readFingerprint = ScriptRuntimeHost.currentFingerprint(container);
        ScriptRuntimeHost.release(container);
    }

    @Inject(method = "readFromNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$readLanguage(NBTTagCompound compound, CallbackInfo ci) {
        // func_74779_i yields "" when the key is missing, so pages saved without an override fall
        // back to the handler's language.
        this.cnpcplus$language = ScriptRuntimeHost.normalizeStoredOverride(
                compound.func_74779_i("CNPCPlusLanguage"));
        ScriptContainer container = (ScriptContainer) (Object) this;
        // Both diagnostics are read only after the snapshot has been initialized, which clears
        // them for a changed page.
        ScriptRuntimeHost.initializeSnapshot(container, this.cnpcplus$readFingerprint);
        ScriptDiagnostics.read(container, compound);
        ScriptRuntimeHost.readDiagnostics(container, compound);
        // Cleared so the captured fingerprint does not outlive this read.
        this.cnpcplus$readFingerprint = null;
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$writeLanguage(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        // The key is removed when there is no override, so a compound reused across writes does
        // not keep a stale value.
        if (this.cnpcplus$language.isEmpty()) compound.func_82580_o("CNPCPlusLanguage");
        else compound.func_74778_a("CNPCPlusLanguage", this.cnpcplus$language);
    }
}
