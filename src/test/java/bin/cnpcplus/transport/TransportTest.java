/*
 * Exercises the transport feature against TestHost. setUp builds a fresh category of four stops
 * and a transporter npc beside the player, then each test drives the server through packets on
 * CraftingViewNetwork.CHANNEL or through client screens. Results are read from the messages that
 * CHANNEL.sent records and from the controller, player and stop data. request and upload send,
 * advance ticks, and only then pick the last matching reply out of the recorded list. The
 * controller singleton and the player's data are shared across tests, so tearDown undoes each
 * change that setUp makes to them.
 */
package bin.cnpcplus.transport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bin.cnpcplus.TestHost;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.data.NbtFiles;
import bin.cnpcplus.transport.client.TransportScreen;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import noppes.npcs.CustomNpcs;
import noppes.npcs.client.gui.player.GuiTransportSelection;
import noppes.npcs.controllers.TransportController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.TransportCategory;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.roles.RoleTransporter;

class TransportTest {
    /**
     * Each test takes a block of ten ids with getAndAdd(10): the first gets 9100, the next 9110.
     * Stop ids and the spare category in the index test stay inside that block, so tests do not
     * collide in the shared controller.
     */
    private static final AtomicInteger IDS = new AtomicInteger(9100);
    /**
     * The controller is the shared singleton, not a fresh one, so everything registered here must
     * be removed again in tearDown.
     */
    private final TransportController controller = TransportController.getInstance();
    private final TransportCategory category = new TransportCategory();
    private EntityPlayerMP player;
    private TransportLocation own;
    private TransportLocation known;
    private TransportLocation hidden;
    private TransportLocation open;
    private EntityCustomNpc npc;
    /**
     * The player's three coordinates read at setUp. tearDown and the fare test hand them back to
     * func_70634_a.
     */
    private double[] start;

    /** A transporter beside the player, owning one stop of a category with a known, a hidden and a default stop. */
    @BeforeEach
    void setUp() {
        player = TestHost.player();
        start = new double[] {player.field_70165_t, player.field_70163_u, player.field_70161_v};
        // The category must be in the controller before location() calls setLocation, since each
        // stop points back at it.
        category.id = IDS.getAndAdd(10);
        controller.categories.put(category.id, category);
        own = location(0);
        known = location(0);
        hidden = location(0);
        open = location(1);
        // Only known is added to the player's transports. hidden stays unknown, and the listing
        // and travel tests rely on that difference.
        PlayerData.get(player).transportData.transports.add(known.id);
        npc = new EntityCustomNpc(player.field_70170_p);
        npc.advanced.setRole(4);
        ((RoleTransporter) npc.roleInterface).transportId = own.id;
        // The npc is placed at the player's starting coordinates. The proximity check in the first
        // test moves it away from here and back.
        npc.func_70107_b(start[0], start[1], start[2]);
        player.field_70170_p.func_72838_d(npc);
    }

    @AfterEach
    void tearDown() {
        // Runs before the npc is removed and the stops are deleted, so a test that moved the
        // player never leaks its position into the next test.
        player.func_70634_a(start[0], start[1], start[2]);
        player.field_70170_p.func_72900_e(npc);
        // The key set is copied first, so removing ids through the controller cannot disturb the
        // loop that walks them.
        for (int id : new ArrayList<>(category.locations.keySet())) controller.removeLocation(id);
        controller.categories.remove(category.id);
        PlayerData.get(player).transportData.transports.remove(known.id);
        // Clears slot 0 of the list that redstone() reads, which the fare test fills.
        player.field_71071_by.field_70462_a.set(0, ItemStack.field_190927_a);
    }

    private TransportLocation location(int type) {
        TransportLocation location = new TransportLocation();
        // The id grows with the category's location count. For a category at 9100, the first stop
        // registered gets 9101 and the next 9102, as long as each one is registered before the
        // next is made.
        location.id = category.id + category.locations.size() + 1;
        location.name = "Stop" + location.id;
        location.type = type;
        // z equals the id, so each stop has its own block. The fare test uses this when it expects
        // the player at z = known.id + 0.5.
        location.pos = new BlockPos(100, 64, location.id);
        location.category = category;
        controller.setLocation(location);
        return location;
    }

