/*
 * Keeps the registry of script language providers, each a descriptor paired with a runtime
 * factory, and resolves ids and aliases against it and against the JSR223 engines that
 * ScriptController reports. Registration and removal run under the class lock and replace both
 * maps with fresh unmodifiable copies, so lookups read whole snapshots. Lookup tries an exact id
 * first, then a normalised alias, and a native engine name always shadows a provider alias.
 * createRuntime needs the exact registered id and hands the page context to that provider's
 * factory. Removal notifies ScriptRuntimeHost once the new snapshots are published.
 */
package bin.cnpcplus.api.script;

import bin.cnpcplus.script.ScriptRuntimeHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import noppes.npcs.controllers.ScriptController;

/**
 * Language-neutral bridge between the shared host and language providers.
 *
 * <p><b>Thread-safety:</b> {@link #registerLanguage(LanguageDescriptor,
 * RuntimeFactory)} and {@link #unregisterLanguage(String)} may be called from any thread;
 * they are serialised internally and publish immutable snapshots, so {@link #languages()}
 * always sees a consistent snapshot.
 */
public final class ScriptHostApi {
    /** A registered provider: its descriptor and its runtime factory. */
    public static final class Registration {
        /**
         * The descriptor whose id is the registrations key and whose aliases are entered in the
         * alias map.
         */
        private final LanguageDescriptor language;
        private final RuntimeFactory factory;

        private Registration(LanguageDescriptor language, RuntimeFactory factory) {
            this.language = language;
            this.factory = factory;
        }

        public LanguageDescriptor language() {
            return language;
        }
    }

    /**
     * Snapshots keyed by exact language id and by alias, the alias map pointing to an id; they are
     * replaced whole and never changed in place, so a reader holding the old map keeps a
     * consistent view.
     */
    private static volatile Map<String, Registration> registrations = Collections.emptyMap();
    private static volatile Map<String, String> aliases = Collections.emptyMap();

    private ScriptHostApi() {
    }

    /**
     * The version pair reported here is 1.1.
     */
    public static int apiMajor() {
        return 1;
    }

    public static int apiMinor() {
        return 1;
    }

    /**
     * Exact, case-sensitive match against the fixed set of eight names; null or any other string
     * gives false.
     */
    public static boolean hasCapability(String capability) {
        return "language-runtime".equals(capability)
                || "page-language".equals(capability)
                || "execution-scope".equals(capability)
                || "metadata".equals(capability)
                || "editor-language".equals(capability)
                || "structured-diagnostics".equals(capability)
                || "check-status".equals(capability)
                || "async-check".equals(capability);
    }

    /**
     * Rejects null arguments, a taken id, or any alias that is already an alias, equals a
     * registered id, or names a native JSR223 engine. Every check runs before any state changes,
     * so a rejected call leaves both maps untouched.
     */
    public static synchronized void registerLanguage(
            LanguageDescriptor language, RuntimeFactory factory) {
        if (language == null || factory == null) {
            throw new IllegalArgumentException("language/factory");
        }
        if (registrations.containsKey(language.id())) {
            throw new IllegalArgumentException("Language id already registered: " + language.id());
        }
        for (String alias : language.aliases()) {
            final String existing = aliases.get(alias);
            if (existing != null) {
                throw new IllegalArgumentException("Language alias '" + alias
                        + "' is shared by " + existing + " and " + language.id());
            }
            if (registrations.containsKey(alias)) {
                throw new IllegalArgumentException("Language alias conflicts with registered ID: " + alias);
            }
            if (nativeAlias(alias)) {
                throw new IllegalArgumentException("Language alias '" + alias
                        + "' is already provided by CNPC's JSR223 engine");
            }
        }
        // The reverse case: the new id, once normalised, must not equal an alias another provider
        // already owns.
        if (aliases.containsKey(LanguageDescriptor.normalize(language.id()))) {
            throw new IllegalArgumentException("Language id conflicts with alias: " + language.id());
        }
        // Both maps are copied and edited off to the side, then published as unmodifiable views,
        // so readers never see a map that is half built.
        final Map<String, Registration> next = new LinkedHashMap<String, Registration>(registrations);
        next.put(language.id(), new Registration(language, factory));
        final Map<String, String> nextAliases = new LinkedHashMap<String, String>(aliases);
        for (String alias : language.aliases()) nextAliases.put(alias, language.id());
        registrations = Collections.unmodifiableMap(next);
        aliases = Collections.unmodifiableMap(nextAliases);
    }

    /**
     * Withdraw a provider. Safe to call for an id that was never registered. The host is
     * notified only when a provider was removed.
     */
    public static void unregisterLanguage(String languageId) {
        // A null id does nothing and sends no notification.
        if (languageId == null) return;
        final Registration removed;
        synchronized (ScriptHostApi.class) {
            removed = registrations.get(languageId);
            // An unknown id returns here, so the host is not notified.
            if (removed == null) return;
            final Map<String, Registration> next =
                    new LinkedHashMap<String, Registration>(registrations);
            next.remove(languageId);
            final Map<String, String> nextAliases = new LinkedHashMap<String, String>(aliases);
            // Only the aliases this provider declared are dropped; other providers' aliases stay.
            for (String alias : removed.language.aliases()) nextAliases.remove(alias);
            registrations = Collections.unmodifiableMap(next);
            aliases = Collections.unmodifiableMap(nextAliases);
        }
        // Runs after the lock is released and after the new snapshots are published, so the host
        // sees the provider already gone.
        ScriptRuntimeHost.languageUnregistered(languageId);
    }

