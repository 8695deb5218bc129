/*
 * Adds a dismiss button to the follower screen on the client and sends the dismiss request to the
 * server. When a container screen over a ContainerNPCFollower finishes init, init adds button 412
 * beside the panel, but only if the follower's owner has the same func_110124_au as the local
 * player. action catches a press of that button before the screen does, sends
 * PacketFollowerDismiss and cancels the event. Both handlers find the role through the same role
 * helper, so any other screen gets neither the button nor the packet.
 */
package bin.cnpcplus.follower.client;

import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.follower.network.PacketFollowerDismiss;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.containers.ContainerNPCFollower;
import noppes.npcs.roles.RoleFollower;

/**
 * Puts a dismiss button on the player's follower screen (any container screen over a
 * ContainerNPCFollower) for the follower's owner, and sends PacketFollowerDismiss when it is
 * pressed.
 */
@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class FollowerDismissButton {
    /** Next to the 410/411 message fields of the follower setup screen. */
    public static final int ID = 412;

    private FollowerDismissButton() {
    }

    @SubscribeEvent
    public static void init(GuiScreenEvent.InitGuiEvent.Post event) {
        RoleFollower role = role(event.getGui());
        EntityPlayer owner = role == null ? null : role.getOwner();
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // Only the owner gets the button; the server checks the owner again.
        if (owner == null || player == null || !owner.func_110124_au().equals(player.func_110124_au())) {
            return;
        }
        // The cast holds because role returns non-null only for a GuiContainer.
        GuiContainer gui = (GuiContainer) event.getGui();
        // Right of the panel, so it covers none of the screen's own widgets.
        event.getButtonList().add(new GuiButton(ID, gui.getGuiLeft() + gui.getXSize() + 4, gui.getGuiTop() + 4, 60, 20,
                I18n.func_135052_a("cnpcplus.follower.dismiss")));
    }

    /** Cancelled, so the screen's own handler never sees the added id. */
    @SubscribeEvent
    public static void action(GuiScreenEvent.ActionPerformedEvent.Pre event) {
        // The role check keeps a button with id 412 on any other screen from sending a dismiss.
        if (event.getButton().field_146127_k != ID || role(event.getGui()) == null) {
            return;
        }
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketFollowerDismiss());
        event.setCanceled(true);
    }

    private static RoleFollower role(GuiScreen gui) {
        if (!(gui instanceof GuiContainer) || !(((GuiContainer) gui).field_147002_h instanceof ContainerNPCFollower)) {
            return null;
        }
        return ((ContainerNPCFollower) ((GuiContainer) gui).field_147002_h).role;
    }
}
