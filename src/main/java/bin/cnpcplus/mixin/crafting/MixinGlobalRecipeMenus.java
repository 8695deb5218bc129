/*
 * Adds buttons to the global NPC menu: one per CraftKind with ids from 102 and rows from y 120,
 * and three station buttons with ids 105 to 107 and rows from y 10. Clicks on those ids are caught
 * before the menu's own handler. They are sent to the server as open requests: a StationPacket for
 * stations, a PacketRecipeAction.OPEN for recipe kinds.
 */
package bin.cnpcplus.mixin.crafting;

import bin.cnpcplus.crafting.CraftKind;
import bin.cnpcplus.crafting.network.PacketRecipeAction;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.station.StationPacket;
import bin.cnpcplus.station.StationRecipes;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.client.gui.mainmenu.GuiNPCGlobalMainMenu;
import noppes.npcs.client.gui.util.GuiNpcButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the custom recipe and station recipe buttons to the global NPC menu. */
@Mixin(value = GuiNPCGlobalMainMenu.class, remap = false)
public abstract class MixinGlobalRecipeMenus {

    @Inject(method = "func_73866_w_()V", at = @At("TAIL"), require = 1)
    private void cnpcplus$addRecipeMenus(CallbackInfo ci) {
        GuiNPCGlobalMainMenu self = (GuiNPCGlobalMainMenu) (Object) this;
        for (CraftKind k : CraftKind.values()) {
            // Id is 102 plus the ordinal. The click handler subtracts 102 for ids 102 to 104, so
            // id 103 opens the kind with ordinal 1.
            self.addButton(new GuiNpcButton(102 + k.ordinal(),
                    self.guiLeft + 285, self.guiTop + 120 + 22 * k.ordinal(), 100, 20, k.title()));
        }
        for (int i = 0; i < 3; i++) {
            self.addButton(new GuiNpcButton(105 + i,
                    self.guiLeft + 285, self.guiTop + 10 + 22 * i, 100, 20,
                    "cnpcplus.station." + StationRecipes.KINDS[i]));
        }
    }

    @Inject(method = "func_146284_a", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$openRecipeMenu(GuiButton button, CallbackInfo ci) {
        if (button.field_146127_k >= 105 && button.field_146127_k <= 107) {
            // Id 106, for example, sends station index 1; the other arguments are a fixed 0, -1
            // and an empty compound.
            CraftingViewNetwork.CHANNEL.sendToServer(new StationPacket(0, button.field_146127_k - 105, -1, new NBTTagCompound()));
            // Cancelling keeps the menu's own handler from acting on these ids too.
            ci.cancel();
        } else if (button.field_146127_k >= 102 && button.field_146127_k <= 104) {
            CraftingViewNetwork.CHANNEL.sendToServer(new PacketRecipeAction(PacketRecipeAction.OPEN, CraftKind.values()[button.field_146127_k - 102], -1, new NBTTagCompound()));
            ci.cancel();
        }
    }
}
