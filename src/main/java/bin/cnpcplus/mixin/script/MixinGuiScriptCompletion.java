/*
 * Makes the NPC script screen give each script page its own ScriptTextArea editor and language,
 * and adds API docs, simple check and page-language controls. During init, the HEAD hook saves the
 * key-repeat state and remembers the current editor. A hook before the superclass init clamps the
 * panel size. The constructor redirect reuses or builds the editor, and the RETURN hook restores
 * the clamped size and lays out the side column and lower toolbar. Button clicks pass through a
 * HEAD hook that serves an open sub-GUI or the new ids first, and closing the screen restores key
 * repeat.
 */
package bin.cnpcplus.mixin.script;

import bin.cnpcplus.api.script.LanguageDescriptor;
import bin.cnpcplus.api.script.ScriptHostApi;
import bin.cnpcplus.script.ScriptRuntimeHost;
import bin.cnpcplus.script.client.ScriptTextArea;
import bin.cnpcplus.script.client.SubGuiApiDocs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.resources.I18n;

import noppes.npcs.NoppesStringUtils;
import noppes.npcs.client.gui.script.GuiScriptInterface;
import noppes.npcs.client.gui.util.GuiCustomScroll;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiTextArea;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;

import org.lwjgl.input.Keyboard;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiScriptInterface.class, remap = false)
public abstract class MixinGuiScriptCompletion extends GuiNPCInterface
{
    @Shadow private int activeTab;
    @Shadow public IScriptHandler handler;
    @Shadow public Map<String, List<String>> languages;
    /**
     * Null means the original key-repeat setting has not been captured; it is set on the first
     * init and cleared on close, so the next opening captures it again.
     */
    @Unique private Boolean cnpcplus$previousKeyRepeat;
    /**
     * Size computed before the superclass init and written back at RETURN, so the clamped values
     * are the ones used for layout.
     */
    @Unique private int cnpcplus$panelWidth;
    @Unique private int cnpcplus$panelHeight;
    /**
     * Tab and language the cached editor was built for; the constructor redirect reuses the editor
     * only when both still match.
     */
    @Unique private int cnpcplus$editorTab;
    @Unique private ScriptTextArea cnpcplus$editor;
    @Unique private String cnpcplus$editorLanguage;
    /**
     * Stored page language id that is not among the registered languages, kept so the extra
     * selector entry maps back to the same id.
     */
    @Unique private String cnpcplus$unavailableLanguage = "";
    /**
     * Snapshot that matches the selector labels: selector value i + 1 is element i of this list.
     */
    @Unique private List<LanguageDescriptor> cnpcplus$pageLanguages = Collections.emptyList();

    /**
     * The body never runs; Mixin binds calls to the target's own setScript.
     */
    @Shadow private void setScript() { throw new AssertionError(); }

    /**
     * Swaps the key of the Map.get call in the button handler, so the import extensions follow the
     * language of the open page instead of the handler language.
     */
    @Redirect(method = "func_146284_a(Lnet/minecraft/client/gui/GuiButton;)V",
                     at = @At(value = "INVOKE",
                                  target = "Ljava/util/Map;get(Ljava/lang/Object;)Ljava/lang/Object;"),
                     require = 1)
    private Object cnpcplus$pageImportExtensions(Map<String, List<String>> map, Object key)
    {
        // Resolve the import extensions from the active page's language when a page tab is open.
        String language = key instanceof String ? (String) key : handler.getLanguage();
        // Page tabs are 1-based and tab 0 is not a page, so activeTab 3 reads page index 2.
        if (activeTab > 0 && activeTab <= handler.getScripts().size())
        {
            ScriptContainer page = handler.getScripts().get(activeTab - 1);
            // A null page keeps the original key.
            if (page != null) language = ((ScriptRuntimeHost.PageAccess) page).cnpcplus$effectiveRawLanguage();
        }
        return map.get(language);
    }

    @Inject(method = "func_73866_w_()V", at = @At("HEAD"), require = 1)
    private void cnpcplus$enableKeyRepeat(CallbackInfo ci)
    {
        // Captured once only, because init runs again on resize and after a language change, and
        // by then this hook has already turned repeat on.
        if (cnpcplus$previousKeyRepeat == null)
            cnpcplus$previousKeyRepeat = Keyboard.areRepeatEventsEnabled();
        Keyboard.enableRepeatEvents(true);
        // Component 2 holds the editor, and keeping it lets the constructor redirect hand the same
        // object back when init rebuilds the components.
        if (get(2) instanceof ScriptTextArea)
            cnpcplus$editor = (ScriptTextArea) get(2);
    }

    @Inject(method = "func_73866_w_()V",
                    at = @At(value = "INVOKE",
                                    target = "Lnoppes/npcs/client/gui/util/GuiNPCInterface;func_73866_w_()V"),
                    require = 1)
    private void cnpcplus$fitPanel(CallbackInfo ci)
    {
        // Width is capped at screen width minus 16. Height is raised to at least 220, then capped
        // at screen height minus 34. The cap wins on small screens: a screen 200 high gives 166.
        xSize = Math.min(xSize, field_146294_l - 16);
        ySize = Math.min(field_146295_m - 34, Math.max(220, ySize));
        cnpcplus$panelWidth = xSize;
        cnpcplus$panelHeight = ySize;
    }

