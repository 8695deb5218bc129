// Stand-in for the host class net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Delivers in-process: a message is encoded with toBytes into a Netty buffer, decoded into a new
 * instance with fromBytes, and handed to the handler registered for the receiving side. Replies go
 * back the same way. Every delivery is kept in {@link #sent}.
 */
public class SimpleNetworkWrapper {
    /** The server player whose client this process plays (the sender of sendToServer). */
    public static EntityPlayerMP clientPlayer;
    public final String name;
    public final List<Sent> sent = new ArrayList<>();
    private final Map<Class<?>, Integer> ids = new HashMap<>();
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<>();
    private final Map<Side, Map<Class<?>, IMessageHandler<?, ?>>> handlers = new EnumMap<>(Side.class);

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        registerMessage(create(handler), type, discriminator, side);
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(IMessageHandler<? super REQ, ? extends REPLY> handler, Class<REQ> type, int discriminator, Side side) {
        Integer known = ids.get(type);
        if (known != null && known != discriminator || types.containsKey(discriminator) && types.get(discriminator) != type) {
            throw new IllegalArgumentException("Discriminator " + discriminator + " is taken on channel " + name);
        }
        ids.put(type, discriminator);
        types.put(discriminator, type);
        handlers.computeIfAbsent(side, s -> new HashMap<>()).put(type, handler);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        deliver(message, Side.CLIENT, player);
    }

    /**
     * The sender is the static clientPlayer rather than a client connection as in Forge, so a null
     * clientPlayer gives the handler a context with a null player.
     */
    public void sendToServer(IMessage message) {
        deliver(message, Side.SERVER, clientPlayer);
    }

    public void sendToAll(IMessage message) {
        for (EntityPlayerMP player : players()) deliver(message, Side.CLIENT, player);
    }

    public void sendToDimension(IMessage message, int dimension) {
        for (EntityPlayerMP player : players()) {
            if (player.field_71093_bK == dimension) deliver(message, Side.CLIENT, player);
        }
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        for (EntityPlayerMP player : players()) {
            double dx = player.field_70165_t - point.x, dy = player.field_70163_u - point.y, dz = player.field_70161_v - point.z;
            if (player.field_71093_bK == point.dimension && dx * dx + dy * dy + dz * dz < point.range * point.range) {
                deliver(message, Side.CLIENT, player);
            }
        }
    }

    private static List<EntityPlayerMP> players() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        return server == null ? new ArrayList<>() : new ArrayList<>(server.func_184103_al().func_181057_v());
    }

    /**
     * Delivery runs at once on the calling thread, with the effective side set to the receiving
     * side while the handler runs, where Forge sends the bytes over a network channel and calls
     * the handler on a network thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(IMessage message, Side side, EntityPlayerMP player) {
        Integer discriminator = ids.get(message.getClass());
        if (discriminator == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        sent.add(new Sent(message, side, player));
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminator);
        message.toBytes(buf);
        IMessage received = create(types.get((int) buf.readByte()));
        received.fromBytes(buf);
        IMessageHandler handler = handlers.getOrDefault(side, new HashMap<>()).get(received.getClass());
        if (handler == null) return;
        Side previous = FMLCommonHandler.EFFECTIVE.get();
        FMLCommonHandler.EFFECTIVE.set(side);
        IMessage reply;
        try {
            reply = handler.onMessage(received, new MessageContext(side, player));
        } finally {
            FMLCommonHandler.EFFECTIVE.set(previous);
        }
        if (reply != null) deliver(reply, side == Side.SERVER ? Side.CLIENT : Side.SERVER, player);
    }

    private static <T> T create(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static final class Sent {
        public final IMessage message;
        public final Side side;
        public final EntityPlayerMP player;

        Sent(IMessage message, Side side, EntityPlayerMP player) {
            this.message = message;
            this.side = side;
            this.player = player;
        }
    }
}
