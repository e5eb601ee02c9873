package net.miterix.continuum;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A payload context whose work runs at once, for handling a payload inside a test. */
public final class ImmediateContext {
    private ImmediateContext() {}

    /** The context of a payload from {@code player}; null for the client side. */
    public static IPayloadContext of(Player player) {
        return new IPayloadContext() {
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            public Player player() {
                return player;
            }
        };
    }
}
