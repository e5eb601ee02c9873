// Stand-in for KubeJS's KubeEvent: the type of every object a script event handler receives.
package dev.latvian.mods.kubejs.event;

public interface KubeEvent {
}
