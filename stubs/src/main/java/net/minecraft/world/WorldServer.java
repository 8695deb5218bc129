// Stand-in for the host class net.minecraft.world.WorldServer, written from this project's calls, not the host's code.
package net.minecraft.world;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.File;
import java.util.UUID;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.server.SPacketParticles;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.IProgressUpdate;
import net.minecraft.util.IThreadListener;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

// A server world: saved data under <saveFolder>/data; scheduled tasks go to the server (or run at once without one).
public class WorldServer extends World implements IThreadListener {
    private final MinecraftServer field_73061_a;
    private final File saveFolder;

    public WorldServer(MinecraftServer server, File saveFolder, int dimension) {
        super(newProvider(dimension), false);
        this.field_73061_a = server;
        this.saveFolder = saveFolder;
        this.field_73020_y = new ChunkProviderServer(this);
        this.field_72988_C = new MapStorage(saveFolder == null ? null : new File(saveFolder, "data"));
    }

    private static WorldProvider newProvider(int dimension) {
        WorldProvider provider = new WorldProvider();
        provider.setDimension(dimension);
        return provider;
    }

    @Override
    public MinecraftServer func_73046_m() {
        return field_73061_a;
    }

    @Override
    public ChunkProviderServer func_72863_F() {
        return (ChunkProviderServer) field_73020_y;
    }

    // One tick: world time moves on, then entities and tiles update.
    public void func_72835_b() {
        func_82738_a(func_82737_E() + 1L);
        func_72877_b(func_72820_D() + 1L);
        // Entities are updated inside the tick here, while Minecraft's server calls the world's
        // tick and its entity update separately.
        func_72939_s();
    }

    public Entity func_175733_a(UUID uuid) {
        for (Entity entity : field_72996_f) {
            if (uuid.equals(entity.func_110124_au())) return entity;
        }
        return null;
    }

    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count, double xOffset, double yOffset, double zOffset,
            double speed, int... arguments) {
        func_180505_a(type, false, x, y, z, count, xOffset, yOffset, zOffset, speed, arguments);
    }

    // Sends the particles to every player within 32 blocks (512 when longDistance).
    public void func_180505_a(EnumParticleTypes type, boolean longDistance, double x, double y, double z, int count, double xOffset,
            double yOffset, double zOffset, double speed, int... arguments) {
        SPacketParticles packet = new SPacketParticles(type, longDistance, (float) x, (float) y, (float) z, (float) xOffset, (float) yOffset,
                (float) zOffset, (float) speed, count, arguments);
        for (EntityPlayer player : field_73010_i) {
            if (!(player instanceof EntityPlayerMP)) continue;
            EntityPlayerMP mp = (EntityPlayerMP) player;
            double d = mp.func_70092_e(x, y, z);
            if ((d <= 1024.0D || longDistance && d <= 262144.0D) && mp.field_71135_a != null) mp.field_71135_a.func_147359_a(packet);
        }
    }

    // Saving writes the dirty saved data, then posts the save event.
    public void func_73044_a(boolean all, IProgressUpdate progress) {
        // Both arguments are ignored here and no chunks or level data are written; Minecraft's
        // save also writes both and reports through progress.
        field_72988_C.func_75744_a();
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Save(this));
    }

    public ListenableFuture<Object> func_152344_a(Runnable task) {
        if (field_73061_a != null) return field_73061_a.func_152344_a(task);
        try {
            task.run();
            return Futures.immediateFuture(null);
        } catch (RuntimeException e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    public boolean func_152345_ab() {
        // A world without a server counts as being on the main thread here; Minecraft's world
        // always asks its server.
        return field_73061_a == null || field_73061_a.func_152345_ab();
    }
}
