/*
 * Checks the generated script API docs index once the test server is up. It must hold rendered
 * signatures for host API types and event fields, end with the CNPCPlus tools group flagged as an
 * extension, and include the added Math functions.
 */
package bin.cnpcplus.script;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;

class ScriptApiDocsTest {
    @Test
    void theDocsIndexListsTheApiTypesThenTheTools() {
        TestHost.server();
        List<ScriptApiDocs.Line> lines = ScriptApiDocs.lines();
        assertTrue(lines.stream().anyMatch(l -> l.group.equals("CNPC / entity") && l.owner.equals("noppes.npcs.api.entity.IPlayer")
                && l.signature.equals("getMCEntity() : T")));
        assertTrue(lines.stream().anyMatch(l -> l.group.equals("CNPC / event") && l.owner.equals("noppes.npcs.api.event.NpcEvent")
                && l.signature.equals("npc : ICustomNpc")));
        // The tools group must come last, so any ordering that puts a host group after it fails
        // here.
        ScriptApiDocs.Line last = lines.get(lines.size() - 1);
        assertTrue(last.group.equals("+ / CNPCPlus tools") && last.extension, last.group);
        assertTrue(lines.stream().anyMatch(l -> l.owner.equals("Math") && l.signature.startsWith("Math.clamp(double")));
    }
}
