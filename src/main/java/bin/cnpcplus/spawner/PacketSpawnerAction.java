/*
 * Keeps the per-NPC spawner entry list edited from the client and answers each request with the
 * clone names of a tab. The client builds the message with the NPC id, an action code, a clone
 * tab, a slot, a move direction and a clone name, and the same field order is used to write and
 * read it over the wire. On the server, Handler checks the request, then adds, removes or moves an
 * entry in the map that SpawnerData keeps for that NPC's JobSpawner. It then sends back the titles
 * compound with the chosen tab and the clone names in that tab.
 */
package bin.cnpcplus.spawner;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import noppes.npcs.CustomNpcsPermissions;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.Server;
import noppes.npcs.constants.EnumPacketClient;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.JobSpawner;

public final class PacketSpawnerAction implements IMessage {
   private int npcId;
   /**
    * Operation code read by Handler: 0 only resends the name list, 1 adds a clone, 2 removes a
    * slot and 3 moves a slot; any other value ends the request with no reply.
    */
   private int action;
   private int tab;
   private int slot;
   private int direction;
   private String name = "";

   public PacketSpawnerAction() {
   }

   public PacketSpawnerAction(int npcId, int action, int tab, int slot, int direction, String name) {
      this.npcId = npcId;
      this.action = action;
      this.tab = tab;
      this.slot = slot;
      this.direction = direction;
      this.name = name;
   }

   /**
    * Five ints and then the name, in exactly the order fromBytes reads them; changing one side
    * without the other shifts every later field.
    */
   public void toBytes(ByteBuf b) {
      b.writeInt(this.npcId);
      b.writeInt(this.action);
      b.writeInt(this.tab);
      b.writeInt(this.slot);
      b.writeInt(this.direction);
      ByteBufUtils.writeUTF8String(b, this.name);
   }

   public void fromBytes(ByteBuf b) {
      this.npcId = b.readInt();
      this.action = b.readInt();
      this.tab = b.readInt();
      this.slot = b.readInt();
      this.direction = b.readInt();
      this.name = ByteBufUtils.readUTF8String(b);
   }

   public static final class Handler implements IMessageHandler<PacketSpawnerAction, IMessage> {
      public IMessage onMessage(PacketSpawnerAction message, MessageContext ctx) {
         EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
         // The work is queued on the server thread, so the map edits and NPC access happen there
         // and not on the network thread.
         player.func_71121_q().func_152344_a(() -> {
            EntityNPCInterface npc = NoppesUtilServer.getEditingNpc(player);
            // The request is dropped without a reply unless the player is editing this very NPC,
            // the NPC has a spawner job, the player has advanced NPC permission, the tab is 1 to 9
            // and the name has at most 256 characters.
            if (npc == null || npc.func_145782_y() != message.npcId || !(npc.jobInterface instanceof JobSpawner) || !CustomNpcsPermissions.hasPermission(player, CustomNpcsPermissions.NPC_ADVANCED) || message.tab < 1 || message.tab > 9 || message.name.length() > 256) {
               return;
            }
            JobSpawner job = (JobSpawner)npc.jobInterface;
            NavigableMap<Integer, SpawnerData.Entry> entries = SpawnerData.get(job);
            if (message.action == 1) {
               List<String> names = ServerCloneController.Instance.getClones(message.tab);
               // A clone can be added only if its name exists in the given tab, and only while the
               // map holds fewer than 4096 entries.
               if (!names.contains(message.name) || entries.size() >= 4096) {
                  return;
               }

               // New entries go one past the highest slot, so gaps are never refilled: with slots
               // {1, 3} the new entry gets 4, and an empty map starts at 1.
               int slot = entries.isEmpty() ? 1 : entries.lastKey() + 1;
               entries.put(slot, new SpawnerData.Entry(message.tab, message.name, null));
            } else if (message.action == 2) {
               // Removing a slot that is not present changes nothing, but the list is still sent
               // back.
               entries.remove(message.slot);
            } else if (message.action == 3) {
               List<Integer> keys = new ArrayList<>(entries.keySet());
               int from = keys.indexOf(message.slot);
               // Only the sign of direction counts. For keys [1, 4, 7], slot 4 with direction -5
               // gives from 1 and to 0, so the entries at slots 1 and 4 swap values while the slot
               // numbers stay fixed.
               int to = from + Integer.signum(message.direction);
               // Swap the entry with its neighbour when the move stays in range
               if (from >= 0 && to >= 0 && to < keys.size()) {
                  SpawnerData.Entry value = entries.get(message.slot);
                  entries.put(message.slot, entries.get(keys.get(to)));
                  entries.put(keys.get(to), value);
               }
            } else if (message.action != 0) {
               return;
            }

            npc.updateClient = true;
            // The reply reuses the job's titles compound and stores the tab and a fresh list of
            // that tab's clone names in it.
            NBTTagCompound titles = job.getTitles();
            titles.func_74768_a("CNPCPlusSpawnerTab", message.tab);
            NBTTagList names = new NBTTagList();
            for (String name : ServerCloneController.Instance.getClones(message.tab)) {
               names.func_74742_a(new NBTTagString(name));
            }

            titles.func_74782_a("List", names);
            Server.sendData(player, EnumPacketClient.GUI_DATA, titles);
         });
         // The reply goes out through Server.sendData inside the task, so the handler returns no
         // message of its own.
         return null;
      }
   }
}