    @Override
    public void func_146281_b()
    {
        // Restores the setting only if this screen captured it.
        if (cnpcplus$previousKeyRepeat != null)
        {
            Keyboard.enableRepeatEvents(cnpcplus$previousKeyRepeat);
            cnpcplus$previousKeyRepeat = null;
        }
        super.func_146281_b();
    }

    /**
     * Replace the vanilla tab editor and reserve space for the lower toolbar.
     */
    @Redirect(method = "func_73866_w_()V",
                     at = @At(value = "NEW", target = "noppes/npcs/client/gui/util/GuiTextArea"),
                     require = 2)
    private GuiTextArea cnpcplus$scriptEditor(int id, int x, int y, int width, int height, String text)
    {
        // require = 2 means both GuiTextArea constructions in init pass through here, and tabs
        // that are not pages still get the plain area.
        if (activeTab < 1 || activeTab > handler.getScripts().size()) return new GuiTextArea(id, x, y, width, height, text);
        ScriptContainer page = handler.getScripts().get(activeTab - 1);
        String language = page == null ? handler.getLanguage() : ((ScriptRuntimeHost.PageAccess) page).cnpcplus$effectiveRawLanguage();
        String context = "NpcEvent";
        // The context comes from the runtime screen class name, and the order decides ties: a name
        // containing both Door and Block gets BlockDoorEvent, and Player or Global wins over the
        // rest.
        String name = getClass().getSimpleName();
        if (name.contains("Player") || name.contains("Global")) context = "PlayerEvent";
        else if (name.contains("Forge")) context = "ForgeEvent";
        else if (name.contains("Door")) context = "BlockDoorEvent";
        else if (name.contains("Block")) context = "BlockEvent";
        else if (name.contains("Item")) context = "ItemEvent";
        // The editor spans from y to 6 px above the panel bottom, less 24 px for the toolbar. With
        // guiTop 10, panel height 220 and y 40 this gives 160.
        int availableHeight = guiTop + cnpcplus$panelHeight - 6 - y - 24;
        // Reuse needs the same tab, the same text and the same language, so re-init keeps the
        // existing editor object and its state instead of replacing it.
        if (cnpcplus$editor != null && activeTab == cnpcplus$editorTab && cnpcplus$editor.getText().equals(text)
                        && Objects.equals(cnpcplus$editorLanguage, language))
        {
            cnpcplus$editor.resize(x, y, width - 18, availableHeight);
            return cnpcplus$editor;
        }
        // Records the tab and language that the next reuse check compares against.
        cnpcplus$editorTab = activeTab;
        cnpcplus$editorLanguage = language;
        return cnpcplus$editor = new ScriptTextArea(id, x, y, width - 18, availableHeight, text, page, context, language);
    }

