/*
 * Exercises NbtFiles in a JUnit temporary folder. It covers synchronous writeNow and read round
 * trips, background writes that flush waits for, and writeBytes and write futures that either
 * complete or fail. The tag helper nests a compound so that equality checks also cover nested
 * data.
 */
package bin.cnpcplus.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.NBTTagCompound;

class NbtFilesTest {
    @TempDir
    Path dir;

    private static NBTTagCompound tag(int value) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("Value", value);
        NBTTagCompound nested = new NBTTagCompound();
        nested.func_74778_a("Name", "x");
        tag.func_74782_a("Nested", nested);
        return tag;
    }

    @Test
    void writeNowThenReadGivesAnEqualTagAndAMissingFileReadsEmpty() throws Exception {
        // None of the three folder levels exist yet, so writeNow must create them.
        Path file = dir.resolve("a/b/c.dat");
        NbtFiles.writeNow(file, tag(1));
        assertEquals(tag(1), NbtFiles.read(file));
        // A file that was never written reads as an empty compound, not as an error.
        assertTrue(NbtFiles.read(dir.resolve("missing.dat")).func_82582_d());
    }

    @Test
    void backgroundWritesLandInOrderByFlush() throws Exception {
        Path file = dir.resolve("order.dat");
        // Twenty queued writes go to one path, and after flush the file must hold Value 19, the
        // last one queued, so the writes are applied in submission order.
        for (int i = 0; i < 20; i++) NbtFiles.write(file, tag(i));
        NbtFiles.flush();
        assertEquals(19, NbtFiles.read(file).func_74762_e("Value"));
    }

    @Test
    void writeBytesCreatesTheFolderAndAFailureCompletesExceptionally() throws Exception {
        Path file = dir.resolve("images/x.png");
        NbtFiles.writeBytes(file, new byte[] {1, 2, 3}).join();
        assertEquals(3, Files.size(file));
        // A plain file named blocker means blocker/y.dat cannot be created, so the future
        // completes exceptionally and join wraps the failure in CompletionException.
        Files.write(dir.resolve("blocker"), new byte[0]);
        assertThrows(CompletionException.class, () -> NbtFiles.write(dir.resolve("blocker/y.dat"), tag(2)).join());
    }
}
