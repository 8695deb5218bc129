// Stand-in for the host class noppes.npcs.Server, written from this project's calls, not the host's code.
package noppes.npcs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.netty.buffer.ByteBuf;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

import noppes.npcs.constants.EnumPacketClient;

public class Server {
    /** Largest payload a server-to-client packet may carry. */
    public static final int MAX_PAYLOAD = 1048576;
    /** Every packet sent to a client, in order, so a run can read them. */
    public static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<Sent>());

    public static class Sent {
        public final EntityPlayerMP player;
        public final EnumPacketClient type;
        public final Object[] data;

        public Sent(EntityPlayerMP player, EnumPacketClient type, Object[] data) {
            this.player = player;
            this.type = type;
            this.data = data;
        }
    }

    /**
     * This stub only records the call in SENT; the host class encodes the data and sends it to the
     * player's client.
     */
    public static void sendData(EntityPlayerMP player, EnumPacketClient type, Object... data) {
        SENT.add(new Sent(player, type, data));
    }

    /** Sends only when the payload fits in one packet; false when it is too large. */
    public static boolean sendDataChecked(EntityPlayerMP player, EnumPacketClient type, Object... data) {
        try {
            if (size(data) > MAX_PAYLOAD) return false;
        } catch (IOException e) {
            return false;
        }
        sendData(player, type, data);
        return true;
    }

    private static long size(Object[] data) throws IOException {
        final long[] count = {4};
        DataOutputStream out = new DataOutputStream(new OutputStream() {
            @Override
            public void write(int b) {
                count[0]++;
            }

            @Override
            public void write(byte[] b, int off, int len) {
                count[0] += len;
            }
        });
        for (Object obj : data) {
            if (obj instanceof NBTTagCompound) CompressedStreamTools.func_74800_a((NBTTagCompound) obj, out);
            else if (obj instanceof String) count[0] += 4 + ((String) obj).getBytes(StandardCharsets.UTF_8).length;
            else count[0] += 8;
        }
        return count[0];
    }

    public static String readString(ByteBuf buffer) {
        int length = buffer.readInt();
        if (length < 0) return null;
        byte[] bytes = new byte[length];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
