/*
 * Redirects the Server.sendData calls in say() so that chat-bubble packets for ArrayLine lines
 * carry the line's spans as one extra trailing element. The data array passed in is never
 * modified.
 */
package bin.cnpcplus.mixin.lines;

import bin.cnpcplus.lines.ArrayLine;

import java.util.Arrays;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import noppes.npcs.Server;
import noppes.npcs.constants.EnumPacketClient;
import noppes.npcs.controllers.data.Line;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = EntityNPCInterface.class, remap = false)
public abstract class MixinNpcLineStyles {
    // Both sendData calls in say() pass through here; only chat bubbles for array lines
    // get the style spans appended, everything else is sent unchanged.
    @Redirect(method = "say(Lnet/minecraft/entity/player/EntityPlayer;Lnoppes/npcs/controllers/data/Line;)V",
            at = @At(value = "INVOKE",
                    target = "Lnoppes/npcs/Server;sendData(Lnet/minecraft/entity/player/EntityPlayerMP;Lnoppes/npcs/constants/EnumPacketClient;[Ljava/lang/Object;)V"),
            require = 2)
    private void cnpcplus$styles(EntityPlayerMP player, EnumPacketClient type, Object[] data,
            EntityPlayer target, Line line) {
        if (type == EnumPacketClient.CHATBUBBLE && line instanceof ArrayLine) {
            // copyOf makes a new array one element longer, so 3 elements become 4 with the spans
            // at index 3.
            Object[] styled = Arrays.copyOf(data, data.length + 1);
            styled[data.length] = ((ArrayLine) line).spans;
            Server.sendData(player, type, styled);
        } else Server.sendData(player, type, data);
    }
}
