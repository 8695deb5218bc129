/*
 * Shows the smithing table's container screen with a single background texture, a title and the
 * inventory name. A static client-side event handler on the same class registers the table item's
 * inventory model.
 */
package bin.cnpcplus.crafting.client;

import bin.cnpcplus.crafting.SmithingContainer;
import bin.cnpcplus.crafting.SmithingTable;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class SmithingScreen extends GuiContainer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("cnpcplus", "textures/gui/smithing.png");

    public SmithingScreen(SmithingContainer container) {
        super(container);
    }

    @SubscribeEvent
    public static void registerModel(ModelRegistryEvent event) {
        // Points metadata 0 of the table block's item at the block's registry name with the
        // "inventory" variant.
        ModelLoader.setCustomModelResourceLocation(Item.func_150898_a(SmithingTable.TABLE), 0, new ModelResourceLocation(SmithingTable.TABLE.getRegistryName(), "inventory"));
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        // Draws the region of the texture starting at 0,0 at the panel origin, in the panel's own
        // size.
        func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        // Text here uses coordinates relative to the panel, so (8, 6) and (8, 72) are offsets from
        // its top-left corner.
        this.field_146289_q.func_78276_b(I18n.func_135052_a("cnpcplus.smithing.title"), 8, 6, 0x404040);
        this.field_146289_q.func_78276_b(this.field_146297_k.field_71439_g.field_71071_by.func_145748_c_().func_150260_c(), 8, 72, 0x404040);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The order matters: the dimmed backdrop is drawn first, then the container and slots, and
        // the hovered item's tooltip last so nothing covers it.
        func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        func_191948_b(mouseX, mouseY);
    }
}
