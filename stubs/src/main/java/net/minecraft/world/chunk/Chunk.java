// Stand-in for the host class net.minecraft.world.chunk.Chunk, written from this project's calls, not the host's code.
package net.minecraft.world.chunk;

import net.minecraft.world.World;

public class Chunk {
    private final World field_76637_e;
    public final int field_76635_g;
    public final int field_76647_h;

    public Chunk(World world, int x, int z) {
        // Holds only the world and position here; Minecraft's chunk also sets up block storage, a
        // height map and entity lists.
        this.field_76637_e = world;
        this.field_76635_g = x;
        this.field_76647_h = z;
    }
}
