/*
 * Drives a custom NPC's script editor screen through simulated button clicks. It checks that text
 * typed into the editor is neither lost nor reverted when the page's language is changed. click
 * presses a button by sending a left click one pixel inside its corner, so the screen's own button
 * handling runs.
 */
package bin.cnpcplus.script.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.script.ScriptRuntimeHost;

import net.minecraft.client.Minecraft;

import noppes.npcs.client.gui.script.GuiScriptInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.entity.EntityCustomNpc;

class ScriptScreenTest {
    private static void click(GuiScriptInterface screen, int id) throws Exception {
        GuiNpcButton button = screen.getButton(id);
        screen.func_73864_a(button.field_146128_h + 1, button.field_146129_i + 1, 0);
    }

    @Test
    void typedTextSurvivesAChangeOfThePagesLanguage() throws Exception {
        EntityCustomNpc npc = new EntityCustomNpc(TestHost.server().func_71218_a(0));
        ScriptContainer page = new ScriptContainer(npc.script);
        page.script = "var a = 1;";
        npc.script.scripts.add(page);
        GuiScriptInterface screen = new GuiScriptInterface();
        screen.handler = npc.script;
        Minecraft.func_71410_x().func_147108_a(screen);
        try {
            // After button 1 the editor at component 2 holds the page's saved script.
            click(screen, 1);
            ScriptTextArea editor = (ScriptTextArea) screen.get(2);
            assertEquals("var a = 1;", editor.getText());
            editor.setText("var a = 2;");
            // Button 423 changes the page's language. The edited text must then be in the page and
            // shown again in the editor, not replaced by the saved text.
            click(screen, 423);
            assertNotEquals("", ((ScriptRuntimeHost.PageAccess) page).cnpcplus$language());
            assertEquals("var a = 2;", ((ScriptTextArea) screen.get(2)).getText());
            assertEquals("var a = 2;", page.script);
        } finally {
            // Closing the screen in finally leaves no open screen for later tests.
            Minecraft.func_71410_x().func_147108_a(null);
        }
    }
}
