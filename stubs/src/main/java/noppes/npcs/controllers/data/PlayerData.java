// Stand-in for the host class noppes.npcs.controllers.data.PlayerData, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

import java.io.File;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.capabilities.Capability;

import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.util.NBTJsonUtil;

public class PlayerData {
    public static final Capability<PlayerData> PLAYERDATA_CAPABILITY = new Capability<>("PlayerData");

    public EntityPlayer player;
    public int playerLevel = 0;
    public boolean updateClient = false;
    public PlayerQuestData questData = new PlayerQuestData();
    public PlayerDialogData dialogData = new PlayerDialogData();
    public PlayerTransportData transportData = new PlayerTransportData();
    public PlayerScriptData scriptData;
    public NBTTagCompound cloned;
    public EntityNPCInterface editingNpc;

    /** One object per player, attached to the player as its capability on first use and loaded from its file. */
    public static synchronized PlayerData get(EntityPlayer player) {
        PlayerData data = player.getCapability(PLAYERDATA_CAPABILITY, null);
        if (data != null) return data;
        data = new PlayerData();
        data.player = player;
        data.playerLevel = player.field_71068_ca;
        data.scriptData = new PlayerScriptData(player);
        player.attachCapability(PLAYERDATA_CAPABILITY, data);
        data.load();
        return data;
    }

    private File file() {
        File dir = CustomNpcs.getWorldSaveDirectory("playerdata");
        return dir == null ? null : new File(dir, player.func_110124_au().toString() + ".json");
    }

    private void load() {
        if (player.field_70170_p != null && player.field_70170_p.field_72995_K) return;
        File file = file();
        if (file == null || !file.exists()) return;
        try {
            setNBT(NBTJsonUtil.LoadFile(file));
        } catch (Exception e) {
        }
    }

    public void setNBT(NBTTagCompound data) {
        questData.loadNBTData(data);
        dialogData.loadNBTData(data);
        transportData.loadNBTData(data);
        playerLevel = data.func_74762_e("PlayerLevel");
    }

    public NBTTagCompound getNBT() {
        NBTTagCompound data = new NBTTagCompound();
        questData.saveNBTData(data);
        dialogData.saveNBTData(data);
        transportData.saveNBTData(data);
        data.func_74768_a("PlayerLevel", playerLevel);
        data.func_74778_a("PlayerName", player.func_70005_c_());
        data.func_74778_a("UUID", player.func_110124_au().toString());
        return data;
    }

    /** Writes the player's file; update also marks the data for sending to the client. */
    public void save(boolean update) {
        File file = file();
        if (file != null) {
            try {
                NBTJsonUtil.SaveFile(file, getNBT());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        if (update) updateClient = true;
    }
}
