/*
 * Defines one packet type whose integer action selects the request or reply and whose NBT compound
 * carries that action's fields. On the server, `handle` resolves the NPC through `npc()` and
 * requires its transporter location and category. It then answers `PLAYER`/`EDITOR` with a `STATE`
 * snapshot, lets `TRAVEL` go through `TransportTrade.travel`, sends images for `IMAGE` after
 * `imageAllowed` checks them against a snapshot, and applies `SAVE` patches before answering with
 * an `ACK`. On the client, every received message goes to `TransportScreen.receive`.
 */
package bin.cnpcplus.transport;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.transport.client.TransportScreen;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import noppes.npcs.CustomNpcsPermissions;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.controllers.TransportController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.controllers.data.TransportLocation;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTransporter;

public final class PacketTransportMeta implements IMessage {
    /**
     * `PLAYER`, `EDITOR`, `TRAVEL`, `IMAGE` and `SAVE` are handled when they reach the server,
     * while `STATE` and `ACK` are the replies the server sends back.
     */
    public static final int PLAYER = 0;
    public static final int EDITOR = 1;
    public static final int SAVE = 2;
    public static final int STATE = 3;
    public static final int IMAGE = 4;
    public static final int ACK = 5;
    public static final int TRAVEL = 6;
    public static final int DELETED = 7;
    public int npcId;
    public int action;
    /**
     * Starts as an empty compound, and `fromBytes` replaces it with whatever `readTag` returns,
     * which is why `handle` checks it for null.
     */
    public NBTTagCompound data = new NBTTagCompound();

    public PacketTransportMeta() { }

