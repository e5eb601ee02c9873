// Stand-in for KubeJS's EventHandler: one script event, the listeners scripts added to it, and posting to them.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class EventHandler {

    public final EventGroup group;
    public final String name;
    public final ScriptType scriptType;
    public final Supplier<Class<? extends KubeEvent>> eventType;
    private final List<Consumer<KubeEvent>> listeners = new ArrayList<>();

    EventHandler(EventGroup group, String name, ScriptType scriptType, Supplier<Class<? extends KubeEvent>> eventType) {
        this.group = group;
        this.name = name;
        this.scriptType = scriptType;
        this.eventType = eventType;
    }

    /** A script listens: called for each post. */
    public void listen(Consumer<KubeEvent> listener) {
        listeners.add(listener);
    }

    /** Drops every listener, before the scripts that added them run again. */
    public void clear() {
        listeners.clear();
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /** Hands the event to every listener, in the order they were added. */
    public void post(ScriptType type, KubeEvent event) {
        for (Consumer<KubeEvent> listener : List.copyOf(listeners)) listener.accept(event);
    }
}