    /** Sends a request as the client player and returns the last reply of that action, or null. */
    private PacketTransportMeta request(int action, NBTTagCompound data, int reply) {
        // Marks where the recorded list ends before sending, so only messages produced by this
        // request are searched.
        int from = CraftingViewNetwork.CHANNEL.sent.size();
        CraftingViewNetwork.CHANNEL.sendToServer(new PacketTransportMeta(npc.func_145782_y(), action, data));
        // The server handles the packet during the tick. Reading the replies before this would
        // find nothing.
        TestHost.ticks(1);
        return reply(from, reply);
    }

    private static PacketTransportMeta reply(int from, int action) {
        List<SimpleNetworkWrapper.Sent> sent = CraftingViewNetwork.CHANNEL.sent;
        PacketTransportMeta found = null;
        for (SimpleNetworkWrapper.Sent item : sent.subList(from, sent.size())) {
            // Later matches overwrite earlier ones, so the last reply of that action wins. An
            // action no packet uses, such as -1, always gives null; tests pass it when they only
            // check side effects.
            if (item.message instanceof PacketTransportMeta && ((PacketTransportMeta) item.message).action == action) {
                found = (PacketTransportMeta) item.message;
            }
        }
        return found;
    }

    private static List<Integer> ids(NBTTagList entries) {
        List<Integer> ids = new ArrayList<>();
        // Collects the Id int of each compound entry in list order, so the listing assertion also
        // checks ordering.
        for (int i = 0; i < entries.func_74745_c(); i++) ids.add(entries.func_150305_b(i).func_74762_e("Id"));
        return ids;
    }

    @Test
    void theTravellerScreenGetsTheCategorysKnownStopsOnlyNearALivingTransporter() {
        Minecraft mc = Minecraft.func_71410_x();
        // Taken before the screen opens, so the STATE reply found below is the one the new screen
        // asked for.
        int from = CraftingViewNetwork.CHANNEL.sent.size();
        // The host opens its stock selection screen; the mod swaps in its own, which asks the server.
        mc.func_147108_a(new GuiTransportSelection(npc));
        TestHost.ticks(1);
        try {
            assertTrue(mc.field_71462_r instanceof TransportScreen);
            NBTTagCompound state = reply(from, PacketTransportMeta.STATE).data;
            // own is left out because it is the npc's own stop. hidden is left out because the
            // player does not know it. open (type 1) appears without being in the player's
            // transports.
            assertEquals(java.util.Arrays.asList(known.id, open.id), ids(state.func_150295_c("Entries", 10)));
            assertEquals(own.id, state.func_74775_l("CurrentMeta").func_74762_e("Id"));
            assertEquals("传送", state.func_74775_l("Panel").func_74779_i("TabText"));
        } finally {
            mc.func_147108_a(null);
        }
        // With the first coordinate moved nine from the start, the same request gets no STATE
        // back. The second check repeats this with the npc back in place but marked dead.
        npc.func_70107_b(start[0] + 9, start[1], start[2]);
        assertNull(request(PacketTransportMeta.PLAYER, new NBTTagCompound(), PacketTransportMeta.STATE));
        npc.func_70107_b(start[0], start[1], start[2]);
        npc.hasDied = true;
        assertNull(request(PacketTransportMeta.PLAYER, new NBTTagCompound(), PacketTransportMeta.STATE));
    }

    @Test
    void theEditorMarksARowsPositionManualOnlyWhenOneIsTyped() throws Exception {
        Minecraft mc = Minecraft.func_71410_x();
        TransportScreen editor = new TransportScreen(npc.func_145782_y(), true, null);
        mc.func_147108_a(editor);
        // Two ticks let the screen send its request and receive the state before the clicks below
        // pick rows.
        TestHost.ticks(2);
        try {
            // On the 427x240 screen the list rows 1 and 2 (known, hidden) are at y 103 and 120;
            // the position field X is at (20, 106) in the sidebar.
            editor.func_73864_a(256, 103, 0);
            editor.func_73864_a(256, 120, 0);
            editor.func_73864_a(20, 106, 0);
            // The text goes into the field of the row picked last, which is hidden. known was only
            // selected along the way, so it must stay unflagged.
            editor.getTextField(94).func_146180_a("7");
        } finally {
            mc.func_147108_a(null);
        }
        // The edits show up in the stop data only after the screen is closed and two more ticks
        // have run, so the assertions must come after both.
        TestHost.ticks(2);
        assertFalse(TransportData.location(known).func_74767_n(TransportData.MANUAL_POS));
        assertTrue(TransportData.location(hidden).func_74767_n(TransportData.MANUAL_POS));
        assertEquals(7, hidden.pos.func_177958_n());
    }

