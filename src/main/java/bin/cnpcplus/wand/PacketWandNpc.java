/*
 * Carries one wand request from client to server and sends the result back in the same message
 * object. The server Handler queues its work onto the world thread. It rejects the request unless
 * op mode, held item, action range, permission and the item each action needs all check out. It
 * then builds an NBT snapshot according to the action: a rider-copy toggle, a spawner entry, a
 * saved clone, or a capture or preview of a live NPC. Any snapshot must pass makePortable, action
 * 1 also stores it in the player's clone slot, and ClientHandler passes the echoed reply to
 * PreviewReceiver on the client thread.
 */
package bin.cnpcplus.wand;

import bin.cnpcplus.ai.NpcControlAccess;
import bin.cnpcplus.api.preview.ClonePreviewApi;
import bin.cnpcplus.clone.CloneMounts;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.data.NpcExternalData;
import bin.cnpcplus.spawner.SpawnerData;
import bin.cnpcplus.wand.client.PreviewReceiver;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import noppes.npcs.CustomItems;
import noppes.npcs.CustomNpcs;
import noppes.npcs.CustomNpcsPermissions;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobSpawner;

/**
 * Bidirectional: client sends {id, action}; server validates the held item
 * (wand, cloner or scripter), op-only mode and the action's permission, and
 * returns the NBT snapshot in the same packet.
 * action 0=select 1=clone 2=load template (name = profile, tab = slot) 3=spawner inspector (tab = slot, id = NPC entity)
 * 4=toggle freeze 5=set rider copying.
 */
public final class PacketWandNpc implements IMessage {

    /**
     * Entity id of the target NPC for actions 0, 1, 3 and 4; actions 2 and 5 ignore it.
     */
    public int id;
    public int action;
    /**
     * Returned unchanged in the reply; for action 5 any non-zero value also asks the server to
     * recapture the last cloned NPC.
     */
    public long request;
    /**
     * Slot index: action 2 accepts only 1 to 9, and action 3 passes it to the spawner entry
     * lookup.
     */
    public int tab;
    /**
     * Defaults to empty; action 2 uses it as the clone profile name, limited to 256 characters.
     */
    public String name = "";
    /**
     * In a request only action 5 reads it, for the byte flag under CloneMounts.COPY_RIDERS; in the
     * reply it holds the server's result, or null.
     */
    public NBTTagCompound snapshot;

    public PacketWandNpc() {}

    public PacketWandNpc(int id, int action, long request, int tab, String name) {
        this.id = id;
        this.action = action;
        this.request = request;
        this.tab = tab;
        this.name = name;
    }

    @Override
    public void fromBytes(ByteBuf b) {
        id = b.readInt();
        action = b.readInt();
        request = b.readLong();
        tab = b.readInt();
        name = ByteBufUtils.readUTF8String(b);
        snapshot = ByteBufUtils.readTag(b);
    }

    @Override
    public void toBytes(ByteBuf b) {
        b.writeInt(id);
        b.writeInt(action);
        b.writeLong(request);
        b.writeInt(tab);
        ByteBufUtils.writeUTF8String(b, name);
        ByteBufUtils.writeTag(b, snapshot);
    }

