/*
 * Completes identifiers in script source text at a cursor and shows call hints, resolving
 * expressions through reflection on the CustomNPCs API. The text is first masked so offsets stay
 * the same while strings and comments are ignored. roots then maps visible names to types: the
 * enclosing function's first parameter gets an event class chosen from the context and hook name,
 * alongside fixed constants, registry roots, and local var/let/const assignments. After a dot,
 * resolve walks the member chain to an owner type and members lists its public fields, methods and
 * getter-derived properties, which are cached per class. Otherwise the candidates are hook and
 * script function names, roots, registered globals and two builtins.
 */
package bin.cnpcplus.script;

import bin.cnpcplus.api.script.ScriptCheckApi;
import bin.cnpcplus.script.tools.ScriptApiRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

/** Resolves small local script expressions against the real CustomNPCs API. */
public final class ScriptApiCompletion {

    /**
     * Captures a function's name and first parameter name, and the match ends at its opening
     * brace. For example, "function interact(e) {" gives "interact" and "e".
     */
    private static final Pattern FUNCTION = Pattern.compile(
            "\\bfunction\\s+(\\w+)\\s*\\(\\s*([\\w$]+)[^)]*\\)\\s*\\{");
    /**
     * Captures a declared name and its right-hand side up to a semicolon or newline. The right
     * side is typed only if resolve can follow it from known roots.
     */
    private static final Pattern ASSIGN = Pattern.compile(
            "\\b(?:var|let|const)\\s+([\\w$]+)\\s*=\\s*([^;\\n]+)");
    /**
     * Holds one member list per class, built once by members. The lists are unmodifiable, so all
     * callers share them.
     */
    private static final Map<Class<?>, List<Entry>> CACHE = new ConcurrentHashMap<>();
    private static final String API = "noppes.npcs.api.";

    private ScriptApiCompletion() { }

    /**
     * A single completion candidate: name is matched against the prefix, insert is put into the
     * text, signature is shown, and type lets resolution continue. Properties derived from getters
     * have method set to false.
     */
    public static final class Entry {

        public final String name;
        public final String insert;
        public final String signature;
        public final Type type;
        public final boolean method;

        Entry(String name, String insert, String signature, Type type, boolean method) {
            this.name = name;
            this.insert = insert;
            this.signature = signature;
            this.type = type;
            this.method = method;
        }
    }

    /**
     * The caller replaces the text from start to the cursor with the chosen entry's insert.
     */
    public static final class Result {

        public final int start;
        public final List<Entry> entries;

        Result(int start, List<Entry> entries) {
            this.start = start;
            this.entries = entries;
        }
    }

    public static Result complete(String text, int cursor, String context) {
        return complete(text, cursor, context, Collections.emptyList());
    }