    @Test
    void theRowIconsOffsetFieldsMoveTheRowIconAndLeaveTheTabText() throws Exception {
        Minecraft mc = Minecraft.func_71410_x();
        TransportScreen editor = new TransportScreen(npc.func_145782_y(), true, null);
        mc.func_147108_a(editor);
        TestHost.ticks(2);
        try {
            // Design x 110 of the first row (screen x 209) is its icon; the offset X field sits at
            // (28, 68) in the sidebar.
            editor.func_73864_a(209, 103, 0);
            editor.getTextField(63).func_146180_a("5");
        } finally {
            mc.func_147108_a(null);
        }
        TestHost.ticks(2);
        // TabX staying at 0 shows that the row icon's offset field is separate from the tab text's
        // offset.
        assertEquals(0, TransportData.panel(category).func_74762_e("TabX"));
        assertEquals(5, TransportData.panel(category).func_74762_e("RowIconX"));
    }

    private int redstone() {
        return player.field_71071_by.field_70462_a.get(0).func_190916_E();
    }

    private NBTTagCompound trip(TransportLocation target, NBTTagCompound fare) {
        NBTTagCompound data = new NBTTagCompound();
        data.func_74768_a("Id", target.id);
        // Leaving Fare out models a client that never saw the terms. The server must then refuse
        // the trip without charging.
        if (fare != null) data.func_74782_a("Fare", fare);
        return data;
    }

    @Test
    void travelTakesTheFareAndLandsOnTheBlockCentreOrRefundsWhenTheMoveFails() {
        NBTTagCompound terms = new NBTTagCompound();
        terms.func_74757_a("TradeEnabled", true);
        NBTTagList items = new NBTTagList();
        items.func_74742_a(new ItemStack(Items.field_151137_ax, 3).func_77955_b(new NBTTagCompound()));
        terms.func_74782_a("TradeItems", items);
        TransportData.setLocation(own, terms);
        // The fare is cleaned from own's stored terms, because the price comes from the stop the
        // npc serves and not from the destination.
        NBTTagCompound fare = TransportTrade.clean(TransportData.location(own));
        player.field_71071_by.field_70462_a.set(0, new ItemStack(Items.field_151137_ax, 5));

        // Terms the client did not see, and a stop the player does not know, stop the trip unpaid.
        request(PacketTransportMeta.TRAVEL, trip(known, null), -1);
        // The fare matches, but hidden is unknown to the player, so nothing is paid and the player
        // does not move.
        request(PacketTransportMeta.TRAVEL, trip(hidden, fare), -1);
        assertEquals(5, redstone());
        assertEquals(start[0], player.field_70165_t);

        request(PacketTransportMeta.TRAVEL, trip(known, fare), -1);
        // 5 - 3 = 2 items left. The landing is at pos x 100 plus 0.5, the centre of the block.
        assertEquals(2, redstone());
        // The landing goes through TransportTrade.teleport, as the stock transport path does.
        assertEquals(100.5, player.field_70165_t);
        assertEquals(known.id + 0.5, player.field_70161_v);

        MinecraftServer server = player.func_184102_h();
        WorldServer[] worlds = server.field_71305_c;
        // A second world with dimension -1 is swapped in so that open resolves to a world the
        // teleport cannot finish in. The real array is saved to be put back.
        server.field_71305_c = new WorldServer[] {worlds[0], new WorldServer(server, null, -1)};
        open.dimension = -1;
        try {
            player.func_70634_a(start[0], start[1], start[2]);
            // The player never reaches the other dimension: the fare comes back and the list is resent.
            assertNotNull(request(PacketTransportMeta.TRAVEL, trip(open, fare), PacketTransportMeta.STATE));
            // Still 2 because the three items taken for the failed trip come back. The non-null
            // STATE reply above is the list being resent.
            assertEquals(2, redstone());
            player.func_70634_a(start[0], start[1], start[2]);
            // Only 2 items remain and the fare is 3, so the trip is refused. The last chat message
            // must be the missing-trade translation.
            request(PacketTransportMeta.TRAVEL, trip(known, fare), -1);
            assertEquals(2, redstone());
            assertEquals(new TextComponentTranslation("cnpcplus.transport.trade.missing").func_150260_c(),
                    player.messages.get(player.messages.size() - 1).func_150260_c());
        } finally {
            // Restored in finally, so a failed assertion cannot leave the server with the extra
            // world.
            server.field_71305_c = worlds;
        }
    }

