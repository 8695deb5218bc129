/*
 * Reads and writes compressed NBT files. Every write goes to a temporary file in the target's
 * folder, which is then moved atomically over the target. write and writeBytes queue their disk
 * work on one daemon thread, and flush waits until everything queued before it has finished. A
 * queued write that fails reports the failure only through its returned future, wrapped in a
 * RuntimeException.
 */
package bin.cnpcplus.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Compressed NBT files, as Minecraft writes its .dat files. Background writes run one at a time
 * in submission order, so a later write to a file always lands after an earlier one.
 */
public final class NbtFiles {
    /**
     * The thread is a daemon, so it does not hold the JVM open; only flush guarantees that queued
     * writes have reached the disk.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CNPCPlus NBT writer");
        thread.setDaemon(true);
        return thread;
    });

    private NbtFiles() {
    }

    /** A missing file reads as an empty tag. */
    public static NBTTagCompound read(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            return new NBTTagCompound();
        }
        try (InputStream in = Files.newInputStream(file)) {
            return CompressedStreamTools.func_74796_a(in);
        }
    }

    /** Replaces the file whole: a failed write leaves the old file. */
    public static void writeNow(Path file, NBTTagCompound tag) throws IOException {
        Path temp = temp(file);
        try (OutputStream out = Files.newOutputStream(temp)) {
            CompressedStreamTools.func_74799_a(tag, out);
        }
        replace(temp, file);
    }

    public static CompletableFuture<Void> write(Path file, NBTTagCompound tag) {
        // Taken on the calling thread before the task is queued, so the writer thread works from
        // this value and not from the caller's tag.
        NBTTagCompound snapshot = tag.func_74737_b();
        return CompletableFuture.runAsync(() -> {
            try {
                writeNow(file, snapshot);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }, WRITER);
    }

    public static CompletableFuture<Void> writeBytes(Path file, byte[] bytes) {
        return CompletableFuture.runAsync(() -> {
            try {
                Path temp = temp(file);
                Files.write(temp, bytes);
                replace(temp, file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }, WRITER);
    }

    /** Waits for every write scheduled before this call. */
    public static void flush() {
        // The empty task runs on the single writer thread only after all earlier tasks, so joining
        // it waits for them; failures of those earlier writes are not rethrown here.
        CompletableFuture.runAsync(() -> { }, WRITER).join();
    }

    private static Path temp(Path file) throws IOException {
        Path folder = file.toAbsolutePath().getParent();
        Files.createDirectories(folder);
        // The temporary file sits in the target's own folder, keeping it on the same file system
        // as the target, which the atomic move in replace requires.
        return Files.createTempFile(folder, file.getFileName().toString(), ".tmp");
    }

    private static void replace(Path temp, Path file) throws IOException {
        try {
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // The temporary file is deleted before rethrowing, so a failed move leaves no .tmp
            // file and the old target stays as it was.
            Files.deleteIfExists(temp);
            throw e;
        }
    }
}
