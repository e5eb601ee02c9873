package net.miterix.continuum.integration.chronicles;

/**
 * The Chronicles event ids Continuum publishes. Plain strings on purpose: this file never imports
 * Chronicles, so it stays usable whether or not the mod is present.
 */
public final class ContinuumTriggers {

    /**
     * Quests match on these strings, so renaming one orphans every quest built on the old id. Each
     * id is also registered in ChroniclesBridgeImpl.setup and fired from
     * ContinuumChroniclesEvents. The data keys listed are the ones those handlers put in.
     */
    private ContinuumTriggers() {}

    /** The team detected a body. Data: subject (string id). */
    public static final String DISCOVERY_DETECTED = "phoenix_continuum:discovery/detected";

    /** The team surveyed a body. Data: subject (string id). */
    public static final String DISCOVERY_SURVEYED = "phoenix_continuum:discovery/surveyed";

    /** The team launched a mission. Data: destination (string id), type. */
    public static final String MISSION_LAUNCHED = "phoenix_continuum:mission/launched";

    /** A mission of the team succeeded. Data: destination, type. */
    public static final String MISSION_SUCCEEDED = "phoenix_continuum:mission/succeeded";

    /** A mission of the team failed. Data: destination, type. */
    public static final String MISSION_FAILED = "phoenix_continuum:mission/failed";

    /** A player investigated an anomaly. Data: body (string id), anomaly. */
    public static final String ANOMALY_INVESTIGATED = "phoenix_continuum:anomaly/investigated";

    /** A player arrived in a personal dimension. Data: body. */
    public static final String PDIM_ENTERED = "phoenix_continuum:pdim/entered";

    /** Same, for the first arrival, which created the dimension. Data: body. */
    public static final String PDIM_CREATED = "phoenix_continuum:pdim/created";

    /** A player left a personal dimension through Continuum. Data: body. */
    public static final String PDIM_LEFT = "phoenix_continuum:pdim/left";
}
