/*
 * Bridges Continuum into KubeJS. init forwards each Continuum event, and the worldgen hook, to its
 * script handler. The remaining overrides publish the event group, give server scripts the
 * Continuum binding and open two packages to scripts. Each forwarder builds a wrapper and posts it
 * only when a script listens.
 */
package net.miterix.continuum.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.ClassFilter;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptType;

import net.neoforged.neoforge.common.NeoForge;
import net.miterix.continuum.api.ContinuumAPI;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.common.visibility.ContinuumVisibilityEvent;
import net.miterix.continuum.pdim.PdimWorldgenPack;

/**
 * The KubeJS bridge. Exposes {@link ContinuumAPI} as the {@code Continuum} server binding and
 * Continuum's events as the {@code ContinuumEvents} group.
 */
public class ContinuumKubeJSPlugin implements KubeJSPlugin {

    /**
     * Static, so the guard covers every plugin instance; a repeated init returns at once and no
     * bus listener is added twice.
     */
    private static boolean bridged = false;

    @Override
    public void init() {
        if (bridged) return;
        bridged = true;
        // Forward Continuum's events to KubeJS, only when scripts listen for them.
        PdimWorldgenPack.scriptHook = layouts -> {
            if (ContinuumKubeEvents.PDIM_WORLDGEN.hasListeners())
                ContinuumKubeEvents.PDIM_WORLDGEN.post(ScriptType.STARTUP, new ContinuumKubeEvents.PdimWorldgenEvent());
        };
        // Posting wraps this same event object, so a result that a script sets is already stored
        // on it when this listener returns.
        NeoForge.EVENT_BUS.addListener(ContinuumVisibilityEvent.class, event -> {
            if (ContinuumKubeEvents.VISIBILITY.hasListeners())
                ContinuumKubeEvents.VISIBILITY.post(ScriptType.SERVER, new ContinuumKubeEvents.VisibilityEvent(event));
        });
        NeoForge.EVENT_BUS.addListener(ContinuumEvents.Discovery.class, event -> {
            if (ContinuumKubeEvents.DISCOVERY.hasListeners())
                ContinuumKubeEvents.DISCOVERY.post(ScriptType.SERVER, new ContinuumKubeEvents.DiscoveryEvent(event));
        });
        NeoForge.EVENT_BUS.addListener(ContinuumEvents.AnomalyInvestigated.class, event -> {
            if (ContinuumKubeEvents.ANOMALY.hasListeners())
                ContinuumKubeEvents.ANOMALY.post(ScriptType.SERVER, new ContinuumKubeEvents.AnomalyEvent(event));
        });
        NeoForge.EVENT_BUS.addListener(ContinuumEvents.PdimEntered.class, event -> {
            if (ContinuumKubeEvents.PDIM_ENTER.hasListeners())
                ContinuumKubeEvents.PDIM_ENTER.post(ScriptType.SERVER, new ContinuumKubeEvents.PdimEnterEvent(event));
        });
        NeoForge.EVENT_BUS.addListener(ContinuumEvents.PdimLeft.class, event -> {
            if (ContinuumKubeEvents.PDIM_LEAVE.hasListeners())
                ContinuumKubeEvents.PDIM_LEAVE.post(ScriptType.SERVER, new ContinuumKubeEvents.PdimLeaveEvent(event));
        });
        NeoForge.EVENT_BUS.addListener(ContinuumEvents.MissionChanged.class, event -> {
            if (ContinuumKubeEvents.MISSION.hasListeners())
                ContinuumKubeEvents.MISSION.post(ScriptType.SERVER, new ContinuumKubeEvents.MissionEvent(event));
        });
    }

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        // Registering the group makes all of its handlers available to scripts.
        registry.register(ContinuumKubeEvents.GROUP);
    }

    @Override
    public void registerBindings(BindingRegistry bindings) {
        // Only server scripts get the binding; startup and client scripts do not.
        if (bindings.type() == ScriptType.SERVER) {
            bindings.add("Continuum", ContinuumAPI.class);
        }
    }

    @Override
    public void registerClasses(ClassFilter filter) {
        // Lets scripts use classes from these packages, such as the ContinuumBody that the
        // worldgen predicates receive.
        filter.allow("net.miterix.continuum.api");
        filter.allow("net.miterix.continuum.data");
    }
}
