// Stand-in for the host class net.minecraftforge.common.config.Configuration, written from this project's calls, not the host's code.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A config file of categories holding typed values, one "T:name=value" line each, as
 * <pre>
 * general {
 *     # comment
 *     I:name=5
 * }
 * </pre>
 */
public class Configuration {
    private final File file;
    private final Map<String, Map<String, String[]>> categories = new TreeMap<>();
    private boolean changed;

    public Configuration(File file) {
        // Nothing is read here, unlike Forge's constructor, which loads the file at once; call
        // load before reading values.
        this.file = file;
    }

    public File getConfigFile() {
        return file;
    }

    public void load() {
        categories.clear();
        changed = false;
        if (file == null || !file.isFile()) return;
        try {
            Map<String, String[]> category = null;
            for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.endsWith("{")) {
                    category = categories.computeIfAbsent(line.substring(0, line.length() - 1).trim(), k -> new LinkedHashMap<>());
                } else if (line.equals("}")) {
                    category = null;
                } else if (category != null && line.length() > 2 && line.charAt(1) == ':' && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    category.put(line.substring(2, eq), new String[] {line.substring(0, 1), line.substring(eq + 1), null});
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read config " + file, e);
        }
    }

    public boolean hasChanged() {
        return changed;
    }

    private String value(String name, String category, String type, String defaultValue, String comment) {
        Map<String, String[]> values = categories.computeIfAbsent(category, k -> new LinkedHashMap<>());
        String[] entry = values.get(name);
        if (entry == null || !entry[0].equals(type)) {
            entry = new String[] {type, defaultValue, comment};
            values.put(name, entry);
            changed = true;
        }
        entry[2] = comment;
        return entry[1];
    }

    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        String text = value(name, category, "I", Integer.toString(defaultValue), comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]");
        try {
            return Math.max(minValue, Math.min(maxValue, Integer.parseInt(text.trim())));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment) {
        String text = value(name, category, "D", Float.toString(defaultValue), comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]");
        try {
            return Math.max(minValue, Math.min(maxValue, Float.parseFloat(text.trim())));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        String text = value(name, category, "B", Boolean.toString(defaultValue), comment + " [default: " + defaultValue + "]");
        return text.trim().equalsIgnoreCase("true") || !text.trim().equalsIgnoreCase("false") && defaultValue;
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        return value(name, category, "S", defaultValue, comment + " [default: " + defaultValue + "]");
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("# Configuration file");
        for (Map.Entry<String, Map<String, String[]>> category : categories.entrySet()) {
            lines.add("");
            lines.add(category.getKey() + " {");
            for (Map.Entry<String, String[]> entry : category.getValue().entrySet()) {
                if (entry.getValue()[2] != null) lines.add("    # " + entry.getValue()[2]);
                lines.add("    " + entry.getValue()[0] + ":" + entry.getKey() + "=" + entry.getValue()[1]);
            }
            lines.add("}");
        }
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
            changed = false;
        } catch (IOException e) {
            throw new RuntimeException("Cannot write config " + file, e);
        }
    }
}
