/*
 * Replaces the anvil screen's foreground drawing while the container is in custom recipe mode. It
 * draws the title and the player inventory name, then the cost text when the result slot holds an
 * item. When the mode is off, vanilla drawing runs.
 */
package bin.cnpcplus.mixin.crafting;

import bin.cnpcplus.common.IAnvilRecipeAccess;

import net.minecraft.client.gui.GuiRepair;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.resources.I18n;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerRepair;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Shows the custom recipe's exp cost on the anvil screen. */
@Mixin(GuiRepair.class)
public abstract class MixinGuiRepairRecipes extends GuiContainer {

    protected MixinGuiRepairRecipes(Container container) { super(container); }

    @Inject(method = "drawGuiContainerForegroundLayer", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$displayCustomCost(int mx, int my, CallbackInfo ci) {
        // The cast relies on the repair container mixin implementing IAnvilRecipeAccess; on the
        // client the flag arrives on progress bar id 1.
        if (!((IAnvilRecipeAccess) this.field_147002_h).cnpcplus$isCustomRecipe()) return;
        int cost = ((ContainerRepair) this.field_147002_h).field_82854_e;
        this.field_146289_q.func_78276_b(I18n.func_135052_a("container.repair", new Object[0]), 60, 6, 4210752);
        this.field_146289_q.func_78276_b(this.field_146297_k.field_71439_g.field_71071_by.func_145748_c_().func_150260_c(), 8, this.field_147000_g - 94, 4210752);
        if (this.field_147002_h.func_75139_a(2).func_75216_d()) {
            String costText = I18n.func_135052_a("cnpcplus.anvil.cost", new Object[] { cost });
            // Text is right-aligned 8 pixels from the right edge at y 69. It uses the first colour
            // in creative or with at least cost levels, the second otherwise.
            this.field_146289_q.func_175063_a(costText, this.field_146999_f - 8 - this.field_146289_q.func_78256_a(costText), 69.0f,
                    this.field_146297_k.field_71439_g.field_71075_bZ.field_75098_d
                            || this.field_146297_k.field_71439_g.field_71068_ca >= cost ? 8453920 : 16736352);
        }
        // Cancelled so the vanilla foreground, with its own cost text, is not drawn as well.
        ci.cancel();
    }
}
