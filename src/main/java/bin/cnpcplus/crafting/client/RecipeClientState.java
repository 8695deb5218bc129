/*
 * Keeps the last recipe state packet the client received and, if a RecipeEditor is open, passes
 * the packet straight to it.
 */
package bin.cnpcplus.crafting.client;

import bin.cnpcplus.crafting.network.PacketRecipeState;

import net.minecraft.client.Minecraft;

public final class RecipeClientState {
    /** Latest state the server synchronised to this client. */
    public static PacketRecipeState current;

    private RecipeClientState() {
    }

    public static void accept(PacketRecipeState state) {
        current = state;
        if (Minecraft.func_71410_x().field_71462_r instanceof RecipeEditor)
            ((RecipeEditor) Minecraft.func_71410_x().field_71462_r).accept(state);
    }
}
