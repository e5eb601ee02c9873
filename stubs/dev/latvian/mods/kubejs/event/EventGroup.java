// Stand-in for KubeJS's EventGroup: a named group of script event handlers (e.g. ContinuumEvents.discovery).
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Makes handlers for server and startup scripts only, whereas KubeJS's EventGroup can also make
 * client and common handlers.
 */
public class EventGroup {

    public final String name;
    private final Map<String, EventHandler> handlers = new LinkedHashMap<>();

    private EventGroup(String name) {
        this.name = name;
    }

    public static EventGroup of(String name) {
        return new EventGroup(name);
    }

    /** A handler for server scripts. */
    public EventHandler server(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        return add(name, ScriptType.SERVER, eventType);
    }

    /** A handler for startup scripts. */
    public EventHandler startup(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        return add(name, ScriptType.STARTUP, eventType);
    }

    private EventHandler add(String name, ScriptType scriptType, Supplier<Class<? extends KubeEvent>> eventType) {
        EventHandler handler = new EventHandler(this, name, scriptType, eventType);
        handlers.put(name, handler);
        return handler;
    }

    public Map<String, EventHandler> getHandlers() {
        return Collections.unmodifiableMap(handlers);
    }
}
