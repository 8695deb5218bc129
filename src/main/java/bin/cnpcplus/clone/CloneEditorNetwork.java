/*
 * Runs the server side of clone editing and the three packets that link it to the client. A
 * Request checks the player and clone, copies one NPC member out of the clone, and keeps it in a
 * per-player Session. For server clones it first writes a backup copy. openPage sends each editor
 * screen to the client along with fresh NPC data. Close or logout runs finish, which writes the
 * edited NPC back into the clone tree and saves it or returns it. The ThreadLocal flag lets native
 * CustomNPCs packets act on the session NPC only between enterNativePacket and leaveNativePacket.
 */
package bin.cnpcplus.clone;

import bin.cnpcplus.CnpcPlus;
import bin.cnpcplus.data.NpcExternalData;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import noppes.npcs.CustomItems;
import noppes.npcs.CustomNpcs;
import noppes.npcs.CustomNpcsPermissions;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.constants.EnumPacketServer;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.entity.EntityNPCInterface;

@Mod.EventBusSubscriber(modid = "cnpcplus")
public final class CloneEditorNetwork {

    /**
     * One session per player UUID. Handlers schedule their work onto the server thread, so this
     * map is only touched from there.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    private static SimpleNetworkWrapper CHANNEL;
    /**
     * Set for the current thread only while a native packet is handled for a player who is editing
     * their session NPC.
     */
    private static final ThreadLocal<Boolean> NATIVE_EDIT = new ThreadLocal<>();

    /**
     * clone is the whole edited tree. member is the same compound object inside that tree, so
     * changing it in place changes clone. npc is built from a copy of member, and this class never
     * adds it to the world.
     */
    private static final class Session {
        final long request;
        final boolean serverSide;
        final int tab;
        final String name;
        final NBTTagCompound clone;
        final NBTTagCompound member;
        final EntityNPCInterface npc;

        Session(long request, boolean serverSide, int tab, String name, NBTTagCompound clone, NBTTagCompound member, EntityNPCInterface npc) {
            this.request = request;
            this.serverSide = serverSide;
            this.tab = tab;
            this.name = name;
            this.clone = clone;
            this.member = member;
            this.npc = npc;
        }
    }

    private CloneEditorNetwork() {
    }

    /**
     * Uses the ids id, id+1 and id+2; the caller's own counter is not advanced, so it must skip
     * three itself.
     */
    public static void register(SimpleNetworkWrapper channel, int id) {
        CHANNEL = channel;
        channel.registerMessage(RequestHandler.class, Request.class, id++, Side.SERVER);
        channel.registerMessage(PageHandler.class, Page.class, id++, Side.CLIENT);
        channel.registerMessage(CloseHandler.class, Close.class, id++, Side.SERVER);
    }

    public static void send(long request, boolean serverSide, int tab, String name, NBTTagCompound clientClone) {
        CHANNEL.sendToServer(new Request(request, serverSide, tab, name, clientClone));
    }

    public static void close(long request) {
        CHANNEL.sendToServer(new Close(request));
    }

    /**
     * The main-hand item must be the cloner, the player must be an op when OpsOnly is set, and
     * both the NPC GUI and clone permissions are required.
     */
    private static boolean allowed(EntityPlayerMP player) {
        return player.func_184614_ca().func_77973_b() == CustomItems.cloner
            && (!CustomNpcs.OpsOnly || NoppesUtilServer.isOp(player))
            && CustomNpcsPermissions.hasPermission(player, CustomNpcsPermissions.NPC_GUI)
            && CustomNpcsPermissions.hasPermission(player, CustomNpcsPermissions.NPC_CLONE);
    }

