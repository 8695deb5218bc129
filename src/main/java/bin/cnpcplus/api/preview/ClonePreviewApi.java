/*
 * Server side of clone previews. Providers are registered under unique ids. snapshot asks each
 * one, in sorted id order, for NBT built from a copy of the NPC tag and the world directory, and
 * stores each non-empty result under the id string. ClientClonePreviewApi looks up entries by the
 * same id strings inside the compound named EXTENSIONS.
 */
package bin.cnpcplus.api.preview;

import bin.cnpcplus.CnpcPlus;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

/**
 * Серверный API снимков для превью клона: каждый провайдер кладёт свои данные
 * под ключом своего id в CNPCPlusPreviewExtensions.
 */
public final class ClonePreviewApi {
    public static final String EXTENSIONS = "CNPCPlusPreviewExtensions";

    @FunctionalInterface
    public interface SnapshotProvider {
        NBTTagCompound snapshot(NBTTagCompound originalNpc, File worldDirectory) throws IOException;
    }

    private static final ConcurrentSkipListMap<ResourceLocation, SnapshotProvider> PROVIDERS =
            new ConcurrentSkipListMap<ResourceLocation, SnapshotProvider>();

    private ClonePreviewApi() {}

    /**
     * A second registration of the same id throws and keeps the first provider. A null id or
     * provider throws NullPointerException.
     */
    public static void register(ResourceLocation id, SnapshotProvider provider) {
        if (PROVIDERS.putIfAbsent(Objects.requireNonNull(id, "id"),
                Objects.requireNonNull(provider, "provider")) != null) {
            throw new IllegalStateException("Duplicate clone preview provider: " + id);
        }
    }

    public static boolean hasProviders() {
        return !PROVIDERS.isEmpty();
    }

    /** Собирает непустые снимки всех провайдеров; ошибки провайдера только логируются. */
    public static NBTTagCompound snapshot(NBTTagCompound originalNpc, File worldDirectory) {
        NBTTagCompound snapshot = new NBTTagCompound();
        PROVIDERS.forEach((id, provider) -> {
            try {
                // Each provider gets its own copy of the NPC tag, so one provider cannot change
                // what the next one sees. The stored state is copied as well.
                NBTTagCompound state = provider.snapshot(originalNpc.func_74737_b(), worldDirectory);
                if (state != null && !state.func_82582_d()) {
                    snapshot.func_74782_a(id.toString(), state.func_74737_b());
                }
            } catch (IOException | RuntimeException | LinkageError throwable) {
                // Only IOException, RuntimeException and LinkageError are caught. The failing
                // provider's entry is left out while the others still contribute.
                CnpcPlus.LOGGER.warn("[preview] {} snapshot failed", id, throwable);
            }
        });
        return snapshot;
    }
}