    /** @param hooks hook names offered as function completions. */
    public static Result complete(String text, int cursor, String context,
                                  List<String> hooks) {
        // Clamps the cursor into the text, so -5 becomes 0 and values past the end become
        // text.length().
        cursor = Math.max(0, Math.min(text.length(), cursor));
        String code = mask(text);
        // Never complete inside strings or comments.
        if (mask(text.substring(0, cursor) + "X").charAt(cursor) != 'X') {
            // The sentinel 'X' added after the text up to the cursor is blanked by mask only when
            // an open string or comment reaches it. An empty result still reports the cursor as
            // its start.
            return new Result(cursor, Collections.emptyList());
        }
        // Walks back over identifier characters to find the typed prefix. For "event.pla|" the
        // prefix is "pla".
        int start = cursor;
        while (start > 0 && identifier(code.charAt(start - 1))) start--;
        String prefix = code.substring(start, cursor);
        Map<String, Type> roots = roots(code, cursor, context);
        // Finds the last non-space character before the prefix, so "event . pla" still counts as
        // member access. It is -1 when nothing precedes it.
        int dot = skipSpace(code, start - 1);
        List<Entry> candidates = new ArrayList<>();
        // An unresolved owner becomes null, and members(null) returns an empty list.
        if (dot >= 0 && code.charAt(dot) == '.') {
            Type owner = resolve(expressionBefore(code, dot), roots, 0);
            candidates.addAll(members(raw(owner)));
        } else {
            // `function tick|` names the function being declared, so no
            // invocation `(` is inserted there.
            boolean declaration = code.substring(0, start).matches("(?s).*\\bfunction\\s+");
            // Keyed by name in insertion order, so supplied hooks come first and win over script
            // functions of the same name through putIfAbsent.
            Map<String, Entry> functions = new LinkedHashMap<>();
            for (String hook : hooks) {
                // Only hook names shaped like identifiers are offered.
                if (hook.matches("[$_\\p{L}][$_\\p{L}\\p{N}\\p{M}]*")) {
                    functions.put(hook, new Entry(hook, declaration ? hook : hook + "(",
                            hook + "(event) [CNPC hook]", null, !declaration));
                }
            }
            // Collects every declared function in the masked code, including those after the
            // cursor.
            Matcher named = Pattern.compile("\\bfunction\\s+([$_\\p{L}][$_\\p{L}\\p{N}\\p{M}]*)\\s*\\(")
                    .matcher(code);
            while (named.find()) {
                String hook = named.group(1);
                functions.putIfAbsent(hook, new Entry(hook, declaration ? hook : hook + "(",
                        hook + "(...) [script]", null, !declaration));
            }
            candidates.addAll(functions.values());
            // Only function names are offered where a function is being declared.
            if (!declaration) {
                for (Map.Entry<String, Type> entry : roots.entrySet()) {
                    // Dotted keys such as "event.block" exist only for resolve, not as typeable
                    // variables.
                    if (entry.getKey().indexOf('.') < 0) {
                        candidates.add(new Entry(entry.getKey(), entry.getKey(),
                                entry.getKey() + " : " + label(entry.getValue()),
                                entry.getValue(), false));
                    }
                }
                for (String alias : ScriptCheckApi.registeredGlobals()) {
                    if (!roots.containsKey(alias)) {
                        candidates.add(new Entry(alias, alias, alias + " : registered addon global",
                                null, false));
                    }
                }
                // The builtins log and dump are always offered outside declarations.
                candidates.add(new Entry("log", "log(", "log(Object) : void", void.class, true));
                candidates.add(new Entry("dump", "dump(", "dump(Object) : String", String.class, true));
            }
        }
        // Filters by case-insensitive prefix. An empty prefix keeps every candidate.
        candidates.removeIf(e -> !e.name.toLowerCase(Locale.ROOT)
                .startsWith(prefix.toLowerCase(Locale.ROOT)));
        // Case-exact prefix matches sort first because false orders before true; ties fall back to
        // name, then signature.
        candidates.sort(Comparator.comparing((Entry e) -> !e.name.startsWith(prefix))
                .thenComparing(e -> e.name).thenComparing(e -> e.signature));
        return new Result(start, candidates);
    }

