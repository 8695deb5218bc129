/*
 * Validated, immutable description of a script language: a namespaced id, a display name, optional
 * translation keys and version text, lookup aliases and file extensions. All checking and
 * normalizing happens once in the constructor; optional strings become "" instead of null, and the
 * alias set and extension list are read-only.
 */
package bin.cnpcplus.api.script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class LanguageDescriptor {
    /**
     * Ids take the form namespace:path; for example "example:lua/5" passes, while "Example:lua"
     * (upper case) and "lua" (no colon) fail.
     */
    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    private final String id;
    private final String displayName;
    private final String displayNameKey;
    private final String languageVersion;
    private final String descriptionKey;
    private final String limitationsKey;
    private final Set<String> aliases;
    private final List<String> extensions;

    public LanguageDescriptor(String id, String displayName, String displayNameKey, Set<String> aliases,
                              List<String> extensions, String languageVersion, String descriptionKey,
                              String limitationsKey) {
        // The pattern allows dots, so ".." is refused separately: "a:b..c" matches ID but is
        // rejected.
        if (id == null || !ID.matcher(id).matches() || id.contains("..")) {
            throw new IllegalArgumentException("Invalid language id: " + id);
        }
        if (displayName == null || displayName.trim().isEmpty()) throw new IllegalArgumentException("displayName");
        this.id = id;
        this.displayName = displayName;
        this.displayNameKey = empty(displayNameKey);
        // Aliases are trimmed and lower-cased before they are stored, so " Lua " and "lua"
        // collapse into one entry; a null or blank alias normalizes to "" and is refused.
        Set<String> normalizedAliases = new LinkedHashSet<>();
        if (aliases != null) {
            for (String alias : aliases) {
                String normalized = normalize(alias);
                if (normalized.isEmpty()) throw new IllegalArgumentException("Empty language alias");
                normalizedAliases.add(normalized);
            }
        }
        this.aliases = Collections.unmodifiableSet(normalizedAliases);
        List<String> normalizedExtensions = new ArrayList<>();
        if (extensions != null) {
            for (String extension : extensions) {
                // Each extension must start with a dot followed by at least one allowed character;
                // ".JS" is stored as ".js", and a later ".js" is dropped as a duplicate while
                // first-seen order is kept.
                if (extension == null || !extension.matches("\\.[a-zA-Z0-9._+-]+")) {
                    throw new IllegalArgumentException("Invalid language extension: " + extension);
                }
                String value = extension.toLowerCase(Locale.ROOT);
                if (!normalizedExtensions.contains(value)) normalizedExtensions.add(value);
            }
        }
        this.extensions = Collections.unmodifiableList(normalizedExtensions);
        this.languageVersion = empty(languageVersion);
        this.descriptionKey = empty(descriptionKey);
        this.limitationsKey = empty(limitationsKey);
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String displayNameKey() {
        return displayNameKey;
    }

    public Set<String> aliases() {
        return aliases;
    }

    public List<String> extensions() {
        return extensions;
    }

    public String languageVersion() {
        return languageVersion;
    }

    public String descriptionKey() {
        return descriptionKey;
    }

    public String limitationsKey() {
        return limitationsKey;
    }

    /**
     * Null becomes "", otherwise the value is trimmed and lower-cased with the root locale so the
     * result does not depend on the default locale.
     */
    static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static String empty(String value) {
        return value == null ? "" : value;
    }
}
