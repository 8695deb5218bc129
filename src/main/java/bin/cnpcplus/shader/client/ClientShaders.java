/*
 * Manages scripted GPU shader effects on the client. Shader definition JSON is found in resource
 * packs, registered in MANAGER, and compiled into GPU programs only when an active instance needs
 * one. Instances arrive from the server as NBT through accept and are stored either in CONTROLLER
 * (target "post") or in per-target OBJECTS controllers; tick advances them and unloads GPU
 * resources that no controller uses. Full-screen effects need capturePost during
 * RenderWorldLastEvent to set postAfterWorld before renderPostAfterWorld draws them, while
 * per-object effects need beginDraw paired with endDraw and pushTarget/pushItem paired with
 * popTarget. A load failure stays in FAILURES until reload or clear, and every GPU operation must
 * run on the render thread.
 */
package bin.cnpcplus.shader.client;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.bard.client.BardRangeOverlay;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.mixin.shader.FallbackManagerAccess;
import bin.cnpcplus.mixin.shader.ResourceManagerAccess;
import bin.cnpcplus.mixin.shader.ResourcePackAccess;
import bin.cnpcplus.mixin.shader.ShaderGroupAccess;
import bin.cnpcplus.mixin.shader.ShaderProgramAccess;
import bin.cnpcplus.mixin.shader.ShaderUniformAccess;
import bin.cnpcplus.shader.ShaderCatalogPacket;
import bin.cnpcplus.shader.ShaderController;
import bin.cnpcplus.shader.ShaderDefinition;
import bin.cnpcplus.shader.ShaderInstance;
import bin.cnpcplus.shader.ShaderManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.resources.AbstractResourcePack;
import net.minecraft.client.resources.FallbackResourceManager;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.shader.Shader;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.client.shader.ShaderUniform;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Matrix4f;

