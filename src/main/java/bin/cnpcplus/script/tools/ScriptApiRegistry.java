/*
 * Builds, once when the class loads, a catalogue of the script-visible methods of the tool
 * modules, giving each entry a thread policy, side, lifecycle and notes. The static block walks
 * each module's tool class and its public nested classes through methods, then adds a few shared
 * types and sorts everything by public name. bind puts the tool instances into script bindings.
 * extendJavaScriptMath then mirrors the top-level Math entries onto the JavaScript Math object by
 * calling into the bound CNPCPlusMath tool, so bind must run first on that engine's bindings.
 */
package bin.cnpcplus.script.tools;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public final class ScriptApiRegistry {
   /**
    * Sorted by public name once the static block finishes; overloaded methods appear as several
    * entries with the same name.
    */
   private static final List<Entry> ENTRIES = new ArrayList<>();
   private static final Map<String, Class<?>> ROOTS = new LinkedHashMap<>();
   /**
    * The static block picks modules by index, so Math, Text and UI must stay at positions 0, 1 and
    * 2.
    */
   private static final List<Module> MODULES = Arrays.asList(new Module("Math", new ScriptMath(), ScriptApiRegistry.ThreadPolicy.ANY_THREAD, "VALUE", "Degrees and blocks; inclusive geometry boundaries."), new Module("Text", new ScriptText(), ScriptApiRegistry.ThreadPolicy.ANY_THREAD, "VALUE", "UTF-16, code points and Java 8 BreakIterator boundaries; newer emoji sequences may split."), new Module("UI", new ScriptUI(), ScriptApiRegistry.ThreadPolicy.ANY_THREAD, "VALUE", "Pure layout calculations; Measure uses the client default font and GUI pixels."), new Module("WorldQuery", new ScriptWorld(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "WORLD", "Loaded chunks only; floor coordinates; build height 0..255."), new Module("EntityQuery", new ScriptEntities(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "WORLD", "Loaded entities only; distance ties use UUID."), new Module("RayTrace", new ScriptRayTrace(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "WORLD", "Loaded chunks and neighbouring bounds only; COLLIDER/OUTLINE; VISUAL unsupported in 1.12.2."), new Module("Navigation", new ScriptNavigation(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "ENTITY", "Vanilla navigation; probes limited to one per 10 ticks; existing path reachability is UNKNOWN."), new Module("Teleport", new ScriptTeleport(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "WORLD", "Loaded chunks only; actual entity bounds; same-dimension transport; cross-dimension/vehicle transfer returns UNSUPPORTED."), new Module("Scheduler", new ScriptScheduler(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "SCRIPT", "Server ticks; script and owner lifetime; callbacks run on server thread."), new Module("Async", new ScriptAsync(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "SCRIPT", "Bounded SHA256/JSON_COMPACT workers; callbacks on server thread; duration in milliseconds."), new Module("Debug", new ScriptDebug(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "SERVER", "Bounded diagnostic snapshots; inspect hides string contents."), new Module("Cooldown", new ScriptCooldowns(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "SERVER", "Server ticks; per-owner IDs; runtime state."), new Module("events", new ScriptEvents(), ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY, "SCRIPT_PAGE", "NORMAL-priority synchronous Forge/CNPC events on the server thread; page-owned handles; save/delete/reload/unload cleans listeners; no worker/client callbacks."));

   private ScriptApiRegistry() {
   }

   /**
    * Only methods declared on the type itself are taken, so inherited ones are left out; a kept
    * method must be public, non-static and non-synthetic, and equals, hashCode and toString are
    * skipped.
    */
   private static void methods(Module module, String path, Class<?> type, ScriptApiRegistry.ThreadPolicy policy) {
      for (java.lang.reflect.Method method : type.getDeclaredMethods()) {
         if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers()) && !method.isSynthetic() && !Arrays.asList("equals", "hashCode", "toString").contains(method.getName())) {
            ENTRIES.add(new Entry(path + "." + method.getName(), module, method, policy));
         }
      }

   }

   public static Map<String, Class<?>> roots() {
      return Collections.unmodifiableMap(ROOTS);
   }

   public static List<Entry> entries() {
      return Collections.unmodifiableList(ENTRIES);
   }

   /**
    * True if any entry with that exact name is client-only, so one client-only overload marks the
    * whole name.
    */
   public static boolean isClientOnly(String publicName) {
      return ENTRIES.stream().anyMatch((e) -> {
         return e.publicName.equals(publicName) && e.threadPolicy == ScriptApiRegistry.ThreadPolicy.CLIENT_THREAD_ONLY;
      });
   }

   public static void bind(Map<String, Object> bindings) {
      for (Module module : MODULES) {
         // The Math module is bound as CNPCPlusMath, the name extendJavaScriptMath passes to its
         // script; every other module keeps its own name.
         bindings.put(module.name.equals("Math") ? "CNPCPlusMath" : module.name, module.tool);
      }

   }

   public static void extendJavaScriptMath(ScriptEngine engine) throws ScriptException {
      // Top-level Math.* entries, keyed by name with their parameter count
      Map<String, Integer> methods = new TreeMap<>();
      for (Entry entry : ENTRIES) {
         // The second check drops nested names, so Math.clamp yields clamp while Math.Position.x
         // is skipped; for overloads, the last entry in sorted order sets the parameter count.
         if (entry.publicName.startsWith("Math.") && entry.publicName.indexOf('.', 5) < 0) {
            methods.put(entry.publicName.substring(5), entry.parameters.size());
         }
      }

      // Define each one on the JavaScript Math object, delegating to the bound CNPCPlusMath tool
      StringBuilder code = new StringBuilder("(function(api){");
      for (Map.Entry<String, Integer> method : methods.entrySet()) {
         List<String> args = new ArrayList<>();

         for(int i = 0; i < method.getValue(); ++i) {
            args.add("a" + i);
         }

         String parameters = String.join(",", args);
         // A method with two parameters becomes function(a0,a1){return api.name(a0,a1);}, and
         // configurable:true lets a later call define it again.
         code.append("Object.defineProperty(Math,'").append(method.getKey()).append("',{value:function(").append(parameters).append("){return api.").append(method.getKey()).append('(').append(parameters).append(");},configurable:true});");
      }

      // The wrapper runs at once with CNPCPlusMath as api, so that binding must already be visible
      // to the engine.
      engine.eval(code.append("})(CNPCPlusMath)").toString());
   }

   static {
      for (Module module : MODULES) {
         ROOTS.put(module.name, module.tool.getClass());
         methods(module, module.name, module.tool.getClass(), module.policy);
         // getClasses returns the public member classes, each registered under the module name
         // plus its simple name, such as Teleport.Options.
         for (Class<?> type : module.tool.getClass().getClasses()) {
            // A nested type inherits the module policy unless it is one of the types listed below.
            ThreadPolicy policy = module.policy;
            // Snapshot and option value types may be used from any thread
            if (type == ScriptWorld.BlockSnapshot.class || type == ScriptWorld.PositionValidationOptions.class || type == ScriptEntities.EntitySnapshot.class || type == ScriptTeleport.SearchOptions.class || type == ScriptTeleport.Options.class || type == ScriptTeleport.Result.class || type == ScriptNavigation.PathSnapshot.class || type == ScriptNavigation.Options.class || type == ScriptAsync.Metrics.class) {
               policy = ScriptApiRegistry.ThreadPolicy.ANY_THREAD;
            }

            methods(module, module.name + "." + type.getSimpleName(), type, policy);
         }
      }

      // Extra root so that CNPCPlusMath resolves to the same class as Math.
      ROOTS.put("CNPCPlusMath", ScriptMath.class);
      // The measure helpers appear twice, under UI.Measure and Text.Measure, both client-only;
      // OperationResult and Diagnostic are listed under the Math module with top-level names.
      methods(MODULES.get(2), "UI.Measure", ScriptMeasure.class, ScriptApiRegistry.ThreadPolicy.CLIENT_THREAD_ONLY);
      methods(MODULES.get(1), "Text.Measure", ScriptMeasure.class, ScriptApiRegistry.ThreadPolicy.CLIENT_THREAD_ONLY);
      methods(MODULES.get(0), "Math.Position", Position.class, ScriptApiRegistry.ThreadPolicy.ANY_THREAD);
      methods(MODULES.get(0), "OperationResult", OperationResult.class, ScriptApiRegistry.ThreadPolicy.ANY_THREAD);
      methods(MODULES.get(0), "Diagnostic", OperationResult.Diagnostic.class, ScriptApiRegistry.ThreadPolicy.ANY_THREAD);
      // Sorting after every registration puts the extra types in name order along with the rest.
      ENTRIES.sort(Comparator.comparing(Entry::publicName));
   }

   /**
    * Stored per entry and used to derive its side; isClientOnly checks for CLIENT_THREAD_ONLY.
    */
   public static enum ThreadPolicy {
      ANY_THREAD,
      MAIN_THREAD_ONLY,
      CLIENT_THREAD_ONLY,
      SNAPSHOT_ONLY;
   }

   /**
    * Lifecycle and notes are copied into each Entry built from this module.
    */
   private static final class Module {
      final String name;
      final String lifecycle;
      final String notes;
      final Object tool;
      final ScriptApiRegistry.ThreadPolicy policy;

      Module(String name, Object tool, ScriptApiRegistry.ThreadPolicy policy, String lifecycle, String notes) {
         this.name = name;
         this.tool = tool;
         this.policy = policy;
         this.lifecycle = lifecycle;
         this.notes = notes;
      }
   }

   public static final class Entry {
      private final String publicName;
      private final String module;
      private final List<Parameter> parameters;
      private final String returnType;
      private final String side;
      private final ScriptApiRegistry.ThreadPolicy threadPolicy;
      private final String lifecycle;
      private final String behaviorNotes;

      /**
       * module supplies the module name, lifecycle and notes; policy may differ from the module's
       * own for nested value types and the extra types.
       */
      Entry(String publicName, Module module, java.lang.reflect.Method method, ScriptApiRegistry.ThreadPolicy policy) {
         this.publicName = publicName;
         this.module = module.name;
         // Types are stored as simple names, without package or generic arguments.
         this.returnType = method.getReturnType().getSimpleName();
         this.threadPolicy = policy;
         // MAIN_THREAD_ONLY maps to SERVER, CLIENT_THREAD_ONLY to CLIENT, and any other policy to
         // BOTH.
         this.side = policy == ScriptApiRegistry.ThreadPolicy.MAIN_THREAD_ONLY ? "SERVER" : (policy == ScriptApiRegistry.ThreadPolicy.CLIENT_THREAD_ONLY ? "CLIENT" : "BOTH");
         this.lifecycle = module.lifecycle;
         this.behaviorNotes = module.notes;
         List<Parameter> params = new ArrayList<>();
         for (java.lang.reflect.Parameter p : method.getParameters()) {
            params.add(new Parameter(p.getName(), p.getType().getSimpleName()));
         }

         this.parameters = Collections.unmodifiableList(params);
      }

      public String publicName() {
         return this.publicName;
      }

      public String module() {
         return this.module;
      }

      public List<Parameter> parameters() {
         return this.parameters;
      }

      public String returnType() {
         return this.returnType;
      }

      public String side() {
         return this.side;
      }

      public ScriptApiRegistry.ThreadPolicy threadPolicy() {
         return this.threadPolicy;
      }

      public String lifecycle() {
         return this.lifecycle;
      }

      public String since() {
         return "4.2.0";
      }

      public String deprecatedSince() {
         return null;
      }

      public List<String> supportedVersions() {
         return Collections.singletonList("Forge 1.12.2");
      }

      public String behaviorNotes() {
         return this.behaviorNotes;
      }
   }

   /**
    * Name and simple type name of one reflected method parameter.
    */
   public static final class Parameter {
      private final String name;
      private final String type;

      Parameter(String name, String type) {
         this.name = name;
         this.type = type;
      }

      public String name() {
         return this.name;
      }

      public String type() {
         return this.type;
      }
   }
}
