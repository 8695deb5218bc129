/*
 * Client screen for the grindstone menu: draws a fixed background texture, the station title and
 * the inventory label, then hovered-item tooltips.
 */
package bin.cnpcplus.station;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;

public final class GrindstoneScreen extends GuiContainer {

    private static final ResourceLocation TEXTURE = new ResourceLocation("cnpcplus:textures/gui/grindstone.png");

    public GrindstoneScreen(GrindstoneContainer container) {
        super(container);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        // Resets the tint so the texture draws in its own colours.
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        field_146297_k.func_110434_K().func_110577_a(TEXTURE);

        // Draws the texture from its top-left corner at the screen offset and the size of the
        // screen.
        func_73729_b(field_147003_i, field_147009_r, 0x0, 0x0, this.field_146999_f, this.field_147000_g);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        // Title and inventory label, in the same grey text colour, at fixed offsets above the two
        // slot areas.
        field_146289_q.func_78276_b(I18n.func_135052_a("cnpcplus.station.grindstone"), 8, 0x6, 0x404040);

        field_146289_q.func_78276_b(field_146297_k.field_71439_g.field_71071_by.func_145748_c_().func_150260_c(), 8, 0x48, 0x404040);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Darkens the world behind first, then slots and items, then the tooltip last so it draws
        // on top.
        this.func_146276_q_();

        super.func_73863_a(mouseX, mouseY, partialTicks);

        this.func_191948_b(mouseX, mouseY);
    }

}
