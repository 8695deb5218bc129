// Stand-in for the host class net.minecraft.client.resources.I18n, written from this project's calls, not the host's code.
package net.minecraft.client.resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

// Translations come from every assets/<namespace>/lang/en_us.lang on the classpath, read on first use.
public class I18n {
    private static final Pattern NUMBER_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d\\.]*[df]");
    private static Map<String, String> entries;

    public static String func_135052_a(String key, Object... args) {
        String value = table().get(key);
        if (value == null) value = key;
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + value;
        }
    }

    public static boolean func_188566_a(String key) {
        return table().containsKey(key);
    }

    /**
     * Loaded once and never reloaded; the host reloads translations when the language or the
     * resource packs change.
     */
    private static synchronized Map<String, String> table() {
        if (entries == null) {
            entries = new HashMap<String, String>();
            try {
                load(entries);
            } catch (IOException e) {
                // A read failure stops every lookup with this exception, whereas the host skips
                // lang files it cannot read.
                throw new RuntimeException("Could not read the language files", e);
            }
        }
        return entries;
    }

    private static void load(Map<String, String> into) throws IOException {
        // Files merge in class-loader order, later ones overwriting earlier keys, not in resource
        // pack order as in the host.
        Enumeration<URL> roots = I18n.class.getClassLoader().getResources("assets");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File[] namespaces;
                try {
                    namespaces = new File(root.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                if (namespaces == null) continue;
                for (File namespace : namespaces) {
                    File file = new File(namespace, "lang/en_us.lang");
                    if (file.isFile()) {
                        try (InputStream in = new FileInputStream(file)) {
                            read(in, into);
                        }
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                Enumeration<JarEntry> files = jar.entries();
                while (files.hasMoreElements()) {
                    JarEntry entry = files.nextElement();
                    if (entry.getName().matches("assets/[^/]+/lang/en_us\\.lang")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in, into);
                        }
                    }
                }
            }
        }
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        boolean escapes = false;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("\ufeff")) line = line.substring(1);
            if (line.trim().equals("#PARSE_ESCAPES")) escapes = true;
            if (line.isEmpty() || line.charAt(0) == '#') continue;
            int split = line.indexOf('=');
            if (split < 0) continue;
            String value = NUMBER_FORMAT.matcher(line.substring(split + 1)).replaceAll("%$1s");
            into.put(line.substring(0, split), escapes ? unescape(value) : value);
        }
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= text.length()) {
                out.append(c);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'u':
                    if (i + 4 < text.length()) {
                        out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    break;
                default: out.append(next);
            }
        }
        return out.toString();
    }
}
