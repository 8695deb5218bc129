/*
 * Checks script completion for an NPC page whose hooks are init and tick. complete puts the caret
 * at the end of the text, and inserts lists the text each suggestion would insert.
 */
package bin.cnpcplus.api.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Completion in the script editor, requested as the editor does for an NPC page. */
class ScriptCompletionApiTest {
    private static ScriptCompletionApi.Result complete(String text) {
        return ScriptCompletionApi.complete(new ScriptCompletionApi.Request(text, text.length(), "ECMAScript", "NpcEvent",
                Arrays.asList("init", "tick"), true));
    }

    private static List<String> inserts(ScriptCompletionApi.Result result) {
        return result.suggestions().stream().map(ScriptCompletionApi.Suggestion::insertText).collect(Collectors.toList());
    }

    @Test
    void completionOffersTheMembersOfTheHooksEventType() {
        String text = "function init(event) {\n  event.";
        ScriptCompletionApi.Result members = complete(text);
        assertTrue(inserts(members).contains("npc"), inserts(members).toString());
        // Suggestions start at the caret, right after the dot, so they add to the text rather than
        // replace it.
        assertEquals(text.length(), members.suggestions().get(0).start());
        // The variable's type follows its assignment from event.npc, so its members are offered,
        // with brackets on methods.
        assertTrue(inserts(complete("function init(event) {\n  var n = event.npc;\n  n.getMC")).contains("getMCEntity()"));
        // Inside a string literal nothing is offered.
        assertEquals("[]", inserts(complete("function init(event) {\n  var s = 'event.")).toString());
        // After the function keyword only hook names matching the prefix ti are offered, so tick
        // appears but init does not.
        assertEquals("[tick]", inserts(complete("function ti")).toString());
    }
}
