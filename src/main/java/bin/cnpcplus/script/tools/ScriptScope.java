/*
 * Tracks which script and handler are running on the current thread and builds liveness checks
 * that scheduled work uses to expire. Each observe call pushes a frame holding weak references,
 * the previous ScriptContainer.Current, and a predicate over snapshots of the script state and the
 * event owner. The frame stays alive only while none of these change. leave pops the frame and
 * restores Current, so observe and leave must be paired. callback re-enters a stored frame around
 * later code, and owner builds predicates for worlds, entities and scripted blocks.
 */
package bin.cnpcplus.script.tools;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;

import noppes.npcs.CustomNpcs;
import noppes.npcs.api.IWorld;
import noppes.npcs.api.block.IBlock;
import noppes.npcs.api.entity.IEntity;
import noppes.npcs.api.event.BlockEvent;
import noppes.npcs.api.event.ItemEvent;
import noppes.npcs.api.event.NpcEvent;
import noppes.npcs.api.event.PlayerEvent;
import noppes.npcs.controllers.IScriptBlockHandler;
import noppes.npcs.controllers.IScriptHandler;
import noppes.npcs.controllers.ScriptContainer;
import noppes.npcs.controllers.ScriptController;
import noppes.npcs.controllers.data.PlayerScriptData;

public final class ScriptScope {
    /**
     * Weak references keep a frame from holding the script or handler in memory; previous is the
     * Current value that leave restores.
     */
    private static final class Lifetime implements BooleanSupplier {
        final WeakReference<ScriptContainer> script; final WeakReference<IScriptHandler> handler; final BooleanSupplier alive; final ScriptContainer previous;
        Lifetime(ScriptContainer script, IScriptHandler handler, BooleanSupplier alive) { this(script, handler, alive, null); }
        Lifetime(ScriptContainer script, IScriptHandler handler, BooleanSupplier alive, ScriptContainer previous) { this.script = new WeakReference<>(script); this.handler = new WeakReference<>(handler); this.alive = alive; this.previous = previous; }
        @Override public boolean getAsBoolean() { return alive.getAsBoolean(); }
    }
    /**
     * One stack per thread, so nested script events push and pop their own frames.
     */
    private static final ThreadLocal<Deque<Lifetime>> RUNNING = ThreadLocal.withInitial(ArrayDeque::new);
    private ScriptScope() {}