    /**
     * Every failure sends a closed, unsuccessful Page with the same request id, so the client's
     * pending state is cleared.
     */
    private static void start(EntityPlayerMP player, Request message) {
        // Clone tabs are accepted only in the range 1 to 9.
        if (!allowed(player) || message.tab < 1 || message.tab > 9
            || !validName(message.name)) {
            sendPage(player, new Page(message.request, false, false, 0, 0, 0, 0, null));
            return;
        }
        try {
            ServerCloneController controller = ServerCloneController.Instance;
            NBTTagCompound clone = message.serverSide
                ? controller.getCloneData(player, message.name, message.tab)
                : message.clone == null ? null : message.clone.func_74737_b();
            if (clone == null || !NpcExternalData.makePortable(clone)) {
                throw new IOException("克隆数据不可用");
            }
            // Cleaned before the backup is written, so the backup and the later saved clone start
            // from the same tags.
            controller.cleanTags(clone);
            clone.func_82580_o(CloneMounts.SOURCE);
            // 在写入备份前先找到第一个可编辑的NPC成员。
            NBTTagCompound member = null;
            // Picks the first member whose id has a customnpcs prefix and that really builds an
            // EntityNPCInterface. The probe is built from a copy and then dropped, so member
            // itself stays unchanged.
            for (NBTTagCompound candidate : CloneMounts.members(clone)) {
                String id = candidate.func_74779_i("id");
                if (!id.startsWith("customnpcs:") && !id.startsWith("customnpcs.")) {
                    continue;
                }
                Entity probe = EntityList.func_75615_a(candidate.func_74737_b(), player.field_70170_p);
                if (probe instanceof EntityNPCInterface) {
                    member = candidate;
                    break;
                }
            }
            if (member == null) {
                throw new IOException("克隆中没有可编辑NPC");
            }

            // For server clones the edit is saved under a new backup name and the original file is
            // left alone. For example, "Guard" becomes "Guard+", or "Guard++" if "Guard+.json"
            // already exists.
            String backup = message.name;
            if (message.serverSide) {
                backup = uniqueName(controller, message.tab, message.name);
                controller.addClone(clone.func_74737_b(), backup, message.tab);
                // Reads the backup back to confirm the write before any session exists.
                if (controller.getCloneData(null, backup, message.tab) == null) {
                    throw new IOException("备份写入失败");
                }
            }

            Entity entity = EntityList.func_75615_a(member.func_74737_b(), player.field_70170_p);
            if (!(entity instanceof EntityNPCInterface)) {
                throw new IOException("NPC无法创建");
            }
            Session session = new Session(message.request, message.serverSide, message.tab, backup, clone, member, (EntityNPCInterface) entity);
            // Overwrites any earlier session for this player without finishing it.
            SESSIONS.put(player.func_110124_au(), session);
            PlayerData.get(player).editingNpc = session.npc;
            NoppesUtilServer.sendOpenGui(player, EnumGuiType.MainMenuDisplay, session.npc);
        } catch (IOException | RuntimeException error) {
            CnpcPlus.LOGGER.warn("Cannot open clone editor: {}", error.toString());
            sendPage(player, new Page(message.request, false, false, 0, 0, 0, 0, null));
        }
    }

    /**
     * Keeps adding '+' until no matching .json exists in the tab folder. validName's 128-character
     * limit makes this throw when the name grows too long.
     */
    private static String uniqueName(ServerCloneController controller, int tab, String name) throws IOException {
        String candidate = name + "+";
        File directory = new File(controller.getDir(), Integer.toString(tab));
        while (new File(directory, candidate + ".json").exists()) {
            candidate += "+";
        }
        if (!validName(candidate)) {
            throw new IOException("备份名称无效");
        }
        return candidate;
    }

