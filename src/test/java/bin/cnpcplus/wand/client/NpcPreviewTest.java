/*
 * Checks that NpcPreview asks the server for a stored server clone and shows only the reply to its
 * latest request. Two clones are stored, the player holds the wand, and the client world is
 * pointed at the server world. select reads each request and its reply back from the channel's
 * sent log. A late reply to the earlier request builds no NPC, while the current one does.
 */
package bin.cnpcplus.wand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.wand.PacketWandNpc;
import bin.cnpcplus.wand.WandTestNpc;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

import noppes.npcs.CustomItems;
import noppes.npcs.controllers.ServerCloneController;

class NpcPreviewTest {
    private static void storeClone(World world, String npcName, String cloneName) {
        WandTestNpc npc = new WandTestNpc(world);
        npc.display.name = npcName;
        NBTTagCompound tag = new NBTTagCompound();
        // The NPC is written to a tag and stored as a clone in tab 5; it never enters the world.
        npc.func_184198_c(tag);
        ServerCloneController.Instance.addClone(tag, cloneName, 5);
    }

    /** The request select sent and the server's reply to it. */
    private static PacketWandNpc[] select(NpcPreview preview, String name) {
        List<SimpleNetworkWrapper.Sent> sent = CraftingViewNetwork.CHANNEL.sent;
        // Everything logged from this index on belongs to this select: first the outgoing request,
        // last the server's reply.
        int from = sent.size();
        // 2 and 5 become the request's action and tab, as the first asserts check.
        preview.select(2, 0, 5, name, () -> null);
        TestHost.ticks(1);
        assertEquals(Side.SERVER, sent.get(from).side);
        assertEquals(Side.CLIENT, sent.get(sent.size() - 1).side);
        return new PacketWandNpc[] {(PacketWandNpc) sent.get(from).message, (PacketWandNpc) sent.get(sent.size() - 1).message};
    }

    @Test
    void aServerClonePreviewIsAskedForAndOnlyTheCurrentReplyIsShown() {
        EntityPlayerMP player = TestHost.player();
        World world = player.field_70170_p;
        storeClone(world, "Scout", "PreviewScout");
        storeClone(world, "Archer", "PreviewArcher");
        player.func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(CustomItems.wand));
        Minecraft client = Minecraft.func_71410_x();
        World before = client.field_71441_e;
        client.field_71441_e = world;
        try {
            NpcPreview preview = new NpcPreview();
            PacketWandNpc[] first = select(preview, "PreviewScout");
            assertEquals(2, first[0].action);
            assertEquals(5, first[0].tab);
            assertEquals("PreviewScout", first[0].name);
            PacketWandNpc[] second = select(preview, "PreviewArcher");
            // Cleared so that an NPC built from either reply shows up.
            WandTestNpc.last = null;
            // The first reply is stale once the second select has been sent, so receiving it must
            // build nothing.
            preview.receive(first[1]);
            assertNull(WandTestNpc.last);
            preview.receive(second[1]);
            assertEquals("Archer", WandTestNpc.last.display.name);
        } finally {
            client.field_71441_e = before;
            player.func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
        }
    }
}
