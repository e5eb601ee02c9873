// Stand-in for FML's ParallelDispatchEvent: a setup event whose enqueued work runs later on the main thread.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    /** Queues work; the host runs it with {@link #runEnqueuedWork()} after the event. */
    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        synchronized (work) {
            work.add(() -> {
                try {
                    task.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            });
        }
        return done;
    }

    /** Runs and clears every queued task, in order. */
    public void runEnqueuedWork() {
        List<Runnable> now;
        synchronized (work) {
            now = new ArrayList<>(work);
            work.clear();
        }
        for (Runnable r : now) r.run();
    }
}
