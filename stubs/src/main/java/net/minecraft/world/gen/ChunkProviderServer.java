// Stand-in for the host class net.minecraft.world.gen.ChunkProviderServer, written from this project's calls, not the host's code.
package net.minecraft.world.gen;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

// A chunk counts as loaded once something asked for it through provideChunk, until it is unloaded.
public class ChunkProviderServer implements IChunkProvider {
    public final WorldServer field_73251_h;
    public final Map<Long, Chunk> field_73244_f = new HashMap<>();

    public ChunkProviderServer(WorldServer world) {
        this.field_73251_h = world;
    }

    private static long key(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public Chunk func_186026_b(int x, int z) {
        return field_73244_f.get(key(x, z));
    }

    public Chunk func_186025_d(int x, int z) {
        Chunk chunk = func_186026_b(x, z);
        if (chunk == null) {
            // Gives an empty chunk here, where Minecraft loads the chunk from disk or generates
            // and populates it.
            chunk = new Chunk(field_73251_h, x, z);
            field_73244_f.put(key(x, z), chunk);
        }
        return chunk;
    }
}
