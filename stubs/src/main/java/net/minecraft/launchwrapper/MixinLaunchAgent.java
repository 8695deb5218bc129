// Stand-in for the game's launcher part (the launch wrapper with the MixinTweaker that the mod's manifest names), written
// from this project's needs, not the launcher's code. As a Java agent (-javaagent:<stubs jar>[=client]) it starts Mixin
// with the small service below, adds every mixin config that a manifest on the class path names (MixinConfigs), and
// weaves each game, Forge and NPC mod class as it loads. The applied entries are counted for the start's audit line.
package net.minecraft.launchwrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class MixinLaunchAgent {
    private static final Pattern SYNTHETIC = Pattern.compile("org/spongepowered/asm/synthetic/[\\w/$]+");
    /** The config entries applied to each woven class. */
    private static final Map<String, Set<String>> APPLIED = new ConcurrentHashMap<>();
    private static final Set<String> CONFIGS = new TreeSet<>();
    private static final Set<String> GENERATED = ConcurrentHashMap.newKeySet();
    private static IMixinTransformer transformer;

    private MixinLaunchAgent() {
    }

    public static void premain(String args, final Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (Enumeration<URL> e = ClassLoader.getSystemResources("META-INF/MANIFEST.MF"); e.hasMoreElements(); ) {
            try (InputStream in = e.nextElement().openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (configs != null) for (String config : configs.split(",")) CONFIGS.add(config.trim());
            }
        }
        CONFIGS.forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide("client".equals(args) ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((Service) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes under these prefixes, from a loader other than the bootstrap one,
                // go through Mixin, whereas under the launch wrapper every class that its class
                // loader loads passes through the transformer chain.
                if (loader == null || name == null || !name.matches("(net/minecraft/|net/minecraftforge/|noppes/|micdoodle8/|bin/cnpcplus/).*")
                        || name.startsWith("net/minecraft/launchwrapper/")) return null;
                try {
                    byte[] woven = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    if (woven == bytes) return null;
                    // Classes that Mixin generates for the woven one (e.g. @ModifyArgs argument bundles) are served beside it.
                    Matcher synthetic = SYNTHETIC.matcher(new String(woven, "ISO-8859-1"));
                    while (synthetic.find()) {
                        if (GENERATED.add(synthetic.group())) define(instrumentation, synthetic.group().replace('/', '.'));
                    }
                    return woven;
                } catch (Throwable t) {
                    APPLIED.remove(name.replace('/', '.'));
                    System.err.println("Mixin could not weave " + name + ": " + t);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    /** Runs Mixin's audit (each target not yet woven is loaded now), then tells how many of this side's config entries applied. */
    public static String audit() throws IOException {
        if (transformer == null) return "Mixin: not started (no -javaagent), no entry applied";
        MixinEnvironment environment = MixinEnvironment.getCurrentEnvironment();
        environment.audit();
        Set<String> entries = new TreeSet<>();
        for (String config : CONFIGS) {
            try (Reader in = new InputStreamReader(ClassLoader.getSystemResourceAsStream(config), StandardCharsets.UTF_8)) {
                JsonObject json = new JsonParser().parse(in).getAsJsonObject();
                for (String key : new String[] {"mixins", environment.getSide().name().toLowerCase(Locale.ROOT)}) {
                    if (json.has(key)) for (JsonElement entry : json.getAsJsonArray(key)) entries.add(entry.getAsString());
                }
            }
        }
        Set<String> missing = new TreeSet<>(entries);
        APPLIED.values().forEach(missing::removeAll);
        return "Mixin: " + (entries.size() - missing.size()) + " of " + entries.size() + " config entries applied (" + environment.getSide()
                + " side)" + (missing.isEmpty() ? "" : "; not applied: " + String.join(", ", missing));
    }

    /** A class that Mixin generates is put in a jar of its own that the system class loader then searches. */
    private static void define(Instrumentation instrumentation, String name) throws IOException {
        File jar = File.createTempFile("mixin-synthetic", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(name.replace('.', '/') + ".class"));
            out.write(transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name));
        }
        instrumentation.appendToSystemClassLoaderSearch(new JarFile(jar));
    }

    /** Mixin's host service: classes and resources come from the system class loader. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IMixinAuditTrail {
        @Override
        public String getName() {
            return "MixinLaunchAgent";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        IMixinTransformer createTransformer() {
            return getInternal(IMixinTransformerFactory.class).createTransformer();
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return null;
        }

        @Override
        public IClassTracker getClassTracker() {
            return null;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return this;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return Collections.singletonList("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault");
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return ClassLoader.getSystemResourceAsStream(name);
        }

        @Override
        protected ILogger createLogger(String name) {
            // Warnings and errors only, as the game's log shows them by default.
            return new LoggerAdapterConsole(name) {
                @Override
                public void log(Level level, String message, Object... params) {
                    if (level.ordinal() <= Level.WARN.ordinal()) super.log(level, message, params);
                }
            };
        }

        @Override
        public URL[] getClassPath() {
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            return findClass(name, true);
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return findClass(name, initialize);
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in).accept(node, readerFlags);
                return node;
            }
        }

        @Override
        public void onApply(String className, String mixinName) {
            // The name reads "<config>:<entry> from mod <id>".
            APPLIED.computeIfAbsent(className, k -> ConcurrentHashMap.newKeySet()).add(mixinName.split(":")[1].split(" ")[0]);
        }

        @Override
        public void onPostProcess(String className) {
        }

        @Override
        public void onGenerate(String className, String generatorName) {
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();

        @Override
        public IPropertyKey resolveKey(String name) {
            return new IPropertyKey() {
                @Override
                public String toString() {
                    return name;
                }
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) values.get(key.toString());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(key.toString(), value);
        }

        @Override
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            T value = getProperty(key);
            return value != null ? value : defaultValue;
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(key.toString());
            return value != null ? value.toString() : defaultValue;
        }
    }
}