    /**
     * Enumerate native JSR223 engines and registered providers. Native languages get
     * compatibility descriptors with the id <code>cnpcplus:&lt;normalized-name&gt;</code>;
     * a registered provider with the same id replaces them.
     *
     * @return an unmodifiable list sorted by id
     */
    public static synchronized List<LanguageDescriptor> languages() {
        // Keyed by id so a registered provider, added second, overwrites a native descriptor with
        // the same id.
        final Map<String, LanguageDescriptor> result = new LinkedHashMap<String, LanguageDescriptor>();
        final ScriptController scriptController = ScriptController.Instance;
        if (scriptController != null) {
            for (Map.Entry<String, String> entry : scriptController.languages.entrySet()) {
                final String name = entry.getKey();
                // Lower-cases the engine name and turns each character outside a-z, 0-9,
                // underscore, dot and hyphen into a hyphen, so "Groovy 2" becomes
                // "cnpcplus:groovy-2".
                final String id = "cnpcplus:" + name.toLowerCase(Locale.ROOT)
                        .replaceAll("[^a-z0-9_.-]", "-");
                result.put(id, new LanguageDescriptor(id, name, "",
                        Collections.singleton(name),
                        Collections.singletonList(entry.getValue()), "", "", ""));
            }
        }
        for (Registration registration : registrations.values()) {
            result.put(registration.language.id(), registration.language);
        }
        final List<LanguageDescriptor> languages =
                new ArrayList<LanguageDescriptor>(result.values());
        // Sorting by id gives callers a stable order whatever order the engines and providers were
        // added in.
        languages.sort(Comparator.comparing(LanguageDescriptor::id));
        return Collections.unmodifiableList(languages);
    }

    /**
     * Registered providers win; if none matches, the normalised input is compared
     * case-insensitively with every listed id and exactly with its aliases. Empty input after
     * normalising gives an empty result.
     */
    public static synchronized Optional<LanguageDescriptor> language(String idOrLegacyAlias) {
        final Registration registered = registration(idOrLegacyAlias);
        if (registered != null) return Optional.of(registered.language);
        final String value = LanguageDescriptor.normalize(idOrLegacyAlias);
        if (value.isEmpty()) return Optional.empty();
        for (LanguageDescriptor language : languages()) {
            if (language.id().equalsIgnoreCase(value)
                    || language.aliases().contains(value)) return Optional.of(language);
        }
        return Optional.empty();
    }

    public static Optional<InvocationContext> currentInvocation() {
        // Empty when the host reports no invocation in progress.
        return Optional.ofNullable(ScriptRuntimeHost.currentInvocation());
    }

    /** Resolves a registered provider's id; it does not expose the provider factory. */
    public static Optional<String> runtimeLanguageId(String idOrAlias) {
        final Registration registration = registration(idOrAlias);
        // Uses the same exact-then-alias resolution as registration, returning only the id.
        return registration == null ? Optional.empty() : Optional.of(registration.language.id());
    }

    /** An explicit id carries a namespace before a colon. */
    public static boolean isExplicitLanguageId(String value) {
        // The colon must follow at least one character, so "cnpcplus:js" counts but ":js" and "js"
        // do not.
        return value != null && value.indexOf(':') > 0;
    }

    /**
     * Tries the trimmed input as an exact id, then as a normalised alias; null yields null.
     */
    static synchronized Registration registration(String idOrAlias) {
        if (idOrAlias == null) return null;
        final String value = idOrAlias.trim();
        final Registration registration = registrations.get(value);
        if (registration != null) return registration;
        final String alias = LanguageDescriptor.normalize(value);
        // A name a native engine claims never resolves to a provider, so that engine keeps its
        // name.
        if (nativeAlias(alias)) return null;
        final String id = aliases.get(alias);
        return id == null ? null : registrations.get(id);
    }

    public static ScriptRuntime createRuntime(String id, PageContext context) throws Exception {
        // Exact id only, with no trimming or alias resolution; it reads the current volatile
        // snapshot without taking the lock.
        final Registration registration = registrations.get(id);
        if (registration == null) throw new IllegalStateException(
                "Language provider is unavailable: " + id);
        return registration.factory.create(context);
    }

    /**
     * True when the alias equals a normalised native engine name or is a key of the controller's
     * factory map; false when no controller exists yet.
     */
    private static boolean nativeAlias(String alias) {
        final ScriptController scriptController = ScriptController.Instance;
        if (scriptController == null) return false;
        for (String name : scriptController.languages.keySet()) {
            if (LanguageDescriptor.normalize(name).equals(alias)) return true;
        }
        return scriptController.factories.containsKey(alias);
    }
}
