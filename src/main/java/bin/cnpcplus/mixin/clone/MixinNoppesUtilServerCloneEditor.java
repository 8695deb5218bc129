/*
 * Lets CloneEditorNetwork take over two NoppesUtilServer calls before their bodies run, and each
 * is skipped only when the network helper returns true.
 */
package bin.cnpcplus.mixin.clone;

import bin.cnpcplus.clone.CloneEditorNetwork;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import noppes.npcs.NoppesUtilServer;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = NoppesUtilServer.class, remap = false)
public abstract class MixinNoppesUtilServerCloneEditor {

    @Inject(method = "setEditingNpc", at = @At("HEAD"), cancellable = true, require = 1)
    private static void cnpcplus$retainDetached(EntityPlayer player, EntityNPCInterface npc, CallbackInfo ci) {
        // A null npc always reaches the native setEditingNpc; otherwise retainEditing decides
        // whether the current editing target is kept.
        if (npc != null && CloneEditorNetwork.retainEditing(player, npc)) ci.cancel();
    }

    @Inject(method = "sendOpenGui(Lnet/minecraft/entity/player/EntityPlayer;"
            + "Lnoppes/npcs/constants/EnumGuiType;Lnoppes/npcs/entity/EntityNPCInterface;III)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void cnpcplus$openDetached(EntityPlayer player, EnumGuiType gui,
            EntityNPCInterface npc, int x, int y, int z, CallbackInfo ci) {
        // Only the overload taking three ints is targeted. A player that is not an EntityPlayerMP
        // always gets the native sendOpenGui, and openPage returning false also falls back to it.
        if (player instanceof EntityPlayerMP
                && CloneEditorNetwork.openPage((EntityPlayerMP) player, npc, gui, x, y, z)) ci.cancel();
    }
}