    private PacketTransportMeta save(NBTTagCompound patch, int sequence) {
        NBTTagCompound data = new NBTTagCompound();
        NBTTagList entries = new NBTTagList();
        entries.func_74742_a(patch);
        data.func_74782_a("Entries", entries);
        data.func_74768_a("Sequence", sequence);
        // Disk is set so the save reaches the controller. Each accepted save then adds one to
        // saveCount.
        data.func_74757_a("Disk", true);
        return request(PacketTransportMeta.SAVE, data, PacketTransportMeta.ACK);
    }

    private static NBTTagCompound patch(TransportLocation target, String name, boolean delete) {
        NBTTagCompound patch = new NBTTagCompound();
        patch.func_74768_a("Id", target.id);
        patch.func_74778_a("Name", name);
        patch.func_74757_a("Delete", delete);
        return patch;
    }

    @Test
    void theEditorSaveRenamesWithANewStampAndRefusesATakenNameAndDeletingTheOwnStop() {
        // Read before the first save, so exactly one increment can be proved.
        int saves = controller.saveCount;
        PacketTransportMeta ack = save(patch(known, "Harbour" + known.id, false), 7);
        assertTrue(ack.data.func_74767_n("Saved"));
        assertEquals(7, ack.data.func_74762_e("Sequence"));
        assertArrayEquals(new int[] {known.id}, ack.data.func_74759_k("Applied"));
        assertEquals("Harbour" + known.id, known.name);
        // The first accepted edit of a stop sets its stamp to 1.
        assertEquals(1, TransportData.stamp(known));
        assertEquals(saves + 1, controller.saveCount);

        // known now carries the new name, so giving it to hidden is refused. The whole patch is
        // dropped, and Applied is empty.
        ack = save(patch(hidden, known.name, false), 8);
        assertFalse(ack.data.func_74767_n("Saved"));
        assertEquals("Stop" + hidden.id, hidden.name);
        assertEquals(0, ack.data.func_74759_k("Applied").length);

        // Deleting the npc's own stop is refused and the stop stays in the controller. Deleting
        // hidden is allowed.
        ack = save(patch(own, "", true), 9);
        assertFalse(ack.data.func_74767_n("Saved"));
        assertNotNull(controller.getTransport(own.id));
        ack = save(patch(hidden, "", true), 10);
        assertTrue(ack.data.func_74767_n("Saved"));
        assertNull(controller.getTransport(hidden.id));
    }

    @Test
    void fareTermsKeepTheFlagAndNineCostSlotsCappedAtAStack() {
        NBTTagCompound raw = new NBTTagCompound();
        raw.func_74757_a("TradeEnabled", true);
        raw.func_74778_a("Other", "dropped");
        NBTTagList items = new NBTTagList();
        items.func_74742_a(new ItemStack(Items.field_151137_ax, 100).func_77955_b(new NBTTagCompound()));
        raw.func_74782_a("TradeItems", items);
        NBTTagCompound clean = TransportTrade.clean(raw);
        // Only TradeEnabled and TradeItems survive, so the Other key is dropped.
        assertEquals(2, clean.func_150296_c().size());
        assertTrue(clean.func_74767_n("TradeEnabled"));
        NBTTagList costs = clean.func_150295_c("TradeItems", 10);
        // The one given item is padded to nine cost slots. Its count of 100 is cut to 64, and the
        // last slot is empty.
        assertEquals(9, costs.func_74745_c());
        assertEquals(64, new ItemStack(costs.func_150305_b(0)).func_190916_E());
        assertTrue(new ItemStack(costs.func_150305_b(8)).func_190926_b());
    }