    /**
     * Returns every overload of the method whose argument list holds the cursor. In "npc.say(a(b),
     * |" the ')' and the '(' of a( cancel out, so the '(' of say is the one found.
     */
    public static List<Entry> hint(String text, int cursor, String context) {
        int end = Math.min(cursor, text.length());
        String code = mask(text.substring(0, end));
        int depth = 0;
        for (int i = code.length() - 1; i >= 0; i--) {
            char c = code.charAt(i);
            if (c == ')') depth++;
            if (c == '(') {
                // The post-decrement leaves the '(' at depth zero as the first unmatched opener.
                if (depth-- > 0) continue;
                String call = expressionBefore(code, i);
                int dot = call.lastIndexOf('.');
                // A plain call with no owner, such as "foo(", yields no hints.
                if (dot < 0) return Collections.emptyList();
                String method = call.substring(dot + 1).trim();
                Type owner = resolve(call.substring(0, dot),
                        roots(mask(text), cursor, context), 0);
                List<Entry> hints = new ArrayList<>();
                for (Entry e : members(raw(owner))) {
                    if (e.method && e.name.equals(method)) hints.add(e);
                }
                return hints;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Builds the name-to-type map used by completion and resolution. The context must not be null,
     * since equals is called on it.
     */
    private static Map<String, Type> roots(String code, int cursor, String context) {
        Map<String, Type> roots = new LinkedHashMap<>();
        // BlockDoorEvent has no event class of its own, so BlockEvent is loaded. A missing class
        // leaves base null.
        Class<?> base = load(API + "event."
                + (context.equals("BlockDoorEvent") ? "BlockEvent" : context));
        // When no enclosing function is found, the event root is named "event", the hook name is
        // empty, and assignments are scanned from offset 0.
        String ev = "event";
        String name = "";
        int body = 0;
        Matcher m = FUNCTION.matcher(code);
        // The last function before the cursor whose body is unclosed or still contains the cursor wins.
        while (m.find() && m.end() <= cursor) {
            // Finds the brace that closes the body, or -1 while it is unclosed. The loop ends at
            // the first function whose header ends after the cursor.
            int end = closing(code, m.end() - 1, '{', '}');
            if (end < 0 || cursor <= end) {
                ev = m.group(2);
                name = m.group(1);
                body = m.end();
            }
        }
        Class<?> eventType = eventClass(base, name);
        // A null event class adds no parameter root.
        if (eventType != null) roots.put(ev, eventType);
        // Block contexts add a dotted root named after the parameter, such as "e.block", for the
        // block object.
        if (context.equals("BlockEvent") || context.equals("BlockDoorEvent")) {
            roots.put(ev + ".block", load(API + "block."
                    + (context.equals("BlockDoorEvent") ? "IBlockScriptedDoor" : "IBlockScripted")));
        }
        roots.put("PosZero", load(API + "IPos"));
        roots.put("CNPCPlusLog", Logger.class);
        // Registry roots replace any earlier entry with the same key.
        roots.putAll(ScriptApiRegistry.roots());
        for (String type : new String[] { "AnimationType", "EntityType", "RoleType",
                "JobType", "SideType", "TacticalType", "ParticleType" }) {
            roots.put(type, load(API + "constants." + type));
        }
        // Only assignments in the current body before the cursor count. Math.min handles a cursor
        // past the end, and Math.max keeps the range non-negative.
        m = ASSIGN.matcher(code.substring(body, Math.max(body, Math.min(cursor, code.length()))));
        while (m.find()) {
            // Each assignment is resolved against the roots so far, so after "var p =
            // event.player" a later "p.x" resolves through p.
            roots.put(m.group(1), resolve(m.group(2), roots, 0));
        }
        // Classes that failed to load and untyped assignments leave nulls. An untyped reassignment
        // removes an earlier typed entry of that name.
        roots.values().removeIf(Objects::isNull);
        return roots;
    }

    /**
     * Picks the event class for a hook name, falling back to base when no more specific class
     * matches.
     */
    private static Class<?> eventClass(Class<?> base, String hookName) {
        if (base == null) return null;
        String hook = hookName.toLowerCase(Locale.ROOT);
        // Item tick and timer hooks use the addon's own event types.
        if (base.getSimpleName().equals("ItemEvent")) {
            if (hook.equals("timer")) return ExtraScriptHook.ItemTimerEvent.class;
            if (hook.equals("tick") || hook.equals("tickfix")) return ExtraScriptHook.ItemTickEvent.class;
        }
        // Aliases rewrite the hook to the nested class name. Hooks without a nested class of the
        // same name load a specific event class directly.
        switch (hook) {
            case "tickfix":
            case "tick": hook = "update"; break;
            case "kill": hook = "killedentity"; break;
            case "collide": hook = base.getSimpleName().equals("BlockEvent") ? "collided" : "collide"; break;
            case "broken": hook = "break"; break;
            case "rainfilled": hook = "rainfill"; break;
            case "fallenupon": hook = "entityfallenupon"; break;
            case "dialog": return load(API + "event.DialogEvent$OpenEvent");
            case "dialogoption": return load(API + "event.DialogEvent$OptionEvent");
            case "dialogclose": return load(API + "event.DialogEvent$CloseEvent");
            case "customguibutton": return load(API + "event.CustomGuiEvent$ButtonEvent");
            case "customguiscroll": return load(API + "event.CustomGuiEvent$ScrollEvent");
            case "customguiclosed": return load(API + "event.CustomGuiEvent$CloseEvent");
            case "customguislot": return load(API + "event.CustomGuiEvent$SlotEvent");
            case "customchestclosed": return load(API + "event.CustomContainerEvent$CloseEvent");
            case "customchestclicked": return load(API + "event.CustomContainerEvent$SlotClickedEvent");
            case "projectiletick": return load(API + "event.ProjectileEvent$UpdateEvent");
            case "projectileimpact": return load(API + "event.ProjectileEvent$ImpactEvent");
            case "queststart": return load(API + "event.QuestEvent$QuestStartEvent");
            case "questcompleted": return load(API + "event.QuestEvent$QuestCompletedEvent");
            case "questturnin": return load(API + "event.QuestEvent$QuestTurnedInEvent");
            case "scriptcommand": return load(API + "event.WorldEvent$ScriptCommandEvent");
            case "tossed": hook = "tossed"; break;
        }
        // Compares nested class names without "Event", ignoring case. "tick" becomes "update",
        // which matches a nested class such as UpdateEvent.
        for (Class<?> nested : base.getDeclaredClasses()) {
            if (nested.getSimpleName().replace("Event", "").equalsIgnoreCase(hook)) {
                return nested;
            }
        }
        return base;
    }

    /**
     * Maps a script context and hook name to the API event class, or null
     * when no specific event type is known.
     */
    public static Class<?> hookEventType(String context, String hook) {
        if (context == null || hook == null) return null;
        String base;
        // The global context uses PlayerEvent and forge has no mapping. Any other value is used as
        // an event class name as given.
        switch (context.toLowerCase(Locale.ROOT)) {
            case "npc": base = "NpcEvent"; break;
            case "player": base = "PlayerEvent"; break;
            case "global": base = "PlayerEvent"; break;
            case "block": base = "BlockEvent"; break;
            case "door": base = "BlockDoorEvent"; break;
            case "item": base = "ItemEvent"; break;
            case "forge": return null;
            default: base = context; break;
        }
        if (base.equals("BlockDoorEvent")) base = "BlockEvent";
        Class<?> root = load(API + "event." + base);
        if (root == null) return null;
        Class<?> resolved = eventClass(root, hook.toLowerCase(Locale.ROOT));
        // Null means no class more specific than the root event was found.
        return resolved == root ? null : resolved;
    }

    /**
     * Combines public members of the class and its runtime wrapper, plus length for arrays. Null,
     * Object and primitives have none.
     */
    public static List<Entry> members(Class<?> owner) {
        if (owner == null || owner == Object.class || owner.isPrimitive()) return Collections.emptyList();
        List<Entry> cached = CACHE.get(owner);
        if (cached != null) return cached;
        // Keys separate fields ("field:name") from methods (name plus parameter types). With
        // putIfAbsent, the owner's entries win over the wrapper's duplicates.
        Map<String, Entry> result = new TreeMap<>();
        collectMembers(owner, result);
        Class<?> wrapper = runtimeWrapper(owner);
        if (wrapper != null) collectMembers(wrapper, result);
        if (owner.isArray()) {
            result.put("length", new Entry("length", "length", "length : int", int.class, false));
        }
        cached = Collections.unmodifiableList(new ArrayList<>(result.values()));
        // If another thread cached a list first, that list is returned, so every caller sees the
        // same instance.
        List<Entry> previous = CACHE.putIfAbsent(owner, cached);
        return previous == null ? cached : previous;
    }

    /**
     * Maps a public API interface to the runtime wrapper class that scripts
     * actually receive. A wrapper is only returned if it implements the
     * interface.
     */
    public static Class<?> runtimeWrapper(Class<?> owner) {
        if (owner == null) return null;
        // NpcAPI is a class rather than an I* interface.
        if (owner.getName().equals(API + "NpcAPI")) {
            return load(API + "wrapper.WrapperNpcAPI");
        }
        if (!owner.isInterface() || !owner.getName().startsWith(API)
                || !owner.getSimpleName().startsWith("I")) return null;
        String simple;
        switch (owner.getSimpleName()) {
            case "ICustomNpc": simple = "NPCWrapper"; break;
            case "IEntity": simple = "EntityWrapper"; break;
            case "IEntityLiving": simple = "EntityLivingBaseWrapper"; break;
            case "IMob": simple = "EntityLivingWrapper"; break;
            case "IItemStack": simple = "ItemStackWrapper"; break;
            case "INbt": simple = "NBTWrapper"; break;
            case "IPos": simple = "BlockPosWrapper"; break;
            case "INPCDisplay": return load("noppes.npcs.entity.data.DataDisplay");
            case "INPCStats": return load("noppes.npcs.entity.data.DataStats");
            default:
                simple = owner.getSimpleName().substring(1) + "Wrapper";
        }
        Class<?> wrapper = load(API + "wrapper." + simple);
        // A loaded class that does not implement the interface is rejected, and the
        // super-interfaces are tried in declaration order.
        if (wrapper != null && owner.isAssignableFrom(wrapper)) return wrapper;
        for (Class<?> parent : owner.getInterfaces()) {
            wrapper = runtimeWrapper(parent);
            if (wrapper != null) return wrapper;
        }
        return null;
    }

    /**
     * getFields and getMethods include inherited public members. If reflection fails because
     * referenced classes are missing, the class is skipped.
     */
    private static void collectMembers(Class<?> owner, Map<String, Entry> result) {
        final Field[] fields;
        final Method[] methods;
        try {
            fields = owner.getFields();
            methods = owner.getMethods();
        } catch (LinkageError | SecurityException missing) {
            return;
        }
        for (Field f : fields) {
            Entry entry = new Entry(f.getName(), f.getName(),
                    f.getName() + " : " + label(f.getGenericType()), f.getGenericType(), false);
            result.putIfAbsent("field:" + f.getName(), entry);
        }
        for (Method method : methods) {
            // Skips Object's methods and compiler-generated synthetic or bridge methods.
            if (method.getDeclaringClass() == Object.class || method.isSynthetic() || method.isBridge()) continue;
            StringBuilder signature = new StringBuilder(method.getName()).append('(');
            Type[] params = method.getGenericParameterTypes();
            for (int i = 0; i < params.length; i++) {
                if (i != 0) signature.append(", ");
                signature.append(label(params[i]));
                // Parameter names appear only when the class file records them. Otherwise only the
                // types are shown.
                if (method.getParameters()[i].isNamePresent()) {
                    signature.append(' ').append(method.getParameters()[i].getName());
                }
            }
            signature.append(") : ").append(label(method.getGenericReturnType()));
            // Methods with no parameters insert "()" whole, while others insert "(" for the user
            // to fill in.
            Entry entry = new Entry(method.getName(), method.getName()
                    + (params.length == 0 ? "()" : "("), signature.toString(),
                    method.getGenericReturnType(), true);
            // Keys on the erased parameter types, so each overload gets its own entry.
            String key = method.getName() + Arrays.toString(method.getParameterTypes());
            result.putIfAbsent(key, entry);
            // A no-argument non-void getter also yields a property, so getHealth gives health. The
            // length check excludes a bare get().
            if (params.length == 0 && method.getName().startsWith("get")
                    && method.getName().length() > 3 && method.getReturnType() != void.class) {
                String property = Character.toLowerCase(method.getName().charAt(3))
                        + method.getName().substring(4);
                Entry prop = new Entry(property, property,
                        property + " : " + label(entry.type) + " [" + method.getName() + "()]",
                        entry.type, false);
                result.putIfAbsent("field:" + property, prop);
            }
        }
    }

    /**
     * Follows a chain such as "event.player.getName()" from a root through members, returning null
     * whenever a step cannot be typed. Recursion deeper than 12 returns null.
     */
    private static Type resolve(String expression, Map<String, Type> roots, int depth) {
        if (depth > 12) return null;
        expression = expression.trim();
        int i = 0;
        while (i < expression.length() && identifier(expression.charAt(i))) i++;
        Type type = roots.get(expression.substring(0, i));
        // A dotted root applies when the expression starts with it and the next character is not
        // part of an identifier. "event.block.x" continues after "event.block", but "event.blockX"
        // does not.
        for (Map.Entry<String, Type> root : roots.entrySet()) {
            if (root.getKey().indexOf('.') >= 0 && expression.startsWith(root.getKey())
                    && (expression.length() == root.getKey().length()
                    || !identifier(expression.charAt(root.getKey().length())))) {
                type = root.getValue();
                i = root.getKey().length();
                break;
            }
        }
        while (type != null && i < expression.length()) {
            while (i < expression.length() && Character.isWhitespace(expression.charAt(i))) i++;
            if (i == expression.length()) break;
            // Index access steps to the element type of an array or of a generic type.
            if (expression.charAt(i) == '[') {
                int close = closing(expression, i, '[', ']');
                if (close < 0) return null;
                type = element(type);
                i = close + 1;
                continue;
            }
            // Any character other than '.' or '[' ends resolution with null. For example, "a + b"
            // fails at '+'.
            if (expression.charAt(i++) != '.') return null;
            while (i < expression.length() && Character.isWhitespace(expression.charAt(i))) i++;
            int start = i;
            while (i < expression.length() && identifier(expression.charAt(i))) i++;
            String member = expression.substring(start, i);
            while (i < expression.length() && Character.isWhitespace(expression.charAt(i))) i++;
            boolean method = i < expression.length() && expression.charAt(i) == '(';
            int arguments = -1;
            if (method) {
                int close = closing(expression, i, '(', ')');
                if (close < 0) return null;
                arguments = argumentCount(expression.substring(i + 1, close));
                i = close + 1;
            }
            // Reflection types List.get as its type variable, so for List<IPlayer> the element
            // type IPlayer is taken directly.
            if (method && member.equals("get") && type instanceof ParameterizedType
                    && List.class.isAssignableFrom(raw(type))) {
                type = element(type);
                continue;
            }
            Type next = null;
            for (Entry e : members(raw(type))) {
                // Matches by name and by kind. Methods must also have the same argument count,
                // which is read back from the signature.
                if (!e.name.equals(member) || e.method != method) continue;
                if (!method || argumentCount(e.signature.substring(e.signature.indexOf('(') + 1,
                        e.signature.indexOf(')'))) == arguments) {
                    // Same-named overloads with different return types make the step ambiguous, so
                    // it yields null.
                    if (next != null && !next.equals(e.type)) return null;
                    next = e.type;
                }
            }
            type = next;
        }
        return type;
    }

    /**
     * Returns an array's component type or the first type argument of a parameterized type,
     * otherwise null.
     */
    private static Type element(Type type) {
        Class<?> raw = raw(type);
        if (raw != null && raw.isArray()) return raw.getComponentType();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return null;
    }

    /**
     * Wildcards and type variables reduce to their first bound. Any other Type kind gives null.
     */
    private static Class<?> raw(Type type) {
        if (type instanceof Class<?>) return (Class<?>) type;
        if (type instanceof ParameterizedType) return raw(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return raw(((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable<?>) return raw(((TypeVariable<?>) type).getBounds()[0]);
        return null;
    }

    /**
     * Strips package qualifiers and turns '$' into '.', so
     * "java.util.List<noppes.npcs.api.entity.IPlayer>" becomes "List<IPlayer>".
     */
    private static String label(Type type) {
        return type == null ? "?" : type.getTypeName()
                .replaceAll("(?:[a-zA-Z_$][\\w$]*\\.)+", "").replace('$', '.');
    }

    /**
     * Loads without initialising, so no static initializers run. A missing or unlinkable class
     * gives null.
     */
    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, ScriptApiCompletion.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError missing) {
            return null;
        }
    }

    private static boolean identifier(char c) {
        return Character.isJavaIdentifierPart(c);
    }

    /**
     * Moves left past whitespace and returns -1 if only whitespace remains.
     */
    private static int skipSpace(String code, int i) {
        while (i >= 0 && Character.isWhitespace(code.charAt(i))) i--;
        return i;
    }

    /**
     * Scans left past identifiers, dots, spaces, tabs and balanced brackets, then strips one
     * leading keyword. "return event.getPlayer()" gives "event.getPlayer()". A newline or operator
     * stops the scan.
     */
    private static String expressionBefore(String code, int end) {
        int i = skipSpace(code, end - 1), depth = 0;
        for (; i >= 0; i--) {
            char c = code.charAt(i);
            if (c == ')' || c == ']') depth++;
            else if (c == '(' || c == '[') {
                if (depth == 0) break;
                depth--;
            } else if (depth > 0 || identifier(c) || c == '.' || c == ' ' || c == '\t') {
                // One syntactic expression may contain balanced call arguments.
            } else break;
        }
        return code.substring(i + 1, end).trim().replaceFirst("^(?:return|throw|var|let|const)\\s+", "");
    }

    /**
     * The character at open must be the opener. Returns the index of its matching closer, or -1 if
     * it is unclosed.
     */
    private static int closing(String code, int open, char opening, char closing) {
        int depth = 0;
        for (int i = open; i < code.length(); i++) {
            if (code.charAt(i) == opening) depth++;
            if (code.charAt(i) == closing && --depth == 0) return i;
        }
        return -1;
    }

    /**
     * Counts top-level commas plus one, so "a, f(b, c)" gives 2 and "Map<String, Object> m" gives
     * 1. Blank text gives 0.
     */
    private static int argumentCount(String text) {
        if (text.trim().isEmpty()) return 0;
        int count = 1, depth = 0;
        for (char c : text.toCharArray()) {
            if (c == '(' || c == '[' || c == '{' || c == '<') depth++;
            if (c == ')' || c == ']' || c == '}' || c == '>') depth--;
            if (c == ',' && depth == 0) count++;
        }
        return count;
    }

    /** Blanks strings and comments while preserving offsets. */
    public static String mask(String text) {
        return ScriptLexical.mask(text);
    }
}
