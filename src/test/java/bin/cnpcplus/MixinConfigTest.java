/*
 * Checks the mixin setup in two ways: that mixins.cnpcplus.json lists exactly the @Mixin classes
 * compiled under bin/cnpcplus/mixin, and that booting the test host applies every entry. The first
 * test compares sorted sets of names, so both a missing entry and a stale entry fail it.
 */
package bin.cnpcplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.launchwrapper.MixinLaunchAgent;

class MixinConfigTest {
    @Test
    void theConfigListsExactlyTheMixinClassesInTheBuild() throws Exception {
        Set<String> listed = new TreeSet<>();
        try (InputStream in = CnpcPlus.class.getResourceAsStream("/mixins.cnpcplus.json")) {
            JsonObject config = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals("bin.cnpcplus.mixin", config.get("package").getAsString());
            for (String side : new String[] {"mixins", "client"}) {
                // The server and client lists are merged, since a class may sit in either.
                for (JsonElement name : config.getAsJsonArray(side)) listed.add(name.getAsString());
            }
        }
        Path root = Paths.get(CnpcPlus.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("bin/cnpcplus/mixin");
        Set<String> built = new TreeSet<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // A path such as stats/MixinResistancesTable.class becomes
                // stats.MixinResistancesTable, the form the config uses relative to its package.
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                // Only class-level annotations are visited, and SKIP_CODE skips method bodies, so
                // a class counts only when it carries @Mixin itself.
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM7) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) built.add(name);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        assertEquals(built, listed);
    }

    @Test
    void theStartWeavesEveryEntryOfItsSide() throws Exception {
        TestHost.server();
        // The backreference requires the applied count to equal the total, and the side is CLIENT
        // because TestHost starts with Side.CLIENT.
        assertTrue(MixinLaunchAgent.audit().matches("Mixin: (\\d+) of \\1 config entries applied \\(CLIENT side\\)"));
    }
}
