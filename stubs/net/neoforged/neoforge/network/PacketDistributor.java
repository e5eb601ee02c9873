// Stand-in for NeoForge's PacketDistributor: sends payloads to the server or to players through the host's route.
package net.neoforged.neoforge.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    /**
     * The host's routes. Until it sets them, payloads go nowhere (as with no connection).
     */
    private static volatile Consumer<CustomPacketPayload> toServer = p -> { };
    private static volatile BiConsumer<ServerPlayer, CustomPacketPayload> toPlayer = (pl, p) -> { };

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toServer.accept(payload);
        for (CustomPacketPayload p : payloads) toServer.accept(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toPlayer.accept(player, payload);
        for (CustomPacketPayload p : payloads) toPlayer.accept(player, p);
    }

    /** Called by the host to connect the two sides. */
    public static void setRoutes(Consumer<CustomPacketPayload> serverRoute,
            BiConsumer<ServerPlayer, CustomPacketPayload> playerRoute) {
        toServer = serverRoute;
        toPlayer = playerRoute;
    }
}
