/*
 * Adds one more role option to the NPC advanced-settings screen and sends that role's data to a
 * separate editor. The argument hook runs while func_73866_w_ builds the screen. The head hook on
 * setGuiData takes over the incoming compound when it holds both RoleData and TradeListId and the
 * NPC's role value is 8.
 */
package bin.cnpcplus.mixin.advanced;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.villagertrade.PacketVillageAction;

import java.util.Arrays;

import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.gui.mainmenu.GuiNpcAdvanced;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 在角色选项中追加村民交易员，并在收到其数据时改开村民编辑界面。 */
@Mixin(value = GuiNpcAdvanced.class, remap = false)
public abstract class MixinGuiNpcAdvancedVillager {

    /**
     * Constructor descriptor for the button. Its parameters are five ints, then a String[], then
     * an int, so index 5 in the hook below is the String[] parameter.
     */
    private static final String CTOR =
            "Lnoppes/npcs/client/gui/util/GuiButtonBiDirectional;" +
            "<init>(IIIII[Ljava/lang/String;I)V";

    @ModifyArg(method = "func_73866_w_",
               at = @At(value = "INVOKE", target = CTOR, ordinal = 0), index = 5)
    private String[] cnpcplus$extendRoleArray(String[] old) {
        // The label array is copied into one slot more, so the new label sits at index old.length.
        // For example, 8 labels become 9, with the new one at index 8.
        String[] roles = Arrays.copyOf(old, old.length + 1);
        roles[old.length] = "role.villagertrader";
        return roles;
    }

    @Inject(method = "setGuiData", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$openVillagerEditor(NBTTagCompound compound, CallbackInfo ci) {
        GuiNpcAdvanced self = (GuiNpcAdvanced) (Object) this;
        // If any of the three checks fails, the hook returns and setGuiData runs as usual.
        if (!compound.func_74764_b("RoleData") || !compound.func_74764_b("TradeListId")
                || self.npc.advanced.role != 8) return;
        self.npc.roleInterface.readFromNBT(compound);
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketVillageAction(
                PacketVillageAction.OPEN_EDIT, -1, self.npc.func_145782_y(),
                new NBTTagCompound()));
        // Cancelling at HEAD skips the whole original setGuiData body, so the default screen never
        // applies this compound.
        ci.cancel();
    }
}
