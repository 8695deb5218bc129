/*
 * A script editor text area that layers code completion, syntax coloring, static check results and
 * runtime diagnostics over the base GuiTextArea. Drawing drives most of the work: drawScreen calls
 * markError, which drops static results once the text diverges, collects any finished asynchronous
 * check through applyCheckResult, and rebuilds coloring and highlight makeup only when one of its
 * cached keys changed. Key presses call refresh to re-request completions, and accept or
 * applyTemplate splice a suggestion into the text through the mixin accessor. Several methods cast
 * owner to ScriptPage, and draftRevision counts observed text changes so check results can be
 * matched to the draft they were computed for.
 */
package bin.cnpcplus.script.client;

import bin.cnpcplus.api.script.EditorContext;
import bin.cnpcplus.api.script.ScriptCheckApi;
import bin.cnpcplus.api.script.ScriptCompletionApi;
import bin.cnpcplus.api.script.ScriptDiagnosticApi;
import bin.cnpcplus.api.script.ScriptMetadataApi;
import bin.cnpcplus.api.script.ScriptPage;
import bin.cnpcplus.api.script.SourceBundle;
import bin.cnpcplus.api.script.SourceUnit;
import bin.cnpcplus.mixin.script.IGuiTextAreaScriptAccess;
import bin.cnpcplus.script.ScriptDiagnostic;
import bin.cnpcplus.script.ScriptDiagnostics;
import bin.cnpcplus.script.ScriptHooks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.client.config.GuiUtils;

import noppes.npcs.client.gui.util.GuiTextArea;
import noppes.npcs.client.gui.util.TextContainer;
import noppes.npcs.controllers.ScriptContainer;

import org.lwjgl.input.Keyboard;

public final class ScriptTextArea extends GuiTextArea {
    private final ScriptContainer owner;
    private final String context, scriptLanguage;
    /**
     * checkedText, checkedCursor and checkedRevision are the cache key for refresh; the dismissed
     * pair records where Escape was pressed so the popup stays hidden until the cursor or text
     * moves away.
     */
    private String checkedText = null, dismissedText = null;
    private int checkedCursor = -1, dismissedCursor = -1, selected, popupX, popupY, popupWidth, popupRows;
    private long checkedRevision = -1L;
    private ScriptCompletionApi.Result result;
    private List<String> hints = Collections.emptyList();
    private TextContainer marked;
    /**
     * jumped limits the automatic cursor jump in markError to the first located diagnostic for the
     * lifetime of this instance.
     */
    private boolean jumped; private String status = "", staticText, checkStatus = "";
    private ScriptDiagnostic staticDiagnostic, markedRuntime;
    private List<ScriptDiagnosticApi.Diagnostic> markedPublicRuntime = Collections.emptyList();
    private List<ScriptDiagnostic> staticDiagnostics = Collections.emptyList();
    /**
     * observedDraft is the last text seen by currentDraftRevision; the marked* revisions key the
     * makeup cache in markError, and the check* values snapshot the state a pending check was
     * started with so applyCheckResult can reject outdated results.
     */
    private String observedDraft, checkText, checkedLanguageId; private long draftRevision, markedDraftRevision = -1L,
            markedProviderRevision = -1L, checkProviderRevision = -1L, checkProfileRevision = -1L;
    private java.util.concurrent.CompletableFuture<ScriptCheckApi.CheckResult> checkFuture;

    public ScriptTextArea(int id, int x, int y, int width, int height, String text,
                          ScriptContainer owner, String context, String language) {
        // The text area is 24 pixels shorter than requested, leaving room for the status row at
        // y+height+3 and the hint row at y+height+14; a requested height of 100 gives 76, and
        // anything below 48 is raised to 24.
        super(id, x, y, width, Math.max(24, height - 24), text);
        this.owner = owner;
        // A null language becomes the empty string, so later lookups by scriptLanguage are never
        // passed null.
        this.context = context; this.scriptLanguage = language == null ? "" : language;
        this.observedDraft = text == null ? "" : text;
    }

    private IGuiTextAreaScriptAccess access(){return (IGuiTextAreaScriptAccess)(Object)this;}
    private FontRenderer font(){return Minecraft.func_71410_x().field_71466_p;}

    /**
     * Re-lays out the existing text for a new size by clearing the wrapped lines and re-running
     * init, then clamps the scroll to [0, linesCount - visibleLines]; with 50 lines, 20 visible
     * and scroll 40 the scroll becomes 30, and when everything fits it becomes 0.
     */
    public void resize(int x, int y, int width, int height) {
        this.x = x; this.y = y; this.width = width; this.height = Math.max(24, height - 24);
        access().cnpcplus$container().lines.clear();
        access().cnpcplus$container().init(IGuiTextAreaScriptAccess.cnpcplus$font(),
                this.width, this.height);
        access().cnpcplus$scroll(Math.max(0, Math.min(access().cnpcplus$scroll(),
                access().cnpcplus$container().linesCount - access().cnpcplus$container().visibleLines)));
        // Any drag or click in progress is cancelled, since its coordinates referred to the old
        // layout.
        clickScrolling = false;
        clicked = false;
    }

