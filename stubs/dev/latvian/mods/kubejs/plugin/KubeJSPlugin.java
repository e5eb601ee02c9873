// Stand-in for KubeJS's KubeJSPlugin: a mod's hooks into KubeJS (init, events, bindings, class access).
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;

public interface KubeJSPlugin {

    default void init() {}

    default void registerEvents(EventGroupRegistry registry) {}

    default void registerBindings(BindingRegistry bindings) {}

    default void registerClasses(ClassFilter filter) {}
}