    public PacketTransportMeta(int npcId, int action, NBTTagCompound data) {
        this.npcId = npcId;
        this.action = action;
        this.data = data;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(npcId);
        buf.writeInt(action);
        ByteBufUtils.writeTag(buf, data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        npcId = buf.readInt();
        action = buf.readInt();
        data = ByteBufUtils.readTag(buf);
    }

    public static final class Handler implements IMessageHandler<PacketTransportMeta, IMessage> {
        @Override
        public IMessage onMessage(PacketTransportMeta message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> handle(message, player));
            return null;
        }

        private static void handle(PacketTransportMeta message, EntityPlayerMP player) {
            if (message.data == null) {
                return;
            }
            // `&&` binds tighter than `||`, so `EDITOR` and `SAVE` always ask for editor access,
            // while `IMAGE` asks for it only when the data carries `Editor` = true. This flag
            // decides both how `npc()` authorises the lookup and how much `snapshot` reveals.
            boolean editor = message.action == EDITOR || message.action == SAVE || message.action == IMAGE && message.data.func_74767_n("Editor");
            EntityNPCInterface npc = npc(player, message.npcId, editor);
            // Only `SAVE` logs why it was dropped; the other actions are ignored without a reply.
            if (npc == null) {
                if (message.action == SAVE) {
                    reject(player, message, "npc not editable/found");
                }
                return;
            }
            TransportLocation own = ((RoleTransporter) npc.roleInterface).getLocation();
            if (own == null || own.category == null) {
                if (message.action == SAVE) {
                    reject(player, message, "npc has no transport location/category");
                }
                return;
            }
            if (message.action == PLAYER || message.action == EDITOR) {
                CraftingViewNetwork.CHANNEL.sendTo(new PacketTransportMeta(npc.func_145782_y(), STATE, snapshot(player, npc, editor)), player);
            } else if (message.action == TRAVEL) {
                // The id is looked up in the NPC's own category first and then in the global
                // controller, but `visible` still requires the target to belong to the own
                // category.
                TransportLocation target = own.category.locations.get(message.data.func_74762_e("Id"));
                if (target == null) {
                    target = TransportController.getInstance().getTransport(message.data.func_74762_e("Id"));
                }
                if (!visible(player, own, target)) {
                    return;
                }
                // `Fare` is optional and passed as null when absent. When travel fails, a
                // non-editor snapshot is resent so the client's view is refreshed.
                if (!TransportTrade.travel(player, npc, target, message.data.func_150297_b("Fare", Constants.NBT.TAG_COMPOUND) ? message.data.func_74775_l("Fare") : null)) {
                    CraftingViewNetwork.CHANNEL.sendTo(new PacketTransportMeta(npc.func_145782_y(), STATE, snapshot(player, npc, false)), player);
                }
            } else if (message.action == IMAGE) {
                // The key is normalised by `TransportData.key` and then must appear in a fresh
                // snapshot built for this player, so only images referenced by what the player can
                // see are sent.
                String key = TransportData.key(message.data.func_74779_i("Key"));
                if (imageAllowed(snapshot(player, npc, editor), key)) {
                    TransportImages.send(player, message.npcId, key);
                }
            } else if (message.action == SAVE) {
                if (message.data.func_150297_b("Panel", Constants.NBT.TAG_COMPOUND)) {
                    TransportData.setPanel(own.category, message.data.func_74775_l("Panel"));
                }
                NBTTagList entries = message.data.func_150295_c("Entries", Constants.NBT.TAG_COMPOUND);
                List<Integer> applied = new ArrayList<>();
                boolean accepted = true;
                // At most 4096 patches are processed. A bad patch only clears `accepted` and is
                // skipped, so the remaining patches are still applied.
                for (int i = 0; i < entries.func_74745_c() && i < 4096; i++) {
                    NBTTagCompound patch = entries.func_150305_b(i);
                    int id = patch.func_74762_e("Id");
                    TransportLocation target = own.category.locations.get(id);
                    if (target == null) {
                        target = TransportController.getInstance().getTransport(id);
                    }
                    // A patch may only touch a location whose category id equals the NPC's own
                    // category id.
                    if (target == null || target.category == null || target.category.id != own.category.id) {
                        accepted = false;
                        continue;
                    }
                    if (patch.func_74767_n("Delete")) {
                        // Deletion is refused for the NPC's own location and for any location
                        // still referenced by a loaded transporter NPC.
                        if (target.id == own.id || used(player, target.id)) {
                            accepted = false;
                            continue;
                        }
                        TransportController.getInstance().removeLocation(target.id);
                        applied.add(target.id);
                        continue;
                    }
                    // The position changes only when the manual flag is set and all three
                    // coordinates are present.
                    if (patch.func_74767_n(TransportData.MANUAL_POS) && patch.func_150297_b("PosX", 99) && patch.func_150297_b("PosY", 99) && patch.func_150297_b("PosZ", 99)) {
                        target.pos = new BlockPos(patch.func_74762_e("PosX"), patch.func_74762_e("PosY"), patch.func_74762_e("PosZ"));
                    }
                    boolean rejected = false;
                    // The stamp is read before any edit so that `ensureStamp` can compare it
                    // against the location after `setLocation` has run.
                    int stampBefore = TransportData.stamp(target);
                    // The name is limited to 64 characters and then trimmed, so "  Port " becomes
                    // "Port". A blank name keeps the current one.
                    String name = TransportData.limit(patch.func_74779_i("Name"), 64).trim();
                    boolean renamed = !name.isEmpty() && !name.equals(target.name);
                    if (renamed) {
                        // A name used by another location rejects only the rename. `setLocation`
                        // still applies the rest of the patch, but the id is left out of `applied`
                        // and `accepted` becomes false.
                        if (nameTaken(name, target.id)) {
                            rejected = true;
                        } else {
                            target.name = name;
                        }
                    }
                    TransportData.setLocation(target, patch);
                    TransportData.ensureStamp(target, stampBefore);
                    if (renamed && !rejected) {
                        TransportData.bumpNameStamp(target);
                    }
                    if (rejected) {
                        accepted = false;
                    } else {
                        applied.add(target.id);
                    }
                }
                // Edits and removals have already been made on the controller's objects; the
                // `Disk` flag only decides whether categories are saved now.
                if (message.data.func_74767_n("Disk")) {
                    TransportController.getInstance().saveCategories();
                }
                // The ack carries the overall result, the client's echoed `Sequence`, the ids that
                // were applied and the entries from a snapshot taken after the changes.
                NBTTagCompound ack = new NBTTagCompound();
                ack.func_74757_a("Saved", accepted);
                ack.func_74768_a("Sequence", message.data.func_74762_e("Sequence"));
                ack.func_74783_a("Applied", applied.stream().mapToInt(Integer::intValue).toArray());
                ack.func_74782_a("Entries", snapshot(player, npc, editor).func_150295_c("Entries", Constants.NBT.TAG_COMPOUND));
                CnpcPlus.LOGGER.info("CNPCPlus transport save: player={} npcId={} accepted={} applied={}", player.func_70005_c_(), message.npcId, accepted, applied);
                CraftingViewNetwork.CHANNEL.sendTo(new PacketTransportMeta(npc.func_145782_y(), ACK, ack), player);
            }
        }

        private static void reject(EntityPlayerMP player, PacketTransportMeta message, String reason) {
            CnpcPlus.LOGGER.warn("CNPCPlus transport save dropped: player={} npcId={} reason={}", player.func_70005_c_(), Integer.valueOf(message.npcId), reason);
        }

        /**
         * A name counts as taken only when a different location already holds it; the location
         * being renamed does not count.
         */
        private static boolean nameTaken(String name, int except) {
            TransportLocation existing = TransportController.getInstance().getTransport(name);
            return existing != null && existing.id != except;
        }

        /**
         * Scans every loaded entity in every server world for a transporter NPC whose
         * `field_70128_L` is not set and whose `transportId` equals `id`.
         */
        private static boolean used(EntityPlayerMP player, int id) {
            for (WorldServer world : player.func_184102_h().field_71305_c) {
                for (Entity entity : world.field_72996_f) {
                    if (entity instanceof EntityNPCInterface && !entity.field_70128_L) {
                        EntityNPCInterface npc = (EntityNPCInterface) entity;
                        if (npc.roleInterface instanceof RoleTransporter && ((RoleTransporter) npc.roleInterface).transportId == id) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * An empty key is never allowed. The key is checked against the panel's tab and cursor
         * icons, then the current location's meta, then each entry.
         */
        private static boolean imageAllowed(NBTTagCompound root, String key) {
            if (key.isEmpty()) {
                return false;
            }
            NBTTagCompound panel = root.func_74775_l("Panel");
            if (key.equals(panel.func_74779_i("TabIcon")) || key.equals(panel.func_74779_i("CurIcon"))) {
                return true;
            }
            NBTTagList entries = root.func_150295_c("Entries", Constants.NBT.TAG_COMPOUND);
            if (entryImage(root.func_74775_l("CurrentMeta"), key)) {
                return true;
            }
            for (int i = 0; i < entries.func_74745_c(); i++) {
                if (entryImage(entries.func_150305_b(i), key)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A key matches an entry if it equals any one of `Icon`, `IconSel` or `Image`.
         */
        private static boolean entryImage(NBTTagCompound entry, String key) {
            return key.equals(entry.func_74779_i("Icon")) || key.equals(entry.func_74779_i("IconSel")) || key.equals(entry.func_74779_i("Image"));
        }
    }

    public static final class ClientHandler implements IMessageHandler<PacketTransportMeta, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketTransportMeta message, MessageContext context) {
            Minecraft.func_71410_x().func_152344_a(() -> TransportScreen.receive(message));
            return null;
        }
    }

    /**
     * The editor path prefers the NPC the player is currently editing when its id matches, needs
     * `NPC_ADVANCED` and has no distance check. The player path requires `func_70068_e` to be at
     * most 64.0. Either way the result must have a transporter role and not be killed, which is
     * what makes the `RoleTransporter` casts in `handle` and `snapshot` hold.
     */
    public static EntityNPCInterface npc(EntityPlayerMP player, int id, boolean editor) {
        EntityNPCInterface npc = find(player, id);
        if (editor) {
            EntityNPCInterface editing = NoppesUtilServer.getEditingNpc(player);
            if (editing != null && editing.func_145782_y() == id) {
                npc = editing;
            }
            if (npc == null || !CustomNpcsPermissions.hasPermission(player, CustomNpcsPermissions.NPC_ADVANCED)) {
                return null;
            }
        } else if (npc == null || npc.func_70068_e(player) > 64.0) {
            return null;
        }
        return npc.roleInterface instanceof RoleTransporter && !npc.isKilled() ? npc : null;
    }

    /**
     * Searches the player's own world first and then every world of the server.
     */
    private static EntityNPCInterface find(EntityPlayerMP player, int id) {
        Entity entity = player.field_70170_p.func_73045_a(id);
        if (entity instanceof EntityNPCInterface) {
            return (EntityNPCInterface) entity;
        }
        for (WorldServer world : player.func_184102_h().field_71305_c) {
            entity = world.func_73045_a(id);
            if (entity instanceof EntityNPCInterface) {
                return (EntityNPCInterface) entity;
            }
        }
        return null;
    }

    /**
     * A target is visible when it belongs to the own category and is either default or in the
     * player's known transports.
     */
    public static boolean visible(EntityPlayerMP player, TransportLocation own, TransportLocation target) {
        return target != null && own.category.locations.containsKey(target.id) && (target.isDefault() || PlayerData.get(player).transportData.transports.contains(target.id));
    }

    /**
     * Returns an empty compound when the NPC has no location or category. Entries are sorted by id
     * through the `TreeMap`, and non-editors skip their own location and any location that is not
     * visible. For example, with ids {3, 1, 2}, own location 2, location 1 default and 3 known, a
     * player gets [1, 3] while an editor gets [1, 2, 3].
     */
    public static NBTTagCompound snapshot(EntityPlayerMP player, EntityNPCInterface npc, boolean editor) {
        NBTTagCompound tag = new NBTTagCompound();
        TransportLocation own = ((RoleTransporter) npc.roleInterface).getLocation();
        if (own == null || own.category == null) {
            return tag;
        }
        NBTTagList entries = new NBTTagList();
        for (TransportLocation location : new TreeMap<>(own.category.locations).values()) {
            if (!editor && (location.id == own.id || !visible(player, own, location))) {
                continue;
            }
            entries.func_74742_a(TransportData.meta(location));
        }
        tag.func_74782_a("Entries", entries);
        tag.func_74782_a("CurrentMeta", TransportData.meta(own));
        tag.func_74782_a("Panel", TransportData.panel(own.category));
        tag.func_74757_a("Editor", editor);
        return tag;
    }
}
