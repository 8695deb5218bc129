// Stand-in for the host class net.minecraft.client.Minecraft, written from this project's calls, not the host's code.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

// A headless client: one instance, no window; the screen size is fixed at 854x480.
public class Minecraft {
    private static Minecraft instance;
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public World field_71441_e;
    public EntityPlayer field_71439_g;
    public FontRenderer field_71466_p = new FontRenderer();
    public GuiScreen field_71462_r;
    // Not host fields: what the getters below hand out; a test may replace them.
    public NetHandlerPlayClient connection;
    public boolean paused;
    public float renderPartialTicks;
    private final Thread thread = Thread.currentThread();
    private final Queue<FutureTask<?>> tasks = new ArrayDeque<>();
    private final SimpleReloadableResourceManager resourceManager = new SimpleReloadableResourceManager();
    private final TextureManager textureManager = new TextureManager(resourceManager);
    private final RenderManager renderManager = new RenderManager();
    private final RenderItem renderItem = new RenderItem();
    private final SoundHandler soundHandler = new SoundHandler();
    private Framebuffer framebuffer;

    public static Minecraft func_71410_x() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * Unlike the host, a null screen is never replaced by the main menu or game-over screen, and
     * input focus is left alone.
     */
    public void func_147108_a(GuiScreen screen) {
        GuiScreen old = this.field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.getGui();
        if (old != null && screen != old) old.func_146281_b();
        this.field_71462_r = screen;
        if (screen != null) {
            // Always the host's automatic GUI scale, ignoring any scale setting: at 854x480,
            // 854/2=427 and 480/2=240 pass, 854/3=284 fails, so scale 2 and a 427x240 screen.
            int scale = 1;
            while (this.field_71443_c / (scale + 1) >= 320 && this.field_71440_d / (scale + 1) >= 240) scale++;
            screen.func_146280_a(this, (int) Math.ceil(this.field_71443_c / (double) scale), (int) Math.ceil(this.field_71440_d / (double) scale));
        }
    }

    // A scheduled task runs on the client thread at the next client tick.
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        return func_152343_a(Executors.callable(task));
    }

    /**
     * Always queues, even on the client thread, where the host runs the task at once and returns a
     * finished future.
     */
    public <V> ListenableFuture<V> func_152343_a(Callable<V> task) {
        ListenableFutureTask<V> future = ListenableFutureTask.create(task);
        synchronized (tasks) {
            tasks.add(future);
        }
        return future;
    }

    /** Not a host member: one client tick, run as client-side code: the scheduled tasks, then the client tick events around the open screen's update. */
    public void tick() {
        Side previous = FMLCommonHandler.EFFECTIVE.get();
        FMLCommonHandler.EFFECTIVE.set(Side.CLIENT);
        try {
            MinecraftServer.runTasks(tasks);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (this.field_71462_r != null) this.field_71462_r.func_73876_c();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        } finally {
            FMLCommonHandler.EFFECTIVE.set(previous);
        }
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == this.thread;
    }

    public boolean func_147113_T() {
        return this.paused;
    }

    public float func_184121_ak() {
        return this.renderPartialTicks;
    }

    public NetHandlerPlayClient func_147114_u() {
        return this.field_71439_g == null ? null : this.connection;
    }

    /**
     * Always the player here; the host returns its own render view entity.
     */
    public Entity func_175606_aa() {
        return this.field_71439_g;
    }

    public IResourceManager func_110442_L() {
        return this.resourceManager;
    }

    public TextureManager func_110434_K() {
        return this.textureManager;
    }

    public Framebuffer func_147110_a() {
        if (this.framebuffer == null) this.framebuffer = new Framebuffer(this.field_71443_c, this.field_71440_d, true);
        return this.framebuffer;
    }

    public RenderManager func_175598_ae() {
        return this.renderManager;
    }

    public RenderItem func_175599_af() {
        return this.renderItem;
    }

    public SoundHandler func_147118_V() {
        return this.soundHandler;
    }
}