    public static final class Handler implements IMessageHandler<PacketWandNpc, IMessage> {
        @Override
        public IMessage onMessage(PacketWandNpc m, MessageContext c) {
            // The player is taken from the network context, and all checks and world access run in
            // the lambda queued on the world's main thread.
            EntityPlayerMP p = c.getServerHandler().field_147369_b;
            p.func_71121_q().func_152344_a(() -> {
                final Object held = p.func_184614_ca().func_77973_b();
                // Every rejection below returns without sending any reply at all.
                if (CustomNpcs.OpsOnly && !NoppesUtilServer.isOp(p)) {
                    return;
                }
                if (held != CustomItems.wand
                        && held != CustomItems.cloner
                        && held != CustomItems.scripter) {
                    return;
                }
                if (m.action < 0 || m.action > 5) {
                    return;
                }
                // Permission per action: 4 needs NPC_FREEZE, 1, 2 and 5 need NPC_CLONE, 3 needs
                // NPC_ADVANCED, and 0 needs NPC_GUI.
                if (!CustomNpcsPermissions.hasPermission(p,
                        m.action == 4 ? CustomNpcsPermissions.NPC_FREEZE :
                        m.action == 1 || m.action == 2 || m.action == 5 ? CustomNpcsPermissions.NPC_CLONE :
                        m.action == 3 ? CustomNpcsPermissions.NPC_ADVANCED : CustomNpcsPermissions.NPC_GUI)) {
                    return;
                }
                // Only cloner performs real clone export. Wand stays inspect-only.
                if ((m.action == 1 || m.action == 5) && held != CustomItems.cloner) {
                    return;
                }

                // Stays null when nothing can be produced; the reply is still sent, just without a
                // snapshot.
                NBTTagCompound snapshot = null;
                if (m.action == 5) {
                    // The flag must be stored as a byte tag, otherwise the request is dropped
                    // before the held stack is changed.
                    if (m.snapshot == null || !m.snapshot.func_150297_b(CloneMounts.COPY_RIDERS, 1)) {
                        return;
                    }
                    boolean copyRiders = m.snapshot.func_74767_n(CloneMounts.COPY_RIDERS);
                    bin.cnpcplus.clone.CloneMounts.setCopyRiders(p.func_184614_ca(), copyRiders);
                    // Recapture finds the source entity recorded in the last clone by its Id, then
                    // requires a matching UUID, so a reused entity id never captures a different
                    // entity.
                    if (m.request != 0) {
                        PlayerData data = PlayerData.get(p);
                        NBTTagCompound previous = data.cloned;
                        NBTTagCompound source = previous == null
                                ? null
                                : previous.func_74775_l(CloneMounts.SOURCE);
                        Entity entity = source == null || !source.func_186855_b("UUID")
                                ? null
                                : p.field_70170_p.func_73045_a(source.func_74762_e("Id"));
                        if (entity != null && !entity.field_70128_L
                                && entity.func_110124_au().equals(source.func_186857_a("UUID"))) {
                            try {
                                snapshot = bin.cnpcplus.clone.CloneMounts.captureForEditor(entity, copyRiders);
                                // The cleaned recapture is stored at once; if the portability
                                // check below later fails, only the reply loses it, not the clone
                                // slot.
                                ServerCloneController.Instance.cleanTags(snapshot);
                                data.cloned = snapshot.func_74737_b();
                            } catch (final IOException | RuntimeException e) {
                                // On failure the player gets a chat message with the exception
                                // text, and the snapshot stays null.
                                p.func_145747_a(new net.minecraft.util.text.TextComponentString("未复制："
                                        + e.getMessage()));
                            }
                        }
                    }
                } else if (m.action == 3) {
                    // Action 3 works only on the NPC the player is currently editing, matched by
                    // id, and only when its job is a spawner.
                    EntityNPCInterface npc = NoppesUtilServer.getEditingNpc(p);
                    if (npc == null || npc.func_145782_y() != m.id
                            || !(npc.jobInterface instanceof JobSpawner)) {
                        return;
                    }
                    SpawnerData.Entry e = SpawnerData.get((JobSpawner) npc.jobInterface).get(m.tab);
                    if (e != null) {
                        snapshot = e.resolve();
                    }
                } else if (m.action == 2) {
                    if (m.tab < 1 || m.tab > 9 || m.name.length() > 256) return;
                    snapshot = ServerCloneController.Instance.getCloneData(p, m.name, m.tab);
                    // A copy is taken so the later portability and preview-extension edits do not
                    // touch the stored clone data.
                    if (snapshot != null) snapshot = snapshot.func_74737_b();
                } else {
                    // Actions 0, 1 and 4 need a live NPC with this id; a missing or dead entity
                    // yields a null snapshot.
                    Entity entity = p.field_70170_p.func_73045_a(m.id);
                    if (entity instanceof EntityNPCInterface && !entity.field_70128_L) {
                        // After the toggle, action 4 falls through to the preview branch, so the
                        // reply already shows the new frozen state.
                        if (m.action == 4) {
                            // Only the wand may toggle the freeze flag.
                            if (held != CustomItems.wand) return;
                            NpcControlAccess access = (NpcControlAccess) entity;
                            access.cnpcplus$setFrozen(!access.cnpcplus$isFrozen());
                        }
                        try {
                            if (m.action == 1) {
                                snapshot = bin.cnpcplus.clone.CloneMounts.captureForEditor(
                                        entity,
                                        bin.cnpcplus.clone.CloneMounts.copyRiders(p.func_184614_ca()));
                            } else {
                                // The full entity NBT serves only as a check and as input for
                                // preview providers. The preview itself comes from the spawn data.
                                NBTTagCompound full = new NBTTagCompound();
                                if (!entity.func_184198_c(full) || !NpcExternalData.makePortable(full)) {
                                    throw new IOException("NPC snapshot is not portable");
                                }
                                snapshot = ((EntityNPCInterface) entity).writeSpawnData().func_74737_b();
                                ResourceLocation id = EntityList.func_191301_a(entity);
                                if (id == null) {
                                    throw new IOException("NPC entity type is unavailable");
                                }
                                // Preview drops the role and, except for job 9, the job.
                                snapshot.func_74778_a("CNPCPlusPreviewType", id.toString());
                                snapshot.func_74768_a("Role", 0);
                                if (snapshot.func_74762_e("Job") != 9) {
                                    snapshot.func_74768_a("Job", 0);
                                }
                                snapshot.func_74757_a("CNPCPlusFrozen",
                                        ((NpcControlAccess) entity).cnpcplus$isFrozen());
                                // True when the NPC carries passengers or is itself riding
                                // something.
                                snapshot.func_74757_a("CNPCPlusHasRiders",
                                        !entity.func_184188_bt().isEmpty() || entity.func_184218_aH());
                                // Registered preview providers add their own state here.
                                if (bin.cnpcplus.api.preview.ClonePreviewApi.hasProviders()) {
                                    snapshot.func_74782_a("CNPCPlusPreviewExtensions",
                                            bin.cnpcplus.api.preview.ClonePreviewApi.snapshot(
                                                    full, CustomNpcs.getWorldSaveDirectory()));
                                }
                            }
                        } catch (final IOException | RuntimeException e) {
                            p.func_145747_a(new net.minecraft.util.text.TextComponentString("未复制："
                                    + e.getMessage()));
                        }
                    }
                }
                // Applies to every action: a snapshot that cannot be made portable is replaced by
                // null in the reply.
                if (snapshot != null && !NpcExternalData.makePortable(snapshot)) snapshot = null;
                if (snapshot != null && m.action == 1) {
                    // Store the copied snapshot in the player's clone slot.
                    ServerCloneController.Instance.cleanTags(snapshot);
                    PlayerData.get(p).cloned = snapshot.func_74737_b();
                }
                // Actions 2 and 3 have no live entity, so providers receive the snapshot itself;
                // actions 0 and 4 already got extensions from the full entity NBT.
                if (snapshot != null && (m.action == 2 || m.action == 3)
                        && bin.cnpcplus.api.preview.ClonePreviewApi.hasProviders()) {
                    snapshot.func_74782_a("CNPCPlusPreviewExtensions",
                            bin.cnpcplus.api.preview.ClonePreviewApi.snapshot(
                                    snapshot, CustomNpcs.getWorldSaveDirectory()));
                }
                // The incoming message is reused, so id, action, request, tab and name come back
                // as the client sent them.
                m.snapshot = snapshot;
                CraftingViewNetwork.CHANNEL.sendTo(m, p);
            });
            return null;
        }
    }

    public static final class ClientHandler implements IMessageHandler<PacketWandNpc, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketWandNpc m, MessageContext c) {
            // The received packet is handed to PreviewReceiver on the client's main thread rather
            // than on the network thread.
            Minecraft.func_71410_x().func_152344_a(() -> PreviewReceiver.receive(m));
            return null;
        }
    }
}
