/*
 * Holds the static block layout and the tooltip lines for the swarm receiver multiblock. Its
 * SLICES match SwarmControlShape's layout exactly. TOOLTIPS turns five translation keys into
 * components through ContinuumLang.tr once, when the class loads, and List.of keeps that list
 * immutable.
 */
package net.miterix.continuum.machine;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.miterix.continuum.common.ContinuumLang;

public final class SwarmReceiverShape {

    private SwarmReceiverShape() {}

    public static final String[][] SLICES = {
            {"BHB", "AAA", "AAA", "BBB"},
            {"HBH", "AFA", "AFA", "BBB"},
            {"BSB", "AAA", "AAA", "BBB"}
    };

    public static final List<Component> TOOLTIPS = List.of(
            ContinuumLang.tr("phoenix_continuum.swarm_receiver_shape.receives_the_power_of_your"),
            ContinuumLang.tr("phoenix_continuum.swarm_receiver_shape.build_an_orbital_station_at"),
            ContinuumLang.tr("phoenix_continuum.swarm_receiver_shape.the_swarm_s_power_is"),
            ContinuumLang.tr("phoenix_continuum.swarm_receiver_shape.like_any_generator_a_stronger"),
            ContinuumLang.tr("phoenix_continuum.swarm_receiver_shape.power_nobody_takes_is_lost"));
}
