/*
 * Registers the English text for Continuum's screens, commands, items, tooltips and server
 * messages by passing key and text pairs to GTCEu's Registrate through addRawLang. The class keeps
 * no state and cannot be instantiated, so register is its single entry point and must be given the
 * registrate whose language data should hold these entries. Each call queues the pair for the
 * registrate's generated English language data, so the text reaches the game through data
 * generation rather than being set live. Keys start with phoenix_continuum and a segment naming
 * the screen or service, and the values hold java.util.Formatter-style placeholders that are
 * filled in when the text is shown. The order of calls has no effect on lookup, which goes by key
 * alone.
 */
package net.miterix.continuum.integration.gtceu;

import com.gregtechceu.gtceu.api.registry.registrate.GTRegistrate;

/**
 * Continuum's UI and message strings, registered as raw lang entries on GTCEu's registrate.
 */
final class ContinuumUiLang {

    /**
     * The private constructor keeps the class a static holder. Nothing needs an instance, and both
     * the class and register have package access, so the call is
     * ContinuumUiLang.register(registrate) from code in this package.
     */
    private ContinuumUiLang() {}

    /**
     * Each addRawLang call hands one key and its English text to the registrate, and nothing here
     * reads the entries back. Keys must be unique across the whole method. The language provider
     * behind Registrate keeps them in one map and rejects a second add of the same key with an
     * exception during data generation. A new key that matches an old one, even in a distant
     * section, stops that run instead of replacing the earlier text. Near twins such as the
     * several close keys stay legal only because their prefixes differ.
     */
    static void register(GTRegistrate registrate) {
        // A single %s takes the first argument when the text is shown, so an argument X gives
        // 'Stocked X in the pad, for its schedules.' This key sits under launch_pad_block while
        // the next two use continuum_command. Grouping by prefix is a naming habit only, and
        // lookup never depends on it.
        registrate.addRawLang("phoenix_continuum.launch_pad_block.stocked_in_the_pad_for", "Stocked %s in the pad, for its schedules.");
        registrate.addRawLang("phoenix_continuum.continuum_command.the_continuum_tuner_is_for", "The Continuum tuner is for operators (or the single-player owner).");
        // The command words in this sentence are plain characters with no link to the command
        // itself. If the profile subcommand or its report and stop words are renamed, this message
        // still shows the old syntax until the text is edited to match.
        registrate.addRawLang("phoenix_continuum.continuum_command.profiling_continuum_drawing_open_the", "Profiling Continuum drawing. Open the map or a personal dimension; the heaviest passes are listed on screen. /continuum profile report prints them, stop ends it.");
        // Key bindings.
        registrate.addRawLang("key.categories.phoenix_continuum", "Phoenix Continuum");
        // The binding names follow Minecraft's key.<namespace>.<action> convention. The category
        // key just above supplies the group heading the bindings appear under in the controls
        // screen. The '(map)' ending is visible wording only: it tells the player where the action
        // applies but restricts nothing by itself.
        registrate.addRawLang("key.phoenix_continuum.cycle_quality", "Cycle render quality (map)");
        registrate.addRawLang("key.phoenix_continuum.toggle_style", "Toggle planet style (map)");
        registrate.addRawLang("key.phoenix_continuum.toggle_orbits", "Hold or resume orbits (map)");
        registrate.addRawLang("key.phoenix_continuum.open_history", "Open history (map)");
        // ContinuumMapScreen
        registrate.addRawLang("phoenix_continuum.continuum_map.galaxy", "Galaxy");
        // '< Back' keeps its arrow as plain text. The archive keys near the end register an
        // identical '< Back' under their own key, so the two buttons can be reworded separately
        // without affecting each other.
        registrate.addRawLang("phoenix_continuum.continuum_map.button_back", "< Back");
        registrate.addRawLang("phoenix_continuum.continuum_map.button_archive", "Archive");
        registrate.addRawLang("phoenix_continuum.continuum_map.button_fleet", "Fleet");
        registrate.addRawLang("phoenix_continuum.continuum_map.button_theme", "Theme");
        registrate.addRawLang("phoenix_continuum.continuum_map.button_tune", "Tune");
        // Held and moving are two whole button labels, not a label plus a state word, so each
        // repeats the 'Orbits: ' lead-in. Rewording the lead-in means editing both keys, and any
        // translation must also supply both.
        registrate.addRawLang("phoenix_continuum.continuum_map.button_orbits_held", "Orbits: held");
        registrate.addRawLang("phoenix_continuum.continuum_map.button_orbits_moving", "Orbits: moving");
        // ContinuumExpeditionDraft
        registrate.addRawLang("phoenix_continuum.expedition_draft.crew", "Crew");
        // ContinuumScheduleScreen
        registrate.addRawLang("phoenix_continuum.continuum_schedule.first_run", "First run: %s");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.at_once", "at once");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.in_time", "in %s");
        // repeat_never is a complete line with no slot, while repeat_every needs the interval in
        // its %s. Switching between them changes which key is looked up, and only the second needs
        // an argument.
        registrate.addRawLang("phoenix_continuum.continuum_schedule.repeat_never", "Repeat: never (one run)");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.repeat_every", "Repeat: every %s");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.stop_after", "Stop after: %s");
        // The take_cargo line leaves its answer to the %s. The only answer word registered in this
        // group is yes, just below, and it is lowercase so that it reads as the end of the
        // sentence.
        registrate.addRawLang("phoenix_continuum.continuum_schedule.take_cargo", "Pad takes the cargo in on return: %s");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.yes", "yes");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.name_and_crew", "Name and crew: %s");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.create", "Create schedule");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.back", "Back");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.pause", "Pause");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.start", "Start");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.delete", "Delete");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.time_now", "now");
        // The time keys take their numbers as %s, so any rounding happens before lookup. time_min
        // with 45 gives '45 min' and time_h with 2 gives '2 h'. time_h_min with 2 and 5 gives '2 h
        // 5 min', the first argument filling the hours slot and the second the minutes slot.
        registrate.addRawLang("phoenix_continuum.continuum_schedule.time_min", "%s min");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.time_h", "%s h");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.time_h_min", "%s h %s min");
        // cap_none stands alone as 'no limit'. cap_one and cap_many split singular from plural: 1
        // with cap_one gives '1 run', and 3 with cap_many gives '3 runs'. The text never looks at
        // the count, so choosing the right key is left to the lookup site.
        registrate.addRawLang("phoenix_continuum.continuum_schedule.cap_none", "no limit");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.cap_one", "%s run");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.cap_many", "%s runs");
        // type_to fills its two %s in order, so 'A' and 'B' give 'A to B'. A translation that
        // needs the other word order would have to use numbered slots such as %2$s, which
        // Minecraft's translatable text also accepts.
        registrate.addRawLang("phoenix_continuum.continuum_schedule.type_to", "%s to %s");
        // The two leading spaces are part of the value so the fragment can sit directly after
        // another piece on the same line; with 4 it gives '  x4'. The probes key below uses the
        // same lead-in, and trimming either would run it into the preceding word.
        registrate.addRawLang("phoenix_continuum.continuum_schedule.times", "  x%s");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.probes", "  (%s probes)");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.single_run", "single run");
        // every_done fills its first %s and then its second, so 'A' and 'B' give 'every A, B
        // done'. The single_run, paused, waiting and next_in keys around it are alternative status
        // phrases in the same lowercase style, meant to fit the same place.
        registrate.addRawLang("phoenix_continuum.continuum_schedule.every_done", "every %s, %s done");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.paused", "paused");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.waiting", "waiting: %s");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.next_in", "next in %s");
        // ContinuumExpeditionScreen
        registrate.addRawLang("phoenix_continuum.continuum_expedition_screen.title", "NAME AND CREW");
        registrate.addRawLang("phoenix_continuum.continuum_expedition_screen.name_label", "Name");
        // Three %s slots fill in order, and %% prints one literal percent sign. Arguments 2, 4 and
        // 5 give 'Crew (2 of 4): each lowers the flight's chance of failing by 5%'. Dropping one %
        // would leave a lone % before the closing parenthesis-free end of the text, which a
        // formatter reads as a broken conversion rather than a sign.
        registrate.addRawLang("phoenix_continuum.continuum_expedition_screen.crew_line", "Crew (%s of %s): each lowers the flight's chance of failing by %s%%");
        // ContinuumTunerScreen
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.disk_tilt_map_view_0_edge", "Disk tilt (map view)  0 edge-on, 1 face-on");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.disk_inclination_sky_degrees", "Disk inclination (sky), degrees");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.disk_lean_sky_degrees", "Disk lean (sky), degrees");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.a_black_hole_s_look_and", "A black hole's look and size belong to its system.");
        // The sentence ends on a colon, so the star's kind, colour and size that the screen draws
        // next read as its continuation. The black hole note above ends in a full stop instead,
        // and the black hole note in the dynamic section points to where black holes are tuned.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.this_is_the_system_s_own", "This is the system's own star. Its kind, colour and size are the system's:");
        // Only the label is stored here. 'Earth = 1' states the unit the value is read in,
        // matching radius_earth in the map keys, which prints the same kind of value with two
        // decimals.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.radius_earth_1", "Radius (Earth = 1)");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.gas_giant", "Gas giant");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.axial_tilt", "Axial tilt");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.spin", "Spin");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.cloud_spin", "Cloud spin");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.seed", "Seed");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.terrain_scale", "Terrain scale");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.bumpiness", "Bumpiness");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.ocean_level", "Ocean level");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.polar_ice", "Polar ice");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.cloud_cover", "Cloud cover");
        // Each colour field has its own key rather than one pattern such as '%s colour'. That lets
        // another language put the colour word wherever its grammar needs it, at the cost of one
        // entry per field.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.low_ground_colour", "Low ground colour");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.mid_ground_colour", "Mid ground colour");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.high_ground_colour", "High ground colour");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.deep_ocean_colour", "Deep ocean colour");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.shallow_ocean_colour", "Shallow ocean colour");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.atmosphere_colour", "Atmosphere colour");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.atmosphere_density", "Atmosphere density");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.ring_inner_radius", "Ring inner radius");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.ring_outer_radius", "Ring outer radius");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.ring_tilt", "Ring tilt");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.ring_opacity", "Ring opacity");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.ring_colour", "Ring colour");
        // ring_colour_2 is not a disambiguating copy of another key. The _2 belongs to the field's
        // meaning, as the label for the second ring colour, unlike keys such as new_system_2 where
        // the suffix only keeps two keys apart.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.ring_colour_2", "Ring colour 2");
        // This note and the push button's label describe one step: local visual edits stay on this
        // client until pushed. sent_to_the_server and no_visual_edits_to_push further down read as
        // the replies to that push, and pushed_n_edits in the dynamic section carries the count.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.visual_edits_above_are_local_push", "Visual edits above are local. Push them to apply for everyone.");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.push_visual_edits_to_the_server", "Push visual edits to the server");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.new_body_in_this_system", "New body in this system...");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.tune_this_system", "Tune this system...");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.new_system", "New system...");
        // The folder path inside the parentheses is display text only. If the place where server
        // tuning is saved ever moves, this label keeps naming the old path until it is edited
        // here.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.server_applies_for_everyone_saved_in", "Server (applies for everyone, saved in config/phoenix_continuum/tuning)");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.name", "Name");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.description", "Description");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.lore_detected", "Lore (detected)");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.lore_surveyed", "Lore (surveyed)");
        // The field labels carry their units in parentheses, such as seconds, AU and days. Values
        // typed beside them are read in those units, and these labels are the only place in this
        // method where the unit is stated, so a change of unit must be mirrored in the text.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.trip_seconds", "Trip (seconds)");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.starting_stage", "Starting stage");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.rocket_tier_needed", "Rocket tier needed");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.orbit_radius_au", "Orbit radius (AU)");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.orbit_period_days", "Orbit period (days)");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.orbit_phase", "Orbit phase");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.personal_dimension_cost_item", "Personal dimension cost item");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.personal_dimension_cost_count", "Personal dimension cost count");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.yields", "Yields");
        // The add and remove labels describe a list that is edited only at its end. The wording
        // promises that removal drops the last yield, so a different removal rule would need new
        // text.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.add_a_yield", "Add a yield");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.remove_the_last_yield", "Remove the last yield");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.sent_to_the_server", "Sent to the server.");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.no_visual_edits_to_push", "No visual edits to push.");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.export_definition", "Export definition");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.reset_local_edits", "Reset local edits");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.reset_server_edits", "Reset server edits");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.sky_view", "Sky view...");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.close", "Close");
        // 'Reset.' ends with a full stop because it is a short status reply rather than a button
        // label. asked_the_server_to_remove_its, just below, is the matching reply when the
        // server's edits are being dropped instead of local ones.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.reset", "Reset.");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.asked_the_server_to_remove_its", "Asked the server to remove its edits.");
        // MissionPlannerPanel
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.penrose_segments", "Penrose segments");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.shell_segments", "Shell segments");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.penrose_collectors", "Penrose collectors");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.swarm_collectors", "Swarm collectors");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.name_and_crew", "Name and crew");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.survey", "Survey");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.extract_resources", "Extract resources");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.deploy_outpost", "Deploy outpost");
        // The damaged and plain repair labels are whole alternatives, so the DAMAGED marker and
        // its two-space gap live inside one of them. The rescue pair just below works the same way
        // with DISTRESS, and rewording the shared part means editing both keys of a pair.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.repair_outpost_damaged", "Repair outpost  (DAMAGED)");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.repair_outpost", "Repair outpost");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.rescue_stranded_rocket_distress", "Rescue stranded rocket  (DISTRESS)");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.rescue_stranded_rocket", "Rescue stranded rocket");
        // swarms_and_shells_use_a_swarm and build_swarms_and_shells_from_a give the same direction
        // at two lengths, one as a short row label and one as a full sentence. Both send the
        // player to the Swarm Control block.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.swarms_and_shells_use_a_swarm", "Swarms and shells: use a Swarm Control block");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.build_orbital_station", "Build orbital station");
        // The two survey notes differ in scope. The first describes a further survey that maps one
        // more deposit and carries no payload. The second describes a survey that also resolves
        // the body's surface and sky. Keeping them apart lets the planner show whichever case
        // holds.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.maps_one_more_deposit_s_richness", "Maps one more deposit's richness, and may turn up an anomaly. No payload.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.resolves_this_body_s_surface_and", "Resolves this body's surface and sky, maps a deposit, and may turn up an anomaly.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.trip_time", "Trip time");
        // The two leading spaces separate this tag from the text it is appended to.
        // gone_before_you_arrive and too_late further down use the same lead-in for the same
        // reason.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.station", "  (station)");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.rocket_wear", "Rocket wear");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.failure_risk", "Failure risk");
        // The three loss warnings are separate sentences, one each for a haul, a repair run and a
        // probe run. Each names what is lost, so the text adds no %s and the matching mission kind
        // decides the key.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.a_failed_haul_loses_the_whole", "A failed haul loses the whole stockpile.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.a_failed_run_loses_the_repair", "A failed run loses the repair kits.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.a_failed_run_loses_the_probes", "A failed run loses the probes.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.leaves_in", "Leaves in");
        // This suffix carries no time of its own. The leaves_in label above shows the figure, and
        // this fragment is added only to say the target will be gone before arrival, with the
        // usual two-space gap.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.gone_before_you_arrive", "  (gone before you arrive)");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.rocket_hull", "Rocket hull");
        // This planner sentence and the interlock reply under continuum_missions describe the same
        // condition in different words. They are separate keys, so a rewording in one place does
        // not reach the other.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.hull_interlock_engaged_repair_the_rocket", "Hull interlock engaged: repair the rocket first.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.outpost_after", "Outpost after");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.cycle_length", "Cycle length");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.upkeep", "Upkeep");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.launch_pad", "Launch Pad");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.launch_complex", "Launch Complex");
        // The colon at the end leads into the per-probe figures listed after it. expected_haul
        // further down ends in a colon for the same reason, and the expected_from_one and
        // expected_from_many keys in the dynamic section add a probe count in front.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.each_probe_each_cycle", "Each probe, each cycle:");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.outpost", "Outpost");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.lost_to_power", "Lost to power");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.expected_haul", "Expected haul:");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.repair_kits", "Repair kits");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.idle_cycles", "Idle cycles");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.signal_fades_in", "Signal fades in");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.too_late", "  (too late)");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.this_outpost_is_damaged_and_is", "This outpost is damaged and is not producing.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.launch", "Launch");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.schedule", "Schedule");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.cancel", "Cancel");
        // Each of these is a full sentence explaining why a mission cannot be planned here. Many
        // have near twins under continuum_missions that say 'there' instead of 'here', such as
        // nothing_haul beside nothing_is_ready_to_haul_yet. The two sets are kept as separate
        // keys, so neither changes when the other is edited.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.detect_this_signal_first_research", "Detect this signal first (research).");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.fully_surveyed_every_deposit_here_is", "Fully surveyed: every deposit here is mapped.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.survey_this_body_first", "Survey this body first.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.there_is_nothing_to_extract_here", "There is nothing to extract here.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.nothing_can_be_built_here", "Nothing can be built here.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.this_outpost_is_already_full", "This outpost is already full.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.no_outpost_here_yet_deploy_one", "No outpost here yet. Deploy one first.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.nothing_is_ready_to_haul_yet", "Nothing is ready to haul yet.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.no_outpost_here_yet", "No outpost here yet.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.this_outpost_is_not_damaged", "This outpost is not damaged.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.no_distress_signal_here_a_failed", "No distress signal here. A failed run can strand a rocket.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.build_swarms_and_shells_from_a", "Build swarms and shells from a Swarm Control block near a launch pad.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.the_station_here_is_fully_built", "The station here is fully built.");
        // %d takes an integer and %% prints a percent sign, so 25 gives '  (25% per roll)'.
        // Minecraft's translatable text replaces only %s, %n$s and %%. A key holding %d, %,d, %+d
        // or a precision such as %.2f therefore reads correctly only when its text goes through
        // java.util.Formatter, as String.format does, with arguments of the matching type. There,
        // a floating-point value passed to %d throws IllegalFormatConversionException.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.d_per_roll", "  (%d%% per roll)");
        // ContinuumSystemScreen
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.new_system", "New system");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.star", "Star");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.name", "Name");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.description", "Description");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.kind", "Kind");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.colour", "Colour");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.size", "Size");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.starting_stage", "Starting stage");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.position_in_the_galaxy", "Position in the galaxy");
        // The disk settings come in two groups. Size, brightness, feeding and the two colours
        // describe the disk itself, while tilt, inclination and lean set how it is oriented.
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.accretion_disk", "Accretion disk");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.disk_size", "Disk size");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.disk_brightness", "Disk brightness");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.feeding", "Feeding");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.tilt_map_view", "Tilt (map view)");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.hot_colour", "Hot colour");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.cool_colour", "Cool colour");
        // Inclination and lean are marked '(sky)' while tilt is marked '(map view)', because the
        // disk keeps separate orientation settings for the two views. The tuner keys near the top
        // label the same three rows, adding 'degrees' to the sky ones.
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.inclination_sky", "Inclination (sky)");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.lean_sky", "Lean (sky)");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.separation", "Separation");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.mass_ratio", "Mass ratio");
        // This period is labelled in seconds, while the tuner's orbit_period_days is in days. The
        // two fields are labelled in different units, and a value copied from one to the other
        // without conversion would mean something else.
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.orbit_period_s", "Orbit period (s)");
        // nothing_changed and asked_the_server_to_drop_its read as the replies to applying and to
        // resetting server edits. Like the tuner's matching replies, they end with a full stop to
        // mark them as messages rather than buttons.
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.nothing_changed", "Nothing changed.");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.asked_the_server_to_drop_its", "Asked the server to drop its edits of this system.");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.create_system", "Create system");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.free_space_for_it", "Free space for it");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.apply_to_the_server", "Apply to the server");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.undo_my_changes", "Undo my changes");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.reset_server_edits", "Reset server edits");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.tune_an_existing_system", "Tune an existing system");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.new_system_2", "New system...");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.sky_view", "Sky view...");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.back", "Back");
        // This sentence explains why the sky view cannot open for a system with no worlds yet. It
        // is the only text here for that case and carries no system name.
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.this_system_has_no_worlds_to", "This system has no worlds to look from yet.");
        // ContinuumMapScreen
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.open_the_map_from_a_launch", "Open the map from a Launch Complex to send a rescue run.");
        // Both failure lines are bare sentences with no placeholder, so no cause is passed in. A
        // detailed reason would need a key with a %s, like could_not_draw in the sky screen keys.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.render_target_unavailable", "Render target unavailable");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.continuum_shaders_not_loaded", "Continuum shaders not loaded");
        // The three outpost tags share a two-space lead-in and square brackets. The damaged and
        // no-power variants replace the plain tag rather than adding to it, and comet_leaves_in
        // further down uses the same bracket form with a %s for the time left.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.outpost_damaged", "  [outpost - DAMAGED]");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.outpost_no_power", "  [outpost - no power]");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.outpost", "  [outpost]");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.orbit", "Orbit");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.period", "Period");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.radius", "Radius");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.atmosphere", "Atmosphere");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.axial_tilt", "Axial tilt");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.unsurveyed_a_scan_return_only_fly", "Unsurveyed. A scan return only: fly a mission here to resolve its surface and sky.");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.deposits", "Deposits");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.pad_tier", "Pad tier");
        // closes_in and opens_in are a label pair for a launch window. Only the label is stored,
        // and the remaining time is drawn next to whichever label applies.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.closes_in", "Closes in");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.opens_in", "Opens in");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.moons", "Moons");
        // outpost_2 holds the title-case row label 'Outpost'. The earlier outpost key holds the
        // bracketed tag, and the _2 suffix only keeps the two keys apart.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.outpost_2", "Outpost");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.ready", "Ready");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.idle_cycles", "Idle cycles");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.upkeep", "Upkeep");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.passing", "Passing");
        // The Penrose and Dyson labels here duplicate the kind names under swarms near the end.
        // They are separate keys, so the map row and the swarm descriptions can be worded
        // differently.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.penrose_swarm", "Penrose swarm");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.dyson_swarm", "Dyson swarm");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.station", "Station");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.output", "Output");
        // These three status lines match the fleet screen's versions in meaning, but not in text.
        // The fleet copies use upper-case STRANDED and say 'click to collect', so each screen's
        // wording changes independently.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.stranded_rescue_en_route", "Stranded - rescue en route");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.landed_collect", "Landed - collect");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.failed_collect", "Failed - collect");
        // Both unknown-signal lines start alike and differ in the second sentence: one asks for
        // more research, the other says there is nothing to show. They are whole sentences, so no
        // state word is passed in.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.unknown_signal_more_research_is_needed", "Unknown signal. More research is needed to resolve it.");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.unknown_signal_nothing_to_look_at", "Unknown signal. Nothing to look at yet.");
        // ContinuumPDimScreen
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.natural", "Natural");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.moon", "Moon");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.low", "Low");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.standard", "Standard");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.heavy", "Heavy");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.crushing", "Crushing");
        // The single leading space keeps the note from touching the text it follows. The semicolon
        // splits two facts: changes apply at once, and the sky setting affects only what this
        // player sees.
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.changes_apply_at_once_the_sky", " Changes apply at once; the sky only changes what you see.");
        // %.2f rounds to two decimals, so 1.5 gives 'Gravity  x1.50' and 0.125 gives 'Gravity
        // x0.13', because java.util.Formatter rounds half up. The day_speed key below uses the
        // same form and needs a floating-point argument in the same way.
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.gravity_x_2f", "Gravity  x%.2f");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.day_speed_x_2f", "Day speed  x%.2f");
        // The two clock lines cover the two states of one control. The locked state's text offers
        // to let the clock run again, and the running state's text tells the player to lock a time
        // with the control above.
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.let_the_sky_clock_run_again", "Let the sky clock run again");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.sky_clock_running_lock_a_time", "Sky clock running  (lock a time above)");
        // Each sky-view label names the current view and, in parentheses, what a click switches
        // to. The two keys must stay mirror images, or the hint would name the view already
        // showing.
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.sky_seen_from_orbit_click_for", "Sky: seen from orbit  (click for the surface)");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.sky_as_if_you_stand_on", "Sky: as if you stand on it  (click for orbit)");
        // Three orbiting-worlds states are covered: not shown while the sky is the view from
        // orbit, fixed, and following the day. The last two each name the other as the click
        // target, while the first offers no click, matching its wording.
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.orbiting_worlds_not_shown_the_sky", "Orbiting worlds: not shown (the sky is the view from orbit)");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.orbiting_worlds_always_in_the_sky", "Orbiting worlds: always in the sky, fixed  (click: follow the day)");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.orbiting_worlds_follow_the_day_click", "Orbiting worlds: follow the day  (click: always in the sky)");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.enter", "Enter");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.create_and_enter", "Create and enter");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.leave_this_dimension", "Leave this dimension");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.close", "Close");
        // 'Forget this dimension' stands beside 'Leave this dimension' as a separate action. Only
        // the labels are stored here, and the forgot_your_dimension_on reply under pdim_commands
        // reports the forgetting.
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.forget_this_dimension", "Forget this dimension");
        // ContinuumCreateScreen
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.planet", "Planet");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.gas_giant", "Gas giant");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.moon", "Moon");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.black_hole", "Black hole");
        // orbits_the_star is the fixed text for a body whose parent is the star. orbits_is, in the
        // dynamic section, takes a named parent in its %s, and the continuum_create family near
        // the end registers both texts again under shorter keys.
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.orbits_the_star", "Orbits: the star");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.give_it_a_name", "Give it a name.");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.there_is_no_system_to_put", "There is no system to put it in.");
        // This refusal and give_it_a_name and there_is_no_system_to_put are full sentences for the
        // create form. A moon without a planet in the chosen system gets its own message, separate
        // from the plain 'no planet' wording under no_planet.
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.a_moon_needs_a_planet_to", "A moon needs a planet to orbit in that system.");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.a_new_body_inherits_the_one", "A new body inherits the one you start from; edit it afterwards in the tuner.");
        // ContinuumSkyScreen
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.hide_h", "Hide  H");
        // %02d pads each number to two digits with leading zeros, so 6 and 5 give 'Time of day
        // 06:05'. Both arguments must be integers, and the first is the hour and the second the
        // minute, as the colon shows.
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.time_of_day_02d_02d", "Time of day  %02d:%02d");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.from_orbit", "From orbit");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.from_the_surface", "From the surface");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.fixed_sky_on", "Fixed sky: on");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.fixed_sky_off", "Fixed sky: off");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.undiscovered_shown", "Undiscovered: shown");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.undiscovered_hidden", "Undiscovered: hidden");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.no_eclipse_soon", "No eclipse soon");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.next_eclipse", "Next eclipse");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.star", "Star");
        // %d%% turns an integer into a percentage, so 40 gives 'Eclipse: 40% of the star covered'.
        // Fractions must be scaled to 0 to 100 and rounded to an integer before lookup.
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.eclipse_d_of_the_star_covered", "Eclipse: %d%% of the star covered");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.close", "Close");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.info_h", "Info  H");
        // The 400 here is literal text, not a placeholder. The observatory's matching line says
        // 800, so each screen's horizon can only change through its own text.
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.no_eclipse_in_the_next_400", "No eclipse in the next 400 days.");
        // Both eclipse lines end in a space because a name is added straight after them; 'Total
        // eclipse by ' followed by a name reads as one phrase. Trimming the trailing space would
        // join the name to the word 'by'.
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.total_eclipse_by", "Total eclipse by ");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.eclipse_by", "Eclipse by ");
        // ContinuumRefitScreen
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.singularity_shielding", "Singularity shielding");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.close", "Close");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.trips", "Trips");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.wear", "Wear");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.failure_risk", "Failure risk");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.needs_hull", "Needs hull");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.full", "Full");
        // ContinuumArrivalScreen
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.alt_d_km", "ALT  %,d km");
        // LANDING FAILED is the one all-caps headline among the arrival keys. The sentences after
        // it each describe one mission's outcome and end with a full stop.
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.landing_failed", "LANDING FAILED");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.survey_complete_the_surface_data_is", "Survey complete. The surface data is on the map.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_probes_are_back_resources_are", "The probes are back. Resources are ready to collect.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_outpost_is_down_and_producing", "The outpost is down and producing.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_stockpile_is_loaded_ready_to", "The stockpile is loaded. Ready to collect.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_outpost_is_repaired_and_producing", "The outpost is repaired and producing again.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_stranded_rocket_is_recovered", "The stranded rocket is recovered.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_orbital_station_is_built", "The orbital station is built.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.another_section_of_the_shell_is", "Another section of the shell is in place.");
        // The stranded message is the only arrival line that announces a new situation instead of
        // a finished job. The distress keys in the transit and mission sections give the time
        // left.
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_rocket_is_stranded_a_distress", "The rocket is stranded. A distress signal is going out.");
        // %d%% gives, for example, 'Rocket wear after this trip: 37%' for 37. The transit screen
        // holds an identical key, and both need an integer formatted through java.util.Formatter.
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.rocket_wear_after_this_trip_d", "Rocket wear after this trip: %d%%");
        // The two collect buttons differ only by '+ haul'. The transit keys near the end repeat
        // both texts, so the arrival and transit buttons can be reworded separately.
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.collect_rocket_haul", "Collect rocket + haul");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.collect_rocket", "Collect rocket");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.back_to_map", "Back to map");
        // ContinuumTransitScreen
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.clearing_the_home_system", "Clearing the home system");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.crossing_the_outer_dark", "Crossing the outer dark");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.course_correction_burn", "Course correction burn");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.final_approach", "Final approach");
        // Two spaces, a hyphen and two more spaces separate the headline from its explanation.
        // Every ARRIVED and MISSION FAILED line in the transit keys uses the same separator, so a
        // new line of this kind should copy it.
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.distress_signal_a_rescue_run_is", "DISTRESS SIGNAL  -  a rescue run is on its way");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.rocket_wear_after_this_trip_d", "Rocket wear after this trip: %d%%");
        // ContinuumFleetScreen
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.stranded_rescue_en_route", "STRANDED - rescue en route");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.landed_click_to_collect", "Landed - click to collect");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.failed_click_to_collect", "Failed - click to collect");
        // %,d groups the number, and %s follows it directly before '/t', so 1500 and 'X' give
        // 'Swarms make 1,500 X/t'. The first argument must be an integer type, not a double.
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.swarms_make_d_s_t", "Swarms make %,d %s/t");
        // ContinuumSwarmControlScreen
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.send_swarm_pods", "Send swarm pods");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.send_shell_segments", "Send shell segments");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.close", "Close");
        // %.2g prints two significant digits, and the x after it is literal. 1.5 gives 'Hologram
        // size 1.5x', 2.0 gives '2.0x', and 0.5 gives '0.50x', because Java's %g keeps trailing
        // zeros up to the precision.
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.hologram_size_2gx", "Hologram size %.2gx");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.swarm", "Swarm");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.penrose_sphere", "Penrose sphere");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.shell", "Shell");
        // Two grouped integers and a unit text fill in order, so 12000, 50000 and 'X' give 'Energy
        // 12,000 / 50,000 X'. Both numbers must be integer types for %,d.
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.energy_d_d_s", "Energy %,d / %,d %s");
        // The six stage lines each hold a whole 'Stage: ...' sentence, one per build state, and
        // the screen shows a single one. Adding a stage means adding a key, since the word after
        // 'Stage: ' is not a placeholder.
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.stage_shell_complete", "Stage: shell complete");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.stage_building_the_shell", "Stage: building the shell");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.stage_swarm_complete", "Stage: swarm complete");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.stage_building_the_swarm", "Stage: building the swarm");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.stage_first_parts_on_their_way", "Stage: first parts on their way");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.stage_nothing_built_yet", "Stage: nothing built yet");
        // ContinuumObservatoryScreen
        registrate.addRawLang("phoenix_continuum.continuum_observatory_screen.only_a_scan_return_so_far", "Only a scan return so far. Survey it to resolve the instruments.");
        registrate.addRawLang("phoenix_continuum.continuum_observatory_screen.gravity", "Gravity");
        registrate.addRawLang("phoenix_continuum.continuum_observatory_screen.temp", "Temp");
        registrate.addRawLang("phoenix_continuum.continuum_observatory_screen.air", "Air");
        // The 800-day horizon is literal, like the sky screen's 400. The eclipse label below holds
        // no number either, so no search length is passed into these texts.
        registrate.addRawLang("phoenix_continuum.continuum_observatory_screen.no_eclipse_in_the_next_800", "No eclipse in the next 800 days.");
        registrate.addRawLang("phoenix_continuum.continuum_observatory_screen.eclipse", "Eclipse");
        // ContinuumHistoryScreen
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.all", "All");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.landings", "Landings");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.problems", "Problems");
        // ContinuumAscentScreen
        registrate.addRawLang("phoenix_continuum.continuum_ascent_screen.alt_d_km", "ALT  %,d km");
        // Dynamic and parameterized strings.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.loaded_buses", "in the item input buses");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.loaded_inventory", "in your inventory");
        // The two %s give a count over a total, so 2 and 5 give 'Deep survey (2/5)'. The slash
        // sits between them with no spaces.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.deep_survey", "Deep survey (%s/%s)");
        // haul_output_ready adds the ready amount in parentheses, while haul_output is the bare
        // label. Both keys are needed because the text without a count has no empty parentheses to
        // fill.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.haul_output_ready", "Haul output (%s)");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.haul_output", "Haul output");
        // The two spaces set the level note apart from the action name. 'level %s of %s' takes the
        // current and the top level in that order, so 2 and 5 give '(level 2 of 5)'.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.upgrade_station", "Upgrade orbital station  (level %s of %s)");
        // Two %s separated by a space sit inside parentheses, giving '(A B)' for 'A' and 'B'. The
        // wording around them comes from the arguments, since the key holds only punctuation.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.owned_loaded", "(%s %s)");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.note_haul", "Brings home everything the outpost has stockpiled.");
        // note_repair_one and note_repair_many differ only in 'kit' and 'kits'. The count fills
        // the %s in both, so 1 with the first gives 'Delivers 1 repair kit and gets the broken
        // outpost producing again.'
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.note_repair_one", "Delivers %s repair kit and gets the broken outpost producing again.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.note_repair_many", "Delivers %s repair kits and gets the broken outpost producing again.");
        // The three %s fill in order: the level, then two parts joined by a comma. '2', 'A' and
        // 'B' give 'Level 2: A, B. Makes power from its first level, but tops out low.'
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.note_swarm_level", "Level %s: %s, %s. Makes power from its first level, but tops out low.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.note_station_level", "Level %s: %s");
        // The first %s opens the sentence, so whatever fills it should already start with a
        // capital. 'Shell', 2, 5 and 'A' give 'Shell level 2 of 5: A. Costs more, makes far more
        // when finished, ...'.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.note_shell", "%s level %s of %s: %s. Costs more, makes far more when finished, but shades your outposts here, and it replaces a swarm.");
        // The rescue notes split singular and plural like the repair notes, and both end with the
        // same warning about the distress signal. A change to that warning must be made in both
        // keys.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.note_rescue_one", "Flies a second rocket out with %s repair kit and brings the stranded one home. It must arrive before the distress signal fades.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.note_rescue_many", "Flies a second rocket out with %s repair kits and brings the stranded one home. It must arrive before the distress signal fades.");
        // The %s follows 'rocket' directly, so a place phrase completes it: 'No rocket in your
        // inventory.' with loaded_inventory's text.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.no_rocket", "No rocket %s.");
        // The %s takes a window name, so the launch window word Prime gives '  (Prime window)'.
        // The leading spaces let it follow other text on the line.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.window", "  (%s window)");
        // Two slots fill in order: the chance before %%, and the minutes before 'min'. 3 and 10
        // give 'A failure can strand the rocket (3%): it then needs a rescue run within 10 min.'
        // Because the number sits in a %s, Minecraft's translatable text can fill this key, and %%
        // still gives the sign.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.failure_strand", "A failure can strand the rocket (%s%%): it then needs a rescue run within %s min.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.hull_needs", "  (needs %s)");
        // The %s takes the destination's name. The text also tells the player how to open the
        // refit, which must match the refit kit tooltips further down that describe the same sneak
        // and use step.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.hull_too_light", "This hull is too light for %s. Refit it: sneak + use the rocket.");
        // needs_shield and shield_fitted take a module name, such as the shield names under
        // rocket_stats. They form a pair shown for a missing and a fitted shield.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.needs_shield", "Needs a %s fitted to the rocket to work this close.");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.shield_fitted", "%s fitted.");
        // trips, wear and yield are lowercase effect words meant to be joined into a list by other
        // text. Capitalising them would break that flow.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.effect_trips", "trips");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.effect_wear", "wear");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.effect_yield", "yield");
        // The two expected_from keys split singular and plural around the probe count and both end
        // with a colon, because the expected resources follow on later lines.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.expected_from_one", "Expected from %s probe:");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.expected_from_many", "Expected from %s probes:");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.probes_of", "%s of %s probes");
        // %.1f keeps one decimal, so 2.46 gives '2.5 min'. It needs a floating-point argument,
        // unlike the time_min key in the schedule group, which takes a %s.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.minutes_fmt", "%.1f min");
        // The explicit indices %1$, %2$ and %3$ pin each slot to an argument, so a translation can
        // reorder them safely. 1200, 'X' and 'Y' give '1,200 X / cycle (Y)'. The grouping flag in
        // %1$,d still needs java.util.Formatter and an integer first argument.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.upkeep_per_cycle", "%1$,d %2$s / cycle (%3$s)");
        // Three slots fill in order, giving 'A probes, B of C cycles ready'. The word 'probes' is
        // fixed here, so a count of one still reads in the plural.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.outpost_status", "%s probes, %s of %s cycles ready");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.cycles", "%s cycles");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.count_owned", "%s  (%s %s)");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.unmapped", "unmapped");
        // 'edit(s)' covers every count in one key instead of a _one and _many pair, so 1 gives
        // 'Pushed 1 edit(s).'
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.pushed_n_edits", "Pushed %s edit(s).");
        // Gold rows are marked only by colour on screen. This note is the one place in the tuner
        // text that links that colour to server-saved patches, so a change of highlight colour
        // leaves the note out of date.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.visual_edits_note", "Visual edits: this client only until pushed. Gold rows go to the server and are saved as patches.");
        // saved_and_copied and could_not_write each take one %s; the failure text reads as taking
        // the reason. content_creator.write_failed holds an identical text under its own key.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.saved_and_copied", "Saved and copied: %s");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.could_not_write", "Could not write the file: %s");
        // The note is lowercase and has no full stop, so it reads as a fragment dropped into a
        // longer line, not as a message of its own.
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.tune_black_holes_note", "tune black holes in the system screen");
        // The comet tag follows the outpost tags' two-space and bracket form, and the %s takes the
        // time left: '3 min' gives '  [comet - leaves in 3 min]'.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.comet_leaves_in", "  [comet - leaves in %s]");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.unknown_signal", "Unknown signal");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.stage_detected", "Detected");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.stage_surveyed", "Surveyed");
        // Three %s fill in order around fixed words: 'A', 'B' and 'C' give 'A (costs B x C)'. The
        // letter x is literal text, not part of a placeholder.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.anomaly_costs", "%s (costs %s x %s)");
        // %.2f gives two decimals before the unit note, so 1.0 gives '1.00 (Earth = 1)' and 11.209
        // gives '11.21 (Earth = 1)'.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.radius_earth", "%.2f (Earth = 1)");
        // %+d always prints a sign, and %% prints the percent: 12 gives '  (+12%)', -8 gives '
        // (-8%)' and 0 gives '  (+0%)'. The argument must be an integer.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.window_percent", "  (%+d%%)");
        // probes_one and probes_many here are separate keys from the same pair under
        // continuum_missions. Each screen looks up its own family.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.probes_one", "%s probe");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.probes_many", "%s probes");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.cycles_ready", "%s of %s cycles");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.level_of", "Level %s of %s");
        // The %s before %% takes the percentage needed, so 40 gives 'none yet (needs 40% built)'.
        // The lowercase start suits a value placed after a label.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.shell_none_yet", "none yet (needs %s%% built)");
        // This text is the same as the fleet screen's stranded_click_to_rescue. The two keys are
        // separate, and the %s after two spaces takes whatever is shown there, such as the time
        // left.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.stranded_click_to_rescue", "STRANDED - click to rescue  %s");
        // Each label_* key puts a mission tag in brackets after a name and two spaces. extract and
        // deploy also take a count, so 'X' and 3 give 'X  (extract x3)'; the other five take only
        // the name.
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.label_extract", "%s  (extract x%s)");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.label_deploy", "%s  (outpost x%s)");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.label_haul", "%s  (haul)");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.label_repair", "%s  (repair)");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.label_rescue", "%s  (rescue)");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.label_station", "%s  (station)");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.label_shell", "%s  (shell)");
        // Both system replies take one value: the new system's name for asked_to_create, and a
        // count for sent_changes. 'change(s)' serves every count, like the tuner's pushed_n_edits.
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.asked_to_create", "Asked the server to create %s.");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.sent_changes", "Sent %s change(s) to the server.");
        // The %s names the body whose sky the void uses. The rest is fixed description, and the
        // sentence about falling describes the dimension's behaviour only in words.
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.empty_void", "An empty void with an obsidian platform, under the sky of %s. Falling out of the bottom puts you back at the top.");
        // The locked line takes a time word. It can be one of the four clock words below or
        // clock_tick's text: 'noon' gives 'Day  locked at noon', and clock_tick with 6000 gives
        // 'Day  locked at tick 6000'.
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.day_locked_at", "Day  locked at %s");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.clock_dawn", "dawn");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.clock_noon", "noon");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.clock_dusk", "dusk");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.clock_midnight", "midnight");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.clock_tick", "tick %s");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.system_is", "System: %s");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.none", "none");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.kind_is", "Kind: %s");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.orbits_is", "Orbits: %s");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.no_planet", "no planet in this system");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.nothing", "nothing");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.could_not_draw", "The sky could not be drawn: %s");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.speed_is", "Speed: %s");
        // The trailing space lets a name follow directly: 'moon ' and 'X' read 'moon X'. Trimming
        // it would join the two words.
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.moon_prefix", "moon ");
        // Three spaces separate a name from its day count, so 'X' and 12 give 'X   Day 12'.
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.name_day", "%s   Day %s");
        // %+.0f rounds to whole degrees and always shows the sign, while %.0f shows none. 12.4 and
        // 270.2 give '+12°  az 270°'. Both arguments must be floating-point, since %f rejects
        // integer types.
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.angles", "%+.0f°  az %.0f°");
        // %.1f keeps one decimal before the degree sign and 'wide', so 0.53 gives '  0.5° wide'.
        // The two leading spaces separate it from the text before it.
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.wide", "  %.1f° wide");
        // The four refit buttons each show one value in parentheses. repair_wear puts a minus sign
        // before the %s and %% after it, so 25 gives 'Repair  (-25% wear)'.
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.refit_hull_kits", "Refit hull  (kits: %s)");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.fit_have", "Fit  (%s)");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.repair_wear", "Repair  (-%s%% wear)");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.repair_kits", "Repair  (kits: %s)");
        // The module names and their effect phrases are separate keys, so the refit screen can
        // show a name and its effect in different places. The effect phrases are lowercase to read
        // as notes.
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.overdrive", "Overdrive");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.reinforced_hull", "Reinforced hull");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.hull_interlock", "Hull interlock");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.stellar_shielding", "Stellar shielding");
        // This text holds a bare % followed by a space and no placeholder. It displays as it
        // stands, but java.util.Formatter would treat '% t' as the start of a conversion and fail,
        // so it must never go through String.format. The wear line below has the same rule.
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.10_trip_time_a_level", "-10% trip time a level");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.25_wear_a_level", "-25% wear a level");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.refuses_to_launch_worn_out", "refuses to launch worn out");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.work_at_stars", "work at stars");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.work_at_black_holes", "work at black holes");
        // Each ARRIVED line pairs with a MISSION FAILED line below and with a full sentence in the
        // arrival keys. The three describe the same outcomes, each worded for its own screen.
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.arrived_survey_complete", "ARRIVED  -  survey complete");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.arrived_resources_are_ready_to_collect", "ARRIVED  -  resources are ready to collect");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.arrived_the_outpost_is_up_and", "ARRIVED  -  the outpost is up and producing");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.arrived_the_stockpile_is_ready_to", "ARRIVED  -  the stockpile is ready to collect");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.arrived_the_outpost_is_repaired_and", "ARRIVED  -  the outpost is repaired and producing again");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.arrived_the_stranded_rocket_is_recovered", "ARRIVED  -  the stranded rocket is recovered");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.arrived_the_orbital_station_is_built", "ARRIVED  -  the orbital station is built");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.arrived_another_section_of_the_shell", "ARRIVED  -  another section of the shell is in place");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.mission_failed_the_rocket_came_back", "MISSION FAILED  -  the rocket came back damaged");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.mission_failed_the_probes_were_lost", "MISSION FAILED  -  the probes were lost and the rocket is damaged");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.mission_failed_the_haul_was_lost", "MISSION FAILED  -  the haul was lost and the rocket is damaged");
        // The _2 suffix separates two failed repair-kit lines that begin alike. The first ends
        // with the outpost still broken, the second with the stranded rocket still waiting.
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.mission_failed_the_repair_kits_were", "MISSION FAILED  -  the repair kits were lost and the outpost is still broken");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.mission_failed_the_repair_kits_were_2", "MISSION FAILED  -  the repair kits were lost; the stranded rocket still waits");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.mission_failed_the_station_crew_s", "MISSION FAILED  -  the station crew's probes were lost");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.mission_failed_the_shell_crew_s", "MISSION FAILED  -  the shell crew's probes were lost");
        // The %s sits mid-sentence after 'fades in', so it takes a time text such as '2 min'. The
        // remaining key below wraps a time the same way for its own line.
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.distress_fades", "DISTRESS SIGNAL  -  rocket stranded, the signal fades in %s. Send a rescue run with repair kits");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.remaining", "%s remaining");
        // Each fleet label names the mission kind and then, after the two-space hyphen separator,
        // a %s. extract and outpost take a count first, so 3 and 'X' give 'Extraction x3  -  X'.
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.label_survey", "Survey  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.label_extract", "Extraction x%s  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.label_outpost", "Outpost x%s  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.label_haul", "Haul  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.label_repair", "Repair  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.label_rescue", "Rescue  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.label_station", "Station  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.label_shell", "Shell  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.stranded_click_to_rescue", "STRANDED - click to rescue  %s");
        // wear_after takes an integer percent, so 37 gives 'wear 37%'. Like the other %d keys, it
        // needs java.util.Formatter rather than Minecraft's %s-only substitution.
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.wear_after", "wear %d%%");
        // The current level comes first and the top level second, so 2 and 5 give 'Lv 2/5'.
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.station_level", "Lv %s/%s");
        // Stars and black holes each show a count in parentheses after the label, so 3 gives
        // 'Stars (3)'.
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.stars", "Stars (%s)");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.black_holes", "Black holes (%s)");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.online", "ONLINE");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.offline", "OFFLINE");
        // The plus sign sits outside the placeholder, so it is literal text, not a sign flag. 2
        // gives '  (+2 flying)' and 0 gives '  (+0 flying)'.
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control_screen.flying", "  (+%s flying)");
        // system_label takes a name and a second value in parentheses, and the_star marks the
        // system's own star after its name. 'X' and 'Y' give 'X  (Y)'.
        registrate.addRawLang("phoenix_continuum.continuum_body_picker_screen.system_label", "%s  (%s)");
        registrate.addRawLang("phoenix_continuum.continuum_body_picker_screen.the_star", "%s (the star)");
        // Three spaces separate the three hints on one line. The wording names Esc as the way
        // back, so if that behaviour changes, this hint must change with it.
        registrate.addRawLang("phoenix_continuum.continuum_body_picker_screen.hint", "click a body to tune it   scroll: more   Esc: back");
        registrate.addRawLang("phoenix_continuum.continuum_body_picker_screen.matches", "Matches (%s)");
        // These arrival failure sentences match the transit screen's MISSION FAILED lines one for
        // one, but they are written as plain sentences. Changing one outcome's wording means
        // editing both families.
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_rocket_came_back_damaged_nothing", "The rocket came back damaged; nothing was learned.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_repair_kits_were_lost_and", "The repair kits were lost and the outpost is still broken.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_repair_kits_were_lost_and_2", "The repair kits were lost and the stranded rocket still waits.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_haul_was_lost_and_the", "The haul was lost and the rocket is damaged.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_station_crew_s_probes_were", "The station crew's probes were lost and the rocket is damaged.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_shell_crew_s_probes_were", "The shell crew's probes were lost and the rocket is damaged.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.the_probes_were_lost_and_the", "The probes were lost and the rocket is damaged.");
        // The tag_* markers are all upper case and have no placeholder, so each entry's details
        // are shown next to them. They include kinds such as COMET and ANOMALY that are not
        // mission results.
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_launch", "LAUNCH");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_landed", "LANDED");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_failed", "FAILED");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_stranded", "STRANDED");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_rescued", "RESCUED");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_lost", "LOST");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_collected", "COLLECTED");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_station", "STATION");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_comet", "COMET");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.tag_anomaly", "ANOMALY");
        // In each 'ago' key the letter straight after %s is literal, so 12 with seconds_ago gives
        // '12s ago' and 3 with days_ago gives '3d ago'. Choosing the unit, and rounding to it, is
        // left to whoever picks the key.
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.seconds_ago", "%ss ago");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.minutes_ago", "%sm ago");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.hours_ago", "%sh ago");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.days_ago", "%sd ago");
        // The archive stage words and the power screen state words are upper case, like the other
        // screen headings, and separate from the title-case discovery_stage keys further down.
        registrate.addRawLang("phoenix_continuum.continuum_archive_screen.detected", "DETECTED");
        registrate.addRawLang("phoenix_continuum.continuum_archive_screen.surveyed", "SURVEYED");
        registrate.addRawLang("phoenix_continuum.continuum_power_screen.receiving", "RECEIVING");
        registrate.addRawLang("phoenix_continuum.continuum_power_screen.idle", "IDLE");
        // Flight profiles: ascent and transfer stages.
        registrate.addRawLang("phoenix_continuum.flight_profiles.lift_off", "Lift-off");
        registrate.addRawLang("phoenix_continuum.flight_profiles.max_q", "Max-Q");
        registrate.addRawLang("phoenix_continuum.flight_profiles.stage_separation", "Stage separation");
        registrate.addRawLang("phoenix_continuum.flight_profiles.orbit_insertion", "Orbit insertion");
        registrate.addRawLang("phoenix_continuum.flight_profiles.slingshot_burn", "Slingshot burn");
        registrate.addRawLang("phoenix_continuum.flight_profiles.transfer_burn", "Transfer burn");
        registrate.addRawLang("phoenix_continuum.flight_profiles.sun_shield_deploy", "Sun-shield deploy");
        registrate.addRawLang("phoenix_continuum.flight_profiles.shield_check", "Shield check");
        // Flight profiles: descent phases and calls.
        registrate.addRawLang("phoenix_continuum.flight_profiles.descent", "DESCENT");
        registrate.addRawLang("phoenix_continuum.flight_profiles.touchdown", "TOUCHDOWN");
        registrate.addRawLang("phoenix_continuum.flight_profiles.powered_descent", "POWERED DESCENT");
        registrate.addRawLang("phoenix_continuum.flight_profiles.low_gravity_landing", "LOW-GRAVITY LANDING");
        registrate.addRawLang("phoenix_continuum.flight_profiles.splashdown", "SPLASHDOWN");
        registrate.addRawLang("phoenix_continuum.flight_profiles.aerobraking", "AEROBRAKING");
        registrate.addRawLang("phoenix_continuum.flight_profiles.aerocapture_complete", "AEROCAPTURE COMPLETE");
        registrate.addRawLang("phoenix_continuum.flight_profiles.solar_approach", "SOLAR APPROACH");
        registrate.addRawLang("phoenix_continuum.flight_profiles.orbit_achieved", "ORBIT ACHIEVED");
        registrate.addRawLang("phoenix_continuum.flight_profiles.horizon_approach", "HORIZON APPROACH");
        // ContinuumClientHooks
        registrate.addRawLang("phoenix_continuum.continuum_client_hooks.outpost_damaged", "The outpost on %s is damaged. Fly a repair run.");
        registrate.addRawLang("phoenix_continuum.continuum_client_hooks.archive_updated", "Archive updated: %s (%s)");
        // ContinuumGoals
        registrate.addRawLang("phoenix_continuum.continuum_goals.the_system", "the %s system");
        registrate.addRawLang("phoenix_continuum.continuum_goals.survey_name", "Survey %s");
        // Mission types.
        registrate.addRawLang("phoenix_continuum.mission.type_survey", "Survey");
        registrate.addRawLang("phoenix_continuum.mission.type_extract", "Extraction run");
        registrate.addRawLang("phoenix_continuum.mission.type_deploy", "Outpost deployment");
        registrate.addRawLang("phoenix_continuum.mission.type_haul", "Outpost haul");
        registrate.addRawLang("phoenix_continuum.mission.type_repair", "Outpost repair run");
        registrate.addRawLang("phoenix_continuum.mission.type_rescue", "Rescue run");
        registrate.addRawLang("phoenix_continuum.mission.type_station", "Station construction");
        registrate.addRawLang("phoenix_continuum.mission.type_shell", "Shell construction");
        // MissionEvents: named risks and surveyed-planet finds.
        registrate.addRawLang("phoenix_continuum.mission_event.solar_flare", "A solar flare scoured the hull: extra rocket wear.");
        registrate.addRawLang("phoenix_continuum.mission_event.micrometeoroids", "Micrometeoroids holed the payload bay: one probe was lost.");
        registrate.addRawLang("phoenix_continuum.mission_event.tailwind", "A favourable tailwind cut the trip short.");
        registrate.addRawLang("phoenix_continuum.mission_event.derelict", "The probes found a derelict cache: extra resources.");
        registrate.addRawLang("phoenix_continuum.mission_event.signal_echo", "An echo off the target revealed another signal nearby.");
        registrate.addRawLang("phoenix_continuum.mission_event.surface_cache", "Survey anomaly: a surface cache. The rocket brought some of it home.");
        registrate.addRawLang("phoenix_continuum.mission_event.vein_signature", "Survey anomaly: a vein signature mapped another deposit.");
        registrate.addRawLang("phoenix_continuum.mission_event.ancient_ruins", "Survey anomaly: ancient ruins. The probes salvaged a large cache.");
        // Pad tiers.
        registrate.addRawLang("phoenix_continuum.pad_tier.basic", "Basic");
        registrate.addRawLang("phoenix_continuum.pad_tier.reinforced", "Reinforced");
        registrate.addRawLang("phoenix_continuum.pad_tier.advanced", "Advanced");
        registrate.addRawLang("phoenix_continuum.pad_tier.superior", "Superior");
        registrate.addRawLang("phoenix_continuum.pad_tier.apex", "Apex");
        // Swarms: the kinds and what they are built with.
        registrate.addRawLang("phoenix_continuum.swarms.kind_penrose", "Penrose swarm");
        registrate.addRawLang("phoenix_continuum.swarms.kind_dyson", "Dyson swarm");
        registrate.addRawLang("phoenix_continuum.swarms.kind_station", "orbital station");
        registrate.addRawLang("phoenix_continuum.swarms.shell_penrose", "Penrose sphere");
        registrate.addRawLang("phoenix_continuum.swarms.shell_dyson", "Dyson shell");
        registrate.addRawLang("phoenix_continuum.swarms.payload_penrose_segment_one", "%s Penrose segment");
        registrate.addRawLang("phoenix_continuum.swarms.payload_penrose_segment_many", "%s Penrose segments");
        registrate.addRawLang("phoenix_continuum.swarms.payload_penrose_pod_one", "%s Penrose collector pod");
        registrate.addRawLang("phoenix_continuum.swarms.payload_penrose_pod_many", "%s Penrose collector pods");
        registrate.addRawLang("phoenix_continuum.swarms.payload_segment_one", "%s shell segment");
        registrate.addRawLang("phoenix_continuum.swarms.payload_segment_many", "%s shell segments");
        registrate.addRawLang("phoenix_continuum.swarms.payload_pod_one", "%s swarm collector pod");
        registrate.addRawLang("phoenix_continuum.swarms.payload_pod_many", "%s swarm collector pods");
        // power_for_team needs an integer for %,d and a unit text, so 1500 and 'X' give '1,500 X/t
        // for your team'. nothing_yet and power_built add a %d%% percentage, as in '1,500 X/t for
        // your team, 40% built' for 1500, 'X' and 40.
        registrate.addRawLang("phoenix_continuum.swarms.power_for_team", "%,d %s/t for your team");
        registrate.addRawLang("phoenix_continuum.swarms.nothing_yet", "nothing yet, it needs %d%% built");
        registrate.addRawLang("phoenix_continuum.swarms.power_built", "%,d %s/t for your team, %d%% built");
        // Orbital station upgrade descriptions.
        registrate.addRawLang("phoenix_continuum.stations.describe_max", "Trips there 10% faster, rocket wear 15% lower, hauls 15% richer, and a failed run can no longer strand the rocket. Also adds a mission slot.");
        registrate.addRawLang("phoenix_continuum.stations.describe", "Trips there 10% faster, rocket wear 15% lower, hauls 15% richer. Also adds a mission slot.");
        // Deposit richness, launch windows and discovery stages.
        registrate.addRawLang("phoenix_continuum.deposits.jackpot", "jackpot");
        registrate.addRawLang("phoenix_continuum.deposits.rich", "rich");
        registrate.addRawLang("phoenix_continuum.deposits.average", "average");
        registrate.addRawLang("phoenix_continuum.deposits.poor", "poor");
        registrate.addRawLang("phoenix_continuum.launch_windows.prime", "Prime");
        registrate.addRawLang("phoenix_continuum.launch_windows.good", "Good");
        registrate.addRawLang("phoenix_continuum.launch_windows.fair", "Fair");
        registrate.addRawLang("phoenix_continuum.launch_windows.poor", "Poor");
        registrate.addRawLang("phoenix_continuum.discovery_stage.unknown", "Unknown");
        registrate.addRawLang("phoenix_continuum.discovery_stage.detected", "Detected");
        registrate.addRawLang("phoenix_continuum.discovery_stage.surveyed", "Surveyed");
        // Rocket shielding module names.
        registrate.addRawLang("phoenix_continuum.rocket_stats.shield_singularity", "Singularity Shielding Module");
        registrate.addRawLang("phoenix_continuum.rocket_stats.shield_stellar", "Stellar Shielding Module");
        // ContinuumMissions: launch rejections and the fixed parts of the mission log.
        registrate.addRawLang("phoenix_continuum.continuum_missions.place_buses", "in the launch complex's item input buses");
        registrate.addRawLang("phoenix_continuum.continuum_missions.place_inventory", "in your inventory");
        registrate.addRawLang("phoenix_continuum.continuum_missions.stopped_suffix", " (stopped: %s)");
        // The rejection sentences from here on are complete and end with a full stop, and some
        // take a name in %s. They are separate from the planner's similar lines, which speak of
        // 'here' rather than 'there'.
        registrate.addRawLang("phoenix_continuum.continuum_missions.no_pad", "There is no launch pad there.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.too_far_pad", "You are too far from the launch pad.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.too_far_control", "You are too far from the control block.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.no_pad_near_control", "There is no launch pad near this control block.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.no_destination", "That destination does not exist.");
        // The %s follows 'passing' and takes a visitor kind word, such as the lowercase comet
        // under continuum_body, so 'comet' gives 'Only extraction runs can catch a passing comet.'
        registrate.addRawLang("phoenix_continuum.continuum_missions.only_extract_passing", "Only extraction runs can catch a passing %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.passed_beyond", "%s has passed beyond reach.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.not_built", "The launch complex is not fully built.");
        // The two pad_tier_low keys share the same first sentence and differ only in the advice,
        // one about the foundation block and one about the energy hatch. Their three %s take the
        // pad tier, the destination and the needed tier, in that order.
        registrate.addRawLang("phoenix_continuum.continuum_missions.pad_tier_low_basic", "This pad is tier %s but %s needs tier %s or better. Build the pad on a better foundation block.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.pad_tier_low_hatch", "This pad is tier %s but %s needs tier %s or better. Fit a stronger energy hatch.");
        // The energy refusals take the needed amount, a unit text and the stored amount, in that
        // order. The second names the energy hatches as where the energy must be stored.
        registrate.addRawLang("phoenix_continuum.continuum_missions.pad_energy_basic", "The pad needs %s %s stored to launch (it has %s).");
        registrate.addRawLang("phoenix_continuum.continuum_missions.pad_energy_hatches", "The pad needs %s %s stored in its energy hatches to launch (it has %s).");
        registrate.addRawLang("phoenix_continuum.continuum_missions.complex_required", "Missions launch from a Continuum Launch Complex. Build one.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.unresolved", "That signal has not been resolved yet.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.cannot_reach", "%s cannot be reached yet.");
        // This sentence states the slot rule in words: each orbital station adds a mission slot.
        // The station descriptions and the fleet note repeat the same promise, so all of them must
        // change together if the rule does.
        registrate.addRawLang("phoenix_continuum.continuum_missions.too_many", "Your team has too many missions out. Collect some first (each orbital station adds a slot).");
        registrate.addRawLang("phoenix_continuum.continuum_missions.shell_needs_star", "A shell can only be built round a star or a black hole.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.shell_needs_survey", "Shells can only be built at a surveyed body.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.shell_finished", "The %s at %s is finished.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.shell_crew_en_route", "A shell crew is already on its way to %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.swarm_in_shell", "A swarm cannot be built inside a shell. The %s is in the way.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.station_needs_survey", "Stations can only be built at a surveyed body.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.swarm_full", "The swarm at %s is fully built.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.station_full", "The station at %s is fully built.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.station_crew_en_route", "A station crew is already on its way to %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.no_distress", "There is no distress signal at %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.rescue_en_route", "A rescue is already on its way to %s.");
        // The second %s follows the noun directly and reads as a place phrase, such as place_buses
        // or place_inventory just above. 2 and the inventory phrase give 'A rescue run needs 2
        // repair kits in your inventory.'
        registrate.addRawLang("phoenix_continuum.continuum_missions.rescue_kits_one", "A rescue run needs %s repair kit %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.rescue_kits_many", "A rescue run needs %s repair kits %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.extract_needs_survey", "Extraction needs a surveyed body. Fly a survey there first.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.nothing_extract", "There is nothing to extract there.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.outpost_needs_survey", "Outposts can only be built on a surveyed body.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.nothing_build", "Nothing can be built there.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.outpost_full", "That outpost is already full.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.no_outpost", "Your team has no outpost there.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.nothing_haul", "Nothing is ready to haul yet.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.not_damaged", "That outpost is not damaged.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.repair_kits_one", "You need %s repair kit %s to repair an outpost.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.repair_kits_many", "You need %s repair kits %s to repair an outpost.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.fully_surveyed", "%s is fully surveyed: every deposit is mapped.");
        // The %s follows 'rocket' with no wording between, so the place phrase supplies 'in ...'.
        // The need_payload and need_probes keys below follow the same pattern.
        registrate.addRawLang("phoenix_continuum.continuum_missions.need_rocket", "You need a rocket %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.hull_too_low", "%s needs a %s hull, but this rocket is %s. Refit it (sneak + use the rocket).");
        registrate.addRawLang("phoenix_continuum.continuum_missions.needs_shield", "The rocket cannot work that close to %s. Fit a %s (use it with the rocket in your other hand).");
        registrate.addRawLang("phoenix_continuum.continuum_missions.interlock", "Hull interlock engaged: the rocket is too worn to launch. Repair it first.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.gone_before_arrive", "%s will be gone before you arrive (it leaves in %s).");
        registrate.addRawLang("phoenix_continuum.continuum_missions.signal_fades_first", "The distress signal will fade before a rescue could arrive (it has %s left).");
        registrate.addRawLang("phoenix_continuum.continuum_missions.lost_power", "The pad lost power before it could launch.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.rocket_taken", "The rocket was taken before the launch could start.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.need_payload", "You need %s %s.");
        // probes_one and probes_many here have the same text as probes_text_one and
        // probes_text_many below, yet all four keys are separate. Each can be reworded without
        // touching the others.
        registrate.addRawLang("phoenix_continuum.continuum_missions.probes_one", "%s probe");
        registrate.addRawLang("phoenix_continuum.continuum_missions.probes_many", "%s probes");
        registrate.addRawLang("phoenix_continuum.continuum_missions.need_probes_one", "You need %s extraction probe %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.need_probes_many", "You need %s extraction probes %s.");
        // Five %s fill in order. The fourth sits straight after 'flight', so whatever it gets,
        // possibly an empty text, is added to that word, and the fifth comes before the full stop
        // for tails like log_window. 'A', 'B', '3 min', '' and '' give 'A launched to B (3 min
        // flight).'
        registrate.addRawLang("phoenix_continuum.continuum_missions.log_launched", "%s launched to %s (%s flight%s)%s.");
        // log_window and log_rescue_tail start with a comma and a space so they can be added after
        // another clause. log_window takes a window name, so 'Prime' gives ', Prime window'.
        registrate.addRawLang("phoenix_continuum.continuum_missions.log_expedition_head", "Expedition %s (%s)");
        registrate.addRawLang("phoenix_continuum.continuum_missions.log_window", ", %s window");
        registrate.addRawLang("phoenix_continuum.continuum_missions.log_rescue_tail", ", to rescue the stranded rocket");
        registrate.addRawLang("phoenix_continuum.continuum_missions.probes_text_one", "%s probe");
        registrate.addRawLang("phoenix_continuum.continuum_missions.probes_text_many", "%s probes");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_survey", "Mission to %s landed: survey complete.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_extract", "Extraction run to %s landed: resources are waiting for collection.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_deploy_one", "Outpost on %s established with %s probe. It is producing now.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_deploy_many", "Outpost on %s established with %s probes. It is producing now.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_haul", "Haul from %s landed: the stockpile is waiting for collection.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_repair", "Repair run to %s landed: the outpost is producing again.");
        // landed_shell and landed_swarm hold exactly the same text under separate keys, and
        // landed_shell_apart adds a sentence about the swarm that was taken apart. Changing the
        // shared wording means editing each key.
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_shell_apart", "%s at %s is now level %s: %s. The swarm that was here was taken apart for it.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_shell", "%s at %s is now level %s: %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_swarm", "%s at %s is now level %s: %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_station", "Orbital station at %s is now level %s. %s");
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_rescue", "Rescue run to %s landed: the stranded rocket is recovered and waiting for collection.");
        // landed_expedition ends with two %s placed side by side, so the last two arguments join
        // with no space between them. The caller must supply any spacing, as the lost_* suffixes
        // do with their leading space.
        registrate.addRawLang("phoenix_continuum.continuum_missions.landed_expedition", "Expedition %s: %s%s");
        // lost_probes and lost_payload have identical text, and both start with a space so they
        // can follow a sentence. Each wraps a plural noun phrase, so '2 probes' gives ' The 2
        // probes were lost.'
        registrate.addRawLang("phoenix_continuum.continuum_missions.lost_probes", " The %s were lost.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.lost_payload", " The %s were lost.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.lost_haul", " The haul was lost.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.lost_repair", " The repair kits were lost and the outpost is still broken.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.lost_rescue", " The repair kits were lost and the stranded rocket is still waiting.");
        // pad_took_in_items adds a resource count to the plain pad_took_in line. Both name the
        // origin in the first %s.
        registrate.addRawLang("phoenix_continuum.continuum_missions.pad_took_in_items", "The pad took in the rocket from %s and %s resources.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.pad_took_in", "The pad took in the rocket from %s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.mission_gone", "That mission is gone.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.mission_underway", "That mission is still under way.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.rocket_stranded", "That rocket is stranded. Send a rescue run (repair kits) before the signal fades in %s.");
        // log_collected ends with a %s straight after the name, and the two suffix keys below
        // start with ' and'. They can fill that slot, giving for example 'Collected the rocket
        // from X and 5 resources.'
        registrate.addRawLang("phoenix_continuum.continuum_missions.log_collected", "Collected the rocket from %s%s.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.log_collected_items_delivered", " and %s resources (%s delivered to the output buses)");
        registrate.addRawLang("phoenix_continuum.continuum_missions.log_collected_items", " and %s resources");
        // The three where_* phrases describe where collected items went: all in the output buses,
        // split, or in the inventory. Only the split case takes a count.
        registrate.addRawLang("phoenix_continuum.continuum_missions.where_all_buses", "all of it in the launch complex's output buses");
        registrate.addRawLang("phoenix_continuum.continuum_missions.where_some_buses", "%s in the output buses, the rest in your inventory");
        registrate.addRawLang("phoenix_continuum.continuum_missions.where_inventory", "in your inventory");
        // Joins: several parts concatenated into one line.
        registrate.addRawLang("phoenix_continuum.join.1", "%s");
        registrate.addRawLang("phoenix_continuum.join.2", "%s%s");
        registrate.addRawLang("phoenix_continuum.join.3", "%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.4", "%s%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.5", "%s%s%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.6", "%s%s%s%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.7", "%s%s%s%s%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.8", "%s%s%s%s%s%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.9", "%s%s%s%s%s%s%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.10", "%s%s%s%s%s%s%s%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.11", "%s%s%s%s%s%s%s%s%s%s%s");
        registrate.addRawLang("phoenix_continuum.join.12", "%s%s%s%s%s%s%s%s%s%s%s%s");
        // schedule_gone and pad_full are direct replies. stop_destination and stop_pad start
        // lowercase, so they read as the reason after a colon, as in
        // a_scheduled_launch_was_switched further down.
        registrate.addRawLang("phoenix_continuum.schedule_service.schedule_gone", "That schedule is gone.");
        registrate.addRawLang("phoenix_continuum.continuum_schedules.pad_full", "This pad already holds %s schedules.");
        registrate.addRawLang("phoenix_continuum.continuum_schedules.stop_destination", "its destination no longer exists.");
        registrate.addRawLang("phoenix_continuum.continuum_schedules.stop_pad", "its launch pad is gone.");
        registrate.addRawLang("phoenix_continuum.swarm_control_service.offline", "The control block is offline.");
        // Conflux travel.
        registrate.addRawLang("phoenix_continuum.conflux_travel.not_conflux", "That world is not a Conflux dimension.");
        registrate.addRawLang("phoenix_continuum.conflux_travel.not_yours", "That is not your discipline's world.");
        registrate.addRawLang("phoenix_continuum.conflux_travel.survey_first", "Survey %s before travelling there.");
        registrate.addRawLang("phoenix_continuum.conflux_travel.no_worlds", "Discipline worlds are not available here.");
        registrate.addRawLang("phoenix_continuum.conflux_travel.not_available", "%s is not available in this world.");
        registrate.addRawLang("phoenix_continuum.conflux_travel.already_on", "You are already on %s.");
        registrate.addRawLang("phoenix_continuum.conflux_travel.nowhere", "You have nowhere to return to.");
        registrate.addRawLang("phoenix_continuum.conflux_travel.place_gone", "The place you left from is gone.");
        // The rocket_refit replies cover holding, hull refits, modules and repair. module_fitted
        // takes the module name and then the level, so 'X' and 2 give 'X fitted (level 2).'
        registrate.addRawLang("phoenix_continuum.rocket_refit.hold_rocket", "Hold a Continuum Rocket to refit it.");
        registrate.addRawLang("phoenix_continuum.rocket_refit.no_refit", "That hull cannot be refitted any further.");
        registrate.addRawLang("phoenix_continuum.rocket_refit.need_item", "You need a %s.");
        registrate.addRawLang("phoenix_continuum.rocket_refit.hull_refitted", "Hull refitted to %s.");
        registrate.addRawLang("phoenix_continuum.rocket_refit.unknown_module", "Unknown module.");
        registrate.addRawLang("phoenix_continuum.rocket_refit.too_light", "This hull is too light to carry that module. Refit it to a higher tier.");
        registrate.addRawLang("phoenix_continuum.rocket_refit.no_more_modules", "This hull cannot carry any more of that module at %s.");
        registrate.addRawLang("phoenix_continuum.rocket_refit.module_fitted", "%s fitted (level %s).");
        registrate.addRawLang("phoenix_continuum.rocket_refit.perfect", "The rocket is in perfect condition.");
        registrate.addRawLang("phoenix_continuum.rocket_refit.need_kit", "You need a repair kit.");
        // wear_now prints the value before a literal percent through %s%%, so 37 gives 'Rocket
        // wear is now 37%.' The repair kit item keys further down hold an identical line under
        // their own key.
        registrate.addRawLang("phoenix_continuum.rocket_refit.wear_now", "Rocket wear is now %s%%.");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.hull_cannot_carry", "This %s hull cannot carry more of that. Refit it to a higher tier (sneak + use the rocket).");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.at_highest", "That upgrade is already at its highest level.");
        // The overdrive and hull effect lines hold bare % signs and no placeholder, so they
        // display as written. Run through java.util.Formatter, '% t' and '% w' would be read as
        // conversions and fail, so these keys must be shown without String.format.
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.effect_overdrive", "Each level: -10% trip time");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.effect_hull", "Each level: -25% wear per trip");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.effect_interlock", "Refuses to launch when the rocket is too worn");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.effect_stellar", "Lets the rocket extract from, and build outposts on, a star");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.effect_singularity", "Lets the rocket extract from, and build outposts on, a black hole or quasar");
        // left_system takes the visitor's name and then the system name, which the text wraps in
        // 'the ... system'. 'X' and 'Y' give 'X has left the Y system.'
        registrate.addRawLang("phoenix_continuum.continuum_transients.left_system", "%s has left the %s system.");
        // The three arrive_* sentences each take a name and a place and end with a full stop.
        // arrive_tail starts with a %s, so it reads as taking one of those sentences and adding
        // the time left.
        registrate.addRawLang("phoenix_continuum.continuum_transients.arrive_rogue", "A rogue planet, %s, is drifting through %s.");
        registrate.addRawLang("phoenix_continuum.continuum_transients.arrive_remnant", "A supernova remnant, %s, is blooming in %s.");
        registrate.addRawLang("phoenix_continuum.continuum_transients.arrive_comet", "A comet, %s, is passing through %s.");
        registrate.addRawLang("phoenix_continuum.continuum_transients.arrive_tail", "%s It will be gone in %s: send an extraction run before it leaves.");
        registrate.addRawLang("phoenix_continuum.anomaly_actions.already_investigated", "Your team has already investigated %s.");
        // Four %s fill in order: the target, a count, an item, and the amount held. 'A', 2, 'B'
        // and 1 give 'Investigating A takes 2 x B (you have 1).'
        registrate.addRawLang("phoenix_continuum.anomaly_actions.takes", "Investigating %s takes %s x %s (you have %s).");
        registrate.addRawLang("phoenix_continuum.anomaly_actions.investigated", "%s investigated.");
        registrate.addRawLang("phoenix_continuum.anomaly_actions.log_investigated", "%s investigated on %s.");
        // ContinuumDiscoveryNotifier
        registrate.addRawLang("phoenix_continuum.continuum_discovery_notifier.title_survey", "§bSurvey complete");
        registrate.addRawLang("phoenix_continuum.continuum_discovery_notifier.title_signal", "§eSignal detected");
        registrate.addRawLang("phoenix_continuum.continuum_discovery_notifier.subtitle_more", "§f%s §7(+%s more)");
        registrate.addRawLang("phoenix_continuum.continuum_discovery_notifier.subtitle", "§f%s");
        // Launch pad status readout.
        registrate.addRawLang("phoenix_continuum.launch_pad_block.pad_status", "Launch Pad: %s tier, %s / %s FE.");
        registrate.addRawLang("phoenix_continuum.pdim_actions.no_body", "That body does not exist.");
        registrate.addRawLang("phoenix_continuum.pdim_actions.no_dimension_for", "There is no personal dimension for %s in this world.");
        registrate.addRawLang("phoenix_continuum.pdim_actions.survey_first", "Survey %s before making a dimension of it.");
        registrate.addRawLang("phoenix_continuum.pdim_actions.not_in_pdim", "You are not in a personal dimension.");
        registrate.addRawLang("phoenix_continuum.pdim_actions.none_there", "You have no personal dimension there.");
        // Personal dimension commands: what a setting was changed to.
        registrate.addRawLang("phoenix_continuum.pdim_commands.what_gravity", "gravity x%s");
        registrate.addRawLang("phoenix_continuum.pdim_commands.what_surface", "sky from the surface");
        registrate.addRawLang("phoenix_continuum.pdim_commands.what_fixed", "orbiting worlds fixed in the sky");
        registrate.addRawLang("phoenix_continuum.pdim_commands.what_cycle", "orbiting worlds turning with the day");
        registrate.addRawLang("phoenix_continuum.pdim_commands.what_orbit", "sky from orbit");
        registrate.addRawLang("phoenix_continuum.pdim_commands.what_speed", "day speed x%s");
        registrate.addRawLang("phoenix_continuum.pdim_commands.what_lock", "time locked at tick %s");
        registrate.addRawLang("phoenix_continuum.pdim_commands.what_running", "time running");
        // ContinuumContentCreator
        registrate.addRawLang("phoenix_continuum.content_creator.id_not_allowed", "That id is not allowed.");
        registrate.addRawLang("phoenix_continuum.content_creator.system_exists", "A system %s already exists.");
        registrate.addRawLang("phoenix_continuum.content_creator.write_failed", "Could not write the file: %s");
        registrate.addRawLang("phoenix_continuum.content_creator.created_system", "Created the system %s.");
        registrate.addRawLang("phoenix_continuum.content_creator.body_exists", "A body %s already exists.");
        registrate.addRawLang("phoenix_continuum.content_creator.no_system", "Its system does not exist.");
        registrate.addRawLang("phoenix_continuum.content_creator.no_parent", "The body it orbits does not exist.");
        registrate.addRawLang("phoenix_continuum.content_creator.not_loaded_hint", "The body %s was written but did not load. If %s is a new namespace for the pack folder, restart the game once; otherwise see /continuumadmin validate.");
        registrate.addRawLang("phoenix_continuum.content_creator.not_loaded", "The body %s was written but did not load.%s");
        registrate.addRawLang("phoenix_continuum.content_creator.created_body_restart", "Created the body %s. Its personal dimension appears after a restart.");
        registrate.addRawLang("phoenix_continuum.content_creator.created_body", "Created the body %s.");
        // ContinuumServerInfo: status lines.
        registrate.addRawLang("phoenix_continuum.continuum_server_info.line", "\u00a77%s: \u00a7f%s");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_status", "Status");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_tier", "Tier");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_energy", "Energy");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_in_the_buses", "In the buses");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_stocked", "Stocked");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_schedules", "Schedules");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_team_swarms_make", "Team swarms make");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_stored", "Stored");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_passes_on", "Passes on");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_target", "Target");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_swarm", "Swarm");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_shell", "Shell");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.label_hologram_size", "Hologram size");
        // stock_full adds pods and segments to the plain stock line, and both take counts in %s.
        // schedules_value takes a total and a running count, so 3 and 1 give '3 (1 running)'.
        registrate.addRawLang("phoenix_continuum.continuum_server_info.stock_full", "%s rockets, %s probes, %s pods, %s segments");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.stock", "%s rockets, %s probes");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.schedules_value", "%s (%s running)");
        // target_hole and target_star wrap a name with its kind in parentheses. The receiving,
        // idle and other state words near the end carry their own colour codes.
        registrate.addRawLang("phoenix_continuum.continuum_server_info.target_hole", "%s (black hole)");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.target_star", "%s (star)");
        // ContinuumAdminCommands
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.override_cleared", "Cleared the override on %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.override_showing", "Showing %s for your team.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.override_hiding", "Hiding %s for your team.");
        // unloaded promises that built things stay and the dimension is made again on the next
        // visit. The text only states this, so the promise must stay true wherever the unload
        // command is changed.
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.unloaded", "Unloaded the dimension of %s; the next visit makes it again from its current spec (what was built stays).");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.not_loaded", "%s has no loaded dimension.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.all_have_dimensions", "Every body already has a personal dimension.");
        // wrote_dimensions takes a count and a path, and 'file(s)' covers every count. The
        // sentence after it tells the operator to restart the server.
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.wrote_dimensions", "Wrote %s personal dimension file(s) to %s. Restart the server to enable them.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.research_unlocked", "Unlocked %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.research_removed", "Removed %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.research_unchanged", "Nothing changed for %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.no_research", "No research unlocked.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.research_list", "Unlocked: %s");
        // Both outpost counts use '(s)' for every count. 0 gives 'Damaged 0 outpost(s).', so a
        // zero result still reads as a full sentence.
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.outposts_damaged", "Damaged %s outpost(s).");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.outposts_repaired", "Repaired %s outpost(s).");
        // Swarm control service.
        registrate.addRawLang("phoenix_continuum.swarm_control_service.pad_at", "Launch Pad at %s");
        registrate.addRawLang("phoenix_continuum.swarm_control_service.complex_at", "Launch Complex at %s");
        registrate.addRawLang("phoenix_continuum.swarm_control_service.note_survey", "Survey a star or black hole first: only surveyed ones can be built round.");
        registrate.addRawLang("phoenix_continuum.swarm_control_service.note_no_pad", "No launch pad within %s blocks. Build one near this block.");
        registrate.addRawLang("phoenix_continuum.swarm_control_service.offline_fe", "Offline: it needs %s FE/t.");
        registrate.addRawLang("phoenix_continuum.swarm_control_service.offline_recipe", "Offline: the array needs its recipe running.");
        // Swarm receiver block and machine.
        registrate.addRawLang("phoenix_continuum.swarm_receiver_block_entity.note_active", "Pass it on to machines that touch it, up to the rate shown. Several receivers share a swarm's power, and what nothing takes is lost.");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_block_entity.note_inactive", "GregTech is installed, so this block does nothing. Build a Swarm Receiver Array instead.");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_block_entity.title", "Swarm Receiver");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_block_entity.no_owner", "This receiver has no owner yet: place it yourself.");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_machine.note_tesla", "Fills its output hatches from the capacitor, after the Tesla Network storage, which comes first.");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_machine.note", "Fills its output hatches from the capacitor.");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_machine.title", "Swarm Receiver Array");
        // AnomalyActions
        registrate.addRawLang("phoenix_continuum.anomaly_actions.no_body", "That body does not exist.");
        registrate.addRawLang("phoenix_continuum.anomaly_actions.nothing_like_that", "There is nothing like that on %s.");
        registrate.addRawLang("phoenix_continuum.anomaly_actions.not_found_yet", "Your team has not found that yet.");
        // ContinuumBody: body type names.
        registrate.addRawLang("phoenix_continuum.continuum_body.type_planet", "Planet");
        registrate.addRawLang("phoenix_continuum.continuum_body.type_moon", "Moon");
        registrate.addRawLang("phoenix_continuum.continuum_body.type_black_hole", "Black hole");
        registrate.addRawLang("phoenix_continuum.continuum_body.type_star", "Star");
        // Gas giants and visitor kinds.
        registrate.addRawLang("phoenix_continuum.continuum_body.gas_giant", "Gas giant");
        registrate.addRawLang("phoenix_continuum.continuum_body.visitor_rogue_planet", "rogue planet");
        registrate.addRawLang("phoenix_continuum.continuum_body.visitor_supernova_remnant", "supernova remnant");
        registrate.addRawLang("phoenix_continuum.continuum_body.visitor_stellar_collision", "stellar collision");
        registrate.addRawLang("phoenix_continuum.continuum_body.visitor_comet", "comet");
        // ContinuumMapScreen: kind and stage.
        registrate.addRawLang("phoenix_continuum.continuum_map.kind_stage", "%s: %s");
        // Screen titles and labels.
        registrate.addRawLang("phoenix_continuum.continuum_archive_screen.archive", "Archive");
        registrate.addRawLang("phoenix_continuum.continuum_arrival_screen.arrival", "Arrival");
        registrate.addRawLang("phoenix_continuum.continuum_ascent_screen.ascent", "Ascent");
        registrate.addRawLang("phoenix_continuum.continuum_body_picker_screen.search_every_system_and_body", "Search every system and body...");
        registrate.addRawLang("phoenix_continuum.continuum_body_picker_screen.search", "Search");
        registrate.addRawLang("phoenix_continuum.continuum_body_picker_screen.pick_a_body", "Pick a body");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.start_from", "Start from: %s");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.kind", "Kind: %s");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.system", "System: %s");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.cancel", "Cancel");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.create", "Create");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.name", "Name");
        registrate.addRawLang("phoenix_continuum.continuum_create_screen.new_body", "New body");
        registrate.addRawLang("phoenix_continuum.continuum_expedition_screen.clear", "Clear");
        registrate.addRawLang("phoenix_continuum.continuum_expedition_screen.done", "Done");
        registrate.addRawLang("phoenix_continuum.continuum_expedition_screen.name_this_expedition", "Name this expedition");
        registrate.addRawLang("phoenix_continuum.continuum_expedition_screen.expedition_name", "Expedition name");
        registrate.addRawLang("phoenix_continuum.continuum_expedition_screen.name_and_crew", "Name and crew");
        registrate.addRawLang("phoenix_continuum.continuum_fleet_screen.fleet", "Fleet");
        registrate.addRawLang("phoenix_continuum.continuum_history_screen.history", "History");
        registrate.addRawLang("phoenix_continuum.continuum_map_screen.continuum", "Continuum");
        registrate.addRawLang("phoenix_continuum.continuum_pdim_screen.personal_dimension", "Personal dimension");
        registrate.addRawLang("phoenix_continuum.continuum_refit_screen.rocket_refit", "Rocket refit");
        registrate.addRawLang("phoenix_continuum.continuum_schedule_screen.schedule", "Schedule");
        registrate.addRawLang("phoenix_continuum.continuum_sky_screen.sky_view", "Sky view");
        registrate.addRawLang("phoenix_continuum.continuum_system_screen.continuum_systems", "Continuum systems");
        // The test screen title keeps the all-caps and two-space hyphen style of the transit
        // headlines, so it matches them when shown.
        registrate.addRawLang("phoenix_continuum.continuum_test_screen.continuum_renderer_prototype", "CONTINUUM  -  renderer prototype");
        registrate.addRawLang("phoenix_continuum.continuum_text_screen.save", "Save");
        registrate.addRawLang("phoenix_continuum.continuum_text_screen.type_here", "Type here...");
        registrate.addRawLang("phoenix_continuum.continuum_transit_screen.transit", "Transit");
        registrate.addRawLang("phoenix_continuum.continuum_tuner_screen.continuum_tuner", "Continuum tuner");
        // Command replies.
        registrate.addRawLang("phoenix_continuum.anomaly_actions.recovered", "Recovered: %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.removed_mission_s_rockets_are", "Removed %s mission(s) (rockets are gone).");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.landed_mission_s", "Landed %s mission(s).");
        // The s after the second %s is literal, so 3 and 60 give '3 running mission(s) will land
        // in 60s.' The stranded line below uses the same 's' after its seconds slot.
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.running_mission_s_will_land", "%s running mission(s) will land in %ss.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.a_rocket_is_stranded_at", "A rocket is stranded at %s; its signal fades in %ss.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.unknown_body", "Unknown body %s");
        // Six %s fill in order, and the third follows the second with no space, so the caller sets
        // the spacing. The fifth is followed by a literal 's', so 'A', 'B', '', 'C', 30 and 'D'
        // give 'Sent A B to C (30s, D).'
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.sent_to_s", "Sent %s %s%s to %s (%ss, %s).");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.unknown_mission_type", "Unknown mission type %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.discovery_reset_to_the_starting", "Discovery reset to the starting state.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.all_outposts_removed", "All outposts removed.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.filled_outpost_s", "Filled %s outpost(s).");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.added_probe_s_to_the", "Added %s probe(s) to the outpost on %s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.no_such_body", "No such body: %s");
        // The last %s sits right before the full stop with no space, so an extra clause must bring
        // its own. 'A', 'B', 2, 5 and '' give 'A at B is now level 2 of 5.'
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.at_is_now_level_of", "%s at %s is now level %s of %s%s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.shells_go_round_a_star", "Shells go round a star or a black hole: %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.the_schedule_is_now", "The schedule is now %s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.removed_the_schedule", "Removed the schedule.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.removed_schedules", "Removed %s schedules.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.no_schedules", "No schedules.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.no_schedule_starts_with", "No schedule starts with %s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.all_systems_and_bodies_are", "All %s systems and bodies are now %s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.stage_must_be_unknown_detected", "Stage must be unknown, detected or surveyed.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.is_now", "%s is now %s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.no_such_system_or_body", "No such system or body: %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.discipline_is_now", "Discipline is now %s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.flag_is", "Flag %s is %s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.set_to_level", "Set %s to level %s.");
        // The three upgrade ids in this text are written in code form with underscores. They must
        // match the ids the command accepts, since the reply lists them as valid input.
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.unknown_upgrade_use_hull_interlock", "Unknown upgrade. Use hull_interlock, overdrive or reinforced_hull.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.rocket_wear_set_to", "Rocket wear set to %s%%.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.rocket_hull_set_to", "Rocket hull set to %s.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.has_left", "%s has left.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.is_not_a_comet", "%s is not a comet.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.hold_a_continuum_rocket_in", "Hold a Continuum Rocket in your main hand.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.gave_a_continuum_rocket", "Gave a Continuum Rocket.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.chunk_generation_times_reset", "Chunk generation times reset.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.undid_the_last_generate_this", "Undid the last generate: this world's systems are as they were.%s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.nothing_to_undo_in_this", "Nothing to undo in this world.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.removed_this_world_s_generated", "Removed this world's generated systems. generate undo brings them back (until you leave this world).");
        // Five %s fill in order. The fifth sits right before '/continuumadmin', so it must end
        // with its own space if it is not empty. 3, 10, 42, 0 and '' give 'Generated 3 systems and
        // 10 worlds from seed 42 for this world (0 errors). /continuumadmin generate undo ...'.
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.generated_systems_and_worlds_from", "Generated %s systems and %s worlds from seed %s for this world (%s errors). %s/continuumadmin generate undo puts back what was there before (until you leave this world); generate clear removes them.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.no_body", "No body %s.");
        // reloaded takes four counts in order: systems, bodies, errors and warnings.
        // continuum_data_errors_warnings ends with a %s straight after 'warnings', so any detail
        // must bring its own leading punctuation.
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.reloaded_continuum_data_systems_bodies", "Reloaded Continuum data: %s systems, %s bodies, %s errors, %s warnings. /continuumadmin validate lists them.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.continuum_data_errors_warnings", "Continuum data: %s errors, %s warnings%s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.continuum_data_no_problems_found", "Continuum data: no problems found.");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.could_not_write_the_files", "Could not write the files: %s");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.needs_infiniverse_and_runtimepersonaldim", "Needs Infiniverse (and runtimePersonalDimensions on): without it a dimension is only read when the world loads.");
        // and_more takes the count left out of a shortened list, so 4 gives '... and 4 more'.
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.and_more", "... and %s more");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.personal_dimensions_spec_s_rule", "Personal dimensions: %s; %s spec(s), %s rule(s)");
        registrate.addRawLang("phoenix_continuum.continuum_admin_commands.no_body_or_system", "No body or system %s.");
        // Discovery, mission and schedule notices.
        registrate.addRawLang("phoenix_continuum.continuum_discovery_notifier.continuum_new_system_on_the", "§6[Continuum] §eNew system on the charts: §f%s§7.");
        registrate.addRawLang("phoenix_continuum.continuum_discovery_notifier.continuum_signal_detected", "§6[Continuum] §eSignal detected: §f%s§7.");
        registrate.addRawLang("phoenix_continuum.continuum_discovery_notifier.continuum_survey_complete_it_can", "§6[Continuum] §bSurvey complete: §f%s§7. It can now be travelled to.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.collected_the_rocket_and_resources", "Collected the rocket and %s resources (%s).");
        // The failure line takes the mission type and destination, then two %s placed right after
        // 'damaged.' with no space. Each added sentence must start with a space, like the lost_*
        // keys do.
        registrate.addRawLang("phoenix_continuum.continuum_missions.to_failed_the_rocket_came", "%s to %s failed. The rocket came back damaged.%s%s");
        // Six %s fill in order. The third and sixth come right after a full stop with no space, so
        // they expect text that starts with a space or is empty, while the fourth and fifth take
        // the kit count and the time left.
        registrate.addRawLang("phoenix_continuum.continuum_missions.distress_signal_from_the_failed", "DISTRESS SIGNAL from %s: the %s failed and the rocket is stranded.%s Send a rescue run with %s repair kits within %s or it is lost.%s");
        registrate.addRawLang("phoenix_continuum.continuum_missions.nothing_is_ready_to_collect", "Nothing is ready to collect.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.a_scheduled_return_does_not", "A scheduled return does not fit in the pad. Empty its output and it will be taken in, or collect it by hand.");
        registrate.addRawLang("phoenix_continuum.continuum_missions.the_distress_signal_from_faded", "The distress signal from %s faded. The stranded rocket is lost.");
        // launched_of_rockets_to takes a launched count, a total and a destination, and its fourth
        // %s sits right before the end. 2, 3, 'X' and '' give 'Launched 2 of 3 rockets to X'.
        registrate.addRawLang("phoenix_continuum.continuum_missions.launched_of_rockets_to", "Launched %s of %s rockets to %s%s");
        // This line ends with a %s after a colon, which the lowercase stop reasons under
        // continuum_schedules fit. stop_pad gives 'A scheduled launch was switched off: its launch
        // pad is gone.'
        registrate.addRawLang("phoenix_continuum.continuum_schedules.a_scheduled_launch_was_switched", "A scheduled launch was switched off: %s");
        registrate.addRawLang("phoenix_continuum.continuum_schedules.scheduled_to_has_made_its", "Scheduled %s to %s has made its last run.");
        registrate.addRawLang("phoenix_continuum.continuum_schedules.scheduled_to_is_waiting", "Scheduled %s to %s is waiting: %s");
        registrate.addRawLang("phoenix_continuum.continuum_team_data.the_outpost_on_has_been", "The outpost on %s has been damaged and stopped producing. Fly a repair run to fix it.");
        // Pack folder name and EMI roll text.
        registrate.addRawLang("phoenix_continuum.continuum_pack_folder.continuum_pack_folder", "Continuum pack folder");
        // per_roll_of_rolls takes an amount and a percentage, with %% after the second. 'X' and 25
        // give 'X per roll, 25% of rolls'.
        registrate.addRawLang("phoenix_continuum.continuum_emi.per_roll_of_rolls", "%s per roll, %s%% of rolls");
        // Item tooltips and messages.
        registrate.addRawLang("phoenix_continuum.continuum_penrose_collector_item.lost_if_the_mission_fails", "Lost if the mission fails.");
        registrate.addRawLang("phoenix_continuum.continuum_penrose_collector_item.enough_of_them_grow_a", "Enough of them grow a level of its Penrose swarm.");
        registrate.addRawLang("phoenix_continuum.continuum_penrose_collector_item.carried_by_a_rocket_to", "Carried by a rocket to a surveyed black hole.");
        registrate.addRawLang("phoenix_continuum.continuum_penrose_segment_item.enough_of_them_build_a", "Enough of them build a level of its Penrose sphere.");
        registrate.addRawLang("phoenix_continuum.continuum_probe_item.each_probe_brings_back_a", "Each probe brings back a share of the body's resources.");
        registrate.addRawLang("phoenix_continuum.continuum_probe_item.carried_by_extraction_missions_to", "Carried by extraction missions to a surveyed body.");
        registrate.addRawLang("phoenix_continuum.continuum_refit_kit_item.sneak_use_a_rocket_to", "Sneak + use a rocket to open the refit screen.");
        registrate.addRawLang("phoenix_continuum.continuum_refit_kit_item.a_better_hull_flies_faster", "A better hull flies faster, wears less and fails less, carries more upgrades and reaches higher-tier bodies.");
        // raises_a_rocket_s_hull takes the old hull and then the new one, so 'A' and 'B' give
        // 'Raises a rocket's hull from A to B.'
        registrate.addRawLang("phoenix_continuum.continuum_refit_kit_item.raises_a_rocket_s_hull", "Raises a rocket's hull from %s to %s.");
        registrate.addRawLang("phoenix_continuum.continuum_refit_kit_item.hold_a_rocket_and_sneak", "Hold a rocket and sneak + use it to open the refit screen.");
        registrate.addRawLang("phoenix_continuum.continuum_repair_kit_item.hold_a_rocket_in_your", "Hold a rocket in your other hand and use.");
        registrate.addRawLang("phoenix_continuum.continuum_repair_kit_item.removes_wear_from_a_rocket", "Removes %s%% wear from a rocket.");
        registrate.addRawLang("phoenix_continuum.continuum_repair_kit_item.rocket_wear_is_now", "Rocket wear is now %s%%.");
        registrate.addRawLang("phoenix_continuum.continuum_repair_kit_item.the_rocket_is_in_perfect", "The rocket is in perfect condition.");
        registrate.addRawLang("phoenix_continuum.continuum_repair_kit_item.hold_a_continuum_rocket_in", "Hold a Continuum Rocket in your other hand to repair it.");
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.no_upgrades", "No upgrades");
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.singularity_shielding_can_work_at", "Singularity Shielding: can work at black holes");
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.stellar_shielding_can_work_at", "Stellar Shielding: can work at stars");
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.interlock_engaged_repair_needed", "Interlock engaged - repair needed");
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.hull_interlock_refuses_to_launch", "Hull Interlock: refuses to launch when too worn");
        // Both upgrade lines take a level and then a percentage before %%. 2 and 50 with the
        // reinforced hull key give 'Reinforced Hull 2: -50% wear'.
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.reinforced_hull_wear", "Reinforced Hull %s: -%s%% wear");
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.overdrive_trip_time", "Overdrive %s: -%s%% trip time");
        // 'Wear: ' ends with a space so the value can follow directly. The hull key just below
        // wraps its value in a %s instead.
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.wear", "Wear: ");
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.sneak_use_to_refit", "Sneak + use to refit");
        registrate.addRawLang("phoenix_continuum.continuum_rocket_item.hull", "Hull: %s");
        registrate.addRawLang("phoenix_continuum.continuum_shell_segment_item.enough_of_them_build_a", "Enough of them build a level of its shell.");
        registrate.addRawLang("phoenix_continuum.continuum_shell_segment_item.carried_by_a_rocket_to", "Carried by a rocket to a surveyed star or black hole.");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_collector_item.enough_of_them_grow_a", "Enough of them grow a level of its swarm.");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.up_to_level", "Up to level %s");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.rocket_upgraded_to_level", "Rocket upgraded to level %s.");
        registrate.addRawLang("phoenix_continuum.continuum_upgrade_item.hold_a_continuum_rocket_in", "Hold a Continuum Rocket in your other hand to fit this.");
        // Launch complex tooltip.
        registrate.addRawLang("phoenix_continuum.launch_complex_shape.keep_the_1x1_shaft_in", "§7Keep the 1x1 shaft in the middle of the gantry clear for the rocket.");
        registrate.addRawLang("phoenix_continuum.launch_complex_shape.hatches_and_buses_go_anywhere", "§7Hatches and buses go anywhere on the slab's edge (not the corners).");
        // This line continues the sentence that ends with a semicolon in
        // rockets_probes_and_repair_kits. tier_and_every_launch_draws likewise continues
        // its_tier_is_the_best, which ends on 'need a higher', so each pair must stay worded
        // together.
        registrate.addRawLang("phoenix_continuum.launch_complex_shape.returned_rockets_and_hauled_resources", "§7returned rockets and hauled resources are delivered to its item output buses.");
        registrate.addRawLang("phoenix_continuum.launch_complex_shape.rockets_probes_and_repair_kits", "§7Rockets, probes and repair kits are taken from its item input buses;");
        registrate.addRawLang("phoenix_continuum.launch_complex_shape.tier_and_every_launch_draws", "§7tier, and every launch draws power from the hatches.");
        registrate.addRawLang("phoenix_continuum.launch_complex_shape.its_tier_is_the_best", "§7Its tier is the best energy input hatch it has; farther bodies need a higher");
        registrate.addRawLang("phoenix_continuum.launch_complex_shape.use_the_controller_to_open", "§7Use the controller to open the map and launch.");
        registrate.addRawLang("phoenix_continuum.launch_complex_shape.where_continuum_missions_are_launched", "§6Where Continuum missions are launched from.");
        // The two create packet replies are full sentences, one for text that is not valid JSON
        // and one for a player who is not an operator. They carry no placeholder, so the parse
        // error itself is not shown.
        registrate.addRawLang("phoenix_continuum.c2_s_create_packet.that_definition_is_not_valid", "That definition is not valid JSON.");
        registrate.addRawLang("phoenix_continuum.c2_s_create_packet.only_operators_can_create_continuum", "Only operators can create Continuum content.");
        // Tune packet replies.
        registrate.addRawLang("phoenix_continuum.c2_s_tune_packet.tuner", "Tuner: %s");
        registrate.addRawLang("phoenix_continuum.c2_s_tune_packet.that_value_is_not_valid", "That value is not valid JSON.");
        registrate.addRawLang("phoenix_continuum.c2_s_tune_packet.only_operators_can_tune_continuum", "Only operators can tune Continuum.");
        registrate.addRawLang("phoenix_continuum.pdim_commands.forgot_your_dimension_on", "Forgot your dimension on %s.");
        registrate.addRawLang("phoenix_continuum.pdim_commands.you_have_no_personal_dimension", "You have no personal dimension on %s.");
        // gravity_x puts two spaces between the name and the gravity note, so 'X' and 1.5 give 'X
        // gravity x1.5'. The value is a %s, so any rounding happens before lookup.
        registrate.addRawLang("phoenix_continuum.pdim_commands.gravity_x", "%s  gravity x%s");
        registrate.addRawLang("phoenix_continuum.pdim_commands.you_have_no_personal_dimensions", "You have no personal dimensions.");
        registrate.addRawLang("phoenix_continuum.pdim_commands.set_sky_changes_are_shown", "Set %s (sky changes are shown only to you).");
        registrate.addRawLang("phoenix_continuum.pdim_commands.stand_in_your_personal_dimension", "Stand in your personal dimension to change it.");
        // The pdim_rules lines are short refusals with no placeholder, each naming the rule
        // broken: another player's plot, the edge of one's own plot, or no air.
        registrate.addRawLang("phoenix_continuum.pdim_rules.that_is_somebody_else_s", "That is somebody else's plot.");
        registrate.addRawLang("phoenix_continuum.pdim_rules.that_is_as_far_from", "That is as far from your plot as you can go.");
        registrate.addRawLang("phoenix_continuum.pdim_rules.there_is_no_air_here", "There is no air here.");
        registrate.addRawLang("phoenix_continuum.pdim_worldgen_pack.continuum_personal_dimension_worldgen", "Continuum personal dimension worldgen");
        // ContinuumClientHooks: announcements as they arrive.
        registrate.addRawLang("phoenix_continuum.continuum_client_hooks.mission_to_failed_open_the", "Mission to %s failed. Open the map to collect the rocket.");
        registrate.addRawLang("phoenix_continuum.continuum_client_hooks.mission_to_has_landed_open", "Mission to %s has landed. Open the map to collect.");
        // ContinuumCommand: screen log toggles.
        registrate.addRawLang("phoenix_continuum.continuum_command.continuum_screen_log_on_reproduce", "Continuum screen log on: reproduce the flicker, then read the [screens] lines in latest.log.");
        registrate.addRawLang("phoenix_continuum.continuum_command.continuum_screen_log_off", "Continuum screen log off.");
        // Other client screens.
        registrate.addRawLang("phoenix_continuum.continuum_archive.archive", "ARCHIVE");
        registrate.addRawLang("phoenix_continuum.continuum_archive.entries_are_written_as_bodies", "Entries are written as bodies are detected and surveyed");
        registrate.addRawLang("phoenix_continuum.continuum_archive.back", "< Back");
        registrate.addRawLang("phoenix_continuum.continuum_archive.nothing_recorded_yet", "Nothing recorded yet.");
        registrate.addRawLang("phoenix_continuum.continuum_archive.select_a_body", "Select a body.");
        registrate.addRawLang("phoenix_continuum.continuum_archive.survey_this_body_to_write", "Survey this body to write the next entry.");
        registrate.addRawLang("phoenix_continuum.continuum_arrival.esc_to_skip", "Esc to skip");
        registrate.addRawLang("phoenix_continuum.continuum_ascent.ascent", "ASCENT");
        registrate.addRawLang("phoenix_continuum.continuum_ascent.bound_for", "Bound for %s");
        registrate.addRawLang("phoenix_continuum.continuum_body_picker.pick_a_body_to_tune", "Pick a body to tune");
        registrate.addRawLang("phoenix_continuum.continuum_body_picker.systems", "Systems (%s)");
        registrate.addRawLang("phoenix_continuum.continuum_body_picker.system", "System");
        registrate.addRawLang("phoenix_continuum.continuum_create.orbits", "Orbits: %s");
        registrate.addRawLang("phoenix_continuum.continuum_create.orbits_the_star", "Orbits: the star");
        registrate.addRawLang("phoenix_continuum.continuum_expedition.no_other_players_are_online", "No other players are online.");
        registrate.addRawLang("phoenix_continuum.continuum_fleet.fleet", "FLEET");
        // Five %s fill in order: used slots, total slots, in flight, landed and stranded. 2, 4, 1,
        // 1 and 0 give '2 of 4 slots   -   1 in flight, 1 landed, 0 stranded'.
        registrate.addRawLang("phoenix_continuum.continuum_fleet.of_slots_in_flight_landed", "%s of %s slots   -   %s in flight, %s landed, %s stranded");
        registrate.addRawLang("phoenix_continuum.continuum_fleet.collect_all", "Collect all");
        registrate.addRawLang("phoenix_continuum.continuum_fleet.no_rockets_are_out_launch", "No rockets are out. Launch one from a Launch Complex.");
        registrate.addRawLang("phoenix_continuum.continuum_fleet.orbital_stations", "Orbital stations");
        registrate.addRawLang("phoenix_continuum.continuum_fleet.each_adds_a_mission_slot", "Each adds a mission slot.");
        // none_built_yet_plan_a and station_run_from_a_body make one sentence split across two
        // keys: 'None built yet. Plan a' then 'station run from a body's page.' The split is at a
        // word boundary, so a rewording must keep the two halves joined.
        registrate.addRawLang("phoenix_continuum.continuum_fleet.none_built_yet_plan_a", "None built yet. Plan a");
        registrate.addRawLang("phoenix_continuum.continuum_fleet.station_run_from_a_body", "station run from a body's page.");
        registrate.addRawLang("phoenix_continuum.continuum_history.history", "HISTORY");
        registrate.addRawLang("phoenix_continuum.continuum_history.every_launch_landing_and_rescue", "Every launch, landing and rescue, newest first");
        registrate.addRawLang("phoenix_continuum.continuum_map.no_continuum_data_loaded", "No Continuum data loaded");
        registrate.addRawLang("phoenix_continuum.continuum_map.window", "Window");
        registrate.addRawLang("phoenix_continuum.continuum_map.status", "Status");
        registrate.addRawLang("phoenix_continuum.continuum_map.damaged", "DAMAGED");
        registrate.addRawLang("phoenix_continuum.continuum_map.power", "Power");
        registrate.addRawLang("phoenix_continuum.continuum_map.no_power", "NO POWER");
        registrate.addRawLang("phoenix_continuum.continuum_map.lost_cycles", "Lost cycles");
        registrate.addRawLang("phoenix_continuum.continuum_map.anomalies", "Anomalies");
        registrate.addRawLang("phoenix_continuum.continuum_map.investigate", "Investigate");
        registrate.addRawLang("phoenix_continuum.continuum_map.return", "Return");
        registrate.addRawLang("phoenix_continuum.continuum_map.travel_there", "Travel there");
        registrate.addRawLang("phoenix_continuum.continuum_map.personal_dim", "Personal dim");
        registrate.addRawLang("phoenix_continuum.continuum_map.plan_mission_view_only", "Plan mission  (view only)");
        registrate.addRawLang("phoenix_continuum.continuum_map.plan_mission", "Plan mission");
        // missions puts two spaces before a count in parentheses, so 3 gives 'Missions  (3)'. The
        // two plan_mission labels above differ only by the view-only note.
        registrate.addRawLang("phoenix_continuum.continuum_map.missions", "Missions  (%s)");
        registrate.addRawLang("phoenix_continuum.continuum_map.continuum", "CONTINUUM");
        registrate.addRawLang("phoenix_continuum.continuum_observatory.nothing_observed_yet_detect_a", "Nothing observed yet. Detect a signal on the map first.");
        registrate.addRawLang("phoenix_continuum.continuum_observatory.readings", "Readings");
        registrate.addRawLang("phoenix_continuum.continuum_observatory.spectrograph", "Spectrograph");
        registrate.addRawLang("phoenix_continuum.continuum_observatory.no_lines", "no lines");
        registrate.addRawLang("phoenix_continuum.continuum_observatory.sky", "Sky");
        registrate.addRawLang("phoenix_continuum.continuum_observatory.no_moons_no_eclipses", "no moons, no eclipses");
        // personal_dimension uses the two-space hyphen separator before the body name, so 'X'
        // gives 'Personal dimension  -  X'.
        registrate.addRawLang("phoenix_continuum.continuum_pdim.personal_dimension", "Personal dimension  -  %s");
        registrate.addRawLang("phoenix_continuum.continuum_pdim.this_trip_is_free", "This trip is free.");
        // cost_you_have takes the cost and then the amount held, with three spaces between the
        // parts. this_trip_is_free is the whole line when there is no cost.
        registrate.addRawLang("phoenix_continuum.continuum_pdim.cost_you_have", "Cost: %s   (you have %s)");
        registrate.addRawLang("phoenix_continuum.continuum_power.your_swarms_and_shells_make", "Your swarms and shells make");
        registrate.addRawLang("phoenix_continuum.continuum_power.stored_here", "Stored here");
        // passes_on_up_to takes a rate as finished text, so 'X' gives 'Passes on up to X'. output
        // and stored below are lowercase column words, not sentences.
        registrate.addRawLang("phoenix_continuum.continuum_power.passes_on_up_to", "Passes on up to %s");
        registrate.addRawLang("phoenix_continuum.continuum_power.built", "BUILT");
        registrate.addRawLang("phoenix_continuum.continuum_power.nothing_yet_build_swarms_and", "Nothing yet. Build swarms and shells from a Swarm Control block.");
        registrate.addRawLang("phoenix_continuum.continuum_power.gathering_readings", "Gathering readings...");
        registrate.addRawLang("phoenix_continuum.continuum_power.output", "output");
        registrate.addRawLang("phoenix_continuum.continuum_power.stored", "stored");
        registrate.addRawLang("phoenix_continuum.continuum_refit.hold_a_continuum_rocket_to", "Hold a Continuum Rocket to refit it.");
        registrate.addRawLang("phoenix_continuum.continuum_refit.sneak_and_use_the_rocket", "Sneak and use the rocket to open this screen.");
        registrate.addRawLang("phoenix_continuum.continuum_refit.hull", "Hull %s");
        registrate.addRawLang("phoenix_continuum.continuum_refit.wear", "Wear");
        registrate.addRawLang("phoenix_continuum.continuum_refit.the_best_hull", "The best hull");
        registrate.addRawLang("phoenix_continuum.continuum_refit.modules", "Modules");
        // 'locked' is a lowercase state word shown beside a module, in the same style as the refit
        // screen's needs_hull and full.
        registrate.addRawLang("phoenix_continuum.continuum_refit.locked", "locked");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.schedule_a_launch", "SCHEDULE A LAUNCH");
        // Both schedule notes describe the cost and the waiting rule in words only.
        // each_run_spends_a_rocket names a rocket, cargo and launch energy, and the text must
        // change if a run's cost does.
        registrate.addRawLang("phoenix_continuum.continuum_schedule.each_run_spends_a_rocket", "Each run spends a rocket, its cargo and the launch energy from this pad.");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.waits_and_tells_you_once", "Waits and tells you once if it cannot launch.");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.this_pad_s_schedules", "THIS PAD'S SCHEDULES");
        registrate.addRawLang("phoenix_continuum.continuum_schedule.none_yet", "None yet.");
        registrate.addRawLang("phoenix_continuum.continuum_sky.the_sky_is_unavailable", "The sky is unavailable");
        registrate.addRawLang("phoenix_continuum.continuum_sky.shaders_not_loaded", "Shaders not loaded");
        // day takes the day number, so 12 gives 'Day 12'. The sky screen's name_day key adds a
        // name in front with three spaces between.
        registrate.addRawLang("phoenix_continuum.continuum_sky.day", "Day %s");
        registrate.addRawLang("phoenix_continuum.continuum_sky.in_the_sky", "In the sky");
        registrate.addRawLang("phoenix_continuum.continuum_sky.no_star_in_this_sky", "No star in this sky");
        registrate.addRawLang("phoenix_continuum.continuum_sky.drag_look_scroll_zoom", "drag: look   scroll: zoom");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control.swarm_control", "SWARM CONTROL");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control.no_target", "No target");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control.black_hole_penrose_swarm", "Black hole  -  Penrose swarm");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control.star_dyson_swarm", "Star  -  Dyson swarm");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control.output_now", "Output now");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control.finished_shell", "Finished shell");
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control.launch_pad", "Launch pad");
        // Three counts fill in order with three spaces between the groups, so 2, 5 and 1 give
        // 'Rockets 2   Pods 5   Segments 1'.
        registrate.addRawLang("phoenix_continuum.continuum_swarm_control.rockets_pods_segments", "Rockets %s   Pods %s   Segments %s");
        registrate.addRawLang("phoenix_continuum.continuum_system.new_system", "New system");
        registrate.addRawLang("phoenix_continuum.continuum_system.tune_a_system", "Tune a system");
        // will_be_created_as takes the resulting id or name and starts lowercase, so it reads as
        // the end of a line that begins elsewhere.
        registrate.addRawLang("phoenix_continuum.continuum_system.will_be_created_as", "will be created as %s");
        registrate.addRawLang("phoenix_continuum.continuum_system.preview", "Preview");
        registrate.addRawLang("phoenix_continuum.continuum_system.drag_to_turn_scroll_to", "drag to turn, scroll to zoom");
        registrate.addRawLang("phoenix_continuum.continuum_text.editing", "Editing: %s");
        // bound_for has two %s side by side, so the second is added straight after the
        // destination. It must bring its own spacing, as the window suffix keys do.
        registrate.addRawLang("phoenix_continuum.continuum_transit.bound_for", "Bound for %s%s");
        registrate.addRawLang("phoenix_continuum.continuum_transit.launched_by", "Launched by %s");
        registrate.addRawLang("phoenix_continuum.continuum_transit.replay_landing", "Replay landing");
        registrate.addRawLang("phoenix_continuum.continuum_transit.map", "< Map");
        registrate.addRawLang("phoenix_continuum.continuum_transit.plan_rescue", "Plan rescue");
        registrate.addRawLang("phoenix_continuum.continuum_transit.collect_rocket_haul", "Collect rocket + haul");
        registrate.addRawLang("phoenix_continuum.continuum_transit.collect_rocket", "Collect rocket");
        registrate.addRawLang("phoenix_continuum.continuum_tuner.no_bodies_loaded", "No bodies loaded.");
        // The tuner hints are lowercase, and 'tuned' and 'off' are single state words.
        // click_the_name_to_pick carries no full stop, so it reads as an inline hint.
        registrate.addRawLang("phoenix_continuum.continuum_tuner.click_the_name_to_pick", "click the name to pick a body");
        registrate.addRawLang("phoenix_continuum.continuum_tuner.tuned", "tuned");
        registrate.addRawLang("phoenix_continuum.continuum_tuner.off", "off");
        // Mission planner.
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.plan_mission", "Plan mission  -  %s");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.probes", "Probes");
        registrate.addRawLang("phoenix_continuum.mission_planner_panel.rockets", "Rockets");
        // Scene preview fallback.
        registrate.addRawLang("phoenix_continuum.scene_preview.preview_unavailable", "Preview unavailable");
        // Client setup.
        registrate.addRawLang("phoenix_continuum.continuum_client_setup.continuum_map_view", "§dContinuum Map §7(view)");
        // ContinuumGoals
        registrate.addRawLang("phoenix_continuum.continuum_goals.nothing_left_to_survey_try", "§7  Nothing left to survey. Try outposts, hauling and personal dimensions.");
        registrate.addRawLang("phoenix_continuum.continuum_goals.continuum_goals", "§6Continuum goals");
        // AnomalyActions: research unlocked.
        registrate.addRawLang("phoenix_continuum.anomaly_actions.research_unlocked", "§bResearch unlocked: §f%s");
        // Swarm control and swarm receiver tooltips.
        registrate.addRawLang("phoenix_continuum.swarm_control_shape.recipe_to_stay_online_and", "§7recipe) to stay online, and the hologram collapses when it stops.");
        registrate.addRawLang("phoenix_continuum.swarm_control_shape.it_is_a_high_energy", "§7It is a high-energy link to the real thing: it needs power and coolant (see its");
        registrate.addRawLang("phoenix_continuum.swarm_control_shape.use_it_to_pick_the", "§7Use it to pick the target and send pods and segments from a launch complex near it.");
        registrate.addRawLang("phoenix_continuum.swarm_control_shape.built_up_round_it_as", "§7built up round it as far as your team has built.");
        registrate.addRawLang("phoenix_continuum.swarm_control_shape.while_it_runs_it_projects", "§7While it runs, it projects a hologram of the star or black hole it is aimed at,");
        // §6 marks the swarm control's gold heading, like the launch complex's, and the §7 lines
        // under it are the gray body.
        registrate.addRawLang("phoenix_continuum.swarm_control_shape.the_control_array_of_your", "§6The control array of your team's Dyson swarms and shells.");
        // The receiver lines follow the same split-sentence pattern: like_any_generator_a_stronger
        // continues the_swarm_s_power_is, which ends on 'pass it on'.
        registrate.addRawLang("phoenix_continuum.swarm_receiver_shape.power_nobody_takes_is_lost", "§7Power nobody takes is lost, so build enough receivers for the swarm.");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_shape.like_any_generator_a_stronger", "§7like any generator; a stronger hatch can pass on more.");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_shape.the_swarm_s_power_is", "§7The swarm's power is delivered into its energy output hatches, which pass it on");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_shape.build_an_orbital_station_at", "§7Build an orbital station at a star to start a swarm.");
        registrate.addRawLang("phoenix_continuum.swarm_receiver_shape.receives_the_power_of_your", "§6Receives the power of your team's Dyson swarms.");
        // §e makes the bullet and name yellow, and §7 makes the rest gray. The two spaces and the
        // asterisk after the code indent the goal under its heading, so 'X' gives '  * X - this
        // will open something new'.
        registrate.addRawLang("phoenix_continuum.continuum_goals.this_will_open_something_new", "§e  * %s §7- this will open something new");
        // Node notes: what a node surveys or detects.
        registrate.addRawLang("phoenix_continuum.continuum_node_notes.surveys", "§b◎ Surveys %s");
        registrate.addRawLang("phoenix_continuum.continuum_node_notes.detects", "§e◎ Detects %s");
        registrate.addRawLang("phoenix_continuum.continuum_node_notes.surveys_the_system", "§b◎ Surveys the %s system");
        registrate.addRawLang("phoenix_continuum.continuum_node_notes.detects_the_system", "§e◎ Detects the %s system");
        // ContinuumServerInfo lines.
        registrate.addRawLang("phoenix_continuum.continuum_server_info.ready", "§aReady");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.not_formed", "§cNot formed");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.receiving", "§aReceiving");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.idle", "§eIdle");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.online", "§aOnline");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.offline", "§cOffline");
        registrate.addRawLang("phoenix_continuum.continuum_server_info.none_surveyed_yet", "§7none surveyed yet");
    }
}
