// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, to which packets are sent.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Consumer<Packet<?>> sink;

    /** The sink receives every packet sent to the player. */
    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet<?>> sink) {
        this.player = player;
        this.sink = sink;
    }

    public void send(Packet<?> packet) {
        sink.accept(packet);
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