    public boolean hasPopup(){return active && result != null && !result.suggestions().isEmpty();}

    /**
     * Re-queries completions only when forced or when the provider revision, cursor or text
     * changed since the last query; otherwise the current popup and selection are kept. Each new
     * query resets the selection to the first suggestion. Signature hints are taken from the
     * result even when the popup is then suppressed because the cursor and text still equal the
     * dismissed position; a forced request ignores that suppression.
     */
    private void refresh(boolean forced) {
        int cursor = access().cnpcplus$cursor(); long revision = ScriptCompletionApi.revision();
        if (!forced && revision == checkedRevision && cursor == checkedCursor
                && getText().equals(checkedText)) return;
        checkedRevision = revision; checkedCursor = cursor; checkedText = getText(); selected = 0;
        result = ScriptCompletionApi.complete(new ScriptCompletionApi.Request(
                checkedText, cursor, scriptLanguage, context, ScriptHooks.names(owner, context), forced));
        hints = result.signatures();
        if (!forced && cursor == dismissedCursor && checkedText.equals(dismissedText)) result = null;
    }

    @Override
    public void keyTyped(char key, int code) {
        // Inactive or disabled areas get the base behaviour without touching the completion state.
        if (!active || !isEnabled()) {super.keyTyped(key, code); return;}
        if (code == Keyboard.KEY_F4) {jumpToError(); return;}
        // Space together with the GuiScreen modifier test func_146271_m forces a completion
        // request, but only for languages the completion API supports; otherwise the key falls
        // through as ordinary input.
        if (ScriptCompletionApi.supports(scriptLanguage)
                && code == Keyboard.KEY_SPACE && GuiScreen.func_146271_m()) {
            refresh(true); return;
        }
        refresh(false);
        if (result != null && !result.suggestions().isEmpty()) {
            if (code == Keyboard.KEY_UP || code == Keyboard.KEY_DOWN) {
                // Arrow keys cycle through suggestions with wrap-around: with 5 suggestions and
                // the first selected, Up gives floorMod(-1, 5) = 4.
                selected = Math.floorMod(selected + (code == Keyboard.KEY_UP ? -1 : 1), result.suggestions().size());
                return;
            }
            // Tab accepts only while func_146272_n is false; in the other case the key goes on to
            // the base text area.
            if (code == Keyboard.KEY_TAB && !GuiScreen.func_146272_n()) {accept(); return;}
            if (code == Keyboard.KEY_ESCAPE) {dismiss(); return;}
        }
        // Completions are refreshed again after the base class edits the text, so the popup
        // reflects the new text and cursor in the same frame.
        super.keyTyped(key, code); refresh(false);
    }

    private void dismiss() {
        dismissedCursor = access().cnpcplus$cursor(); dismissedText = getText(); result = null;
    }
    /**
     * Replaces the suggestion's start..end span: the cursor is placed at start, extended to end
     * with the selection flag, the insert text is written there, and the caret lands at start plus
     * the suggestion's caret offset. Resetting checkedCursor makes the following refresh re-query,
     * and the final dismiss hides the popup at the new position until the user types or moves.
     */
    private void accept() {
        if (result == null || result.suggestions().isEmpty()) return;
        ScriptCompletionApi.Suggestion item = result.suggestions().get(selected);
        IGuiTextAreaScriptAccess field = access();
        field.cnpcplus$setCursor(item.start(), false);
        field.cnpcplus$setCursor(item.end(), true);
        field.cnpcplus$insert(item.insertText());
        field.cnpcplus$setCursor(item.start() + item.caret(), false);
        clicked = false; checkedCursor = -1; refresh(false); dismiss();
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int code) {
        // The popup is hit-tested with 12-pixel rows; popupRows is 0 whenever no popup was drawn
        // in the last frame, so clicks then pass to the base class.
        if (code == 0 && result != null && popupRows > 0 && mouseX >= popupX
                && mouseX < popupX + popupWidth && mouseY >= popupY && mouseY < popupY + popupRows * 12) {
            // The clicked row is added to the first index of the visible page of six; with
            // selected 8 the page starts at 6, and a click 25 pixels below popupY hits row 2,
            // giving index 8. The result is clamped to the last suggestion.
            selected = Math.max(0, selected - selected % 6) + (mouseY - popupY) / 12;
            selected = Math.min(selected, result.suggestions().size() - 1);
            accept(); return true;
        }
        boolean handled = super.mouseClicked(mouseX, mouseY, code);
        // Invalidating checkedCursor makes the next refresh re-query even if the click left the
        // cursor where it was.
        checkedCursor = -1;
        return handled;
    }

