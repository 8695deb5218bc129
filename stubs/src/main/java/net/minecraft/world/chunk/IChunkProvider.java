// Stand-in for the host class net.minecraft.world.chunk.IChunkProvider, written from this project's calls, not the host's code.
package net.minecraft.world.chunk;

public interface IChunkProvider {
    Chunk func_186026_b(int x, int z);

    Chunk func_186025_d(int x, int z);
}
