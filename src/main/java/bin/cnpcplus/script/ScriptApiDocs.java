/*
 * Builds a sorted, cached list of documentation lines for the script API. It covers the fields and
 * methods of the CustomNPCs API types, the members addon mods add to them, and the addon types
 * reachable from those members. discover scans the mod loader's annotation data for addon classes
 * and for mixins that target API or entity classes, records their names in installedTypes and
 * clears the cache. lines() loads classes from a bundled name list plus those names, reads the
 * script globals, calls index and appends the tool registry entries. index separates native from
 * added members by comparing reflection with each class file's stored members, and attributes each
 * added member to a mod through modSource.
 */
package bin.cnpcplus.script;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraftforge.fml.common.discovery.ASMDataTable;

import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

public final class ScriptApiDocs {

    /**
     * Source label used when a member cannot be tied to exactly one mod; types with this source
     * are dropped from the extra-type crawl in index.
     */
    public static final String UNKNOWN = "?";
    /**
     * Prefix of the native API packages; group names strip it, so a package under it shows only
     * its remainder.
     */
    private static final String API = "noppes.npcs.api.";
    /**
     * Result of lines(), reused until discover sets it back to null.
     */
    private static List<Line> cached;

    private ScriptApiDocs() {
    }

    /**
     * One documentation entry. group is the heading: "CNPC / <package>" for native members, "+ /
     * <source>" for everything else. owner is the class name the entry is listed under. extension
     * marks globals, added or merged members, addon types and tool entries.
     */
    public static final class Line {
        public final String group;
        public final String owner;
        public final String signature;
        public final String source;
        public final boolean extension;

        public Line(String group, String owner, String signature, String source, boolean extension) {
            this.group = group;
            this.owner = owner;
            this.signature = signature;
            this.source = source;
            this.extension = extension;
        }
    }

    /**
     * Returns the same list instance until discover invalidates it. Class names come first from
     * the bundled resource, one per line, and then from installedTypes. The LinkedHashSet keeps
     * first-seen order and drops classes seen twice. The source lookup passed to index memoizes
     * modSource per class name, because modSource opens every mod file on each call.
     */
    public static List<Line> lines() {
        if (cached != null) {
            return cached;
        }
        Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
        try (java.io.InputStream stream =
                     ScriptApiDocs.class.getResourceAsStream("/assets/cnpcplus/api-classes.txt")) {
            // A missing resource is not an error; only installedTypes are indexed then.
            if (stream != null) {
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                String name;
                while ((name = reader.readLine()) != null) {
                    addClass(classes, name);
                }
            }
        } catch (IOException ignored) {
        }
        for (String name : installedTypes) {
            addClass(classes, name);
        }
        Map<String, String> sources = new HashMap<String, String>();
        // index() returns an unmodifiable list, so copy it before appending the tool entries
        cached = new ArrayList<Line>(index(new ArrayList<Class<?>>(classes), globals(), new Function<String, String>() {
            @Override
            public String apply(String owner) {
                String source = sources.get(owner);
                if (source == null) {
                    sources.put(owner, source = modSource(owner));
                }
                return source;
            }
        }));
        // Tool registry entries bypass reflection. Each becomes an extension line whose signature
        // is built from the entry's declared data, in the form "name(type param, ...) : returnType
        // [threadPolicy] notes".
        for (bin.cnpcplus.script.tools.ScriptApiRegistry.Entry entry
                : bin.cnpcplus.script.tools.ScriptApiRegistry.entries()) {
            String parameters = entry.parameters().stream()
                    .map(item -> item.type() + " " + item.name())
                    .collect(java.util.stream.Collectors.joining(", "));
            cached.add(new Line(
                    "+ / CNPCPlus tools", entry.module(),
                    entry.publicName() + "(" + parameters + ") : "
                    + entry.returnType() + " [" + entry.threadPolicy() + "] "
                    + entry.behaviorNotes(), "CNPCPlus 4.2.0", true));
        }
        return cached;
    }