    private PacketTransportMeta upload(String key, byte[] png) {
        int from = CraftingViewNetwork.CHANNEL.sent.size();
        // Each packet carries the whole array and its own offset, one packet per CHUNK step.
        for (int offset = 0; offset < png.length; offset += PacketTransportImage.CHUNK) {
            CraftingViewNetwork.CHANNEL.sendToServer(new PacketTransportImage(npc.func_145782_y(), key, offset, png));
        }
        TestHost.ticks(1);
        // The flush sits between two ticks, so the file is on disk before the ACK is read and the
        // bytes are compared.
        NbtFiles.flush();
        TestHost.ticks(1);
        return reply(from, PacketTransportMeta.ACK);
    }

    @Test
    void anImageUploadedInChunksIsSavedUnderItsHashAndABadHashIsRefused() throws Exception {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Random random = new Random(12);
        // Random pixels from a fixed seed keep the PNG from compressing below two chunks. The
        // assertion below checks this, so at least three packets are sent.
        for (int x = 0; x < 128; x++) for (int y = 0; y < 128; y++) image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        byte[] png = out.toByteArray();
        assertTrue(png.length > 2 * PacketTransportImage.CHUNK);
        String key = TransportImages.hash(png);
        // The file name is the hash, so the same bytes always land at the same path.
        Path file = CustomNpcs.getWorldSaveDirectory().toPath().resolve("cnpcplus_transport/" + key + ".png");
        try {
            PacketTransportMeta ack = upload(key, png);
            assertEquals(key, ack.data.func_74779_i("ImageKey"));
            assertTrue(ack.data.func_74767_n("ImageSaved"));
            assertArrayEquals(png, Files.readAllBytes(file));

            String other = TransportImages.hash(new byte[] {1});
            // A key that is not the hash of the bytes sent must not be saved under either name.
            assertFalse(upload(other, png).data.func_74767_n("ImageSaved"));
            assertFalse(Files.exists(file.resolveSibling(other + ".png")));
        } finally {
            Files.deleteIfExists(file);
        }
        // A chunk whose length passes the bytes that follow is refused before anything is read.
        ByteBuf forged = Unpooled.buffer();
        new PacketTransportImage(1, key, 0, new byte[] {1, 2, 3}).toBytes(forged);
        // The two ints ending 7 and 11 bytes from the end sit just before the three data bytes.
        // Both become 3000, far more than what follows, so fromBytes must throw.
        forged.setInt(forged.writerIndex() - 7, 3000);
        forged.setInt(forged.writerIndex() - 11, 3000);
        assertThrows(IllegalArgumentException.class, () -> new PacketTransportImage().fromBytes(forged));
    }

    @Test
    void theFirstNpcToClaimAStopOwnsIt() {
        int saves = controller.saveCount;
        TransportOwnership.claim((RoleTransporter) npc.roleInterface);
        EntityCustomNpc other = new EntityCustomNpc(player.field_70170_p);
        other.advanced.setRole(4);
        ((RoleTransporter) other.roleInterface).transportId = own.id;
        // A second npc claims the same stop. Ownership stays with the first npc, and only one save
        // happens in all.
        TransportOwnership.claim((RoleTransporter) other.roleInterface);
        assertEquals(npc.func_110124_au(), TransportOwnership.owner(own));
        assertEquals(saves + 1, controller.saveCount);
    }

    @Test
    void theIndexMovesAStopBetweenCategories() {
        TransportCategory other = new TransportCategory();
        // category.id + 9 is still inside this test's block of ten ids.
        other.id = category.id + 9;
        Map<Integer, TransportLocation> global = new HashMap<>();
        global.put(known.id, known);
        Map<Integer, TransportCategory> categories = new HashMap<>();
        categories.put(category.id, category);
        categories.put(other.id, other);
        // The stop's category field is changed first, and put must then move it out of the old
        // category's map into the new one.
        known.category = other;
        TransportLocationIndex.put(global, categories, known);
        assertFalse(category.locations.containsKey(known.id));
        assertEquals(known, other.locations.get(known.id));
        assertEquals(known, global.get(known.id));
        // An id that no stop has gives null back instead of failing.
        assertNull(TransportLocationIndex.remove(global, categories, -5));
        // Points known back at its own category after the move.
        known.category = category;
    }
}
