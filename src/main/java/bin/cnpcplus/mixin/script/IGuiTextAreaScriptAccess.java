/*
 * Mixin accessor interface that exposes GuiTextArea's cursor, selection bounds, text container,
 * scrolled line, static font, addText and setCursor to code that casts a text area to it.
 */
package bin.cnpcplus.mixin.script;

import noppes.npcs.client.gui.util.GuiTextArea;
import noppes.npcs.client.gui.util.TextContainer;
import noppes.npcs.config.TrueTypeFont;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = GuiTextArea.class, remap = false)
public interface IGuiTextAreaScriptAccess {

    @Accessor("cursorPosition") int cnpcplus$cursor();
    @Accessor("cursorPosition") void cnpcplus$cursorPosition(int value);
    @Accessor("startSelection") void cnpcplus$selectionStart(int value);
    @Accessor("endSelection") void cnpcplus$selectionEnd(int value);
    @Accessor("container") TextContainer cnpcplus$container();
    @Accessor("scrolledLine") void cnpcplus$scroll(int value);
    @Accessor("scrolledLine") int cnpcplus$scroll();
    /**
     * Static accessor: mixin replaces the body, so the AssertionError is thrown only if the
     * interface is used unapplied.
     */
    @Accessor("font") static TrueTypeFont cnpcplus$font() { throw new AssertionError(); }

    @Invoker("addText") void cnpcplus$insert(String value);
    @Invoker("setCursor") void cnpcplus$setCursor(int index, boolean select);
}