    @Inject(method = "func_73866_w_()V", at = @At("RETURN"), require = 1)
    private void cnpcplus$checkButton(CallbackInfo ci)
    {
        // Reapplies the size clamped before the superclass init.
        xSize = cnpcplus$panelWidth;
        ySize = cnpcplus$panelHeight;
        if (!(get(2) instanceof ScriptTextArea)) return;
        ScriptTextArea editor = (ScriptTextArea) get(2);
        // The side column starts 4 px right of the editor and ends 6 px inside the panel's right
        // edge.
        int left = editor.x + editor.width + 4;
        int sideWidth = guiLeft + xSize - 6 - left;
        // Fit the side buttons into the column beside the editor.
        for (int id : new int[] { 102, 101, 100, 105, 107 })
        {
            GuiNpcButton side = getButton(id);
            // 102|101 and 100|105 share rows as halves, and 107 spans the column. With sideWidth
            // 101, halfWidth is 49, and the right half starts at left + 51 and is 50 wide.
            boolean second = id == 101 || id == 105;
            boolean half = id != 107;
            int halfWidth = (sideWidth - 2) / 2;
            side.field_146128_h = left + (second ? halfWidth + 2 : 0);
            side.field_146120_f = half ? (second ? sideWidth - halfWidth - 2 : halfWidth) : sideWidth;
        }
        GuiCustomScroll scroll = getScroll(0);
        scroll.guiLeft = left;
        // The scroll list fills from its own top to 8 px above the panel bottom.
        scroll.setSize(sideWidth, guiTop + ySize - 8 - scroll.guiTop);
        // The toolbar splits the editor width with a 4 px gap, and the second button takes the
        // remainder so its right edge meets the editor's.
        int buttonWidth = (editor.width - 4) / 2;
        int y = editor.y + editor.height + 26;
        addButton(new GuiNpcButton(422, editor.x, y, buttonWidth, 20, "cnpcplus.api.button"));
        addButton(new GuiNpcButton(421, editor.x + buttonWidth + 4, y, editor.width - buttonWidth - 4, 20, "cnpcplus.script.simple_check"));
        if (activeTab > 0 && activeTab <= handler.getScripts().size())
        {
            // Index 0 inherits the handler language.
            cnpcplus$pageLanguages = ScriptHostApi.languages();
            // One slot more than the language count, for the inherit entry at index 0.
            String[] labels = new String[cnpcplus$pageLanguages.size() + 1];
            labels[0] = "Inherit: " + handler.getLanguage();
            ScriptContainer page = handler.getScripts().get(activeTab - 1);
            // An empty stored language means the page inherits the handler language.
            String selected = page == null ? "" : ((ScriptRuntimeHost.PageAccess) page).cnpcplus$language();
            int selectedIndex = 0;
            for (int i = 0; i < cnpcplus$pageLanguages.size(); i++)
            {
                LanguageDescriptor language = cnpcplus$pageLanguages.get(i);
                // The translated key is used when present, and the raw display name otherwise.
                labels[i + 1] = language.displayNameKey().isEmpty() ? language.displayName() : I18n.func_135052_a(language.displayNameKey());
                if (language.id().equals(selected)) selectedIndex = i + 1;
            }
            // A stored id that matches no registered language gets its own Unavailable entry,
            // selected so the stored value stays visible instead of falling back to Inherit.
            cnpcplus$unavailableLanguage = !selected.isEmpty() && selectedIndex == 0 ? selected : "";
            if (!cnpcplus$unavailableLanguage.isEmpty())
            {
                labels = Arrays.copyOf(labels, labels.length + 1);
                labels[labels.length - 1] = "Unavailable: " + cnpcplus$unavailableLanguage;
                selectedIndex = labels.length - 1;
            }
            int languageX = editor.x + editor.width + 4;
            // Id 423 sits in the side column at guiTop + 42 and spans to 6 px inside the panel's
            // right edge.
            addButton(new GuiNpcButton(423, languageX, guiTop + 42,
                                    xSize - (languageX - guiLeft) - 6, 20, labels, selectedIndex));
        }
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$check(GuiButton button, CallbackInfo ci)
    {
        // While a sub-GUI is open, every button event goes to it and the original handler is
        // skipped.
        if (hasSubGui())
        {
            getSubGui().buttonEvent(button);
            ci.cancel();
            return;
        }
        if (button.field_146127_k == 423 && activeTab > 0 && activeTab <= handler.getScripts().size())
        {
            ScriptContainer page = handler.getScripts().get(activeTab - 1);
            // Persist unsaved source before changing the page language.
            if (page != null)
            {
                // Writes the editor text into the handler before re-init rebuilds the editor. The
                // page is then read again so the language lands on the entry the list holds after
                // saving.
                setScript();
                page = handler.getScripts().get(activeTab - 1);
            }
            if (page != null)
            {
                // Value 0 clears to inherit, 1..n picks a registered language, and n + 1 is the
                // Unavailable entry; with 3 languages, value 4 keeps the stored id.
                int selected = ((GuiNpcButton) button).getValue();
                ((ScriptRuntimeHost.PageAccess) page).cnpcplus$language(selected == 0 ? "" :
                                selected <= cnpcplus$pageLanguages.size() ? cnpcplus$pageLanguages.get(selected - 1).id()
                                                : cnpcplus$unavailableLanguage);
                // Re-init finds a changed language, so the constructor redirect builds a new
                // editor for it.
                func_73866_w_();
            }
            ci.cancel();
            return;
        }
        // These branches do not return, but their ids differ, so at most one of them matches.
        if (button.field_146127_k == 422 && get(2) instanceof ScriptTextArea)
        {
            field_146297_k.func_147108_a(new SubGuiApiDocs((GuiScriptInterface) (Object) this));
            ci.cancel();
        }
        if (button.field_146127_k == 421 && get(2) instanceof ScriptTextArea)
        {
            ((ScriptTextArea) get(2)).simpleCheck();
            ci.cancel();
        }
        // 102 clears the editor and 101 replaces its text with the clipboard. The cursor and
        // selection are then reset to 0 and the editor is focused.
        if ((button.field_146127_k == 101 || button.field_146127_k == 102) && get(2) instanceof ScriptTextArea)
        {
            ((ScriptTextArea) get(2)).setText(button.field_146127_k == 102 ? "" : NoppesStringUtils.getClipboardContents());
            IGuiTextAreaScriptAccess area = (IGuiTextAreaScriptAccess) get(2);
            area.cnpcplus$cursorPosition(0);
            area.cnpcplus$selectionStart(0);
            area.cnpcplus$selectionEnd(0);
            ((ScriptTextArea) get(2)).clicked = false;
            ((ScriptTextArea) get(2)).active = true;
            ci.cancel();
        }
    }

    @Override
    public void func_73869_a(char c, int key)
    {
        // Key code 1 is Escape. While the editor shows a popup, Escape goes to the editor rather
        // than closing the screen. The override declares no checked exception, so an IOException
        // from the superclass is rethrown unchecked.
        if (key == 1 && getSubGui() == null && get(2) instanceof ScriptTextArea
                        && ((ScriptTextArea) get(2)).hasPopup())
            ((ScriptTextArea) get(2)).keyTyped(c, key);
        else try { super.func_73869_a(c, key); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }
}