    /**
     * Rejects null, blank or overlong names and any slash or backslash, so a name cannot leave the
     * tab directory.
     */
    private static boolean validName(String name) {
        return name != null && !name.trim().isEmpty() && name.length() <= 128
            && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    // 若NPC属于该玩家的编辑会话，则把当前NPC数据连同要打开的界面发给客户端。
    public static boolean openPage(EntityPlayerMP player, EntityNPCInterface expectedNpc,
        EnumGuiType gui, int x, int y, int z) {
        // Identity comparison: only the exact entity object held by the session qualifies.
        Session session = SESSIONS.get(player.func_110124_au());
        if (session == null || session.npc != expectedNpc) {
            return false;
        }
        NBTTagCompound data = new NBTTagCompound();
        expectedNpc.func_184198_c(data);
        // The id is set explicitly so the client's EntityList can rebuild the same entity type
        // from this data.
        data.func_74778_a("id", EntityList.func_191301_a(expectedNpc).toString());
        sendPage(player, new Page(session.request, true, true, gui.ordinal(), x, y, z, data));
        return true;
    }

    /**
     * Sets editingNpc back to the session NPC, but only when the given NPC is that exact object.
     */
    public static boolean retainEditing(EntityPlayer player, EntityNPCInterface npc) {
        Session session = SESSIONS.get(player.func_110124_au());
        if (session == null || session.npc != npc) {
            return false;
        }
        PlayerData.get(player).editingNpc = npc;
        return true;
    }

    // 仅当玩家仍在编辑本会话的NPC时，才为当前线程放行原生数据包。
    public static void enterNativePacket(EntityPlayerMP player) {
        Session session = SESSIONS.get(player.func_110124_au());
        if (session != null && PlayerData.get(player).editingNpc == session.npc) {
            NATIVE_EDIT.set(Boolean.TRUE);
        }
    }

    public static void leaveNativePacket() {
        NATIVE_EDIT.remove();
    }

    /**
     * Even during a session, Delete and RemoteDelete are always refused.
     */
    public static boolean allowNativeTool(EnumPacketServer type) {
        return Boolean.TRUE.equals(NATIVE_EDIT.get())
            && type != EnumPacketServer.Delete && type != EnumPacketServer.RemoteDelete;
    }

    /**
     * A Close with a stale request id is ignored. The session is removed before saving, so a
     * failed save cannot leave it open.
     */
    private static void finish(EntityPlayerMP player, long request) {
        Session session = SESSIONS.get(player.func_110124_au());
        if (session == null || session.request != request) {
            return;
        }
        SESSIONS.remove(player.func_110124_au());
        // Clears editingNpc only if the player has not moved on to another NPC.
        if (PlayerData.get(player).editingNpc == session.npc) {
            PlayerData.get(player).editingNpc = null;
        }
        NBTTagCompound result = null;
        try {
            NBTTagCompound updated = new NBTTagCompound();
            session.npc.func_184198_c(updated);
            updated.func_74778_a("id", EntityList.func_191301_a(session.npc).toString());
            if (!NpcExternalData.makePortable(updated)) {
                throw new IOException("外置数据不可用");
            }
            // 保存当前NPC，再把原有乘客写回成员。
            NBTTagList passengers = session.member.func_150295_c("Passengers", Constants.NBT.TAG_COMPOUND).func_74737_b();
            // The keys are removed in place rather than by swapping in a new compound, so the
            // member object inside clone is updated.
            for (String key : new ArrayList<>(session.member.func_150296_c())) {
                session.member.func_82580_o(key);
            }
            session.member.func_179237_a(updated);
            if (!passengers.func_82582_d()) {
                session.member.func_74782_a("Passengers", passengers);
            }
            if (!NpcExternalData.makePortable(session.clone)) {
                throw new IOException("克隆数据不可用");
            }

            if (session.serverSide) {
                ServerCloneController controller = ServerCloneController.Instance;
                // Overwrites the backup name chosen in start. If this fails, the backup still
                // holds the unedited clone.
                controller.addClone(session.clone.func_74737_b(), session.name, session.tab);
                if (controller.getCloneData(null, session.name, session.tab) == null) {
                    throw new IOException("编辑后的克隆保存失败");
                }
            } else {
                // A local clone is not stored here; it goes back to the client in the closing
                // page.
                result = session.clone.func_74737_b();
            }
        } catch (IOException | RuntimeException error) {
            CnpcPlus.LOGGER.error("Clone editor save failed; initial backup retained", error);
        }
        // success is true for every server clone and for a local clone only when result is not
        // null. The client adds data only when it is not null.
        sendPage(player, new Page(session.request, false, session.serverSide || result != null, 0, 0, 0, 0, result));
    }

    private static void sendPage(EntityPlayerMP player, Page page) {
        CHANNEL.sendTo(page, player);
    }

    /**
     * Finishing on logout saves the edits and removes the session, so it is not left behind in the
     * map.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) event.player;
            Session session = SESSIONS.get(player.func_110124_au());
            if (session != null) {
                finish(player, session.request);
            }
        }
    }

    public static void clearSessions() {
        SESSIONS.clear();
    }

    /**
     * Field order in toBytes and fromBytes must match exactly; the same holds for Close and Page.
     */
    public static final class Request implements IMessage {
        long request;
        boolean serverSide;
        int tab;
        String name;
        NBTTagCompound clone;

        public Request() {
        }

        Request(long request, boolean serverSide, int tab, String name, NBTTagCompound clone) {
            this.request = request;
            this.serverSide = serverSide;
            this.tab = tab;
            this.name = name;
            this.clone = clone;
        }

        public void fromBytes(ByteBuf buf) {
            request = buf.readLong();
            serverSide = buf.readBoolean();
            tab = buf.readInt();
            name = ByteBufUtils.readUTF8String(buf);
            clone = ByteBufUtils.readTag(buf);
        }

        public void toBytes(ByteBuf buf) {
            buf.writeLong(request);
            buf.writeBoolean(serverSide);
            buf.writeInt(tab);
            ByteBufUtils.writeUTF8String(buf, name);
            ByteBufUtils.writeTag(buf, clone);
        }
    }

    public static final class RequestHandler implements IMessageHandler<Request, IMessage> {
        @Override
        public IMessage onMessage(Request message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // Network handlers run off the main thread, so start is scheduled onto the server
            // thread.
            player.func_71121_q().func_152344_a(() -> start(player, message));
            return null;
        }
    }

    public static final class Close implements IMessage {
        long request;

        public Close() {
        }

        Close(long request) {
            this.request = request;
        }

        public void fromBytes(ByteBuf buf) {
            request = buf.readLong();
        }

        public void toBytes(ByteBuf buf) {
            buf.writeLong(request);
        }
    }

    public static final class CloseHandler implements IMessageHandler<Close, IMessage> {
        @Override
        public IMessage onMessage(Close message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> finish(player, message.request));
            return null;
        }
    }

