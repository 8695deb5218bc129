/*
 * Opens FxEditor as a sub-screen of a smithing RecipeEditor, presses two buttons, and checks what
 * reaches the editor's sinks. The results consumer must get one list holding a copy of the edited
 * config rather than the original, and the follow consumer must get true. The click helper presses
 * two pixels inside a button's corner, looked up by id.
 */
package bin.cnpcplus.fx.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.RecipeContainer;
import bin.cnpcplus.crafting.client.RecipeEditor;
import bin.cnpcplus.fx.FxConfig;
import bin.cnpcplus.fx.FxPresets;

import net.minecraft.client.Minecraft;

import noppes.npcs.client.gui.util.GuiNpcButton;

class FxEditorTest {

    private static void click(FxEditor editor, int id) throws IOException {
        GuiNpcButton button = editor.getButton(id);
        editor.func_73864_a(button.field_146128_h + 2, button.field_146129_i + 2, 0);
    }

    @Test
    void doneHandsACopyAndTheFollowChoiceToTheSinks() throws IOException {
        FxConfig helix = new FxConfig("minecraft:flame");
        helix.shapes.addAll(FxPresets.build(1));
        List<List<FxConfig>> results = new ArrayList<>();
        List<Boolean> follows = new ArrayList<>();
        // The supplier answers false, yet after the clicks the follow sink must receive true.
        FxEditor editor = new FxEditor(results::add, Collections.singletonList(helix), () -> false, follows::add);
        // The recipe editor hands it its game, font and item renderer; drawing lists the particles with their icons.
        RecipeEditor parent = new RecipeEditor(new RecipeContainer(TestHost.player(), CraftKind.SMITHING));
        Minecraft.func_71410_x().func_147108_a(parent);
        parent.setSubGui(editor);
        // One draw pass runs the editor inside its parent before any click.
        parent.func_73863_a(0, 0, 0);
        // Clicking 30 and then 20 must yield exactly one result and one follow value.
        click(editor, 30);
        click(editor, 20);
        assertEquals(1, results.size());
        FxConfig result = results.get(0).get(0);
        assertNotSame(helix, result);
        assertEquals("minecraft:flame", result.particleId);
        // Shapes are compared through their NBT because the copy is a different object.
        assertEquals(helix.shapes.get(0).toNBT(), result.shapes.get(0).toNBT());
        assertEquals(Collections.singletonList(true), follows);
        // Leaves the shared client with no open screen for later tests.
        Minecraft.func_71410_x().func_147108_a(null);
    }
}
