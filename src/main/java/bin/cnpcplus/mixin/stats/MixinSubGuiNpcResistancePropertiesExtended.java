/*
 * Changes which sub-screen GuiNpcStats opens from its button handler. Each argument given to its
 * setSubGui call is checked: a SubGuiNpcResistanceProperties is replaced by a
 * SubGuiDamageResistances built over the shadowed stats.resistances, and any other sub-screen
 * passes through unchanged.
 */
package bin.cnpcplus.mixin.stats;

import bin.cnpcplus.stats.SubGuiDamageResistances;

import noppes.npcs.client.gui.SubGuiNpcResistanceProperties;
import noppes.npcs.client.gui.mainmenu.GuiNpcStats;
import noppes.npcs.client.gui.util.SubGuiInterface;
import noppes.npcs.entity.data.DataStats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = GuiNpcStats.class, remap = false)
public abstract class MixinSubGuiNpcResistancePropertiesExtended {
    @Shadow private DataStats stats;

    @ModifyArg(method = "func_146284_a", at = @At(value = "INVOKE", target = "Lnoppes/npcs/client/gui/mainmenu/GuiNpcStats;setSubGui(Lnoppes/npcs/client/gui/util/SubGuiInterface;)V"), index = 0, require = 1)
    private SubGuiInterface cnpcplus$arrayPanel(SubGuiInterface requested) {
        return requested instanceof SubGuiNpcResistanceProperties ? new SubGuiDamageResistances(stats.resistances) : requested;
    }
}
