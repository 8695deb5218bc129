package bin.cnpcplus.mixin.invpage;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import noppes.npcs.CustomNpcs;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Opens the inventory main menu directly for server players instead of going through the stock path. */
@Mixin(NoppesUtilServer.class)
public class MixinNoppesUtilServerInvFastOpen {

    @Inject(method = "sendOpenGui(Lnet/minecraft/entity/player/EntityPlayer;Lnoppes/npcs/constants/EnumGuiType;Lnoppes/npcs/entity/EntityNPCInterface;III)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void cnpcplus$fastOpenInventory(EntityPlayer player, EnumGuiType gui, EntityNPCInterface npc, int x, int y, int z, CallbackInfo ci) {
        // The stock path is cancelled only for MainMenuInv opened for server players.
        if (gui != EnumGuiType.MainMenuInv) {
            return; // other menus use the stock handling
        }
        if (!(player instanceof EntityPlayerMP)) {
            return; // only server players are opened directly
        }
        // Set before openGui, so the NPC is already recorded when the gui opens.
        NoppesUtilServer.setEditingNpc(player, npc);
        // The gui id is the enum ordinal, so reordering EnumGuiType changes which gui opens.
        player.openGui(CustomNpcs.instance, gui.ordinal(), player.field_70170_p, x, y, z);
        // Skips the stock sendOpenGui path entirely for this case.
        ci.cancel();
    }

}
