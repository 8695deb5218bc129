// Stand-in for the host class net.minecraft.entity.player.EntityPlayerMP, written from this project's calls, not the host's code.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    // The operator level the host's op list would give this player; the stand-in host makes its player an operator.
    public int permissionLevel = 4;

    // The stand-in host server logs players in with a name; the connection records the packets sent to them.
    public EntityPlayerMP(MinecraftServer server, WorldServer world, String name) {
        super(world, name);
        this.field_71133_b = server;
        new NetHandlerPlayServer(server, new NetworkManager(), this);
    }

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return field_71133_b;
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return this.permissionLevel >= permissionLevel;
    }

    @Override
    public boolean func_175149_v() {
        // Always false here; the host checks for the spectator game mode.
        return false;
    }

    @Override
    public void func_71053_j() {
        // No close-window packet goes to the client here, unlike the host.
        this.field_71070_bA.func_75134_a(this);
        this.field_71070_bA = field_71069_bz;
    }
}
