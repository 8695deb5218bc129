/*
 * Builds read-only descriptions of what scripts can see: the global bindings for a page context,
 * the hooks for its context kind with event details found by reflection, and the public members of
 * any type looked up by binary name. Globals merge the ScriptApiRegistry roots, the built-in
 * "event" and "log" bindings, addon globals registered here and names a page declares. Registering
 * or removing an addon global also tells ScriptCheckApi, so the checker and the metadata agree.
 * Each result is built fresh, sorted, and returned as unmodifiable lists, with UNKNOWN wherever a
 * value cannot be resolved.
 */
package bin.cnpcplus.api.script;

import bin.cnpcplus.script.ScriptApiCompletion;
import bin.cnpcplus.script.ScriptHooks;
import bin.cnpcplus.script.tools.ScriptApiRegistry;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.common.eventhandler.Cancelable;

/** Read-only script API information: globals, hooks and reflected types. */
public final class ScriptMetadataApi {
    public static final String UNKNOWN = "UNKNOWN";
    /**
     * Addon globals by name; a concurrent map because registration and queries may come from
     * different threads, and a second registration under one name replaces the first.
     */
    private static final Map<String, GlobalInfo> ADDON_GLOBALS = new ConcurrentHashMap<String, GlobalInfo>();

    /** The page context kind, language and declared globals that metadata is queried for. */
    public static final class MetadataContext {
        private final String contextKind; private final String languageId;
        private final Set<String> declaredGlobals;

        public MetadataContext(String contextKind, String languageId, Set<String> declaredGlobals) {
            // Null kind becomes UNKNOWN and null language becomes an empty string; the declared
            // names are copied in their original order so later changes to the caller's set do not
            // show.
            this.contextKind = contextKind == null ? UNKNOWN : contextKind;
            this.languageId = languageId == null ? "" : languageId;
            this.declaredGlobals = Collections.unmodifiableSet(new LinkedHashSet<String>(
                    declaredGlobals == null ? Collections.<String>emptySet() : declaredGlobals));
        }

        public String contextKind() { return contextKind; }
        public String languageId() { return languageId; }
        public Set<String> declaredGlobals() { return declaredGlobals; }
    }

    /** One globally visible binding; every field is a string or a boolean. */
    public static final class GlobalInfo {
        private final String name, typeName, genericSignature, description, source;
        private final boolean readOnly, invocationOnly;

        public GlobalInfo(String name, String typeName, String genericSignature, boolean readOnly,
                          boolean invocationOnly, String description, String source) {
            // Null type, signature and source fall back to UNKNOWN and a null description to an
            // empty string; the name is kept as given.
            this.name = name; this.typeName = typeName == null ? UNKNOWN : typeName;
            this.genericSignature = genericSignature == null ? UNKNOWN : genericSignature;
            this.readOnly = readOnly; this.invocationOnly = invocationOnly;
            this.description = description == null ? "" : description;
            this.source = source == null ? UNKNOWN : source;
        }

        public String name() { return name; }
        public String typeName() { return typeName; }
        public String genericSignature() { return genericSignature; }
        public boolean readOnly() { return readOnly; }
        public boolean invocationOnly() { return invocationOnly; }
        public String description() { return description; }
        public String source() { return source; }
    }

    /** A hook name plus whatever event metadata can be resolved for it. */
    public static final class HookInfo {
        private final String hookName, contextKind, eventTypeName, source;
        private final boolean eventTypeKnown, cancellable;
        private final List<String> writableFields;

        private HookInfo(String hookName, String contextKind, Class<?> eventType) {
            this.hookName = hookName; this.contextKind = contextKind; this.eventTypeKnown = eventType != null;
            // With no event type the hook still appears, but its type and source are UNKNOWN, it
            // is not cancellable and it has no writable fields.
            this.eventTypeName = eventType == null ? UNKNOWN : eventType.getName();
            this.source = eventType == null ? UNKNOWN : "CNPCplus/CNPC";
            // Cancellable only when the event class carries Forge's Cancelable annotation.
            this.cancellable = eventType != null && eventType.isAnnotationPresent(Cancelable.class);
            List<String> writable = new ArrayList<String>();
            // Writable means public, non-final and non-static, including inherited public fields;
            // the names are sorted for stable output.
            if (eventType != null) for (Field field : eventType.getFields()) {
                if (!Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()))
                    writable.add(field.getName());
            }
            Collections.sort(writable); this.writableFields = Collections.unmodifiableList(writable);
        }

