// Stand-in for KubeJS's EventGroupRegistry: where a plugin registers its event groups.
package dev.latvian.mods.kubejs.event;

public interface EventGroupRegistry {

    void register(EventGroup group);
}
