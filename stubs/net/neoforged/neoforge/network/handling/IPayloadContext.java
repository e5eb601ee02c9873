// Stand-in for NeoForge's IPayloadContext: what a payload handler learns about and can do with the connection.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The player on the other end (server side) or the local player (client side). */
    Player player();
}