    /**
     * open=true tells the client to show screen gui at x,y,z for data; open=false ends the
     * session.
     */
    public static final class Page implements IMessage {
        long request;
        boolean open;
        boolean success;
        int gui;
        int x;
        int y;
        int z;
        NBTTagCompound data;

        public Page() {
        }

        Page(long request, boolean open, boolean success, int gui, int x, int y, int z, NBTTagCompound data) {
            this.request = request;
            this.open = open;
            this.success = success;
            this.gui = gui;
            this.x = x;
            this.y = y;
            this.z = z;
            this.data = data;
        }

        public void fromBytes(ByteBuf buf) {
            request = buf.readLong();
            open = buf.readBoolean();
            success = buf.readBoolean();
            gui = buf.readInt();
            x = buf.readInt();
            y = buf.readInt();
            z = buf.readInt();
            data = ByteBufUtils.readTag(buf);
        }

        public void toBytes(ByteBuf buf) {
            buf.writeLong(request);
            buf.writeBoolean(open);
            buf.writeBoolean(success);
            buf.writeInt(gui);
            buf.writeInt(x);
            buf.writeInt(y);
            buf.writeInt(z);
            ByteBufUtils.writeTag(buf, data);
        }
    }

    public static final class PageHandler implements IMessageHandler<Page, IMessage> {
        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(Page message, MessageContext ctx) {
            // Runs on the client thread so the client can use the world and open screens.
            Minecraft.func_71410_x().func_152344_a(() -> CloneEditorClient.page(message));
            return null;
        }
    }
}
