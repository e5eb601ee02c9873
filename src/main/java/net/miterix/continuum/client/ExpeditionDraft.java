/*
 * Holds one static draft shared across client code; a whitespace-only name is treated as no name.
 */
package net.miterix.continuum.client;

import java.util.LinkedHashSet;
import java.util.Set;

/** Client-side draft of a new expedition: its name and crew. */
public final class ExpeditionDraft {

    private ExpeditionDraft() {}

    public static String name = "";
    public static final Set<String> crew = new LinkedHashSet<>();

    public static boolean isSet() {
        return !name.isBlank() || !crew.isEmpty();
    }

    public static int crewCount() {
        // Caps at three even when more are held; summary still shows the full size.
        return Math.min(crew.size(), 3);
    }

    public static String summary() {
        String label = name.isBlank()
                ? ContinuumText.str("phoenix_continuum.expedition_draft.crew")
                : name;
        // An unnamed draft with two crew gives the crew label followed by +2.
        return crew.isEmpty() ? label : label + " +" + crew.size();
    }
}
