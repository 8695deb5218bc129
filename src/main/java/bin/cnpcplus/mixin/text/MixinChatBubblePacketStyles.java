/*
 * Takes over client handling of chat-bubble packets so they can carry style spans. For CHATBUBBLE
 * the packet is read in this order: entity id, text, show flag, and an optional span string. The
 * formatted StyledText is added to the NPC's bubble messages. When the flag is set, the same text
 * is also sent to the player as a chat component whose styles approximate the spans.
 */
package bin.cnpcplus.mixin.text;

import bin.cnpcplus.text.StyledText;
import bin.cnpcplus.text.TextSpans;
import bin.cnpcplus.text.client.StyledChatMessages;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

import noppes.npcs.NoppesStringUtils;
import noppes.npcs.Server;
import noppes.npcs.client.PacketHandlerClient;
import noppes.npcs.client.RenderChatMessages;
import noppes.npcs.constants.EnumPacketClient;
import noppes.npcs.entity.EntityNPCInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PacketHandlerClient.class, remap = false)
public abstract class MixinChatBubblePacketStyles {
    @Inject(method = "client(Lio/netty/buffer/ByteBuf;Lnet/minecraft/entity/player/EntityPlayer;Lnoppes/npcs/constants/EnumPacketClient;)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void cnpcplus$chat(ByteBuf buffer, EntityPlayer player, EnumPacketClient type, CallbackInfo ci) {
        // Cancelling happens before the entity lookup, so a bubble for an entity that is not an
        // EntityNPCInterface is dropped instead of reaching the original code.
        if (type != EnumPacketClient.CHATBUBBLE) return;
        ci.cancel();
        Entity entity = Minecraft.func_71410_x().field_71441_e.func_73045_a(buffer.readInt());
        if (!(entity instanceof EntityNPCInterface)) return;
        EntityNPCInterface npc = (EntityNPCInterface) entity;
        String raw = Server.readString(buffer);
        boolean show = buffer.readBoolean();
        // Spans are read only if bytes remain, so a packet that ends right after the flag yields
        // an empty span string.
        String spans = buffer.isReadable() ? Server.readString(buffer) : "";
        StyledText text = new StyledText(raw, spans).format(value -> NoppesStringUtils.formatText(value, player, npc)).legacy();
        if (npc.messages == null) npc.messages = new RenderChatMessages();
        if (npc.messages instanceof StyledChatMessages) ((StyledChatMessages) npc.messages).cnpcplus$addStyled(text, npc);
        else npc.messages.addMessage(text.text, npc);
        if (!show) return;
        TextComponentString chat = new TextComponentString(npc.func_70005_c_() + ": ");
        // TextSpans.read gives per-character arrays. styles[0] holds a packed RGB colour, with
        // negative meaning none, and styles[1] holds flag bits 1, 2 and 4 for the three Style
        // setters. Characters form runs where both values match, so "abcd" styled AABB becomes two
        // components, "ab" and "cd". Empty text sends only the name prefix.
        int[][] styles = TextSpans.read(text.spans, text.text.length());
        for (int start = 0; start < text.text.length();) {
            int end = start + 1;
            while (end < text.text.length() && styles[0][end] == styles[0][start] && styles[1][end] == styles[1][start]) end++;
            Style style = new Style().func_150227_a((styles[1][start] & 1) != 0).func_150228_d((styles[1][start] & 2) != 0).func_150217_b((styles[1][start] & 4) != 0);
            if (styles[0][start] >= 0) {
                // Picks the colour formatting whose font colour is nearest by squared RGB
                // distance, looked up by the code character after the section sign. For example,
                // (200,10,10) against (255,85,85) gives 55² + 75² + 75² = 14275. Ties keep the
                // earlier formatting.
                int best = Integer.MAX_VALUE;
                TextFormatting chosen = TextFormatting.WHITE;
                for (TextFormatting formatting : TextFormatting.values()) if (formatting.func_96302_c()) {
                    int rgb = Minecraft.func_71410_x().field_71466_p.func_175064_b(formatting.toString().charAt(1));
                    int dr = ((rgb >> 16) & 255) - ((styles[0][start] >> 16) & 255);
                    int dg = ((rgb >> 8) & 255) - ((styles[0][start] >> 8) & 255);
                    int db = (rgb & 255) - (styles[0][start] & 255);
                    int d = dr * dr + dg * dg + db * db;
                    if (d < best) { best = d; chosen = formatting; }
                }
                style.func_150238_a(chosen);
            }
            chat.func_150257_a(new TextComponentString(text.text.substring(start, end)).func_150255_a(style));
            start = end;
        }
        player.func_145747_a(chat);
    }
}