    /**
     * A runtime diagnostic takes priority over the preferred static check finding.
     */
    private ScriptDiagnostic diagnostic() {
        ScriptDiagnostic runtime = runtimeDiagnostic();
        return runtime == null ? staticDiagnostic : runtime;
    }

    /**
     * Keeps only published diagnostics for the page's main source whose source hash equals the
     * hash of the current text, so editing the text hides runtime findings computed for older
     * text.
     */
    private List<ScriptDiagnosticApi.Diagnostic> publicRuntimeDiagnostics() {
        List<ScriptDiagnosticApi.Diagnostic> result = new ArrayList<>();
        String sourceId = ((ScriptPage) owner).source().main().sourceId();
        String hash = ScriptDiagnosticApi.sourceHash(getText());
        for (ScriptDiagnosticApi.Diagnostic item : allPublicRuntimeDiagnostics()) {
            if (item.sourceId().equals(sourceId) && item.sourceHash().equals(hash)) result.add(item);
        }
        return result;
    }

    /**
     * Copies every published diagnostic for the page, from all sources, into a new list; markError
     * compares these lists by equality to detect changes.
     */
    private List<ScriptDiagnosticApi.Diagnostic> allPublicRuntimeDiagnostics() {
        ScriptPage page = (ScriptPage) owner;
        List<ScriptDiagnosticApi.Diagnostic> result = new ArrayList<>();
        for (ScriptDiagnosticApi.Diagnostic item : ScriptDiagnosticApi.diagnostics(page)) {
            result.add(item);
        }
        return result;
    }

