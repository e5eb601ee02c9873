package net.miterix.continuum.data;

import java.util.Locale;

import net.miterix.continuum.common.ContinuumLang;

import org.jetbrains.annotations.Nullable;

/**
 * How much a team knows about a system or a body.
 * <p>
 * Stages only ever move forward, in declaration order: a team first has never heard of a
 * subject, then has it on its charts, then has surveyed it. Comparisons use the ordinal, so the
 * order of the constants is part of the meaning.
 */
public enum DiscoveryStage {
    UNKNOWN,
    DETECTED,
    SURVEYED;

    /** Whether this stage is {@code other} or further along. */
    public boolean atLeast(DiscoveryStage other) {
        return ordinal() >= other.ordinal();
    }

    /** The display name, e.g. "Surveyed". */
    public String label() {
        return ContinuumLang.text("phoenix_continuum.discovery_stage." + name().toLowerCase(Locale.ROOT));
    }

    /**
     * Reads a stage name ignoring case ("surveyed", "DETECTED"). Anything else, null included,
     * gives {@code fallback}.
     */
    public static DiscoveryStage parse(@Nullable String text, DiscoveryStage fallback) {
        if (text == null) return fallback;
        String wanted = text.trim();
        for (DiscoveryStage stage : values()) {
            if (stage.name().equalsIgnoreCase(wanted)) return stage;
        }
        return fallback;
    }
}
