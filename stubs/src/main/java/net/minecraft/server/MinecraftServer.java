// Stand-in for the host class net.minecraft.server.MinecraftServer, written from this project's calls, not the host's code.
// Its main is the host's part: a dedicated server with one overworld, the @Mod class found on the
// classpath taken through its lifecycle, a named player logged in, then console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.MixinLaunchAgent;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.discovery.ASMDataTable;
import net.minecraftforge.fml.common.discovery.ModCandidate;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.versioning.ArtifactVersion;
import net.minecraftforge.fml.relauncher.Side;
import noppes.npcs.CustomNpcs;
import noppes.npcs.ScriptPlayerEventHandler;
import noppes.npcs.ServerEventsHandler;

public class MinecraftServer implements ICommandSender {
    public WorldServer[] field_71305_c;
    public final File dataDir;
    private final PlayerList playerList = new PlayerList();
    private final CommandHandler commandManager = new CommandHandler(this);
    private final List<Object> mods = new ArrayList<>();
    private final Thread thread = Thread.currentThread();
    private final Queue<FutureTask<?>> tasks = new ArrayDeque<>();
    private int tickCounter;

    public MinecraftServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public CommandHandler func_71187_D() {
        return commandManager;
    }

    public WorldServer func_71218_a(int dimension) {
        for (WorldServer world : field_71305_c) if (world.field_73011_w.getDimension() == dimension) return world;
        // Only the worlds in the array are searched, so any other dimension gives null here. The
        // Forge server instead loads a missing dimension on request.
        return null;
    }

    public int func_71259_af() {
        return tickCounter;
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == thread;
    }