    public static void observe(ScriptContainer script, IScriptHandler handler, Object event) {
        // On the client the frame still gets pushed so a later leave stays balanced, but any
        // lifetime taken from it reports dead.
        if (FMLCommonHandler.instance().getEffectiveSide().isClient()) { RUNNING.get().push(new Lifetime(script, handler, () -> false, ScriptContainer.Current)); return; }
        // Item events track the stack through a weak reference and count it alive only if it is
        // found by identity in a player's slots; events without a known owner are always alive.
        BooleanSupplier alive; if (event instanceof NpcEvent) alive = owner(((NpcEvent) event).npc); else if (event instanceof PlayerEvent) alive = owner(((PlayerEvent) event).player); else if (event instanceof BlockEvent) alive = owner(((BlockEvent) event).block); else if (event instanceof ItemEvent) { WeakReference<ItemStack> weak = new WeakReference<>(((ItemEvent) event).item.getMCItemStack()); alive = () -> { ItemStack stack = weak.get(); return stack != null && !stack.func_190926_b() && ScriptWorld.server().func_184103_al().func_181057_v().stream().anyMatch(player -> { for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) if (player.field_71071_by.func_70301_a(i) == stack) return true; return false; }); }; }
        else alive = () -> true; WeakReference<ScriptContainer> scriptRef = new WeakReference<>(script); WeakReference<IScriptHandler> handlerRef = new WeakReference<>(handler); ScriptController controller = ScriptController.Instance; long loaded = controller.lastLoaded; long playerUpdate = controller.lastPlayerUpdate; String code = script.script; String language = handler.getLanguage(); List<String> links = new ArrayList<>(script.scripts);
        // The scope stays alive only while scripting, the loaded scripts and the event owner are unchanged
        RUNNING.get().push(new Lifetime(script, handler, () -> {
            // The script and handler are re-read through weak references; if either was collected,
            // the scope is dead.
            ScriptContainer active = scriptRef.get(); IScriptHandler current = handlerRef.get();
            // Any reload (lastLoaded changes), an error, a disabled handler, an edited script or
            // link list, or a language change ends the scope; player scripts also end on a
            // player-data update.
            return CustomNpcs.EnableScripting && controller == ScriptController.Instance && controller.lastLoaded == loaded && active != null && !active.errored && current != null && current.getEnabled() && !(current instanceof PlayerScriptData && controller.lastPlayerUpdate != playerUpdate) && current.getScripts().contains(active) && Objects.equals(code, active.script) && links.equals(active.scripts) && Objects.equals(language, current.getLanguage()) && alive.getAsBoolean();
        }, ScriptContainer.Current));
    }
    /**
     * Popping an empty stack does nothing. Removing the ThreadLocal once the stack is empty keeps
     * idle threads from holding a deque.
     */
    public static void leave() { Deque<Lifetime> stack = RUNNING.get(); if (!stack.isEmpty()) ScriptContainer.Current = stack.pop().previous; if (stack.isEmpty()) RUNNING.remove(); }
    /**
     * With no frame, the lifetime is always true, so work scheduled outside a script event never
     * expires through the scope.
     */
    static BooleanSupplier current() { Lifetime lifetime = RUNNING.get().peek(); return lifetime == null ? () -> true : lifetime; }
    public static BooleanSupplier currentLifetime() { return current(); }
    public static BooleanSupplier withCurrentLifetime(BooleanSupplier condition) { return withLifetime(current(), condition); }
    /**
     * The event decides the world; otherwise a block handler's block world is used. Anything that
     * is not a WorldServer gives null.
     */
    public static WorldServer worldFor(Object event, IScriptHandler handler) { World world = null; if (event instanceof NpcEvent) world = ((NpcEvent) event).npc.getMCEntity().field_70170_p; else if (event instanceof PlayerEvent) world = ((PlayerEvent) event).player.getMCEntity().field_70170_p; else if (event instanceof BlockEvent) { IWorld owner = ((BlockEvent) event).block.getWorld(); world = owner == null ? null : owner.getMCWorld(); } else if (event instanceof WorldEvent) world = ((WorldEvent) event).getWorld(); else if (event instanceof EntityEvent) world = ((EntityEvent) event).getEntity().field_70170_p; if (world == null && handler instanceof IScriptBlockHandler) { IWorld owner = ((IScriptBlockHandler) handler).getBlock().getWorld(); world = owner == null ? null : owner.getMCWorld(); } return world instanceof WorldServer ? (WorldServer) world : null; }
    public static void invokeCallback(BooleanSupplier owner, Runnable action) { callback(owner, action); }
    /**
     * Throws when no frame is active or the script was already collected.
     */
    static ScriptContainer script() { Lifetime scope = RUNNING.get().peek(); ScriptContainer script = scope == null ? null : scope.script.get(); if (script == null) throw new IllegalStateException("CNPCPLUS.EVENTS.SCRIPT_CONTEXT_REQUIRED"); return script; }
    /**
     * element() throws NoSuchElementException on an empty stack, and the result is null if the
     * handler was collected.
     */
    static IScriptHandler handler() { return RUNNING.get().element().handler.get(); }
    static BooleanSupplier withLifetime(BooleanSupplier scope, BooleanSupplier condition) {
        // Lifetime inputs keep their script and handler, so a callback run under the combined
        // predicate can still restore Current.
        BooleanSupplier alive = () -> scope.getAsBoolean() && condition.getAsBoolean(); if (!(scope instanceof Lifetime)) return alive;
        Lifetime source = (Lifetime) scope; return new Lifetime(source.script.get(), source.handler.get(), alive);
    }
    static void callback(BooleanSupplier owner, Runnable action) {
        ScriptContainer previous = ScriptContainer.Current; Lifetime source = owner instanceof Lifetime ? (Lifetime) owner : null;
        // A plain supplier gets a frame with no script, so Current is null during the action.
        Lifetime scope = source == null ? new Lifetime(null, null, owner, previous) : new Lifetime(source.script.get(), source.handler.get(), owner, previous); RUNNING.get().push(scope);
        // leave in finally restores the previous Current even when the action throws.
        ScriptContainer.Current = scope.script.get(); try { synchronized ("lock") { action.run(); } } finally { leave(); }
    }
    static BooleanSupplier owner(Object owner) {
        // A world stays alive while the server still returns this same instance for its dimension,
        // so a reloaded dimension counts as a different owner.
        if (owner instanceof IWorld) { WorldServer level = ((IWorld) owner).getMCWorld(); int dimension = level.field_73011_w.getDimension(); WeakReference<WorldServer> weak = new WeakReference<>(level); return () -> weak.get() != null && ScriptWorld.server().func_71218_a(dimension) == weak.get(); }
        // Players are checked by id through the server's player list. Other entities are looked up
        // by id in their original dimension and must be found with field_70128_L unset.
        if (owner instanceof IEntity) { Entity entity = ((IEntity) owner).getMCEntity(); UUID id = entity.func_110124_au(); if (entity instanceof EntityPlayerMP) return () -> ScriptWorld.server().func_184103_al().func_177451_a(id) != null; int dimension = entity.field_71093_bK; return () -> { WorldServer world = ScriptWorld.server().func_71218_a(dimension); Entity live = world == null ? null : world.func_175733_a(id); return live != null && !live.field_70128_L; }; }
        // Only blocks with a tile entity qualify; its world must still be the server's world for
        // that dimension and ScriptWorld.loaded must accept its position.
        if (owner instanceof IBlock) { TileEntity tile = ((IBlock) owner).getMCTileEntity(); if (tile != null) { WeakReference<TileEntity> weak = new WeakReference<>(tile); return () -> { TileEntity current = weak.get(); return current != null && !current.func_145837_r() && current.func_145831_w() instanceof WorldServer && ScriptWorld.server().func_71218_a(current.func_145831_w().field_73011_w.getDimension()) == current.func_145831_w() && ScriptWorld.loaded((WorldServer) current.func_145831_w(), current.func_174877_v()); }; } }
        // Also reached for a block whose tile entity is null.
        throw new IllegalArgumentException("Expected world, entity, scripted block or door");
    }
    /**
     * Clears only the calling thread's stack.
     */
    public static void stop() { RUNNING.remove(); }
}
