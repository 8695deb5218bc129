/*
 * Drives the follower dismiss flow on the test host. A container screen over ContainerNPCFollower
 * gets a dismiss button only when the client player owns the follower. Clicking that button sends
 * PacketFollowerDismiss on CraftingViewNetwork's channel, and the server clears the hire and sends
 * the farewell line. The test swaps the shared Minecraft client player for the server player, then
 * restores it, clears the screen and removes the NPC in finally.
 */
package bin.cnpcplus.follower.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.follower.FollowerMessages;
import bin.cnpcplus.follower.FollowerTest.OwnedFollower;
import bin.cnpcplus.follower.client.FollowerDismissButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import noppes.npcs.containers.ContainerNPCFollower;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.roles.RoleFollower;

class PacketFollowerDismissTest {
    /** The host's follower screen: a container screen over the follower's container. */
    static final class FollowerScreen extends GuiContainer {
        FollowerScreen(ContainerNPCFollower container) {
            super(container);
        }

        @Override
        protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        }

        GuiButton dismiss() {
            // Finds the button by FollowerDismissButton.ID; null means the screen added none.
            return field_146292_n.stream().filter(b -> b.field_146127_k == FollowerDismissButton.ID).findFirst().orElse(null);
        }

        void click(GuiButton button) throws IOException {
            // One pixel in from the button's corner lands inside it, and 0 is the left mouse
            // button.
            func_73864_a(button.field_146128_h + 1, button.field_146129_i + 1, 0);
        }
    }

    private static RoleFollower hired(EntityCustomNpc npc, String owner) {
        // Sets the name and role, then swaps in an OwnedFollower so the owner string is under test
        // control.
        npc.display.name = "Guard";
        npc.advanced.setRole(2);
        RoleFollower role = new OwnedFollower(npc, owner);
        npc.roleInterface = role;
        return role;
    }

    @Test
    void theOwnerDismissesAFollowerWithTheButtonOnItsScreenAndOthersCannot() throws IOException {
        EntityPlayerMP player = TestHost.player();
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer client = mc.field_71439_g;
        EntityCustomNpc npc = new EntityCustomNpc(player.field_70170_p);
        player.field_70170_p.func_72838_d(npc);
        // The server player stands in as the client player, so the screen and the server check
        // ownership against the same player.
        mc.field_71439_g = player;
        try {
            RoleFollower role = hired(npc, "someone-else");
            FollowerScreen screen = new FollowerScreen(new ContainerNPCFollower(npc, player));
            mc.func_147108_a(screen);
            // The follower is owned by someone else, so the screen adds no button.
            assertNull(screen.dismiss());
            // The server also refuses a request from a player who is not the owner.
            CraftingViewNetwork.CHANNEL.sendToServer(new PacketFollowerDismiss());
            // One tick lets the server handle the packet.
            TestHost.ticks(1);
            assertTrue(role.hasOwner());

            role = hired(npc, player.func_110124_au().toString());
            // A fresh screen runs the button check again for the new owner.
            screen = new FollowerScreen(new ContainerNPCFollower(npc, player));
            mc.func_147108_a(screen);
            screen.click(screen.dismiss());
            TestHost.ticks(1);
            assertFalse(role.hasOwner());
            // The farewell line names the NPC and uses the default dismiss text.
            assertEquals("Guard: " + FollowerMessages.DISMISS_DEFAULT, player.messages.get(player.messages.size() - 1).func_150260_c());
            assertSame(player.field_71069_bz, player.field_71070_bA);
        } finally {
            // Runs even when an assertion fails, so later tests get a client with no screen, the
            // original client player and no leftover NPC.
            mc.func_147108_a(null);
            mc.field_71439_g = client;
            player.field_70170_p.func_72900_e(npc);
        }
    }
}
