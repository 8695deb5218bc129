/*
 * Exposes one ScriptMeasure instance, made together with its holder, through the public field
 * Measure.
 */
package bin.cnpcplus.script.tools;

/** Pure layout calculations; Measure reads the client font only when it is called. */
public final class ScriptUI {
    public final ScriptMeasure Measure = new ScriptMeasure();
}
