/*
 * Adds custom anvil recipes to the vanilla repair container. The constructor hook wraps the result
 * slot in AnvilResultSlot. On the server, the output update takes the first recipe the player may
 * use that matches both inputs, fills the output, sets the cost and cancels vanilla. Custom mode
 * goes to clients as progress bar id 1 beside the cost on id 0. IAnvilRecipeAccess exposes the
 * mode, the matched recipe and a taking flag.
 */
package bin.cnpcplus.mixin.crafting;

import bin.cnpcplus.common.IAnvilRecipeAccess;
import bin.cnpcplus.crafting.AnvilResultSlot;
import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.CustomRecipe;
import bin.cnpcplus.crafting.RecipeStore;
import bin.cnpcplus.craftingview.RecipeAvailability;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Matches custom anvil recipes server-side and syncs the custom mode to the client. */
@Mixin(ContainerRepair.class)
public abstract class MixinContainerRepairRecipes extends Container implements IAnvilRecipeAccess {

    @Shadow @Final private IInventory field_82853_g;
    @Shadow @Final private IInventory field_82852_f;
    @Shadow @Final private World field_82860_h;
    @Shadow public int field_82854_e;
    @Shadow public int field_82856_l;

    /**
     * Set on the server by the matching hook and on the client only from progress bar id 1.
     */
    @Unique private boolean cnpcplus$customRecipe;
    /**
     * Set through the access interface; while true, output updates are cancelled on both sides.
     */
    @Unique private boolean cnpcplus$takingRecipe;
    @Unique private CustomRecipe cnpcplus$matched;
    /**
     * Sentinel values. Mode is only ever 0 or 1, so the first func_75142_b call always sends both
     * values.
     */
    @Unique private int cnpcplus$lastCost = Integer.MIN_VALUE;
    @Unique private int cnpcplus$lastMode = -1;
    /**
     * Player passed to the constructor, checked against each recipe's availability.
     */
    @Unique private EntityPlayer cnpcplus$operator;

    @Inject(method = "<init>(Lnet/minecraft/entity/player/InventoryPlayer;Lnet/minecraft/world/World;"
            + "Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/entity/player/EntityPlayer;)V",
            at = @At("RETURN"), require = 1)
    private void cnpcplus$installResultSlot(InventoryPlayer pi, World world, BlockPos pos,
                                            EntityPlayer player, CallbackInfo ci) {
        ContainerRepair self = (ContainerRepair) (Object) this;
        this.cnpcplus$operator = player;
        // result stays at index 2; just swap in our slot class
        Slot old = self.field_75151_b.get(2);
        self.field_75151_b.set(2, new AnvilResultSlot(self, old, world, pos));
    }

    @Inject(method = "updateRepairOutput", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$customAnvilRecipe(CallbackInfo ci) {
        if (this.cnpcplus$takingRecipe) { ci.cancel(); return; }
        // On the client vanilla runs unchanged; custom mode there comes only from the synced flag.
        if (this.field_82860_h.field_72995_K) return;
        // Cleared on each update, so changing an input drops custom mode unless a recipe matches
        // again.
        this.cnpcplus$customRecipe = false;
        this.cnpcplus$matched = null;

        ItemStack left = this.field_82853_g.func_70301_a(0);
        ItemStack right = this.field_82853_g.func_70301_a(1);
        // If either slot is empty, the vanilla logic handles it.
        if (left.func_190926_b() || right.func_190926_b()) return;

        // Recipes are tried in store order and the first allowed match wins; with no match vanilla
        // runs.
        for (CustomRecipe r : RecipeStore.list(CraftKind.ANVIL)) {
            if (!RecipeAvailability.allows(r, this.cnpcplus$operator)) continue;
            if (CustomRecipe.matchSlots(new ItemStack[] { left, right },
                    r.inputs, r.nameOnly, r.shapeless, false) == null) continue;
            this.cnpcplus$customRecipe = true;
            this.cnpcplus$matched = r;
            this.field_82854_e = r.experience;
            this.field_82856_l = 1;
            this.field_82852_f.func_70299_a(0, r.result.func_77946_l());
            // Cost and mode are sent here, before the vanilla update is cancelled.
            this.func_75142_b();
            ci.cancel();
            return;
        }
    }

    @Override public boolean cnpcplus$isCustomRecipe() { return this.cnpcplus$customRecipe; }
    @Override public void cnpcplus$setTakingRecipe(boolean taking) { this.cnpcplus$takingRecipe = taking; }
    @Override public CustomRecipe cnpcplus$customRecipe() { return this.cnpcplus$matched; }

    /** Sends cost and custom mode to the listeners whenever either has changed. */
    @Override
    public void func_75142_b() {
        super.func_75142_b();
        int mode = this.cnpcplus$customRecipe ? 1 : 0;
        // Sends only on change. With cost 5 and mode 1 sent, a repeat call returns early; if cost
        // becomes 7, both ids are sent again to every listener.
        if (this.cnpcplus$lastCost == this.field_82854_e && this.cnpcplus$lastMode == mode) return;
        for (IContainerListener l : this.field_75149_d) {
            l.func_71112_a(this, 0, this.field_82854_e);
            l.func_71112_a(this, 1, mode);
        }
        this.cnpcplus$lastCost = this.field_82854_e;
        this.cnpcplus$lastMode = mode;
    }

    @Inject(method = "addListener", at = @At("TAIL"), require = 1)
    private void cnpcplus$syncModeOnOpen(IContainerListener listener, CallbackInfo ci) {
        // A new listener gets the mode at once, because func_75142_b may find nothing changed and
        // skip it.
        listener.func_71112_a(this, 1, this.cnpcplus$customRecipe ? 1 : 0);
    }

    @Inject(method = "updateProgressBar", at = @At("HEAD"), cancellable = true, require = 0)
    private void cnpcplus$receiveMode(int id, int value, CallbackInfo ci) {
        // Only id 1 is taken here; other ids, such as the cost on 0, go to vanilla. require = 0
        // lets the mixin apply without this target.
        if (id == 1) { this.cnpcplus$customRecipe = value != 0; ci.cancel(); }
    }
}