@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class ClientShaders {
    /**
     * Replaced with a fresh registry by each reloadAll, so code should read the field each time
     * instead of keeping a reference.
     */
    public static ShaderManager MANAGER = new ShaderManager();
    /**
     * Receives every instance from accept whose target is "post"; renderPost draws these together
     * with the bard overlay's instances.
     */
    public static final ShaderController CONTROLLER = ShaderController.localController();
    /**
     * Compiled GPU objects keyed by normalized shader id; insertion order makes the first key the
     * oldest load, which load tries to evict first once 32 are present.
     */
    private static final Map<String, Gpu> LOADED = new LinkedHashMap<>();
    /**
     * Per-target controllers for object shaders, created by objectController and dropped by tick
     * once they hold no instances.
     */
    private static final Map<String, ShaderController> OBJECTS = new HashMap<>();
    /**
     * Shader id to error text; while an id is present, load returns false without trying again,
     * until reload or clear removes it.
     */
    private static final Map<String, String> FAILURES = new HashMap<>();
    /**
     * Caches one ResourceLocation per texture id string; texture caps it at 256 entries and evicts
     * the oldest insertion first.
     */
    private static final Map<String, ResourceLocation> TEXTURE_KEYS = new LinkedHashMap<String, ResourceLocation>();
    private static final PostPipeline PIPELINE = new PostPipeline();
    /**
     * Draw-target stack; push adds at the head and beginDraw iterates from the head, so the most
     * recently pushed target is checked first.
     */
    private static final Deque<String> TARGETS = new ArrayDeque<>();
    /**
     * Transposed view-projection and its inverse, computed in capturePost and uploaded to every
     * post pass by bindPost.
     */
    private static final Matrix4f VIEW_PROJECTION = new Matrix4f();
    private static final Matrix4f INVERSE = new Matrix4f();
    /**
     * Scratch buffer shared by both GL matrix reads in capturePost; it is cleared before each
     * read.
     */
    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);
    /**
     * Identity of the last seen world and player; tick and accept compare by reference and call
     * clear when either changes.
     */
    private static Object world;
    private static Object player;
    /**
     * Set on login or world change and consumed by tick once a player and connection exist, which
     * triggers syncCatalog.
     */
    private static boolean catalogPending;
    /**
     * True only after capturePost has captured depth this frame; renderPostAfterWorld consumes it
     * once.
     */
    private static boolean postAfterWorld;
    /**
     * Non-null only while renderPost runs an effect; it switches beginDraw, bindPost and the
     * prepare methods into post mode.
     */
    private static ShaderInstance currentPost;
    private static Shader currentPass;
    private static Vec3d camera = Vec3d.field_186680_a;
    /**
     * A value of -1 means beginDraw has no program bound, and endDraw then returns without
     * restoring anything.
     */
    private static int previousProgram = -1;
    private static net.minecraft.client.shader.ShaderManager previousManager;
    /**
     * While true, beginDraw skips object shaders entirely.
     */
    public static boolean compilingList;
    private static int previousTextureUnit;
    private static float partial;
    /**
     * Texture unit to the binding it held before beginDraw replaced it; endDraw rebinds each entry
     * and empties the map.
     */
    private static final Map<Integer, Integer> RESTORE_TEXTURES = new HashMap<>();

    private ClientShaders() {
    }

    /**
     * Gives the resource manager a callback that runs reloadAll on every resource reload, so
     * definitions and GPU state are rebuilt together.
     */
    @SubscribeEvent
    public static void initialize(ModelRegistryEvent event) {
        ((IReloadableResourceManager) Minecraft.func_71410_x().func_110442_L()).func_110542_a(resources -> reloadAll());
    }

    /**
     * Guard called first by every method that changes GL state or the shared maps; it throws
     * IllegalStateException when the thread check fails.
     */
    private static void renderThread() {
        if (!Minecraft.func_71410_x().func_152345_ab()) throw new IllegalStateException("Shader GPU operations require the render thread");
    }

    /**
     * GPU objects for one loaded shader: post holds a ShaderGroup for POST definitions, render and
     * the optional block hold programs for object shaders, and width/height record the size the
     * group was last resized to.
     */
    private static final class Gpu {
        ShaderGroup post;
        net.minecraft.client.shader.ShaderManager render;
        net.minecraft.client.shader.ShaderManager block;
        int width;
        int height;

        /**
         * Null checks let this run on a Gpu left half-built by a failed load.
         */
        void close() {
            if (post != null) post.func_148021_a();
            if (render != null) render.func_147988_a();
            if (block != null) block.func_147988_a();
        }
    }

    /**
     * Normalizes the id with ShaderDefinition.resource so raw and normalized spellings map to the
     * same key.
     */
    public static boolean isLoaded(String id) {
        return LOADED.containsKey(ShaderDefinition.resource(id));
    }

    /**
     * Returns a snapshot array, so tick can unload entries while looping over it.
     */
    public static String[] loaded() {
        return LOADED.keySet().toArray(new String[0]);
    }

    /**
     * Compiles the shader for id on first use and returns true when it is loaded, or false after
     * recording the reason in FAILURES. POST definitions become a ShaderGroup rendering into
     * PIPELINE's target; other types become one or two programs. Every program is validated before
     * the Gpu is stored.
     */
    public static boolean load(String id) {
        renderThread();
        id = ShaderDefinition.resource(id);
        // Earlier failures are not retried here; reload removes the entry to force a new attempt.
        if (FAILURES.containsKey(id)) return false;
        if (isLoaded(id)) return true;
        // When either capability check fails, the failure is recorded so later calls return false
        // at once.
        if (!OpenGlHelper.field_148824_g || !OpenGlHelper.func_148822_b()) {
            String message = "OpenGL shaders/framebuffers are disabled";
            FAILURES.put(id, message);
            CnpcPlus.LOGGER.error("[shader] load {}: {}", id, message);
            return false;
        }
        ShaderDefinition definition = MANAGER.get(id);
        Minecraft mc = Minecraft.func_71410_x();
        Gpu gpu = new Gpu();
        // All GL work runs inside a PostRenderState scope, closed on both success and exception.
        try (PostRenderState ignored = new PostRenderState()) {
            // At 32 loaded effects, the oldest one that unload accepts (one no controller has
            // active) is released; if all are in use, the load fails.
            if (LOADED.size() >= 32) {
                for (String old : new ArrayList<>(LOADED.keySet())) {
                    if (unload(old)) break;
                }
                if (LOADED.size() >= 32) throw new IllegalStateException("At most 32 loaded shader effects");
            }
            // The post chain JSON is read once beforehand to bound target count and memory before
            // any framebuffer is allocated.
            if (definition.type.equals("POST")) {
                try (IResource resource = mc.func_110442_L().func_110536_a(new ResourceLocation(definition.shaderResource));
                     Reader reader = new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)) {
                    JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
                    // A missing "targets" array counts as empty, so a chain with no extra targets
                    // passes these checks.
                    JsonArray targets = json.has("targets") ? json.getAsJsonArray("targets") : new JsonArray();
                    long bytes = 0L;
                    if (targets.size() > 4) throw new IllegalArgumentException("At most 4 temporary shader targets");
                    for (JsonElement target : targets) {
                        // Each target defaults to the main framebuffer size, and its own
                        // width/height override that.
                        int w = mc.func_147110_a().field_147621_c;
                        int h = mc.func_147110_a().field_147618_d;
                        if (target.isJsonObject()) {
                            JsonObject value = target.getAsJsonObject();
                            if (value.has("width")) w = value.get("width").getAsInt();
                            if (value.has("height")) h = value.get("height").getAsInt();
                        }
                        if (w < 1 || h < 1 || w > 8192 || h > 8192) throw new IllegalArgumentException("Invalid shader target dimensions");
                        // Estimated memory of the temporary target, 8 bytes per pixel
                        bytes += (long) w * h * 8L;
                    }
                    // Example: one 4096x4096 target needs 4096*4096*8 = 134217728 bytes and
                    // passes, while four of them total 536870912, above the 268435456 limit, so
                    // the load fails.
                    if (bytes > 268435456L) throw new IllegalArgumentException("Shader targets exceed 256 MiB");
                }
                // The group draws into PIPELINE's own target sized like the main framebuffer, not
                // into the main framebuffer itself.
                Framebuffer target = PIPELINE.target(mc.func_147110_a().field_147621_c, mc.func_147110_a().field_147618_d);
                IResourceManager resources = new ScriptShaderResources(mc.func_110442_L());
                // The group is built from the empty placeholder chain with lookups going through
                // ScriptShaderResources, and the definition's own resource is applied by the next
                // call.
                gpu.post = new ShaderGroup(mc.func_110434_K(), resources, target, new ResourceLocation("cnpcplus:shaders/post/script_empty.json"));
                gpu.post.func_152765_a(mc.func_110434_K(), new ResourceLocation(definition.shaderResource));
                gpu.width = mc.func_147110_a().field_147621_c;
                gpu.height = mc.func_147110_a().field_147618_d;
                gpu.post.func_148026_a(gpu.width, gpu.height);
                // Every pass program is validated, and a pass whose input and output framebuffers
                // are the same object is rejected.
                for (Shader pass : ((ShaderGroupAccess) gpu.post).cnpcplus$passes()) {
                    validateProgram(pass.func_148043_c());
                    if (pass.field_148052_a == pass.field_148050_b) throw new IllegalArgumentException("Post pass reads its own output");
                }
            } else {
                // Non-post shaders compile a render program, plus a second program when
                // blockShaderResource is set, which beginDraw uses for "block:" targets.
                gpu.render = new net.minecraft.client.shader.ShaderManager(mc.func_110442_L(), definition.shaderResource);
                if (definition.json.has("blockShaderResource")) {
                    gpu.block = new net.minecraft.client.shader.ShaderManager(mc.func_110442_L(), ShaderDefinition.resource(definition.json.get("blockShaderResource").getAsString()));
                }
                validateProgram(gpu.render);
                if (gpu.block != null) validateProgram(gpu.block);
            }
            // Only a fully built and validated Gpu reaches LOADED.
            LOADED.put(id, gpu);
            return true;
        } catch (IOException | RuntimeException exception) {
            try (PostRenderState ignored = new PostRenderState()) {
                gpu.close();
            }
            FAILURES.put(id, exception.toString());
            CnpcPlus.LOGGER.error("[shader] load {}", id, exception);
            return false;
        }
    }

    /**
     * Throws when the link status query returns 0, putting the program log in the message, and
     * when the program declares more than 8 samplers.
     */
    private static void validateProgram(net.minecraft.client.shader.ShaderManager shader) {
        if (OpenGlHelper.func_153175_a(shader.func_147986_h(), OpenGlHelper.field_153207_o) == 0) {
            throw new IllegalArgumentException("Shader link failed: " + OpenGlHelper.func_153166_e(shader.func_147986_h(), 32768));
        }
        if (((ShaderProgramAccess) shader).cnpcplus$samplerNames().size() > 8) {
            throw new IllegalArgumentException("At most 8 GPU samplers");
        }
    }

    /**
     * Releases GPU objects for id only when neither CONTROLLER, the bard overlay nor any object
     * controller has it active; returns false when in use or not loaded.
     */
    public static boolean unload(String raw) {
        renderThread();
        String id = ShaderDefinition.resource(raw);
        if (CONTROLLER.isActive(id) || BardRangeOverlay.isActive(id) || OBJECTS.values().stream().anyMatch(c -> c.isActive(id))) {
            return false;
        }
        Gpu gpu = LOADED.remove(id);
        if (gpu == null) return false;
        try (PostRenderState ignored = new PostRenderState()) {
            gpu.close();
        }
        return true;
    }

    /**
     * Drops the failure record and any loaded objects, then loads again; unlike unload, it does
     * not check whether the shader is in use.
     */
    public static boolean reload(String id) {
        renderThread();
        id = ShaderDefinition.resource(id);
        FAILURES.remove(id);
        Gpu gpu = LOADED.remove(id);
        if (gpu != null) try (PostRenderState ignored = new PostRenderState()) {
            gpu.close();
        }
        return load(id);
    }

    public static void reloadAll() {
        renderThread();
        clear();
        MANAGER = new ShaderManager();
        IResourceManager resources = Minecraft.func_71410_x().func_110442_L();
        Set<ResourceLocation> discovered = new LinkedHashSet<>();
        for (FallbackResourceManager domain : ((ResourceManagerAccess) resources).cnpcplus$domains().values()) {
            for (IResourcePack pack : ((FallbackManagerAccess) domain).cnpcplus$packs()) {
                // Only AbstractResourcePack exposes a file through the accessor, so other pack
                // types are skipped.
                if (!(pack instanceof AbstractResourcePack)) continue;
                File file = ((ResourcePackAccess) pack).cnpcplus$file();
                if (file == null) continue;
                try {
                    if (file.isDirectory()) {
                        Path assets = file.toPath().resolve("assets");
                        if (!Files.isDirectory(assets)) continue;
                        try (Stream<Path> paths = Files.walk(assets)) {
                            // Backslashes become slashes so Windows paths match the "/"-based
                            // prefix that discover checks.
                            paths.filter(Files::isRegularFile).forEach(found -> discover(assets.relativize(found).toString().replace('\\', '/'), discovered));
                        }
                    } else try (ZipFile zip = new ZipFile(file)) {
                        Enumeration<? extends ZipEntry> entries = zip.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            // Removing the 7 characters of "assets/" leaves "<domain>/<path>", the
                            // form discover expects.
                            if (name.startsWith("assets/")) discover(name.substring(7), discovered);
                        }
                    }
                } catch (IOException exception) {
                    // A pack that fails to scan is logged and skipped; the other packs are still
                    // scanned.
                    CnpcPlus.LOGGER.error("[shader] scan {}", pack.func_130077_b(), exception);
                }
            }
        }
        // Ids already in the new registry also get their expected JSON location added, so they are
        // read through the resource manager as well.
        for (String id : MANAGER.getAll()) {
            ResourceLocation key = new ResourceLocation(id);
            discovered.add(new ResourceLocation(key.func_110624_b(), "cnpcplus/shaders/" + key.func_110623_a() + ".json"));
        }
        for (ResourceLocation key : discovered) {
            // Example: mymod:cnpcplus/shaders/fx/glow.json yields the id mymod:fx/glow.
            String path = key.func_110623_a();
            // Strip the directory prefix and the ".json" suffix
            String id = new ResourceLocation(key.func_110624_b(),
                    path.substring("cnpcplus/shaders/".length(), path.length() - 5)).toString();
            try (IResource resource = resources.func_110536_a(key);
                 Reader reader = new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)) {
                MANAGER.register(id, new JsonParser().parse(reader).getAsJsonObject());
            } catch (IOException | RuntimeException exception) {
                CnpcPlus.LOGGER.error("[shader] definition {}", id, exception);
            }
        }
        syncCatalog();
    }

    /**
     * Expects "<domain>/<path>"; a slash index below 1 means no domain or an empty one, and
     * catalogue.json is never treated as a definition.
     */
    private static void discover(String name, Set<ResourceLocation> ids) {
        int slash = name.indexOf('/');
        if (slash < 1) return;
        String path = name.substring(slash + 1);
        if (path.startsWith("cnpcplus/shaders/") && path.endsWith(".json")
                && !path.equals("cnpcplus/shaders/catalogue.json")) {
            ids.add(new ResourceLocation(name.substring(0, slash), path));
        }
    }

    /**
     * Sends the catalog only when a player and connection exist: an empty start packet, one packet
     * per remote definition, then a "done" packet.
     */
    public static void syncCatalog() {
        if (Minecraft.func_71410_x().field_71439_g == null || Minecraft.func_71410_x().func_147114_u() == null) return;
        CraftingViewNetwork.CHANNEL.sendToServer(new ShaderCatalogPacket("", ""));
        int count = 0;
        for (String id : MANAGER.getAll()) {
            ShaderDefinition definition = MANAGER.get(id);
            if (!definition.remote) continue;
            String json = definition.json.toString();
            // Definitions over 12 * 1024 = 12288 UTF-8 bytes, and any past the 128th sent, are
            // logged instead of sent.
            if (json.getBytes(StandardCharsets.UTF_8).length > 12 * 1024 || count >= 128) {
                CnpcPlus.LOGGER.error("[shader] pack catalog limit: {}", id);
            } else {
                CraftingViewNetwork.CHANNEL.sendToServer(new ShaderCatalogPacket(id, json));
                count++;
            }
        }
        CraftingViewNetwork.CHANNEL.sendToServer(new ShaderCatalogPacket("", "done"));
    }

    public static ShaderController objectController(String target) {
        // Creates the controller for a new target on first request and reuses it afterwards.
        return OBJECTS.computeIfAbsent(target, ShaderController::localController);
    }

    /**
     * Applies one server-sent instance. A changed world or player clears everything first, tags
     * for another dimension are ignored, and errors are logged rather than thrown.
     */
    public static void accept(NBTTagCompound tag) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e == null) return;
            // Catches a world change before tick does, so instances for the new world never mix
            // with leftovers from the old one.
            if (world != mc.field_71441_e || player != mc.field_71439_g) {
                clear();
                catalogPending = true;
            }
            world = mc.field_71441_e;
            player = mc.field_71439_g;
            // A tag without Dimension applies in any dimension.
            if (tag.func_74764_b("Dimension")
                    && tag.func_74762_e("Dimension") != mc.field_71441_e.field_73011_w.getDimension()) return;
            ShaderInstance instance = ShaderInstance.read(tag, MANAGER);
            // Only definitions marked remote may be started by the server.
            if (!instance.definition.remote) throw new IllegalArgumentException("Shader is not remotely callable: " + instance.getId());
            ShaderController controller = instance.target.equals("post") ? CONTROLLER : objectController(instance.target);
            // An inactive instance acts as a removal by token; an active one replaces any instance
            // with the same token.
            if (!instance.isActive()) controller.instances.remove(instance.token);
            else {
                instance.controller = controller;
                controller.instances.put(instance.token, instance);
            }
        } catch (RuntimeException e) {
            CnpcPlus.LOGGER.error("[shader] receive", e);
        }
    }

    /**
     * Drops all instances, controllers, GPU objects, failures and per-frame state. Without the
     * capability flag, the maps are only emptied, and neither the Gpu entries nor PIPELINE are
     * closed.
     */
    public static void clear() {
        renderThread();
        BardRangeOverlay.clear();
        if (OpenGlHelper.field_148824_g) try (PostRenderState ignored = new PostRenderState()) {
            CONTROLLER.instances.clear();
            OBJECTS.clear();
            LOADED.values().forEach(Gpu::close);
            LOADED.clear();
            TARGETS.clear();
            PIPELINE.close();
        } else {
            CONTROLLER.instances.clear();
            OBJECTS.clear();
            LOADED.clear();
            TARGETS.clear();
        }
        FAILURES.clear();
        TEXTURE_KEYS.clear();
        currentPost = null;
        currentPass = null;
        postAfterWorld = false;
        world = null;
        player = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (world != mc.field_71441_e || player != mc.field_71439_g) {
            clear();
            world = mc.field_71441_e;
            player = mc.field_71439_g;
            // The catalog is only queued when a world exists.
            catalogPending = mc.field_71441_e != null;
        }
        if (catalogPending && mc.field_71439_g != null && mc.func_147114_u() != null) {
            catalogPending = false;
            syncCatalog();
        }
        // Instances are not advanced or unloaded while func_147113_T reports true.
        if (mc.func_147113_T()) return;
        CONTROLLER.tick();
        // Ticks each object controller and removes those left empty in the same pass.
        OBJECTS.values().removeIf(c -> {
            c.tick();
            return c.instances.isEmpty();
        });
        // Unloads every loaded shader that the post and object controllers no longer use; unload
        // also checks the bard overlay, so shaders it uses stay loaded.
        for (String id : loaded()) if (!CONTROLLER.isActive(id) && OBJECTS.values().stream().noneMatch(c -> c.isActive(id))) unload(id);
    }

    @SubscribeEvent
    public static void login(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        // The flag is set through a task handed to the Minecraft instance rather than directly
        // inside the network event.
        Minecraft.func_71410_x().func_152343_a(() -> catalogPending = true);
    }

    @SubscribeEvent
    public static void logout(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Clearing goes through the Minecraft instance as well, so clear's render-thread guard
        // holds.
        Minecraft.func_71410_x().func_152344_a(() -> {
            catalogPending = false;
            clear();
        });
    }

    /**
     * LOWEST priority places this after other handlers of the event. It bails without a world,
     * framebuffer support or a loadable active post effect, then computes camera and matrices and
     * captures scene depth.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void capturePost(RenderWorldLastEvent event) {
        postAfterWorld = false;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || !OpenGlHelper.func_148822_b() || !hasPost()) return;
        partial = mc.func_147113_T() ? 0.0F : event.getPartialTicks();
        MATRIX.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, MATRIX);
        Matrix4f view = new Matrix4f();
        view.load(MATRIX);
        // Inverting the modelview gives camera-to-world, whose translation m30..m32 is the camera
        // offset from the viewer's interpolated position.
        Matrix4f cameraView = Matrix4f.invert(view, null);
        Entity viewer = mc.func_175606_aa();
        // Example: previous x 10, current x 11 and partial 0.25 give 10.25, plus the offset from
        // the inverted view.
        camera = new Vec3d(viewer.field_70142_S + (viewer.field_70165_t - viewer.field_70142_S) * partial + cameraView.m30,
                viewer.field_70137_T + (viewer.field_70163_u - viewer.field_70137_T) * partial + cameraView.m31,
                viewer.field_70136_U + (viewer.field_70161_v - viewer.field_70136_U) * partial + cameraView.m32);
        // Drop the translation so the matrix only holds the camera rotation
        view.m32 = 0.0F;
        view.m31 = 0.0F;
        view.m30 = 0.0F;
        MATRIX.clear();
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, MATRIX);
        Matrix4f projection = new Matrix4f();
        projection.load(MATRIX);
        // With the translation dropped, this view-projection maps camera-relative positions,
        // matching CameraRelativeWorldPosition in bindPost.
        Matrix4f.mul(projection, view, VIEW_PROJECTION);
        Matrix4f.invert(VIEW_PROJECTION, INVERSE);
        // Both matrices are transposed before bindPost uploads them.
        Matrix4f.transpose(VIEW_PROJECTION, VIEW_PROJECTION);
        Matrix4f.transpose(INVERSE, INVERSE);
        Framebuffer main = mc.func_147110_a();
        // A world drawn into the main framebuffer is captured at its full size, and any other
        // framebuffer at the current viewport.
        int worldDraw = GL11.glGetInteger(org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        try {
            if (worldDraw == main.field_147616_f) PIPELINE.captureDepth(worldDraw, 0, 0,
                    main.field_147621_c, main.field_147618_d);
            else {
                IntBuffer viewport = BufferUtils.createIntBuffer(16);
                GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
                PIPELINE.captureDepth(worldDraw, viewport.get(0), viewport.get(1),
                        viewport.get(2), viewport.get(3));
            }
            postAfterWorld = true;
        } catch (RuntimeException exception) {
            // If depth capture fails, every active post instance is marked failed and
            // postAfterWorld stays false.
            for (ShaderInstance instance : postInstances()) {
                if (instance.isActive()) fail(instance, exception.toString());
            }
        }
    }

    /**
     * Resets the post flag and hands PIPELINE the current post instances keyed by token, so
     * histories can be retired for tokens no longer present.
     */
    public static void beginFrame() {
        postAfterWorld = false;
        PIPELINE.beginFrame();
        Map<UUID, ShaderInstance> instances = new LinkedHashMap<>();
        for (ShaderInstance instance : postInstances()) instances.put(instance.token, instance);
        PIPELINE.retireHistories(instances);
    }

    /**
     * Combines CONTROLLER's instances with the bard overlay's in a new list, so callers may change
     * either source while iterating.
     */
    private static Collection<ShaderInstance> postInstances() {
        List<ShaderInstance> instances = new ArrayList<>(CONTROLLER.instances.values());
        instances.addAll(BardRangeOverlay.instances());
        return instances;
    }

    /**
     * Loads the shader of every active post instance and marks failing ones as errors; returns
     * true if at least one loaded.
     */
    private static boolean hasPost() {
        boolean found = false;
        for (ShaderInstance instance : postInstances()) {
            if (!instance.isActive()) continue;
            if (FAILURES.containsKey(instance.getId())) fail(instance, FAILURES.get(instance.getId()));
            else if (load(instance.getId())) found = true;
            else fail(instance, FAILURES.get(instance.getId()));
        }
        return found;
    }

    /**
     * Runs at most once per capture, because the flag is cleared before rendering.
     */
    public static void renderPostAfterWorld() {
        if (!postAfterWorld) return;
        postAfterWorld = false;
        Minecraft mc = Minecraft.func_71410_x();
        renderPost(mc, mc.func_147110_a());
    }

    /**
     * Captures the scene, then runs active, non-failed effects in ascending priority, so higher
     * priorities draw later. A failing effect is rolled back and marked alone, and the result is
     * presented only if some effect rendered.
     */
    private static void renderPost(Minecraft mc, Framebuffer main) {
        if (!hasPost()) return;
        int width = main.field_147621_c;
        int height = main.field_147618_d;
        try (PostRenderState ignored = new PostRenderState()) {
            PIPELINE.captureScene(main);
            boolean rendered = false;
            ShaderInstance[] effects = postInstances().toArray(new ShaderInstance[0]);
            Arrays.sort(effects, Comparator.comparingInt(ShaderInstance::getPriority));
            for (ShaderInstance instance : effects) {
                if (!instance.isActive() || FAILURES.containsKey(instance.getId())) continue;
                currentPost = instance;
                Gpu gpu = LOADED.get(instance.getId());
                // History is requested only when the instance samples one of the three history
                // textures.
                PIPELINE.beginEffect(instance.token,
                        instance.textures.containsValue("cnpcplus:history")
                                || instance.textures.containsValue("cnpcplus:history_2")
                                || instance.textures.containsValue("cnpcplus:history_3"));
                try {
                    // The group is resized only when the framebuffer size changed since its last
                    // resize.
                    if (gpu.width != width || gpu.height != height) {
                        gpu.post.func_148026_a(width, height);
                        gpu.width = width;
                        gpu.height = height;
                    }
                    gpu.post.func_148018_a(partial);
                    // History advances only when neither the game nor the instance is paused.
                    PIPELINE.finishEffect(instance.token, !mc.func_147113_T() && !instance.isPaused());
                    rendered = true;
                } catch (RuntimeException exception) {
                    PIPELINE.rollback();
                    fail(instance, exception.toString());
                } finally {
                    currentPass = null;
                }
            }
            if (rendered) PIPELINE.present(main);
        } catch (RuntimeException exception) {
            // An exception outside the per-effect block blames whichever effect was current.
            if (currentPost != null) fail(currentPost, exception.toString());
        } finally {
            currentPost = null;
            currentPass = null;
        }
    }

    public static boolean preserveMainDepth(Framebuffer framebuffer) {
        // True only during post rendering, and only for a framebuffer PIPELINE owns.
        return currentPost != null && PIPELINE.isTarget(framebuffer);
    }

    /**
     * A null message gets a default. Only the first failure of an id is logged and recorded; later
     * ones just update the instance.
     */
    private static void fail(ShaderInstance instance, String message) {
        instance.error = message == null ? "GPU resource loading failed" : message;
        instance.state = "ERROR";
        if (!FAILURES.containsKey(instance.getId())) {
            FAILURES.put(instance.getId(), instance.error);
            CnpcPlus.LOGGER.error("[shader] {} {}", instance.getId(), instance.error);
        }
    }

    /**
     * Uploads uniforms for the pass and rejects any sampler bound to the pass output. A sampler
     * resolves to a Framebuffer's texture, an Integer id, an ITextureObject's id, or -1.
     */
    public static void preparePost(Shader pass) {
        if (currentPost == null) return;
        currentPass = pass;
        bindPost(pass.func_148043_c());
        ShaderProgramAccess accessor = (ShaderProgramAccess) pass.func_148043_c();
        for (String name : accessor.cnpcplus$samplerNames()) {
            Object sampler = accessor.cnpcplus$samplers().get(name);
            int textureId = sampler instanceof Framebuffer ? ((Framebuffer) sampler).field_147617_g
                    : sampler instanceof Integer ? (Integer) sampler
                    : sampler instanceof ITextureObject ? ((ITextureObject) sampler).func_110552_b() : -1;
            if (textureId == pass.field_148050_b.field_147617_g) {
                throw new IllegalArgumentException("Post sampler reads its own output: " + name);
            }
        }
        PostRenderState.beforeDraw();
        GlStateManager.func_179132_a(true);
        GL11.glDepthMask(true);
        // The tracked program is set to -1 here, and preparePostDraw sets it to the pass program.
        ShaderProgramAccess.cnpcplus$program(-1);
    }

    /**
     * Binds the pass output and a viewport of its size, the pass program, and each sampler on
     * consecutive units; blending is turned off for the script_blit pass.
     */
    public static void preparePostDraw() {
        if (currentPost == null || currentPass == null) return;
        PostRenderState.beforeDraw();
        currentPass.field_148050_b.func_147610_a(false);
        GlStateManager.func_179083_b(0, 0, currentPass.field_148050_b.field_147622_a, currentPass.field_148050_b.field_147620_b);
        OpenGlHelper.func_153161_d(currentPass.func_148043_c().func_147986_h());
        ShaderProgramAccess accessor = (ShaderProgramAccess) currentPass.func_148043_c();
        // Units advance even for samplers resolving to -1, so unit order follows samplerNames
        // order.
        int unit = 0;
        for (String name : accessor.cnpcplus$samplerNames()) {
            Object sampler = accessor.cnpcplus$samplers().get(name);
            int textureId = sampler instanceof Framebuffer ? ((Framebuffer) sampler).field_147617_g
                    : sampler instanceof Integer ? (Integer) sampler
                    : sampler instanceof ITextureObject ? ((ITextureObject) sampler).func_110552_b() : -1;
            PostRenderState.activeTexture(OpenGlHelper.field_77478_a + unit++);
            if (textureId >= 0) PostRenderState.bindTexture(textureId);
        }
        PostRenderState.activeTexture(OpenGlHelper.field_77478_a);
        ShaderProgramAccess.cnpcplus$program(currentPass.func_148043_c().func_147986_h());
        ShaderProgramAccess.cnpcplus$manager(currentPass.func_148043_c());
        String fragment = currentPass.func_148043_c().func_147994_f().func_148055_a();
        if (fragment.equals("cnpcplus:script_blit")) {
            GlStateManager.func_179084_k();
            GL11.glDisable(GL11.GL_BLEND);
        }
    }

    /**
     * Resets client arrays before running the same setup as preparePostDraw.
     */
    public static void preparePostUpload() {
        if (currentPost == null || currentPass == null) return;
        PostRenderState.clientArrays();
        preparePostDraw();
    }

    /**
     * Uploads instance uniforms, both matrices, the camera position and, when known, the world
     * position, then binds the instance's extra textures.
     */
    public static void bindPost(net.minecraft.client.shader.ShaderManager shader) {
        if (currentPost == null) return;
        bindUniforms(currentPost, shader, partial);
        shader.func_147984_b("WorldViewProjection").func_148088_a(VIEW_PROJECTION);
        shader.func_147984_b("InverseWorldViewProjection").func_148088_a(INVERSE);
        shader.func_147984_b("CameraPosition").func_148095_a((float) camera.field_72450_a,
                (float) camera.field_72448_b, (float) camera.field_72449_c);
        Entity follow = null;
        Minecraft mc = Minecraft.func_71410_x();
        // The followed entity is found by a linear UUID search of the world's entity list; if it
        // is missing, the instance's own position is used.
        if (currentPost.followEntity != null) for (Entity entity : mc.field_71441_e.field_72996_f) {
            if (entity.func_110124_au().equals(currentPost.followEntity)) {
                follow = entity;
                break;
            }
        } else if (currentPost.definition.json.has("followPlayer") && currentPost.definition.json.get("followPlayer").getAsBoolean()) {
            follow = mc.field_71439_g;
        }
        Vec3d position = currentPost.worldPosition(partial);
        // A followed entity overrides the position with its interpolated center
        if (follow != null) position = new Vec3d(follow.field_70142_S + (follow.field_70165_t
                - follow.field_70142_S) * partial, follow.field_70137_T
                + (follow.field_70163_u - follow.field_70137_T) * partial
                + follow.field_70131_O / 2.0F, follow.field_70136_U
                + (follow.field_70161_v - follow.field_70136_U) * partial);
        // When no position is known, both position uniforms keep their previous values.
        if (position != null) {
            shader.func_147984_b("WorldPosition").func_148095_a((float) position.field_72450_a,
                    (float) position.field_72448_b, (float) position.field_72449_c);
            shader.func_147984_b("CameraRelativeWorldPosition").func_148095_a(
                    (float) (position.field_72450_a - camera.field_72450_a),
                    (float) (position.field_72448_b - camera.field_72448_b),
                    (float) (position.field_72449_c - camera.field_72449_c));
        }
        List<String> samplers = ((ShaderProgramAccess) shader).cnpcplus$samplerNames();
        currentPost.textures.forEach((name, id) -> {
            // DiffuseSampler is left to the group's own input, and names the program does not
            // declare are skipped.
            if (!name.equals("DiffuseSampler") && samplers.contains(name)) {
                shader.func_147992_a(name, texture(id));
            }
        });
        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
    }

    /**
     * Maps a texture id to a GL texture: main, depth and the three history names come from
     * PIPELINE, and anything else is loaded as a resource location on first use.
     */
    private static int texture(String id) {
        Minecraft mc = Minecraft.func_71410_x();
        // Outside post rendering, main means the main framebuffer's texture.
        if (id.equals("minecraft:main")) return currentPost == null ? mc.func_147110_a().field_147617_g : PIPELINE.sceneColor();
        if (id.equals("minecraft:depth")) return PIPELINE.sceneDepth();
        if (id.equals("cnpcplus:history") || id.equals("cnpcplus:history_2")
                || id.equals("cnpcplus:history_3")) return PIPELINE.history(currentPost.token,
                id.equals("cnpcplus:history") ? 0 : id.equals("cnpcplus:history_2") ? 1 : 2);
        ResourceLocation key = TEXTURE_KEYS.get(id);
        if (key == null) {
            // Evict the oldest cached key once the cache is full
            if (TEXTURE_KEYS.size() >= 256) {
                TEXTURE_KEYS.remove(TEXTURE_KEYS.keySet().iterator().next());
            }
            key = new ResourceLocation(id);
            TEXTURE_KEYS.put(id, key);
        }
        // Textures not yet in the texture manager are loaded before their id is read.
        if (mc.func_110434_K().func_110581_b(key) == null) mc.func_110434_K().func_110577_a(key);
        return mc.func_110434_K().func_110581_b(key).func_110552_b();
    }

    /**
     * Computes time as instance.time plus partial times speed unless paused, then checks each
     * uniform's type and length against the program. Example: time 100, speed 1, partial 0.5 give
     * now = 100.5, and a Time value of 0 uploads 100.5 / 20 = 5.025.
     */
    private static void bindUniforms(ShaderInstance instance, net.minecraft.client.shader.ShaderManager shader, float framePartial) {
        float now = instance.time + (instance.isPaused() ? 0.0F : framePartial * instance.speed);
        instance.uniforms.forEach((name, value) -> {
            ShaderUniform uniform = shader.func_147991_a(name);
            if (uniform == null) return;
            int expected = uniformType(instance.getUniformType(name));
            if (((ShaderUniformAccess) uniform).cnpcplus$type() != expected) {
                throw new IllegalArgumentException("GPU uniform type mismatch: " + name);
            }
            // An animation for the same name overrides the static value.
            float[] data = instance.animations.containsKey(name) ? instance.animations.get(name).value(now) : value;
            ShaderUniformAccess accessor = (ShaderUniformAccess) uniform;
            if (accessor.cnpcplus$count() != data.length) throw new IllegalArgumentException("GPU uniform length mismatch: " + name);
            if (name.equals("Time") || name.equals("Opacity")) {
                if (data.length != 1) throw new IllegalArgumentException("Scalar GPU uniform required: " + name);
                float scalar = name.equals("Time") ? data[0] + now / 20.0F
                        : data[0] * instance.opacity(framePartial);
                if (accessor.cnpcplus$type() <= 3) uniform.func_148083_a((int) scalar, 0, 0, 0);
                else uniform.func_148090_a(scalar);
                return;
            }
            // Integer uniform types are numbered 0 to 3
            if (accessor.cnpcplus$type() <= 3) uniform.func_148083_a((int) data[0], data.length > 1 ? (int) data[1] : 0,
                    data.length > 2 ? (int) data[2] : 0, data.length > 3 ? (int) data[3] : 0);
            // Matrices are given column by column
            else if (data.length == 16) uniform.func_148094_a(
                    data[0], data[4], data[8], data[12],
                    data[1], data[5], data[9], data[13],
                    data[2], data[6], data[10], data[14],
                    data[3], data[7], data[11], data[15]);
            else uniform.func_148097_a(data);
        });
    }

    /**
     * Maps script type names to the numeric types compared in bindUniforms; int and bool share 0,
     * and an unknown name throws, failing the instance.
     */
    private static int uniformType(String type) {
        switch (type) {
            case "int":
            case "bool":
                return 0;
            case "float":
                return 4;
            case "vec2": return 5;
            case "vec3": return 6;
            case "vec4": return 7;
            case "matrix4": return 10;
            default: throw new IllegalArgumentException("Unsupported script uniform type: " + type);
        }
    }

    public static void pushTarget(String target) {
        // Every push must be matched by popTarget, or later draws see a stale target.
        TARGETS.push(target);
    }

    /**
     * Tagged items push "item:<tag value>"; others push "", which has no controller and is
     * skipped, yet still keeps pops balanced.
     */
    public static void pushItem(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        pushTarget(tag != null && tag.func_186855_b("CNPCPlusShaderItem")
                ? "item:" + tag.func_186857_a("CNPCPlusShaderItem") : "");
    }

    public static void popTarget() {
        TARGETS.pop();
    }

    /**
     * During post rendering, this only re-runs preparePostDraw. Otherwise it picks the
     * highest-priority active instance from the newest target that has one, binds its program, and
     * saves the state endDraw restores.
     */
    public static void beginDraw() {
        if (currentPost != null) {
            if (currentPass != null) preparePostDraw();
            return;
        }
        if (TARGETS.isEmpty() || compilingList) return;
        ShaderInstance selected = null;
        String selectedTarget = "";
        for (String target : TARGETS) {
            ShaderController controller = OBJECTS.get(target);
            if (controller == null) continue;
            for (ShaderInstance instance : controller.instances.values()) {
                // The strict comparison keeps the first instance found when priorities tie.
                if (instance.isActive() && (selected == null || instance.priority > selected.priority)) {
                    selected = instance;
                }
            }
            if (selected != null) {
                selectedTarget = target;
                break;
            }
        }
        if (selected == null) return;
        try {
            if (!load(selected.getId())) {
                fail(selected, "GPU resource loading failed");
                return;
            }
            Gpu gpu = LOADED.get(selected.getId());
            // "block:" targets use the block program when one exists, and every other target uses
            // the render program.
            net.minecraft.client.shader.ShaderManager shader = selectedTarget.startsWith("block:") && gpu.block != null ? gpu.block : gpu.render;
            // These saved values are restored by endDraw; a non-negative previousProgram marks
            // that something needs restoring.
            previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
            previousManager = ShaderProgramAccess.cnpcplus$manager();
            previousTextureUnit = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
            OpenGlHelper.func_153161_d(shader.func_147986_h());
            ShaderProgramAccess.cnpcplus$program(shader.func_147986_h());
            ShaderProgramAccess.cnpcplus$manager(shader);
            bindUniforms(selected, shader, Minecraft.func_71410_x().func_147113_T() ? 0.0F : Minecraft.func_71410_x().func_184121_ak());
            shader.func_147984_b("Lighting").func_148083_a(GL11.glIsEnabled(GL11.GL_LIGHTING) ? 1 : 0, 0, 0, 0);
            shader.func_147984_b("FogMode").func_148083_a(GL11.glIsEnabled(GL11.GL_FOG) ? GL11.glGetInteger(GL11.GL_FOG_MODE) : 0, 0, 0, 0);
            GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
            shader.func_147984_b("Textured").func_148083_a(GL11.glIsEnabled(GL11.GL_TEXTURE_2D) ? 1 : 0, 0, 0, 0);
            GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
            shader.func_147984_b("Lightmap").func_148083_a(GL11.glIsEnabled(GL11.GL_TEXTURE_2D) ? 1 : 0, 0, 0, 0);
            ((ShaderProgramAccess) shader).cnpcplus$uniforms().forEach(ShaderUniform::func_148093_b);
            // Sampler0 is bound to unit 0 and Sampler2 to unit 1.
            OpenGlHelper.func_153163_f(OpenGlHelper.func_153194_a(shader.func_147986_h(), "Sampler0"), 0);
            OpenGlHelper.func_153163_f(OpenGlHelper.func_153194_a(shader.func_147986_h(), "Sampler2"), 1);
            // Units 0 and 1 hold the vanilla texture and lightmap
            int unit = 2;
            for (Map.Entry<String, String> entry : selected.textures.entrySet()) {
                GlStateManager.func_179138_g(OpenGlHelper.field_77478_a + unit);
                // Each unit's old binding is recorded before it is replaced.
                RESTORE_TEXTURES.put(unit, GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D));
                GlStateManager.func_179144_i(texture(entry.getValue()));
                OpenGlHelper.func_153163_f(OpenGlHelper.func_153194_a(shader.func_147986_h(), entry.getKey()), unit++);
            }
            GlStateManager.func_179138_g(previousTextureUnit);
        } catch (RuntimeException exception) {
            // On failure the instance is marked and endDraw undoes what was already changed.
            fail(selected, exception.toString());
            endDraw();
        }
    }

    /**
     * Restores the program, manager, per-unit textures and active unit saved by beginDraw.
     */
    public static void endDraw() {
        if (previousProgram < 0) return;
        OpenGlHelper.func_153161_d(previousProgram);
        ShaderProgramAccess.cnpcplus$program(previousProgram);
        ShaderProgramAccess.cnpcplus$manager(previousManager);
        previousManager = null;
        previousProgram = -1;
        RESTORE_TEXTURES.forEach((unit, texture) -> {
            GlStateManager.func_179138_g(OpenGlHelper.field_77478_a + unit);
            GlStateManager.func_179144_i(texture);
        });
        RESTORE_TEXTURES.clear();
        GlStateManager.func_179138_g(previousTextureUnit);
    }
}