    /** A scheduled task runs on the game thread at the next tick, as the game runs what its network threads hand it. */
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        // The task is always queued, even when called on the game thread. In that case the game
        // runs it at once and returns a finished future.
        ListenableFutureTask<Object> future = ListenableFutureTask.create(task, null);
        synchronized (tasks) {
            tasks.add(future);
        }
        return future;
    }

    /** Runs the queued tasks in order; a failed task is logged, as the game does. */
    public static void runTasks(Queue<FutureTask<?>> tasks) {
        while (true) {
            FutureTask<?> task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) return;
            task.run();
            try {
                task.get();
            } catch (ExecutionException | InterruptedException e) {
                new IllegalStateException("Error executing task", e).printStackTrace();
            }
        }
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println(component.func_150260_c());
    }

    @Override
    public MinecraftServer func_184102_h() {
        return this;
    }

    /** Starts a server in the folder: the overworld, then every @Mod class on the classpath taken to server starting. */
    public static MinecraftServer start(File dir, Side side) throws Exception {
        FMLCommonHandler.instance().side = side;
        MinecraftServer server = new MinecraftServer(dir);
        FMLCommonHandler.instance().setServer(server);
        server.field_71305_c = new WorldServer[] {new WorldServer(server, new File(dir, "world"), 0)};
        // Vanilla potions and enchantments, and the host NPC mod's entities, are registered as their classes load.
        for (String type : new String[] {"net.minecraft.potion.Potion", "net.minecraft.enchantment.Enchantment", "noppes.npcs.entity.EntityCustomNpc"}) Class.forName(type);
        // The host NPC mod keeps its data in the world save.
        CustomNpcs.Server = server;
        CustomNpcs.setWorldSaveDirectory(new File(dir, "world"));
        // The host NPC mod's own handlers, registered at its start.
        MinecraftForge.EVENT_BUS.register(new ScriptPlayerEventHandler());
        MinecraftForge.EVENT_BUS.register(new ServerEventsHandler());
        ASMDataTable table = new ASMDataTable();
        List<String> subscribers = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) scan(new File(entry), table, subscribers);
        for (ASMDataTable.ASMData data : table.getAll(Mod.class.getName())) {
            Class<?> type = Class.forName(data.getClassName().replace('/', '.'));
            Object mod = type.getDeclaredConstructor().newInstance();
            Mod info = type.getAnnotation(Mod.class);
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Mod.Instance.class) && Modifier.isStatic(field.getModifiers())) field.set(null, mod);
            }
            Loader.instance().getModList().add(container(info, mod, data.getCandidate().getModContainer()));
            server.mods.add(mod);
            for (String name : subscribers) {
                Class<?> subscriber = Class.forName(name, false, type.getClassLoader());
                Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub.modid().equals(info.modid()) && Arrays.asList(sub.value()).contains(side)) MinecraftForge.EVENT_BUS.register(subscriber);
            }
            fire(mod, new FMLPreInitializationEvent(new File(dir, "config"), info.modid(), table));
        }
        // The registries are filled after pre-init.
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(new ResourceLocation("blocks"), ForgeRegistries.BLOCKS));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(new ResourceLocation("items"), ForgeRegistries.ITEMS));
        // A client run then registers its models and stitches its textures.
        if (side == Side.CLIENT) {
            MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
            MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Post());
        }
        server.fire(new FMLInitializationEvent());
        server.fire(new FMLPostInitializationEvent());
        server.fire(new FMLServerStartingEvent(server));
        System.out.println(MixinLaunchAgent.audit());
        return server;
    }

    private void fire(Object event) throws Exception {
        for (Object mod : mods) fire(mod, event);
    }

    private static void fire(Object mod, Object event) throws Exception {
        for (Method method : mod.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                method.setAccessible(true);
                method.invoke(mod, event);
            }
        }
    }

    private static ModContainer container(Mod info, Object mod, File source) {
        List<ArtifactVersion> dependencies = Arrays.stream(info.dependencies().split(";")).filter(s -> s.contains(":"))
                .map(s -> (ArtifactVersion) () -> s.substring(s.indexOf(':') + 1).split("@")[0]).collect(Collectors.toList());
        return new ModContainer() {
            public String getModId() { return info.modid(); }
            public String getName() { return info.name(); }
            public File getSource() { return source; }
            public List<ArtifactVersion> getDependencies() { return dependencies; }
            public Object getMod() { return mod; }
        };
    }

    /** Lists the classes of a classpath folder or jar, with their @Mod, @Mixin and @Mod.EventBusSubscriber annotations. */
    private static void scan(File entry, ASMDataTable table, List<String> subscribers) throws IOException {
        ModCandidate candidate = new ModCandidate(entry);
        Map<String, byte[]> classes = new HashMap<>();
        if (entry.isDirectory()) {
            Path root = entry.toPath();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    classes.put(root.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
                }
            }
        } else if (entry.isFile() && entry.getName().endsWith(".jar")) {
            try (JarFile jar = new JarFile(entry)) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry item = e.nextElement();
                    if (!item.getName().endsWith(".class")) continue;
                    candidate.getClassList().add(item.getName().substring(0, item.getName().length() - 6));
                }
            }
            return;
        }
        for (Map.Entry<String, byte[]> e : classes.entrySet()) {
            String name = e.getKey().substring(0, e.getKey().length() - 6);
            candidate.getClassList().add(name);
            new ClassReader(e.getValue()).accept(new ClassVisitor(Opcodes.ASM7) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    String annotation = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
                    if (annotation.equals("net.minecraftforge.fml.common.Mod$EventBusSubscriber")) subscribers.add(name.replace('/', '.'));
                    if (!annotation.equals(Mod.class.getName()) && !annotation.equals("org.spongepowered.asm.mixin.Mixin")) return null;
                    Map<String, Object> info = new HashMap<>();
                    table.addASMData(candidate, annotation, name, info);
                    return new AnnotationVisitor(Opcodes.ASM7) {
                        @Override
                        public void visit(String key, Object value) {
                            info.put(key, value);
                        }

                        @Override
                        public AnnotationVisitor visitArray(String key) {
                            List<Object> values = new ArrayList<>();
                            info.put(key, values);
                            return new AnnotationVisitor(Opcodes.ASM7) {
                                @Override
                                public void visit(String unused, Object value) {
                                    values.add(value);
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
    }

    /** Logs a named player into the overworld. */
    public EntityPlayerMP login(String name) {
        EntityPlayerMP player = new EntityPlayerMP(this, field_71305_c[0], name);
        playerList.func_181057_v().add(player);
        field_71305_c[0].func_72838_d(player);
        if (SimpleNetworkWrapper.clientPlayer == null) SimpleNetworkWrapper.clientPlayer = player;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(EntityPlayerMP player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.func_181057_v().remove(player);
        player.field_70170_p.func_72900_e(player);
        if (SimpleNetworkWrapper.clientPlayer == player) SimpleNetworkWrapper.clientPlayer = null;
    }

    /** One server tick: the server tick event around the scheduled tasks and each world's tick events; in a client run the client ticks after. */
    public void tick() {
        // The counter rises before the START event is posted, so its handlers already see the new
        // tick number. The Forge server posts START first and increments after. There is also no
        // periodic autosave here.
        tickCounter++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        runTasks(tasks);
        for (WorldServer world : field_71305_c) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
            world.func_72835_b();
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT) Minecraft.func_71410_x().tick();
    }

    public void stop() throws Exception {
        // Players are logged out before the stopping event fires, so its handlers find the player
        // list empty. The Forge server fires that event while players are still connected.
        for (EntityPlayerMP player : new ArrayList<>(playerList.func_181057_v())) logout(player);
        fire(new FMLServerStoppingEvent(this));
        for (WorldServer world : field_71305_c) world.func_73044_a(true, null);
        for (WorldServer world : field_71305_c) MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(world));
        FMLCommonHandler.instance().setServer(null);
    }

    /** Arguments: the save folder (default "run") and the player's name (default "Steve"). */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "run");
        MinecraftServer server = start(dir, Side.SERVER);
        server.login(args.length > 1 ? args[1] : "Steve");
        System.out.println("Server started in " + dir.getAbsolutePath() + "; type commands, \"stop\" to end.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.trim().isEmpty()) server.commandManager.func_71556_a(server, line);
            // Exactly one tick runs after each console line, so game time advances only as lines
            // are typed. A dedicated server ticks twenty times a second by itself.
            server.tick();
        }
        server.stop();
    }
}
