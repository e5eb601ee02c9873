// Stand-in for NeoForge's NeoForge class: holds the game event bus (the real bus library).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    /** The game bus. Mod-bus events are refused here, as in the game. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type))
                    throw new IllegalArgumentException(type + " is a mod-bus event and cannot be used on the game bus");
            })
            .build();

    private NeoForge() {
    }
}
