package net.miterix.continuum.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;

import org.jetbrains.annotations.Nullable;

/**
 * A <em>derived</em> goal tracker, not a data file.
 *
 * <p>Walks the known data and reports <em>what is left to do</em>: every known body not yet surveyed, and every known
 * system not yet surveyed, phrased as a survey action. Goals that {@code grants_research} on survey are flagged —
 * those are the ones that <em>open new things</em>, so the list tells you which to chase.
 *
 * <p>Everything is client-known state (the revealed catalogue + discovery stages), so it needs no server round-trip.
 */
public final class ContinuumGoals {
    private ContinuumGoals() {
    }

    /** A single suggestion line: human text plus whether surveying it leads to something new. */
    private record Goal(String text, boolean leadsOn) {
    }

    /** The current goal lines, prioritised: open-new-knowledge goals first. */
    public static List<Component> lines() {
        // Systems go in before bodies, and the sort keeps this order within each tier.
        List<Goal> goals = new ArrayList<>();
        // Systems first, then bodies. The sort below then just promotes leadsOn.
        for (ContinuumSystem s : ContinuumData.systems()) {
            consider(goals, s.id(), ContinuumText.str("phoenix_continuum.continuum_goals.the_system", s.name()), ContinuumData.rawSystem(s.id()));
        }
        for (ContinuumBody b : ContinuumData.allBodies()) {
            consider(goals, b.id(), b.name(), ContinuumData.rawBody(b.id()));
        }

        List<Component> out = new ArrayList<>();
        out.add(ContinuumLang.tr("phoenix_continuum.continuum_goals.continuum_goals"));
        // Stable prioritisation: promote the open-new-knowledge goals without reshuffling the order within each tier
        // (List.sort is stable).
        goals.sort((a, b) -> Boolean.compare(b.leadsOn(), a.leadsOn()));
        // The header is always present, so the result is never empty.
        if (goals.isEmpty()) {
            out.add(ContinuumLang.tr("phoenix_continuum.continuum_goals.nothing_left_to_survey_try"));
        } else {
            for (Goal g : goals) {
                out.add(Component.literal(g.leadsOn()
                        ? ContinuumText.str("phoenix_continuum.continuum_goals.this_will_open_something_new", g.text())
                        : "\u00a77  - " + g.text()));
            }
        }
        return out;
    }

    private static void consider(List<Goal> goals, ResourceLocation id, String name, @Nullable JsonObject raw) {
        DiscoveryStage s = ContinuumClientState.stage(id);
        // Unknown entries are left out so a goal never reveals them. Surveyed ones are already
        // done.
        if (s == DiscoveryStage.UNKNOWN || s == DiscoveryStage.SURVEYED) return;
        goals.add(new Goal(ContinuumText.str("phoenix_continuum.continuum_goals.survey_name", name), grantsOnSurvey(raw)));
    }

    /** True iff surveying this entry grants any research. */
    private static boolean grantsOnSurvey(@Nullable JsonObject raw) {
        // Two shapes count: a non-empty array, or an object whose "surveyed" entry is a non-empty
        // array. Any other value, or other keys in the object, gives false.
        if (raw == null || !raw.has("grants_research")) return false;
        JsonElement gr = raw.get("grants_research");
        if (gr.isJsonArray()) return !gr.getAsJsonArray().isEmpty();
        if (gr.isJsonObject()) {
            JsonObject o = gr.getAsJsonObject();
            // A missing or non-array "surveyed" fails the pattern match and gives false.
            return (o.get("surveyed") instanceof JsonArray a) && !a.isEmpty();
        }
        return false;
    }
}
