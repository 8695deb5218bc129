/*
 * Runs the script checker over small drafts and asserts the findings it reports. check wraps a
 * draft in a one-unit SourceBundle, builds a request for an NPC ECMAScript page, and waits up to
 * five seconds for the asynchronous result. keys flattens findings into strings of translation key
 * and subject, and finding looks one up by its short key. ScriptMetadataApiTest reuses check and
 * keys, so the request shape is shared.
 */
package bin.cnpcplus.api.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The editor's Check button: a draft checked on the common pool, as the script editor requests it. */
class ScriptCheckApiTest {
    static ScriptCheckApi.CheckResult check(String draft) throws Exception {
        SourceBundle bundle = new SourceBundle(new SourceUnit("page", "Script", draft), Collections.<SourceUnit>emptyList(), 1);
        ScriptCheckApi.CheckRequest request = new ScriptCheckApi.CheckRequest(bundle, "ECMAScript", "npc",
                new ScriptMetadataApi.MetadataContext("npc", "ECMAScript", null), 1);
        // A timeout on get turns a hung check into a TimeoutException instead of a stalled test
        // run.
        return ScriptCheckApi.checkAsync(request).get(5, TimeUnit.SECONDS);
    }

    static List<String> keys(ScriptCheckApi.CheckResult result) {
        // Joining key and subject with a space lets a test match both in one string, as the
        // bracket test does with a regular expression.
        return result.findings().stream().map(f -> f.translationKey() + " " + f.subject()).collect(Collectors.toList());
    }

    private static ScriptCheckApi.Finding finding(ScriptCheckApi.CheckResult result, String key) {
        // The short key gets the cnpcplus.script. prefix. A miss fails with the list of keys that
        // were found, so the failure message shows what the checker did report.
        return result.findings().stream().filter(f -> f.translationKey().equals("cnpcplus.script." + key)).findFirst()
                .orElseThrow(() -> new AssertionError(key + " not in " + keys(result)));
    }

    @Test
    void aBrokenDraftGetsItsFindingsAtTheirTokens() throws Exception {
        // Each line carries one problem: an empty if condition, a repeated case label, a UI call,
        // code after return, and an empty block.
        String draft = "function init(event) {\n  if () {}\n  switch (event.npc) { case 'a': break; case 'a': break; }\n"
                + "  UI.Measure.width('x');\n  return;\n  event.npc = 1;\n}\n";
        ScriptCheckApi.CheckResult result = check(draft);
        // Findings alone leave the status at SUCCESS; only a failing checker changes it, as the
        // last test shows.
        assertEquals(ScriptCheckApi.Status.SUCCESS, result.status());
        assertEquals("if condition", finding(result, "missing_structure").subject());
        ScriptCheckApi.Finding duplicate = finding(result, "duplicate_case");
        // The duplicate finding points at the second 'a' and spans three characters, quotes
        // included.
        assertEquals(draft.lastIndexOf("'a'"), duplicate.offset());
        assertEquals(3, duplicate.length());
        assertEquals(draft.indexOf("UI"), finding(result, "client_thread_api").offset());
        // Unreachable code is reported at the first statement after the return.
        assertEquals(draft.indexOf("event.npc = 1"), finding(result, "unreachable_code").offset());
        // The empty if body is reported only at INFO severity.
        assertEquals(ScriptCheckApi.Severity.INFO, finding(result, "empty_block").severity());
        ScriptCheckApi.CheckResult clean = check("function init(event) {\n  event.npc.say('hi');\n}\n");
        assertEquals(Collections.emptyList(), keys(clean));
    }

    @Test
    void compoundAssignmentsAndAGuardedReturnPassTheCheck() throws Exception {
        ScriptCheckApi.CheckResult result = check("function init(event) {\n  var n = 1;\n  n += 2; n -= 1; n *= 3; n <<= 1;\n"
                + "  if (n > 5) return;\n  event.npc.say(n >> 1);\n}\n");
        // Compound operators and a return inside an if must produce no findings at all.
        assertEquals(Collections.emptyList(), keys(result));
    }

    @Test
    void draftsWithAnUnmatchedBracketEndTheirCheck() throws Exception {
        for (String draft : Arrays.asList("var a = {", "let b = [1, 2", "function init(e) { var q = {", "a => {", "for (",
                "else if (a) {", "var {[a}} = x;")) {
            ScriptCheckApi.CheckResult result = check(draft);
            // Either an unclosed or a mismatched bracket finding is accepted. The message names
            // the draft and its findings.
            assertTrue(keys(result).stream().anyMatch(k -> k.matches("cnpcplus.script.(unclosed|mismatched)_bracket .*")), draft + ": " + keys(result));
        }
    }

    @Test
    void aFailingAddonCheckerFailsTheCheckWithAFinding() throws Exception {
        // An add-on checker that throws turns the whole check into FAILED, with an
        // addon_check_failed finding that names the checker.
        ScriptCheckApi.register("cnpcplustest:failing", (source, reporter) -> {
            throw new IllegalStateException("test failure");
        });
        try {
            ScriptCheckApi.CheckResult result = check("var a = 1;\n");
            assertEquals(ScriptCheckApi.Status.FAILED, result.status());
            assertEquals("cnpcplustest:failing", finding(result, "addon_check_failed").subject());
        } finally {
            // Unregistering in finally keeps the failing checker out of other checks, as the final
            // SUCCESS assertion confirms.
            ScriptCheckApi.unregister("cnpcplustest:failing");
        }
        assertEquals(ScriptCheckApi.Status.SUCCESS, check("var a = 1;\n").status());
    }
}