    /**
     * Records the names of addon API types for the next lines() build. A null table does nothing.
     * Repeated calls only add names, because installedTypes is never cleared.
     */
    public static void discover(ASMDataTable data) {
        if (data == null) {
            return;
        }
        Set<net.minecraftforge.fml.common.discovery.ModCandidate> candidates = new HashSet<>();
        Set<File> addonFiles = new HashSet<>();
        Set<String> mixins = new HashSet<>();
        // A mod counts as an addon when it declares a dependency labeled customnpcs. Its source
        // file joins addonFiles, which decides whose class lists are scanned at the end.
        for (net.minecraftforge.fml.common.ModContainer mod : net.minecraftforge.fml.common.Loader.instance()
                .getModList()) {
            if (mod.getDependencies().stream().anyMatch(dependency ->
                    dependency.getLabel().equals("customnpcs"))) {
                addonFiles.add(mod.getSource());
            }
        }
        // Only candidates holding @Mod or @Mixin classes have their class lists scanned below.
        for (net.minecraftforge.fml.common.discovery.ASMDataTable.ASMData mod
                : data.getAll("net.minecraftforge.fml.common.Mod")) {
            candidates.add(mod.getCandidate());
        }
        for (net.minecraftforge.fml.common.discovery.ASMDataTable.ASMData mixin
                : data.getAll("org.spongepowered.asm.mixin.Mixin")) {
            candidates.add(mixin.getCandidate());
            String mixinName = mixin.getClassName().replace('/', '.');
            mixins.add(mixinName);
            boolean targetsApi = false;
            // Mixin targets may appear as class literals (ASM Type) or as strings, so both
            // annotation keys are checked. A target in the API or entity packages marks the mixin
            // as API-related and makes the mixin's own file an addon file, even without a declared
            // dependency.
            for (String key : java.util.Arrays.asList("value", "targets")) {
                Object value = mixin.getAnnotationInfo().get(key);
                if (!(value instanceof Collection)) {
                    continue;
                }
                for (Object item : (Collection<?>) value) {
                    String target = item instanceof Type
                            ? ((Type) item).getClassName() : String.valueOf(item);
                    if (target.startsWith(API) || target.startsWith("noppes.npcs.entity.")) {
                        targetsApi = true;
                        installedTypes.add(target);
                        addonFiles.add(mixin.getCandidate().getModContainer());
                    }
                }
            }
            if (!targetsApi) {
                continue;
            }
            // Mixin semantics add the interfaces a mixin class implements to its targets, so those
            // interface names are recorded too. The stored mixin bytes are read with ASM, which
            // avoids loading the class; missing or unreadable bytes are skipped.
            try (java.io.InputStream stream = ScriptApiDocs.class
                    .getResourceAsStream("/" + mixinName.replace('.', '/') + ".class")) {
                if (stream != null) {
                    for (String contract : new org.objectweb.asm.ClassReader(stream).getInterfaces()) {
                        installedTypes.add(contract.replace('/', '.'));
                    }
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }
        // Within each addon file, a class is recorded when all of these hold: it is not a mixin,
        // it lies outside the excluded namespaces, and its name contains ".api." or ends in API or
        // Api.
        for (net.minecraftforge.fml.common.discovery.ModCandidate candidate : candidates) {
            if (candidate == null || !addonFiles.contains(candidate.getModContainer())) {
                continue;
            }
            for (String entry : candidate.getClassList()) {
                String name = entry.replace('/', '.');
                if (!mixins.contains(name) && external(name)
                        && (name.contains(".api.") || name.endsWith("API") || name.endsWith("Api"))) {
                    installedTypes.add(name);
                }
            }
        }
        // Forces the next lines() call to rebuild with the new names.
        cached = null;
    }

    /**
     * Class names gathered by discover, in insertion order.
     */
    private static final Set<String> installedTypes = new LinkedHashSet<>();

    /**
     * Loads the class without running its static initializer. Mixin packages are skipped, and
     * names that fail to load or link are silently dropped.
     */
    private static void addClass(Set<Class<?>> classes, String name) {
        if (name.contains(".mixin.") || name.contains(".mixins.")) {
            return;
        }
        try {
            classes.add(Class.forName(
                    name, false, ScriptApiDocs.class.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError | RuntimeException ignored) {
        }
    }

    /**
     * Copies the static Data map of ScriptContainer by reflection. Any failure yields an empty
     * map, including a missing field or a value that is not a map.
     */
    private static java.util.Map<String, ?> globals() {
        try {
            java.lang.reflect.Field field =
                    noppes.npcs.controllers.ScriptContainer.class.getDeclaredField("Data");
            field.setAccessible(true);
            return new java.util.HashMap<String, Object>(
                    (java.util.Map<String, ?>) field.get(null));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException unavailable) {
            return java.util.Collections.emptyMap();
        }
    }

    public static List<Line> index(List<Class<?>> classes, Function<String, String> sourceOf) {
        return index(classes, Collections.<String, Object>emptyMap(), sourceOf);
    }

    /**
     * Lines are keyed by group, owner and signature in a TreeMap, so output is sorted in that
     * order and the first line stored for a key wins. Work runs in three passes: globals, the
     * given classes, then a worklist of extra types found in extension signatures, drained until
     * empty. A class whose reflection throws a linkage or runtime error is skipped without
     * stopping the rest.
     */
    public static List<Line> index(List<Class<?>> classes, Map<String, ?> globals,
                                   Function<String, String> sourceOf) {
        Map<String, Line> result = new TreeMap<String, Line>();
        // Per-class cache of stored class-file members. A null result (no class file) is not kept
        // by computeIfAbsent, so it is looked up again each time.
        Map<Class<?>, Set<String>> originals = new HashMap<Class<?>, Set<String>>();
        Set<Class<?>> extraTypes = new LinkedHashSet<Class<?>>();
        // Each non-null global is listed under its type: the value itself when it is a Class,
        // otherwise its runtime class. Only types outside the excluded namespaces are listed, and
        // those types are then crawled.
        for (Map.Entry<String, ?> global : globals.entrySet()) {
            Object constant = global.getValue();
            if (constant == null) {
                continue;
            }
            Class<?> type = constant instanceof Class ? (Class<?>) constant : constant.getClass();
            if (!external(type.getName())) {
                continue;
            }
            String source = sourceOf.apply(type.getName());
            put(result, new Line("+ / " + source, type.getName(),
                    global.getKey() + " : " + type.getSimpleName(), source, true));
            extraTypes.add(type);
        }
        for (Class<?> owner : classes) {
            // Addon-owned classes get no native group; they appear only through the crawl, which
            // also requires a known source.
            if (external(owner.getName())) {
                extraTypes.add(owner);
                continue;
            }
            try {
                String source = sourceOf.apply(owner.getName());
                // For noppes.npcs.api.entity.IPlayer the group is "CNPC / entity".
                String group = "CNPC / "
                        + owner.getPackage().getName().replace(API, "");
                Set<String> nativeMembers = originals.computeIfAbsent(owner,
                        ScriptApiDocs::originalMembers);
                // Only API-package types outside the wrapper subpackage have their declared
                // members listed. Wrapper types contribute only through the runtime pass below.
                boolean nativeApi = owner.getName().startsWith(API)
                        && !owner.getName().startsWith("noppes.npcs.api.wrapper.");
                if (nativeApi) {
                    for (Field field : owner.getDeclaredFields()) {
                        if (Modifier.isPublic(field.getModifiers()) && !field.isSynthetic()) {
                            put(result, new Line(group, owner.getName(),
                                    field.getName() + " : " + label(field.getGenericType()), source,
                                    false));
                        }
                    }
                    for (Method method : owner.getDeclaredMethods()) {
                        if (exposed(method)) {
                            MixinMerged merged = method.getAnnotation(MixinMerged.class);
                            // A method is an extension when it carries @MixinMerged or its
                            // name+descriptor (for example "getName()Ljava/lang/String;") is
                            // absent from the stored class file. With no stored file (null set),
                            // only the annotation counts.
                            boolean extension = merged != null || nativeMembers != null
                                    && !nativeMembers.contains(
                                    method.getName() + Type.getMethodDescriptor(method));
                            // An added method without the annotation has no recorded mixin, so its
                            // source is UNKNOWN.
                            String methodSource = extension
                                    ? merged == null ? UNKNOWN : sourceOf.apply(merged.mixin())
                                    : source;
                            put(result, new Line(extension
                                    ? "+ / " + methodSource : group, owner.getName(),
                                    signature(method), methodSource, extension));
                            // Types in added signatures are queued so that the addon types they
                            // expose are documented too.
                            if (extension) {
                                addTypes(extraTypes, method.getGenericReturnType());
                                for (java.lang.reflect.Type parameter : method.getGenericParameterTypes()) {
                                    addTypes(extraTypes, parameter);
                                }
                            }
                        }
                    }
                }
                // This pass covers every public member visible at runtime, inherited ones
                // included. A method is skipped only when all three hold: it is unannotated, its
                // declaring class is in an excluded namespace, and it is found in that class's
                // file.
                Class<?> scriptType = ScriptApiCompletion.runtimeWrapper(owner);
                if (scriptType == null) {
                    scriptType = owner;
                }
                for (Method method : scriptType.getMethods()) {
                    if (!exposed(method)) {
                        continue;
                    }
                    // Inherited methods are compared against the file of the class that declares
                    // them, not the owner's file.
                    Set<String> original = originals.computeIfAbsent(method.getDeclaringClass(),
                            ScriptApiDocs::originalMembers);
                    MixinMerged merged = method.getAnnotation(MixinMerged.class);
                    if (merged == null && !external(method.getDeclaringClass().getName())
                            && original != null
                            && original.contains(
                            method.getName() + Type.getMethodDescriptor(method))) {
                        continue;
                    }
                    String methodSource = original == null && merged == null
                            ? UNKNOWN : sourceOf.apply(
                            merged == null ? method.getDeclaringClass().getName() : merged.mixin());
                    // These lines always use the "+ / source" group. If the native pass already
                    // stored the same group, owner and signature, putIfAbsent keeps the earlier
                    // line.
                    put(result, new Line("+ / " + methodSource, owner.getName(),
                            signature(method), methodSource, true));
                    addTypes(extraTypes, method.getGenericReturnType());
                    for (java.lang.reflect.Type parameter : method.getGenericParameterTypes()) {
                        addTypes(extraTypes, parameter);
                    }
                }
                for (Field field : scriptType.getFields()) {
                    // Synthetic fields and names containing $ are skipped. Stored fields match on
                    // name:descriptor, for example "x:I" for an int field x.
                    if (field.isSynthetic() || field.getName().contains("$")) {
                        continue;
                    }
                    Set<String> original = originals.computeIfAbsent(field.getDeclaringClass(),
                            ScriptApiDocs::originalMembers);
                    if (original != null && original.contains(
                            field.getName() + ":" + Type.getDescriptor(field.getType()))) {
                        continue;
                    }
                    String fieldSource = original == null ? UNKNOWN
                            : sourceOf.apply(field.getDeclaringClass().getName());
                    // Added fields declared in a noppes class always get UNKNOWN as their source,
                    // whatever sourceOf reports.
                    if (field.getDeclaringClass().getName().startsWith("noppes.")) {
                        fieldSource = UNKNOWN;
                    }
                    put(result, new Line("+ / " + fieldSource, owner.getName(),
                            field.getName() + " : " + label(field.getGenericType()),
                            fieldSource, true));
                    addTypes(extraTypes, field.getGenericType());
                }
            } catch (LinkageError | RuntimeException ignored) {
            }
        }
        // Each round takes the first queued type and unwraps one array level. The type is
        // documented once, and only if it is non-primitive, external and resolvable to a single
        // mod. Its members' types are queued in turn, and visited stops cycles.
        Set<Class<?>> visited = new HashSet<Class<?>>();
        while (!extraTypes.isEmpty()) {
            Class<?> type = extraTypes.iterator().next();
            extraTypes.remove(type);
            if (type.isArray()) {
                type = type.getComponentType();
            }
            if (!visited.add(type) || type.isPrimitive() || !external(type.getName())) {
                continue;
            }
            try {
                String source = sourceOf.apply(type.getName());
                // Types that no single mod file contains are left out entirely.
                if (UNKNOWN.equals(source)) {
                    continue;
                }
                for (Method method : type.getMethods()) {
                    if (!exposed(method)) {
                        continue;
                    }
                    put(result, new Line("+ / " + source, type.getName(),
                            signature(method), source, true));
                    addTypes(extraTypes, method.getGenericReturnType());
                    for (java.lang.reflect.Type parameter : method.getGenericParameterTypes()) {
                        addTypes(extraTypes, parameter);
                    }
                }
                for (Field field : type.getFields()) {
                    if (field.isSynthetic()) {
                        continue;
                    }
                    put(result, new Line("+ / " + source, type.getName(),
                            field.getName() + " : " + label(field.getGenericType()), source, true));
                    addTypes(extraTypes, field.getGenericType());
                }
            } catch (LinkageError | RuntimeException ignored) {
            }
        }
        return Collections.unmodifiableList(new ArrayList<Line>(result.values()));
    }

    /**
     * The newline-joined key keeps lines distinct by group, owner and signature; a repeated key
     * keeps the first line.
     */
    private static void put(Map<String, Line> lines, Line line) {
        lines.putIfAbsent(line.group + "\n" + line.owner + "\n" + line.signature, line);
    }

    /**
     * Excludes bridge and synthetic methods and Object's own methods, which getMethods would
     * otherwise report for every type.
     */
    private static boolean exposed(Method method) {
        return Modifier.isPublic(method.getModifiers())
                && !method.isBridge() && !method.isSynthetic()
                && method.getDeclaringClass() != Object.class;
    }

    /**
     * True for names outside the listed platform, library and CustomNPCs namespaces. For example,
     * "com.example.addon.Api" is external and "noppes.npcs.api.IPos" is not.
     */
    private static boolean external(String name) {
        return !name.startsWith("noppes.") && !name.startsWith("java.")
                && !name.startsWith("javax.") && !name.startsWith("net.minecraft.")
                && !name.startsWith("net.minecraftforge.") && !name.startsWith("com.mojang.")
                && !name.startsWith("org.spongepowered.");
    }

    /**
     * Flattens a generic type into raw classes: List<Map<K, IFoo>> adds List, Map and IFoo. Type
     * variables add nothing, and wildcards contribute both bounds.
     */
    private static void addTypes(Set<Class<?>> types, java.lang.reflect.Type type) {
        if (type instanceof Class) {
            types.add((Class<?>) type);
        } else if (type instanceof java.lang.reflect.ParameterizedType) {
            java.lang.reflect.ParameterizedType generic = (java.lang.reflect.ParameterizedType) type;
            addTypes(types, generic.getRawType());
            for (java.lang.reflect.Type argument : generic.getActualTypeArguments()) {
                addTypes(types, argument);
            }
        } else if (type instanceof java.lang.reflect.GenericArrayType) {
            addTypes(types, ((java.lang.reflect.GenericArrayType) type)
                    .getGenericComponentType());
        } else if (type instanceof java.lang.reflect.WildcardType) {
            java.lang.reflect.WildcardType wildcard =
                    (java.lang.reflect.WildcardType) type;
            for (java.lang.reflect.Type bound : wildcard.getUpperBounds()) {
                addTypes(types, bound);
            }
            for (java.lang.reflect.Type bound : wildcard.getLowerBounds()) {
                addTypes(types, bound);
            }
        }
    }

    /**
     * Produces text such as "foo(List<String> names) : int". When parameter names were not
     * compiled in, it gives "foo(List<String>) : int".
     */
    private static String signature(Method method) {
        StringBuilder text = new StringBuilder(method.getName()).append('(');
        java.lang.reflect.Type[] params = method.getGenericParameterTypes();
        java.lang.reflect.Parameter[] names = method.getParameters();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(label(params[i]));
            if (names[i].isNamePresent()) {
                text.append(' ').append(names[i].getName());
            }
        }
        return text.append(") : ").append(label(method.getGenericReturnType())).toString();
    }

    /**
     * Strips package qualifiers and turns nested-class dollar signs into dots. For example,
     * "java.util.Map<java.lang.String, a.b.Outer$Inner>" becomes "Map<String, Outer.Inner>".
     */
    private static String label(java.lang.reflect.Type type) {
        return type.getTypeName()
                .replaceAll("(?:[a-zA-Z_$][\\w$]*\\.)+", "")
                .replace('$', '.');
    }

    /**
     * Reads the class file as stored on the classpath, so members merged into the loaded class at
     * runtime are absent. Methods are stored as name+descriptor and fields as name:descriptor,
     * matching the keys index builds. Returns null when the file is missing or unreadable.
     */
    private static Set<String> originalMembers(Class<?> owner) {
        try (java.io.InputStream stream = owner.getResourceAsStream(
                "/" + owner.getName().replace('.', '/') + ".class")) {
            if (stream == null) {
                return null;
            }
            Set<String> members = new HashSet<String>();
            new org.objectweb.asm.ClassReader(stream).accept(new org.objectweb.asm.ClassVisitor(
                    org.objectweb.asm.Opcodes.ASM5) {
                @Override
                public org.objectweb.asm.MethodVisitor visitMethod(int access, String name,
                                                                   String descriptor, String signature, String[] exceptions) {
                    members.add(name + descriptor);
                    return null;
                }

                @Override
                public org.objectweb.asm.FieldVisitor visitField(int access, String name,
                                                                 String descriptor, String signature, Object value) {
                    members.add(name + ":" + descriptor);
                    return null;
                }
            }, org.objectweb.asm.ClassReader.SKIP_CODE
                    | org.objectweb.asm.ClassReader.SKIP_DEBUG
                    | org.objectweb.asm.ClassReader.SKIP_FRAMES);
            return members;
        } catch (IOException | RuntimeException unavailable) {
            return null;
        }
    }

    /**
     * Finds the mod files, directories or jars, that contain the class file for name. A match is
     * labeled with every mod loaded from that file, for example "Addon [addon] / Core [core]".
     * Labels rather than files are compared, because several mods may share one file. Returns
     * UNKNOWN when no file has the class or two files with different labels do.
     */
    private static String modSource(String name) {
        String resource = name.replace('.', '/') + ".class";
        String found = null;
        for (net.minecraftforge.fml.common.ModContainer mod
                : net.minecraftforge.fml.common.Loader.instance().getModList()) {
            File file = mod.getSource();
            if (file == null) {
                continue;
            }
            boolean present;
            try {
                if (file.isDirectory()) {
                    present = new File(file, resource).isFile();
                } else {
                    try (java.util.jar.JarFile jar = new java.util.jar.JarFile(file)) {
                        present = jar.getJarEntry(resource) != null;
                    }
                }
            } catch (IOException | SecurityException unavailable) {
                // Unreadable files are treated as not containing the class.
                continue;
            }
            if (!present) {
                continue;
            }
            String source = net.minecraftforge.fml.common.Loader.instance().getModList().stream()
                    .filter(other -> file.equals(other.getSource()))
                    .map(other -> other.getName() + " [" + other.getModId() + "]")
                    .collect(java.util.stream.Collectors.joining(" / "));
            if (found != null && !found.equals(source)) {
                return UNKNOWN;
            }
            found = source;
        }
        return found == null ? UNKNOWN : found;
    }
}
