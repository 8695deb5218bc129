/*
 * Routes the transport controller's location bookkeeping through TransportLocationIndex, which
 * updates the shadowed locations and categories maps together. setLocation is replaced outright,
 * and both HashMap.put calls in saveLocation are redirected to the index. A newly saved location
 * gets the saving NPC's UUID as its owner. removeLocation is replaced by an index removal that
 * saves the categories and tells every client which id was deleted.
 */
package bin.cnpcplus.mixin.transport;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.transport.PacketTransportMeta;
import bin.cnpcplus.transport.TransportData;
import bin.cnpcplus.transport.TransportLocationIndex;
import bin.cnpcplus.transport.TransportOwnership;

import java.util.HashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.controllers.TransportController;
import noppes.npcs.controllers.data.TransportCategory;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TransportController.class, remap = false)
public abstract class MixinTransportControllerIndex {

    /**
     * Shadowed names must match the controller's fields, because the index changes these maps
     * directly.
     */
    @Shadow
    private HashMap<Integer, TransportLocation> locations;
    @Shadow
    public HashMap<Integer, TransportCategory> categories;

    /**
     * Called after an ownership change or a removal so the change is persisted.
     */
    @Shadow
    public abstract void saveCategories();

    @Inject(method = "setLocation", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$set(TransportLocation location, CallbackInfo ci) {
        // Cancelling skips the original body, so the index is the only code that stores the
        // location.
        TransportLocationIndex.put(this.locations, this.categories, location);
        ci.cancel();
    }

    /**
     * require = 2 makes loading fail unless both put calls in saveLocation are redirected.
     */
    @Redirect(method = "saveLocation",
            at = @At(value = "INVOKE", target = "Ljava/util/HashMap;put(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"),
            require = 2)
    private Object cnpcplus$save(HashMap<Integer, TransportLocation> map, Object key, Object value) {
        // The old value is read before indexing and returned, so the replaced call still yields
        // the previous mapping as HashMap.put would.
        Object previous = map.get(key);
        // The map and key passed in are ignored; the index places the location using the location
        // itself.
        TransportLocationIndex.put(this.locations, this.categories, (TransportLocation) value);
        return previous;
    }

    @Inject(method = "saveLocation", at = @At("RETURN"), require = 1)
    private void cnpcplus$owner(int categoryId, NBTTagCompound tag, EntityPlayerMP player, EntityNPCInterface npc, CallbackInfoReturnable<TransportLocation> cir) {
        TransportLocation location = cir.getReturnValue();
        // A null return means saveLocation stored nothing, so there is no owner to record.
        if (location == null) return;
        NBTTagCompound meta = TransportData.location(location);
        // Only the first save sets an owner, and later saves keep it. Example: NPC A creates point
        // 5, NPC B saves it again, and A stays the owner.
        if (!meta.func_186855_b(TransportOwnership.KEY)) {
            meta.func_186854_a(TransportOwnership.KEY, npc.func_110124_au());
            TransportData.setLocation(location, meta);
            // Saves the categories again so the owner just written is persisted.
            this.saveCategories();
        }
    }

    @Inject(method = "removeLocation", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$removeAll(int id, CallbackInfoReturnable<TransportLocation> cir) {
        // Removes the location from both maps at once; null means the id was unknown.
        TransportLocation removed = TransportLocationIndex.remove(this.locations, this.categories, id);
        if (removed != null) {
            this.saveCategories();
            NBTTagCompound update = new NBTTagCompound();
            update.func_74783_a("Deleted", new int[] { id });
            // The packet's "Deleted" array carries the single removed id.
            CraftingViewNetwork.CHANNEL.sendToAll(new PacketTransportMeta(-1, PacketTransportMeta.DELETED, update));
        }
        // The return value is set even when it is null, because the original body is skipped and
        // callers still need a result.
        cir.setReturnValue(removed);
    }
}
