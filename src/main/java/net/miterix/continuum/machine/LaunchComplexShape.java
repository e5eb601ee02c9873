package net.miterix.continuum.machine;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.miterix.continuum.common.ContinuumLang;

/**
 * Shape data and tooltip lines for the launch complex. The class holds only constants and cannot
 * be instantiated.
 */
public final class LaunchComplexShape {

    private LaunchComplexShape() {}

    /**
     * Seven slices, back to front, of five seven-character rows, bottom up: a 7x7 slab whose edge
     * (H, not the corners) takes the hatches and buses, with the controller in the middle of the
     * front edge. On the slab's centre stands a gantry of frames four high round a 1x1 shaft of air,
     * three blocks behind the controller, which is where LaunchComplexRocket looks for it.
     */
    public static final String[][] SLICES = {
            {"BHHHHHB", "       ", "       ", "       ", "       "},
            {"HBBBBBH", "       ", "       ", "       ", "       "},
            {"HBBBBBH", "  FFF  ", "  FFF  ", "  FFF  ", "  FFF  "},
            {"HBBBBBH", "  F#F  ", "  F#F  ", "  F#F  ", "  F#F  "},
            {"HBBBBBH", "  FFF  ", "  FFF  ", "  FFF  ", "  FFF  "},
            {"HBBBBBH", "       ", "       ", "       ", "       "},
            {"BHHSHHB", "       ", "       ", "       ", "       "}
    };

    /**
     * Tooltip lines, shown in this order.
     */
    public static final List<Component> TOOLTIPS = List.of(
            ContinuumLang.tr("phoenix_continuum.launch_complex_shape.where_continuum_missions_are_launched"),
            ContinuumLang.tr("phoenix_continuum.launch_complex_shape.use_the_controller_to_open"),
            ContinuumLang.tr("phoenix_continuum.launch_complex_shape.its_tier_is_the_best"),
            ContinuumLang.tr("phoenix_continuum.launch_complex_shape.tier_and_every_launch_draws"),
            ContinuumLang.tr("phoenix_continuum.launch_complex_shape.rockets_probes_and_repair_kits"),
            ContinuumLang.tr("phoenix_continuum.launch_complex_shape.returned_rockets_and_hauled_resources"),
            ContinuumLang.tr("phoenix_continuum.launch_complex_shape.hatches_and_buses_go_anywhere"),
            ContinuumLang.tr("phoenix_continuum.launch_complex_shape.keep_the_1x1_shaft_in"));
}
