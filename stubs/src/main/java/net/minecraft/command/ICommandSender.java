// Stand-in for the host class net.minecraft.command.ICommandSender, written from this project's calls, not the host's code.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public interface ICommandSender {
    default String func_70005_c_() {
        return "Server";
    }

    default void func_145747_a(ITextComponent component) {
    }

    /**
     * Every permission level is granted here; in the host, each sender decides.
     */
    default boolean func_70003_b(int permissionLevel, String commandName) {
        return true;
    }

    default World func_130014_f_() {
        MinecraftServer server = func_184102_h();
        return server == null ? null : server.func_71218_a(0);
    }

    default MinecraftServer func_184102_h() {
        return null;
    }
}
