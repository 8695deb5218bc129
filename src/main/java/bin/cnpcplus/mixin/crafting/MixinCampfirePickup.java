/*
 * Reports how much of a campfire-made item stack its owner picks up. The head hook of the vanilla
 * pickup copies the stack, but only on the server and only when the colliding player matches the
 * stored Owner. The return hook posts the picked count with the stored Position and Recipe, then
 * clears the copy. A third hook stops item entities with different production tags from merging.
 */
package bin.cnpcplus.mixin.crafting;

import bin.cnpcplus.quest.CraftStation;
import bin.cnpcplus.quest.ItemProductionEvents;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Item entity pickup path for campfire production. */
@Mixin(EntityItem.class)
public abstract class MixinCampfirePickup {

    /**
     * Snapshot shared between the head and return hooks of one pickup call; empty means there is
     * nothing to report.
     */
    @Unique
    private ItemStack cnpcplus$before = ItemStack.field_190927_a;

    @Inject(method = "onCollideWithPlayer", at = @At("HEAD"))
    private void cnpcplus$beforePickup(EntityPlayer player, CallbackInfo ci) {
        EntityItem self = (EntityItem) (Object) this;
        NBTTagCompound data = self.getEntityData().func_74775_l("CNPCPlusCampfireProduction");
        // Empty on the client, when no Owner is stored, or when the player is not the owner; the
        // return hook then does nothing.
        cnpcplus$before = player.field_70170_p.field_72995_K
                || !data.func_186855_b("Owner")
                || !data.func_186857_a("Owner").equals(player.func_110124_au())
                ? ItemStack.field_190927_a : self.func_92059_d().func_77946_l();
    }

    @Inject(method = "onCollideWithPlayer", at = @At("RETURN"))
    private void cnpcplus$afterPickup(EntityPlayer player, CallbackInfo ci) {
        if (cnpcplus$before.func_190926_b()) {
            return;
        }
        EntityItem self = (EntityItem) (Object) this;
        // Snapshot size minus what is left, or the whole snapshot once the entity is dead: 16
        // before and 10 left gives 6, 16 before and dead gives 16. If nothing was taken this is 0
        // and the event is still posted.
        int picked = cnpcplus$before.func_190916_E()
                - (self.field_70128_L ? 0 : self.func_92059_d().func_190916_E());
        NBTTagCompound data = self.getEntityData().func_74775_l("CNPCPlusCampfireProduction");
        ItemProductionEvents.post(
                player, cnpcplus$before, CraftStation.CAMPFIRE,
                BlockPos.func_177969_a(data.func_74763_f("Position")),
                picked, data.func_74779_i("Recipe"));
        // Reset so no stack is held in the field between pickups.
        cnpcplus$before = ItemStack.field_190927_a;
    }

    @Inject(method = "combineItems", at = @At("HEAD"), cancellable = true)
    private void cnpcplus$mergeProduction(EntityItem other, CallbackInfoReturnable<Boolean> cir) {
        EntityItem self = (EntityItem) (Object) this;
        // Unequal tags, including tagged against untagged, force false and skip the vanilla merge,
        // so stacks from different owners, positions or recipes stay apart. Equal tags fall
        // through to the vanilla merge.
        if (!self.getEntityData().func_74775_l("CNPCPlusCampfireProduction")
                .equals(other.getEntityData().func_74775_l("CNPCPlusCampfireProduction"))) {
            cir.setReturnValue(false);
        }
    }
}