    /**
     * Picks the first error, else the first warning, else the first remaining diagnostic, or null
     * when none match the current text.
     */
    private ScriptDiagnosticApi.Diagnostic preferredPublicRuntimeDiagnostic() {
        List<ScriptDiagnosticApi.Diagnostic> values = publicRuntimeDiagnostics();
        for (ScriptDiagnosticApi.Diagnostic item : values)
            if (item.severity() == ScriptDiagnosticApi.Severity.ERROR) return item;
        for (ScriptDiagnosticApi.Diagnostic item : values)
            if (item.severity() == ScriptDiagnosticApi.Severity.WARN) return item;
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * The owner's native diagnostic wins when it matches the current text; otherwise the preferred
     * published diagnostic is converted into the editor's own form.
     */
    private ScriptDiagnostic runtimeDiagnostic() {
        ScriptDiagnostic nativeDiagnostic = ScriptDiagnostics.get(owner);
        if (nativeDiagnostic != null && nativeDiagnostic.matches(getText())) return nativeDiagnostic;
        ScriptDiagnosticApi.Diagnostic published = preferredPublicRuntimeDiagnostic();
        return published == null ? null : toEditorDiagnostic(published);
    }

    /**
     * Starts an asynchronous static check of the current text. The draft bundle swaps in the
     * editor text as the main unit while keeping the saved linked sources and revision, and the
     * fallback name set merges the owner's globals with the hook names for this context. Any
     * earlier check is cancelled without interruption. The text, language, draft revision and both
     * registry revisions recorded here are what applyCheckResult later compares against before
     * accepting the result.
     */
    public void simpleCheck() {
        staticText = getText(); long revision = currentDraftRevision();
        ScriptPage page = (ScriptPage) owner;
        SourceBundle saved = page.source();
        SourceBundle draft = new SourceBundle(new SourceUnit("page", "Script", staticText),
                saved.linked(), saved.revision());
        java.util.Set<String> fallback = new java.util.HashSet<>(
                ScriptHooks.globals(owner)); fallback.addAll(ScriptHooks.names(owner, context));
        ScriptMetadataApi.MetadataContext metadata = new ScriptMetadataApi.MetadataContext(
                page.contextKind(), page.effectiveLanguageId(), fallback);
        EditorContext editor = new EditorContext(page, draft,
                revision, page.effectiveLanguageId(), page.contextKind(), metadata);
        if (checkFuture != null) checkFuture.cancel(false);
        checkText = staticText; checkedLanguageId = editor.languageId();
        ScriptCheckApi.CheckRequest request = new ScriptCheckApi.CheckRequest(
                draft, checkedLanguageId, editor.contextKind(), metadata, revision);
        checkProviderRevision = request.registryRevision();
        checkProfileRevision = request.profileRevision();
        checkFuture = ScriptCheckApi.checkAsync(request);
        // Previous static results are cleared and marked is reset so the next draw rebuilds the
        // makeup without stale highlights while the check runs.
        staticDiagnostics = Collections.emptyList(); staticDiagnostic = null;
        checkStatus = I18n.func_135052_a("cnpcplus.script.check_running");
        marked = null; clicked = false; active = true; dismiss();
    }

    /**
     * Inserts a generated hook template using the same span replacement as accept. The provider's
     * error is shown in the status only when no suggestion came back, and false is returned in
     * that case without changing the text.
     */
    public boolean applyTemplate(ScriptMetadataApi.HookInfo hook, String indent) {
        EditorContext editor = editorContext();
        ScriptCompletionApi.TemplateResult generated = ScriptCompletionApi.templateResult(
                editor, hook, indent);
        ScriptCompletionApi.Suggestion item = generated.suggestion();
        if (item == null && !generated.error().isEmpty())
            status = I18n.func_135052_a("cnpcplus.script.completion_provider_error", generated.error());
        if (item == null) return false;
        IGuiTextAreaScriptAccess field = access();
        field.cnpcplus$setCursor(item.start(), false);
        field.cnpcplus$setCursor(item.end(), true);
        field.cnpcplus$insert(item.insertText());
        field.cnpcplus$setCursor(item.start() + item.caret(), false);
        clicked = false; checkedCursor = -1; dismiss();
        return true;
    }

    /**
     * Chooses the first error, else the first warning, else the first entry; the list must not be
     * empty, which applyCheckResult ensures before calling.
     */
    private static ScriptDiagnostic preferredDiagnostic(
            List<ScriptDiagnostic> values) {
        for (ScriptDiagnostic item : values)
            if (item.severity == ScriptDiagnostic.Severity.ERROR) return item;
        for (ScriptDiagnostic item : values)
            if (item.severity == ScriptDiagnostic.Severity.WARN) return item;
        return values.get(0);
    }

    private void markError() {
        // Called first so draftRevision already counts any edit made since the previous frame
        // before the cache key is compared.
        currentDraftRevision();
        // Once the text differs from the checked snapshot, static results no longer apply, so they
        // are dropped and any pending check is cancelled.
        if (staticText != null && !getText().equals(staticText)) {
            staticText = null; staticDiagnostic = null; staticDiagnostics = Collections.emptyList();
            checkStatus = ""; marked = null;
            if (checkFuture != null) {checkFuture.cancel(false); checkFuture = null;}
        }
        applyCheckResult();
        List<ScriptDiagnosticApi.Diagnostic> publicRuntimeList = publicRuntimeDiagnostics();
        List<ScriptDiagnosticApi.Diagnostic> allPublicRuntimeList = allPublicRuntimeDiagnostics();
        ScriptDiagnosticApi.Diagnostic preferredPublic = preferredPublicRuntimeDiagnostic();
        ScriptDiagnostic nativeDiagnostic = ScriptDiagnostics.get(owner);
        // Same choice as runtimeDiagnostic, computed inline so the public diagnostic lists fetched
        // above are reused.
        ScriptDiagnostic d = nativeDiagnostic != null && nativeDiagnostic.matches(getText())
                ? nativeDiagnostic
                : preferredPublic == null ? null : toEditorDiagnostic(preferredPublic);
        TextContainer current = access().cnpcplus$container();
        long providerRevision = ScriptCompletionApi.revision();
        long currentDraftSnapshot = currentDraftRevision();
        // The makeup is rebuilt only when the container, runtime diagnostics, completion provider
        // revision or draft revision changed. With no published diagnostics, d can only be the
        // native diagnostic or null, so comparing it by reference is enough; otherwise the
        // published list is compared by equality, because converted diagnostics are new objects on
        // every call.
        if (current == marked && (allPublicRuntimeList.isEmpty() ? d == markedRuntime
                : allPublicRuntimeList.equals(markedPublicRuntime))
                && providerRevision == markedProviderRevision
                && currentDraftSnapshot == markedDraftRevision) return;
        marked = current;
        markedRuntime = allPublicRuntimeList.isEmpty() ? d : null; markedPublicRuntime = allPublicRuntimeList;
        markedProviderRevision = providerRevision; markedDraftRevision = currentDraftSnapshot;
        // Formatting is rebuilt from scratch, and the status starts from the check status before
        // coloring or diagnostics override it.
        current.makeup.clear(); current.formatCodeText(); status = checkStatus;
        EditorContext editor = editorContext();
        ScriptCompletionApi.ColoringResult coloring = ScriptCompletionApi.color(editor);
        if (!coloring.error().isEmpty())
            status = I18n.func_135052_a("cnpcplus.script.completion_provider_error", coloring.error());
        for (ScriptCompletionApi.TextSpan span : coloring.spans()) {
            char color = color(span.category());
            // Syntax colors use priority 20, below static findings (90 for warnings and info, 100
            // for errors), published runtime findings (110) and the main diagnostic (100);
            // categories mapped to 0 stay uncolored.
            if (color != 0) current.addMakeUp(span.start(), span.end(), color, 20);
        }
        for (ScriptDiagnostic finding : staticDiagnostics) {
            // Findings outside the text are skipped and every span covers at least one character:
            // offset 10 with length 0 ends at 11, and offset 49 with length 5 in 50 characters is
            // cut to end at 50.
            if (finding.offset < 0 || finding.offset >= getText().length()) continue;
            int end = Math.min(getText().length(), finding.offset + Math.max(1, finding.length));
            if (end <= finding.offset) continue;
            // The Minecraft formatting codes are red for errors, yellow for warnings and blue for
            // anything else.
            char color = finding.severity == ScriptDiagnostic.Severity.ERROR ? 'c'
                    : finding.severity == ScriptDiagnostic.Severity.WARN ? 'e' : '9';
            current.addMakeUp(finding.offset, end, color,
                    finding.severity == ScriptDiagnostic.Severity.ERROR ? 100 : 90);
        }
        for (ScriptDiagnosticApi.Diagnostic finding : publicRuntimeList) {
            if (finding.offset() < 0 || finding.offset() >= getText().length()) continue;
            int end = Math.min(getText().length(), finding.offset()
                    + Math.max(1, finding.length()));
            if (end <= finding.offset()) continue;
            char color = finding.severity() == ScriptDiagnosticApi.Severity.ERROR ? 'c'
                    : finding.severity() == ScriptDiagnosticApi.Severity.WARN ? 'e' : '9';
            current.addMakeUp(finding.offset(), end, color, 110);
        }
        // Without a usable diagnostic, any published diagnostic for the page, including those for
        // other sources or older text, only changes the status to the external-error message.
        if (d == null) {
            if (!allPublicRuntimeDiagnostics().isEmpty())
                status = I18n.func_135052_a("cnpcplus.script.error_external");
            return;
        }

        if (!d.matches(getText())) {
            status = I18n.func_135052_a("cnpcplus.script.error_stale");
            return;
        }
        int start, end;
        // A known offset gives the span directly; otherwise the whole line reported by the
        // diagnostic is taken from ScriptDiagnostic.range.
        if (d.offset >= 0) {
            start = d.offset; end = Math.min(getText().length(), start + d.length);
        } else {
            int[] range = ScriptDiagnostic.range(getText(), d.line);
            start = range[0]; end = range[1];
        }
        if (start < 0 || (d.line == 0 && d.offset < 0)) {
            status = I18n.func_135052_a("cnpcplus.script.error_external"); return;
        }
        status = I18n.func_135052_a("cnpcplus.script.error_line", d.line);
        if (end > start) current.addMakeUp(start, end,
                d.severity == ScriptDiagnostic.Severity.ERROR ? 'c'
                : d.severity == ScriptDiagnostic.Severity.WARN ? 'e' : '9', 100);
        // The cursor jumps to the first located diagnostic only once; later rebuilds leave the
        // cursor where the user put it.
        if (!jumped) {jumpToError(); jumped = true;}
    }

    /**
     * Consumes a finished check exactly once: the future is cleared before inspection, so each
     * result is applied or discarded on a single frame. The result is thrown away if the check was
     * cancelled or if the text, effective language, check registry revision or completion revision
     * differ from the values recorded by simpleCheck.
     */
    private void applyCheckResult() {
        if (checkFuture == null || !checkFuture.isDone()) return;
        java.util.concurrent.CompletableFuture<ScriptCheckApi.CheckResult> finished = checkFuture;
        checkFuture = null;
        if (finished.isCancelled() || !getText().equals(checkText)
                || !Objects.equals(checkedLanguageId, ((ScriptPage) owner).effectiveLanguageId())
                || checkProviderRevision != ScriptCheckApi.registryRevision()
                || checkProfileRevision != ScriptCompletionApi.revision()) {
            checkStatus = ""; staticDiagnostics = Collections.emptyList(); staticDiagnostic = null;
            marked = null; return;
        }
        // A check that completed exceptionally makes getNow throw CompletionException, and the
        // status then names the cause's simple class name, or FAILED when there is no cause.
        ScriptCheckApi.CheckResult checked; try {checked = finished.getNow(null);}
        catch (java.util.concurrent.CompletionException failure) {
            checkStatus = I18n.func_135052_a("cnpcplus.script.check_failed",
                    failure.getCause() == null ? "FAILED"
                            : failure.getCause().getClass().getSimpleName()); marked = null; return;}
        // The result must also carry the same revisions; text that was edited and then restored
        // still has a newer draftRevision, so a check started before the edit is discarded.
        if (checked == null || checked.requestRevision() != draftRevision
                || checked.registryRevision() != checkProviderRevision
                || checked.profileRevision() != checkProfileRevision) {
            staticDiagnostics = Collections.emptyList(); staticDiagnostic = null;
            marked = null; checkStatus = "";
            return;
        }
        List<ScriptDiagnostic> converted = new ArrayList<>();
        SourceUnit mainSource = new SourceUnit("page", "Script", checkText);
        for (ScriptCheckApi.Finding finding : checked.findings()) {
            // Only findings for the main page source are shown; severities other than ERROR and
            // INFO map to WARN.
            if (!mainSource.sourceId().equals(finding.sourceId())) continue;
            ScriptDiagnostic.Severity severity = finding.severity()
                    == ScriptCheckApi.Severity.ERROR ? ScriptDiagnostic.Severity.ERROR
                    : finding.severity() == ScriptCheckApi.Severity.INFO
                    ? ScriptDiagnostic.Severity.INFO : ScriptDiagnostic.Severity.WARN;
            converted.add(ScriptDiagnostic.at(checkText, finding.offset(), finding.length(),
                    severity, finding.translationKey(), finding.subject()));
        }
        staticDiagnostics = Collections.unmodifiableList(converted);
        staticDiagnostic = converted.isEmpty() ? null : preferredDiagnostic(converted);
        // Non-success statuses get their own message; a successful check shows a clear message or
        // counts, for example two errors and one warning give the summary with 2, 1 and 0.
        if (checked.status() == ScriptCheckApi.Status.UNSUPPORTED)
            checkStatus = I18n.func_135052_a("cnpcplus.script.check_unsupported");
        else if (checked.status() == ScriptCheckApi.Status.DEPENDENCY_MISSING)
            checkStatus = I18n.func_135052_a("cnpcplus.script.check_dependency_missing");
        else if (checked.status() == ScriptCheckApi.Status.TIMED_OUT)
            checkStatus = I18n.func_135052_a("cnpcplus.script.check_timed_out");
        else if (checked.status() == ScriptCheckApi.Status.FAILED)
            checkStatus = I18n.func_135052_a("cnpcplus.script.check_failed",
                    checked.message().isEmpty() ? "FAILED" : checked.message());
        else {
            int errors = 0, warnings = 0, infos = 0;
            for (ScriptDiagnostic finding : converted)
                if (finding.severity == ScriptDiagnostic.Severity.ERROR) errors++;
                else if (finding.severity == ScriptDiagnostic.Severity.WARN) warnings++;
                else infos++;
            checkStatus = converted.isEmpty()
                    ? I18n.func_135052_a("cnpcplus.script.check_clear")
                    : I18n.func_135052_a("cnpcplus.script.check_summary", errors, warnings, infos);
        }
        // Clearing marked forces markError to redraw highlights for the new findings, and the jump
        // goes to diagnostic(), which still prefers a runtime diagnostic.
        marked = null;
        if (staticDiagnostic != null) jumpToError();
    }

    /**
     * Increments the revision each time the observed text differs from the last observed text, so
     * "a" then "ab" then "a" counts two changes; several edits between calls count as one.
     */
    private long currentDraftRevision() {
        String text = getText();
        if (!Objects.equals(text, observedDraft)) {observedDraft = text; draftRevision++;}
        return draftRevision;
    }

    /**
     * Builds the same draft bundle as simpleCheck, but its metadata comes from
     * ScriptMetadataApi.context with the owner's globals only, and it is used for coloring and
     * templates.
     */
    private EditorContext editorContext() {
        long revision = currentDraftRevision();
        ScriptPage page = (ScriptPage) owner;
        SourceBundle saved = page.source();
        SourceBundle draft = new SourceBundle(new SourceUnit("page", "Script", getText()),
                saved.linked(), saved.revision());
        ScriptMetadataApi.MetadataContext metadata = ScriptMetadataApi.context(
                page, ScriptHooks.globals(owner));
        return new EditorContext(page, draft, revision,
                page.effectiveLanguageId(), page.contextKind(), metadata);
    }

    /**
     * Maps syntax categories to Minecraft formatting codes; 0 marks a category that is left
     * uncolored.
     */
    private static char color(ScriptCompletionApi.SyntaxCategory category) {
        switch (category) {
            case KEYWORD: return 'b';
            case STRING: return 'a';
            case NUMBER: return 'd';
            case COMMENT: return '7';
            case FUNCTION: return 'e';
            case TYPE: return '9';
            case OPERATOR: return 'f';
            default: return 0;
        }
    }

    /**
     * Converts a published diagnostic; severities other than ERROR and INFO become WARN, and
     * arguments are joined with ", " into the subject.
     */
    private ScriptDiagnostic toEditorDiagnostic(ScriptDiagnosticApi.Diagnostic published) {
        ScriptDiagnostic.Severity severity = published.severity()
                == ScriptDiagnosticApi.Severity.ERROR ? ScriptDiagnostic.Severity.ERROR
                : published.severity() == ScriptDiagnosticApi.Severity.INFO
                ? ScriptDiagnostic.Severity.INFO : ScriptDiagnostic.Severity.WARN;
        String subject = String.join(", ", published.arguments());
        // With an offset, ScriptDiagnostic.at computes line and column from the current text, and
        // the diagnostic is then rebuilt so the published source hash and message are kept.
        if (published.offset() >= 0) {
            ScriptDiagnostic located = ScriptDiagnostic.at(getText(), published.offset(),
                    published.length(), severity, published.translationKey(), subject);
            return new ScriptDiagnostic(located.line, located.column, published.offset(),
                    published.sourceHash(), published.message(), published.translationKey(),
                    subject, published.length(), severity);
        }
        // Without an offset, the published line and column are kept with offset -1 and length 0,
        // which later makes callers locate it by line.
        return new ScriptDiagnostic(published.line(), published.column(), -1,
                published.sourceHash(), published.message(), published.translationKey(),
                subject, 0, severity);
    }

    /**
     * Moves the cursor to the current diagnostic and scrolls it into view; nothing happens when
     * there is no diagnostic, it does not match the text, or its line is missing.
     */
    private void jumpToError() {
        ScriptDiagnostic found = diagnostic();
        if (found == null || !found.matches(getText())) return;
        int start;
        if (found.offset >= 0) start = Math.min(getText().length(), found.offset);
        else {
            int[] range = ScriptDiagnostic.range(getText(), found.line);
            if (range[0] < 0) return;
            start = range[0];
        }
        IGuiTextAreaScriptAccess field = access();
        // Diagnostics without an offset keep their column instead of
        // jumping to the beginning of the line.
        int cursor = found.offset >= 0 ? start
                : Math.min(getText().length(), start + Math.max(0, found.column - 1));
        field.cnpcplus$setCursor(cursor, false);
        TextContainer container = field.cnpcplus$container();
        try {
            for (int lineIndex = 0; lineIndex < container.lines.size(); ++lineIndex) {
                Object line = container.lines.get(lineIndex);
                Field startField = line.getClass().getDeclaredField("start");
                startField.setAccessible(true);
                Field endField = line.getClass().getDeclaredField("end");
                endField.setAccessible(true);
                if (cursor >= startField.getInt(line) && cursor < endField.getInt(line)) {
                    field.cnpcplus$scroll(Math.max(0, Math.min(lineIndex - 2,
                            container.linesCount - container.visibleLines)));
                    break;
                }
            }
        } catch (ReflectiveOperationException ignored) {}
    }

    @Override
    public void drawScreen(int mouseX, int mouseY) {
        if (!this.visible) return;
        // markError runs before the base draw so the text is drawn with makeup that matches the
        // current diagnostics.
        markError();
        super.drawScreen(mouseX, mouseY);
        refresh(false);
        FontRenderer font = font();
        ScriptCompletionApi.Language language = ScriptCompletionApi.language(scriptLanguage);
        // The help text comes from the language's own text, then its translation key, then a
        // generic key that depends on whether completion supports the language.
        String help = language == null || language.helpText().isEmpty()
                ? language == null || language.helpTranslationKey().isEmpty()
                ? I18n.func_135052_a(ScriptCompletionApi.supports(scriptLanguage)
                ? "cnpcplus.script.completion_help"
                : "cnpcplus.script.completion_js")
                : I18n.func_135052_a(language.helpTranslationKey()) : language.helpText();
        // A non-empty status replaces the help line and is drawn in red, cut to the area width.
        font.func_78276_b(font.func_78269_a(status.isEmpty() ? help : status, width),
                x, y + height + 3, status.isEmpty() ? 0xA0BBC6 : 0xFF6666);
        // A completion provider error takes the place of the first signature hint on the second
        // row.
        String fallbackError = result == null || result.error().isEmpty() ? ""
                : I18n.func_135052_a("cnpcplus.script.completion_provider_error", result.error());
        font.func_78276_b(font.func_78269_a(fallbackError.isEmpty()
                ? (hints.isEmpty() ? "" : hints.get(0)) : fallbackError, width),
                x, y + height + 14, 0xFFDF88);
        // Reset every frame so mouseClicked hit-tests the popup only when it was drawn this frame.
        popupRows = 0;
        if (active && result != null && !result.suggestions().isEmpty())
            drawPopup(mouseX, mouseY);
        // Hovering the 24-pixel strip below the area shows a tooltip: over the upper row, when
        // diagnostics exist, it lists the status and all findings; otherwise it lists the
        // signature hints.
        if (mouseX >= x && mouseX <= x + width
                && mouseY >= y + height && mouseY < y + height + 24) {
            List<String> tooltip = new ArrayList<>();
            ScriptDiagnostic hovered = diagnostic();
            List<ScriptDiagnosticApi.Diagnostic> publicHovered = allPublicRuntimeDiagnostics();
            if ((hovered != null || !publicHovered.isEmpty())
                    && mouseY < y + height + 12) {
                tooltip.add(status);
                int shown = 0;
                for (ScriptDiagnostic item : staticDiagnostics) {
                    // At most 12 static findings are listed; a thirteenth adds a single "more
                    // findings" line instead.
                    if (shown++ == 12) {tooltip.add(I18n.func_135052_a(
                            "cnpcplus.script.more_findings")); break;}
                    String severity = I18n.func_135052_a("cnpcplus.script.severity."
                            + item.severity.name().toLowerCase(java.util.Locale.ROOT));
                    String explanation = I18n.func_135052_a(item.warningKey, item.token, item.line);
                    tooltip.add(I18n.func_135052_a("cnpcplus.script.finding",
                    severity, item.line, explanation));
                }
                ScriptDiagnostic runtime = ScriptDiagnostics.get(owner);
                if (runtime != null && runtime.matches(getText()))
                    tooltip.addAll(font.func_78271_c(runtime.message, 300));
                // Every published diagnostic for the page is listed, labelled with its source id,
                // including ones for other sources or older text.
                for (ScriptDiagnosticApi.Diagnostic item : publicHovered) {
                    String severity = I18n.func_135052_a("cnpcplus.script.severity."
                            + item.severity().name().toLowerCase(java.util.Locale.ROOT));
                    tooltip.addAll(font.func_78271_c(severity + " ["
                            + item.sourceId() + "]: " + item.message(), 300));
                }
            } else tooltip.addAll(hints);
            if (!tooltip.isEmpty()) GuiUtils.drawHoveringText(tooltip, mouseX, mouseY,
                    Minecraft.func_71410_x().field_71462_r.field_146294_l,
                    Minecraft.func_71410_x().field_71462_r.field_146295_m, 320, font);
        }
    }

    /**
     * Draws the page of six suggestions containing the selection, right-aligned above the bottom
     * edge of the text area and at most 330 pixels wide; with 14 suggestions and selected 13 the
     * page starts at 12 and shows 2 rows.
     */
    private void drawPopup(int mouseX, int mouseY) {
        int start = selected - selected % 6;
        popupRows = Math.min(6, result.suggestions().size() - start);
        popupWidth = Math.min(width - 4, 330); popupX = x + width - popupWidth - 2;
        popupY = y + height - popupRows * 12 - 2;
        func_73734_a(popupX - 1, popupY - 1, popupX + popupWidth + 1,
                popupY + popupRows * 12 + 1, 0xFF547689); func_73734_a(popupX, popupY,
                popupX + popupWidth, popupY + popupRows * 12, 0xFA15222C);
        for (int row = 0; row < popupRows; ++row) {
            int index = start + row;
            if (index == selected) func_73734_a(popupX, popupY + row * 12, popupX + popupWidth,
                    popupY + (row + 1) * 12, 0xFF304B5B);
            font().func_78276_b(font().func_78269_a(result.suggestions().get(index).label(),
                    popupWidth - 6), popupX + 3, popupY + row * 12 + 2, 0xFFE1A0);
        }
        if (mouseX >= popupX && mouseX < popupX + popupWidth
                && mouseY >= popupY && mouseY < popupY + popupRows * 12) {
            // The detail of the suggestion under the mouse is shown as a tooltip, using the same
            // row arithmetic as mouseClicked.
            ScriptCompletionApi.Suggestion hovered =
                    result.suggestions().get(start + (mouseY - popupY) / 12);
            GuiUtils.drawHoveringText(java.util.Collections.singletonList(hovered.detail()),
                    mouseX, mouseY, Minecraft.func_71410_x().field_71462_r.field_146294_l,
                    Minecraft.func_71410_x().field_71462_r.field_146295_m, 360, font());
        }
    }
}
