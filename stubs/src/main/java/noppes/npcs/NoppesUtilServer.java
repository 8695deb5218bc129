// Stand-in for the host class noppes.npcs.NoppesUtilServer, written from this project's calls, not the host's code.
package noppes.npcs;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.entity.EntityNPCInterface;

public class NoppesUtilServer {
    public static boolean isOp(EntityPlayer player) {
        return player != null && player.func_70003_b(4, "");
    }

    public static EntityNPCInterface getEditingNpc(EntityPlayer player) {
        return PlayerData.get(player).editingNpc;
    }

    public static void setEditingNpc(EntityPlayer player, EntityNPCInterface npc) {
        PlayerData.get(player).editingNpc = npc;
    }

    public static void sendOpenGui(EntityPlayer player, EnumGuiType gui, EntityNPCInterface npc) {
        sendOpenGui(player, gui, npc, 0, 0, 0);
    }

    public static void sendOpenGui(EntityPlayer player, EnumGuiType gui, EntityNPCInterface npc, int x, int y, int z) {
        if (!(player instanceof EntityPlayerMP)) return;
        setEditingNpc(player, npc);
        player.openGui(CustomNpcs.instance, gui.ordinal(), player.field_70170_p, x, y, z);
    }

    /** The entity responsible for the damage: the true source, else the immediate one. */
    public static Entity GetDamageSourcee(DamageSource source) {
        Entity entity = source.func_76346_g();
        return entity != null ? entity : source.func_76364_f();
    }

    public static Entity spawnClone(NBTTagCompound compound, double x, double y, double z, World world) {
        Entity entity = EntityList.func_75615_a(compound.func_74737_b(), world);
        if (entity == null) return null;
        entity.func_70107_b(x, y, z);
        world.func_72838_d(entity);
        return entity;
    }
}
