/*
 * Handles the /cnpcplus command, whose only action is "playerdata load <player>". It reads the
 * CustomNPCs player-data JSON file named by the target's UUID in the world's playerdata directory.
 * It then replaces that player's PlayerData with the file's contents, saves it and syncs it to the
 * player. Any other argument list throws a CommandException carrying the usage text.
 */
package bin.cnpcplus.command;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

import noppes.npcs.CustomNpcs;
import noppes.npcs.controllers.SyncController;
import noppes.npcs.controllers.data.PlayerData;
import noppes.npcs.util.NBTJsonUtil;

/**
 * Plus-only server commands.
 */
public class CommandCnpcPlus extends CommandBase {

	@Override
	public String func_71517_b() {
		return "cnpcplus";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return "/cnpcplus playerdata load <player>";
	}

	@Override
	public int func_82362_a() {
		return 4;
	}

	@Override
	public List<String> func_71514_a() {
		return Collections.emptyList();
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
			throws CommandException {
		if (args.length >= 2 && "playerdata".equalsIgnoreCase(args[0])
				&& "load".equalsIgnoreCase(args[1])) {
			// "playerdata load" without a player name is a syntax error, not a usage error.
			if (args.length < 3) {
				throw new CommandException("commands.generic.syntax");
			}
			EntityPlayerMP target = func_184888_a(server, sender, args[2]);
			File saveDir = CustomNpcs.getWorldSaveDirectory("playerdata");
			File file = new File(saveDir, target.func_110124_au().toString() + ".json");
			// A missing file only sends a message; the player's current data is left untouched.
			if (!file.exists()) {
				sender.func_145747_a(
						new TextComponentString("[CNPCPlus] No data file for " + target.func_70005_c_()));
				return;
			}
			try {
				// The steps run in this order: parse the file, replace the data, save it, then
				// sync, so the player receives the data that was just stored.
				NBTTagCompound nbt = NBTJsonUtil.LoadFile(file);
				PlayerData data = PlayerData.get(target);
				data.setNBT(nbt);
				data.save(true);
				SyncController.syncPlayer(target);
				sender.func_145747_a(
						new TextComponentString(
								"[CNPCPlus] Reloaded player data for " + target.func_70005_c_()));
			} catch (Exception e) {
				// Any failure while loading, saving or syncing is reported as a CommandException
				// with the cause's message.
				throw new CommandException("Failed to load player data: " + e.getMessage());
			}
			return;
		}
		throw new CommandException(this.func_71518_a(sender));
	}
}
