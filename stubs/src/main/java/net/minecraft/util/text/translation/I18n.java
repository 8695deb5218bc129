// Stand-in for the host class net.minecraft.util.text.translation.I18n, written from this project's calls, not the host's code.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

// Reads the en_us language files that are on the classpath.
public class I18n {
    private static final String[] DOMAINS = {"minecraft", "customnpcs", "cnpcplus"};
    private static Map<String, String> table;

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            for (String domain : DOMAINS) {
                try {
                    Enumeration<URL> urls = I18n.class.getClassLoader().getResources("assets/" + domain + "/lang/en_us.lang");
                    while (urls.hasMoreElements()) {
                        try (InputStream in = urls.nextElement().openStream();
                             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                int eq = line.indexOf('=');
                                if (line.isEmpty() || line.charAt(0) == '#' || eq <= 0) continue;
                                // The host language map also rewrites numeric specifiers such as
                                // %d into %s on load; lines are stored unchanged here, so %d given
                                // text ends in the format error.
                                table.put(line.substring(0, eq), line.substring(eq + 1));
                            }
                        }
                    }
                } catch (java.io.IOException e) {
                    // a missing or unreadable file leaves its keys untranslated
                }
            }
        }
        return table;
    }

    public static String func_74838_a(String key) {
        String s = table().get(key);
        return s == null ? key : s;
    }

    public static String func_74837_a(String key, Object... args) {
        String s = func_74838_a(key);
        try {
            return String.format(s, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + s;
        }
    }
}
