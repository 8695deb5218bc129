/*
 * Carries one shader catalogue entry from a client as two UTF-8 strings and applies it on the
 * server inside a task passed to func_152344_a. A non-empty id parses the json as an object and
 * stores it through ShaderManager.acceptPack under the player's func_110124_au key. An empty id
 * with json "done" calls ShaderController.syncPlayer, and an empty id with any other json clears
 * both the pack and the controller state for that player. Senders are expected to send all entries
 * first and the "done" marker last.
 */
package bin.cnpcplus.shader;

import bin.cnpcplus.CnpcPlus;

import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** One shader catalogue entry, or with an empty id the "done" end marker or a clear request. */
public final class ShaderCatalogPacket implements IMessage {
    private String id;
    private String json;

    public ShaderCatalogPacket() {
    }

    public ShaderCatalogPacket(String id, String json) {
        this.id = id;
        this.json = json;
    }

    @Override
    public void toBytes(ByteBuf buffer) {
        ByteBufUtils.writeUTF8String(buffer, id);
        ByteBufUtils.writeUTF8String(buffer, json);
    }

    @Override
    public void fromBytes(ByteBuf buffer) {
        id = ByteBufUtils.readUTF8String(buffer);
        json = ByteBufUtils.readUTF8String(buffer);
        // Both strings are read before the limits are checked; lengths are in chars. An oversized
        // entry throws here, so the handler never sees it.
        if (id.length() > 256
                || json.length() > 12288) {
            throw new IllegalArgumentException("Shader catalogue entry too large");
        }
    }

    public static final class Handler implements IMessageHandler<ShaderCatalogPacket, IMessage> {
        @Override
        public IMessage onMessage(ShaderCatalogPacket packet, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                try {
                    // An empty id selects one of the two control messages instead of storing an
                    // entry.
                    if (packet.id.isEmpty()) {
                        if (packet.json.equals("done")) {
                            ShaderController.syncPlayer(player);
                        } else {
                            ShaderManager.clearPack(player.func_110124_au());
                            ShaderController.clearPlayer(player.func_110124_au());
                        }
                    } else {
                        ShaderManager.acceptPack(player.func_110124_au(), packet.id,
                                new JsonParser().parse(packet.json).getAsJsonObject());
                    }
                } catch (RuntimeException exception) {
                    // Catching here keeps bad JSON out of the task: a parse error, or a value that
                    // is not an object (getAsJsonObject throws), is logged with the entry id.
                    CnpcPlus.LOGGER.error("[shader] catalog {}", packet.id, exception);
                }
            });
            // No reply is sent.
            return null;
        }
    }
}