        public String hookName() { return hookName; }
        public String contextKind() { return contextKind; }
        public String eventTypeName() { return eventTypeName; }
        public boolean eventTypeKnown() { return eventTypeKnown; }
        public String source() { return source; }
        public boolean cancellable() { return cancellable; }
        public List<String> writableFields() { return writableFields; }
    }

    public static final class ParameterInfo {
        private final String name, typeName, genericSignature;
        ParameterInfo(String name, Type type) {
            // The type name is filled only for a plain Class; a parameterised type such as List of
            // String gets UNKNOWN here, while its generic signature holds the full
            // java.util.List<java.lang.String>.
            this.name = name == null ? "" : name; this.typeName = type instanceof Class
                    ? ((Class<?>) type).getName() : UNKNOWN;
            this.genericSignature = type == null ? UNKNOWN : type.getTypeName();
        }
        public String name() { return name; } public String typeName() { return typeName; }
        public String genericSignature() { return genericSignature; }
    }

    public static final class MemberInfo {
        private final String name, kind, typeName, genericSignature, lifecycle, threadPolicy;
        private final boolean staticMember, writable, varargs, deprecated;
        private final List<ParameterInfo> parameters;

        private MemberInfo(String name, String kind, Type type, int modifiers, boolean writable,
                           boolean varargs, boolean deprecated, List<ParameterInfo> parameters,
                           String lifecycle, String threadPolicy) {
            this.name = name; this.kind = kind;
            // Same rule as for parameters: raw classes give a name, generic or parameterised types
            // give UNKNOWN but keep the full signature.
            this.typeName = type instanceof Class ? ((Class<?>) type).getName() : UNKNOWN;
            this.genericSignature = type == null ? UNKNOWN : type.getTypeName();
            this.staticMember = Modifier.isStatic(modifiers); this.writable = writable;
            this.varargs = varargs; this.deprecated = deprecated;
            this.parameters = Collections.unmodifiableList(new ArrayList<ParameterInfo>(parameters));
            this.lifecycle = lifecycle; this.threadPolicy = threadPolicy;
        }

        public String name() { return name; } public String kind() { return kind; }
        public String typeName() { return typeName; } public String genericSignature() { return genericSignature; }
        public boolean staticMember() { return staticMember; } public boolean writable() { return writable; }
        public boolean varargs() { return varargs; } public boolean deprecated() { return deprecated; }
        public List<ParameterInfo> parameters() { return parameters; }
        public String lifecycle() { return lifecycle; } public String threadPolicy() { return threadPolicy; }
    }

    public static final class TypeInfo {
        private final String binaryName, displaySignature, status;
        private final List<String> parents, nestedTypes;
        private final List<MemberInfo> constructors, members;

        private TypeInfo(String binaryName, String displaySignature, String status,
                         List<String> parents, List<String> nestedTypes,
                         List<MemberInfo> constructors, List<MemberInfo> members) {
            this.binaryName = binaryName; this.displaySignature = displaySignature; this.status = status;
            this.parents = immutable(parents); this.nestedTypes = immutable(nestedTypes);
            this.constructors = Collections.unmodifiableList(new ArrayList<MemberInfo>(constructors));
            this.members = Collections.unmodifiableList(new ArrayList<MemberInfo>(members));
        }

        public String binaryName() { return binaryName; } public String displaySignature() { return displaySignature; }
        public String status() { return status; } public List<String> parents() { return parents; }
        public List<String> nestedTypes() { return nestedTypes; }
        public List<MemberInfo> constructors() { return constructors; }
        public List<MemberInfo> members() { return members; }
    }

    public static final class RegisteredGlobal {
        private final GlobalInfo info;
        private RegisteredGlobal(GlobalInfo info) { this.info = info; }
        public GlobalInfo info() { return info; }
    }

    private ScriptMetadataApi() { }

    /**
     * Takes the kind and effective language from the page; the declared globals are added only as
     * fallbacks in globals.
     */
    public static MetadataContext context(ScriptPage page, Set<String> declaredGlobals) {
        if (page == null) throw new IllegalArgumentException("page");
        return new MetadataContext(page.contextKind(), page.effectiveLanguageId(), declaredGlobals);
    }

    public static List<GlobalInfo> globals(MetadataContext context) {
        if (context == null) throw new IllegalArgumentException("context");
        final Map<String, GlobalInfo> result = new LinkedHashMap<String, GlobalInfo>();
        // Later puts override earlier ones: a root named "event" or "log" is replaced by the
        // built-in entry, and any addon global replaces all of these.
        for (Map.Entry<String, Class<?>> root : ScriptApiRegistry.roots().entrySet())
            result.put(root.getKey(), new GlobalInfo(root.getKey(), root.getValue().getName(),
                    root.getValue().getTypeName(), true, false, "CNPCplus script API", "CNPCplus"));
        // Flagged invocation-only because the binding exists only while a hook runs, not in
        // delayed callbacks.
        result.put("event", new GlobalInfo("event", UNKNOWN, UNKNOWN, true, true,
                "The current hook event; absent from delayed callbacks", "CNPC"));
        result.put("log", new GlobalInfo("log", "java.util.function.Consumer", UNKNOWN,
                true, false, "Script output binding", "CNPC"));
        result.putAll(ADDON_GLOBALS);
        // putIfAbsent means a page-declared name never hides a known binding; it only fills a gap
        // with an UNKNOWN-typed entry.
        for (String name : context.declaredGlobals())
            result.putIfAbsent(name, new GlobalInfo(name, UNKNOWN, UNKNOWN, true, false,
                    "Addon-declared global", "addon"));
        final List<GlobalInfo> values = new ArrayList<GlobalInfo>(result.values());
        // Sorting by name gives one deterministic order whatever order the sources were merged in.
        values.sort(Comparator.comparing(GlobalInfo::name)); return Collections.unmodifiableList(values);
    }

    /** Register an Addon global's metadata and announce its name to the script checker. */
    public static void registerGlobal(GlobalInfo info) {
        // The name must look like an identifier: it starts with a letter, $ or _, and the
        // characters after that may also be digits or combining marks. "$npc2" passes and "2npc"
        // fails.
        if (info == null || info.name() == null || !info.name().matches("[$_\\p{L}][$_\\p{L}\\p{N}\\p{M}]*"))
            throw new IllegalArgumentException("global info");
        ADDON_GLOBALS.put(info.name(), info);
        ScriptCheckApi.registerGlobal(info.name());
    }

    public static void unregisterGlobal(String name) {
        // Null is ignored; removal also goes to ScriptCheckApi even when the name was never
        // registered here.
        if (name == null) return; ADDON_GLOBALS.remove(name); ScriptCheckApi.unregisterGlobal(name);
    }

    public static List<HookInfo> hooks(MetadataContext context) {
        if (context == null) throw new IllegalArgumentException("context");
        final List<HookInfo> result = new ArrayList<HookInfo>();
        // One entry per hook name for the context kind; a null event type from the lookup leaves
        // that hook with UNKNOWN metadata, not an error.
        for (String name : ScriptHooks.names(null, context.contextKind()))
            result.add(new HookInfo(name, context.contextKind(),
                    ScriptApiCompletion.hookEventType(context.contextKind(), name)));
        result.sort(Comparator.comparing(HookInfo::hookName)); return Collections.unmodifiableList(result);
    }

    public static TypeInfo describeType(String binaryName) {
        if (binaryName == null || binaryName.trim().isEmpty()) throw new IllegalArgumentException("binaryName");
        // Loads with initialize=false through this class's loader, so describing a type does not
        // run its static initialisers.
        try { return describe(Class.forName(binaryName, false, ScriptMetadataApi.class.getClassLoader())); }
        catch (ClassNotFoundException | LinkageError | SecurityException unavailable) {
            // A load failure gives status NOT_FOUND with empty lists instead of throwing, so
            // callers can tell a missing type from a described one.
            return new TypeInfo(binaryName, UNKNOWN, "NOT_FOUND", Collections.<String>emptyList(),
                    Collections.<String>emptyList(), Collections.<MemberInfo>emptyList(),
                    Collections.<MemberInfo>emptyList());
        }
    }

    private static TypeInfo describe(Class<?> type) {
        final List<String> parents = new ArrayList<String>();
        // Interfaces have no superclass, so their parents list holds only the interfaces they
        // extend.
        if (type.getSuperclass() != null) parents.add(type.getSuperclass().getName());
        for (Class<?> parent : type.getInterfaces()) parents.add(parent.getName());
        Collections.sort(parents);
        final List<String> nested = new ArrayList<String>();
        for (Class<?> child : type.getClasses()) nested.add(child.getName()); Collections.sort(nested);
        final List<MemberInfo> constructors = new ArrayList<MemberInfo>(), members = new ArrayList<MemberInfo>();
        // Every constructor takes the simple class name, the CONSTRUCTOR kind and the class itself
        // as its type.
        for (Constructor<?> constructor : type.getConstructors()) if (Modifier.isPublic(constructor.getModifiers()))
            constructors.add(new MemberInfo(type.getSimpleName(), "CONSTRUCTOR", type, constructor.getModifiers(),
                    false, constructor.isVarArgs(), constructor.isAnnotationPresent(Deprecated.class),
                    parameters(constructor.getParameters(), constructor.getGenericParameterTypes()), UNKNOWN, UNKNOWN));
        // getFields already covers public fields, inherited ones included; writable means not
        // final.
        for (Field field : type.getFields()) if (Modifier.isPublic(field.getModifiers())) members.add(
                new MemberInfo(field.getName(), "FIELD", field.getGenericType(), field.getModifiers(),
                        !Modifier.isFinal(field.getModifiers()), false, field.isAnnotationPresent(Deprecated.class),
                        Collections.<ParameterInfo>emptyList(), lifecycle(field), threadPolicy(field)));
        // Leaves out methods declared by Object, along with synthetic and bridge methods, so a
        // covariant override shows once.
        for (Method method : type.getMethods()) if (Modifier.isPublic(method.getModifiers())
                && method.getDeclaringClass() != Object.class && !method.isSynthetic() && !method.isBridge())
            members.add(new MemberInfo(method.getName(), "METHOD", method.getGenericReturnType(),
                    method.getModifiers(), false, method.isVarArgs(), method.isAnnotationPresent(Deprecated.class),
                    parameters(method.getParameters(), method.getGenericParameterTypes()),
                    lifecycle(method), threadPolicy(method)));
        // Members with the same name and kind are ordered by signature. Constructors all share one
        // name, kind and signature, so the stable sort leaves them in the order reflection
        // returned them.
        final Comparator<MemberInfo> order = Comparator.comparing(MemberInfo::name)
                .thenComparing(MemberInfo::kind).thenComparing(MemberInfo::genericSignature);
        constructors.sort(order); members.sort(order);
        return new TypeInfo(type.getName(), type.getTypeName(), "SUCCESS", parents, nested, constructors, members);
    }

    /**
     * Parameter names appear only when the class was compiled with parameter names recorded;
     * otherwise each name is an empty string.
     */
    private static List<ParameterInfo> parameters(Parameter[] names, Type[] types) {
        final List<ParameterInfo> result = new ArrayList<ParameterInfo>();
        for (int i = 0; i < types.length; i++) result.add(new ParameterInfo(
                names[i].isNamePresent() ? names[i].getName() : "", types[i]));
        return result;
    }

    private static String lifecycle(AnnotatedElement element) {
        // Matches any registry entry whose public name ends in "." plus the method name, so
        // "npc.say" matches a method say; the first such entry wins even if it belongs to another
        // type. Fields never match and give UNKNOWN.
        for (ScriptApiRegistry.Entry entry : ScriptApiRegistry.entries())
            if (element instanceof Method && entry.publicName().endsWith("." + ((Method) element).getName()))
                return entry.lifecycle();
        return UNKNOWN;
    }

    /**
     * Same suffix match as lifecycle; it returns the enum constant's name from the first matching
     * entry.
     */
    private static String threadPolicy(AnnotatedElement element) {
        if (!(element instanceof Method)) return UNKNOWN;
        for (ScriptApiRegistry.Entry entry : ScriptApiRegistry.entries())
            if (entry.publicName().endsWith("." + ((Method) element).getName()))
                return entry.threadPolicy().name();
        return UNKNOWN;
    }

    /**
     * Copies before wrapping, so the caller's list can change without affecting the stored one.
     */
    private static List<String> immutable(List<String> values) {
        return Collections.unmodifiableList(new ArrayList<String>(values));
    }
}
