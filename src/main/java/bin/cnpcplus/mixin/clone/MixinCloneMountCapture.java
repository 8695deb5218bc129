/*
 * Takes over right-clicks on entities made with the CustomNpcs cloner in the main hand. Such a
 * click is always consumed. The copy is made only on the server side and only after the ops-only
 * and NPC_CLONE permission checks pass. The target, together with the riders read from the held
 * cloner, is captured as an NBT message, its tags are cleaned, and the message is sent as a CLONE
 * packet. PlayerData.cloned is updated only when that send succeeds.
 */
package bin.cnpcplus.mixin.clone;

import bin.cnpcplus.clone.CloneMounts;

import java.io.IOException;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import noppes.npcs.CustomItems;
import noppes.npcs.CustomNpcs;
import noppes.npcs.CustomNpcsPermissions;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.Server;
import noppes.npcs.ServerEventsHandler;
import noppes.npcs.constants.EnumPacketClient;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.controllers.data.PlayerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ServerEventsHandler.class, remap = false)
public abstract class MixinCloneMountCapture {

    @Inject(method = "invoke(Lnet/minecraftforge/event/entity/player/PlayerInteractEvent$EntityInteract;)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$copy(PlayerInteractEvent.EntityInteract event, CallbackInfo ci) {
        // Clicks from the off hand, clicks on players, and clicks with any other item leave the
        // native handler to run as usual.
        if (event.getHand() != EnumHand.MAIN_HAND
                || event.getTarget() instanceof EntityPlayer
                || event.getEntityPlayer().func_184614_ca().func_77973_b() != CustomItems.cloner) {
            return;
        }

        // Consume the right-click made with the cloner.
        ci.cancel();
        // Both the mixin callback and the Forge event are cancelled, and the result is set to
        // SUCCESS, so the click counts as handled even if a check below stops the copy.
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);
        // Returning here after the cancels above means a client-side click, or one from a player
        // without rights, does nothing and still consumes the interaction.
        if (event.getWorld().field_72995_K
                || CustomNpcs.OpsOnly && !NoppesUtilServer.isOp(event.getEntityPlayer())
                || !CustomNpcsPermissions.hasPermission(event.getEntityPlayer(), CustomNpcsPermissions.NPC_CLONE)) {
            return;
        }

        // The cast holds only after the field_72995_K check above returns for the other side.
        EntityPlayerMP player = (EntityPlayerMP) event.getEntityPlayer();
        try {
            NBTTagCompound message = CloneMounts.captureForEditor(event.getTarget(),
                    CloneMounts.copyRiders(event.getEntityPlayer().func_184614_ca()));
            ServerCloneController.Instance.cleanTags(message);
            // sendDataChecked returning false leaves PlayerData.cloned as it was and sends the
            // player a chat message instead.
            if (Server.sendDataChecked(player, EnumPacketClient.CLONE, new Object[]{message})) {
                PlayerData.get(player).cloned = message;
            } else {
                player.func_145747_a(new TextComponentString(
                        "\u9a91\u4e58\u7ec4\u5408\u8fc7\u5927\uff0c\u4fdd\u7559\u539f\u514b\u9686"));
            }
        } catch (IOException | RuntimeException error) {
            // Any IOException or RuntimeException from capture, cleaning or sending becomes a chat
            // message that ends with the exception's message, and the stored clone is left
            // unchanged.
            player.func_145747_a(new TextComponentString(
                    "\u672a\u590d\u5236\uff1a" + error.getMessage()));
        }
    }
}
