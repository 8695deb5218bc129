/*
 * Changes the NPC cloner item in two ways. Using it in the air opens the NPC remote GUI on the
 * client. Its isAllowed check also returns true at once for the remote-NPC list, delete and
 * teleport packets. The first change overrides the item's right-click method, and the second
 * cancels isAllowed at its head.
 */
package bin.cnpcplus.mixin.wand;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

import noppes.npcs.CustomNpcs;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.constants.EnumPacketServer;
import noppes.npcs.items.ItemNpcCloner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemNpcCloner.class, remap = false)
public abstract class MixinClonerAirMenu extends Item {

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        // Only the client opens the GUI. Both sides return SUCCESS with the held stack, so client
        // and server agree the use succeeded.
        if (world.field_72995_K) CustomNpcs.proxy.openGui(0, 0, 0, EnumGuiType.NpcRemote, player);
        return new ActionResult(EnumActionResult.SUCCESS, player.func_184586_b(hand));
    }

    @Inject(method = "isAllowed", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$remote(EnumPacketServer type, CallbackInfoReturnable<Boolean> cir) {
        // Any other packet type falls through to the original isAllowed logic unchanged.
        if (type == EnumPacketServer.RemoteNpcsGet || type == EnumPacketServer.RemoteDelete || type == EnumPacketServer.RemoteTpToNpc) {
            cir.setReturnValue(true);
        }
    }
}
