/*
 * Holds the static block layout and the tooltip lines for the swarm control multiblock. SLICES has
 * three slices of four three-character rows and matches SwarmReceiverShape's layout exactly.
 * TOOLTIPS turns six translation keys into components through ContinuumLang.tr once, when the
 * class loads.
 */
package net.miterix.continuum.machine;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.miterix.continuum.common.ContinuumLang;

public final class SwarmControlShape {

    private SwarmControlShape() {}

    public static final String[][] SLICES = {
            {"BHB", "AAA", "AAA", "BBB"},
            {"HBH", "AFA", "AFA", "BBB"},
            {"BSB", "AAA", "AAA", "BBB"}
    };

    /**
     * List.of makes this list immutable, so callers can read the lines but cannot add to or
     * reorder them.
     */
    public static final List<Component> TOOLTIPS = List.of(
            ContinuumLang.tr("phoenix_continuum.swarm_control_shape.the_control_array_of_your"),
            ContinuumLang.tr("phoenix_continuum.swarm_control_shape.while_it_runs_it_projects"),
            ContinuumLang.tr("phoenix_continuum.swarm_control_shape.built_up_round_it_as"),
            ContinuumLang.tr("phoenix_continuum.swarm_control_shape.use_it_to_pick_the"),
            ContinuumLang.tr("phoenix_continuum.swarm_control_shape.it_is_a_high_energy"),
            ContinuumLang.tr("phoenix_continuum.swarm_control_shape.recipe_to_stay_online_and"));
}
