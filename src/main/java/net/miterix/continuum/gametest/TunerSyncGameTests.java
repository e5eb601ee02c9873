/*
 * Tests that a locally tuned planet edit, once pushed, survives a sync snapshot taken before the
 * server had it, and is dropped only when a snapshot carries the same value. A second test checks
 * that each central star or black hole has the radius its system gives, and that bodies with
 * transient info are not labelled Planet. The first test saves a snapshot and restores it in its
 * finally block along with a tuner reset, so the shared body data returns to its earlier state.
 */
package net.miterix.continuum.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumTuner;

@GameTestHolder("phoenix_continuum")
@PrefixGameTestTemplate(false)
public class TunerSyncGameTests {

    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void pushedEditsStayUntilTheServerCopyHasThemThenTheServerWins(GameTestHelper helper) {
        ContinuumBody planet = ContinuumData.allBodies().stream()
            .filter(b -> b.type() == ContinuumBody.Type.PLANET).findFirst().orElse(null);
        helper.assertTrue(planet != null, "there should be a planet to tune");
        ResourceLocation id = planet.id();
        ContinuumData.Snapshot before = ContinuumData.snapshot();
        try {
            // The edit sets the planet's surface seed to 4242 in the local tuner.
            ContinuumTuner.set(id, "surface.seed", new JsonPrimitive(4242));
            helper.assertTrue(ContinuumTuner.isTuned(id), "a local edit tunes the body");
            // The edit is pushed; record what it looked like when it was.
            java.util.Map<String, JsonElement> leaves = new java.util.LinkedHashMap<>(ContinuumTuner.leaves(id));
            // The leaves are copied into a new map before being recorded as pushed.
            ContinuumTuner.pushed(id, leaves);

            // A snapshot from before the server saw the edit must not take it away.
            ContinuumData.acceptSync(before);
            helper.assertTrue(ContinuumTuner.isTuned(id), "the pushed edit stays until the server has it");
            // The seed is compared as a float, so the shown body parameters must carry the tuned
            // value.
            helper.assertTrue(ContinuumData.body(id).params().seed() == 4242f, "and it is still shown");

            // Once the server's own copy says the same thing, it wins and the
            // local copy is dropped.
            java.util.Map<net.minecraft.resources.ResourceLocation, String> bodies =
                new java.util.LinkedHashMap<>(before.bodies());
            // The server copy of each body is a JSON string; it is parsed and given the same
            // surface seed, creating the surface object if it is absent.
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(bodies.get(id)).getAsJsonObject();
            com.google.gson.JsonObject surface = json.has("surface")
                ? json.getAsJsonObject("surface") : new com.google.gson.JsonObject();
            surface.addProperty("seed", 4242);
            json.add("surface", surface);
            bodies.put(id, json.toString());
            // The new snapshot keeps the old systems and changes only this body's JSON.
            ContinuumData.acceptSync(new ContinuumData.Snapshot(before.systems(), bodies));
            helper.assertTrue(!ContinuumTuner.isTuned(id), "the local copy is dropped once the server has the edit");
            helper.assertTrue(ContinuumData.body(id).params().seed() == 4242f, "the value is the server's now");
        } finally {
            // The tuner entry is reset before the saved snapshot is restored.
            ContinuumTuner.reset(id);
            ContinuumData.acceptSync(before);
        }
        helper.succeed();
    }

    /**
     * Every central star or black hole must be as big as its system says it
     * is, and a transient visitor must not be labelled a planet.
     */
    @GameTest(template = "gametest_empty", timeoutTicks = 100)
    public static void aCentralBodyIsTheSizeItsSystemDrawsItAndVisitorsAreNamedForWhatTheyAre(GameTestHelper helper) {
        for (ContinuumBody body : ContinuumData.allBodies()) {
            if (body.isCentral()
                && (body.type() == ContinuumBody.Type.STAR || body.type() == ContinuumBody.Type.BLACK_HOLE)) {
                net.miterix.continuum.data.ContinuumSystem system = ContinuumData.system(body.system());
                // A null system fails the check, and radii within 0.001 count as equal.
                helper.assertTrue(system != null && Math.abs(body.radius() - system.starRadius()) < 1e-3f,
                    "the star body of " + body.system() + " should be "
                        + (system == null ? "?" : system.starRadius()) + " big, is " + body.radius());
            }
            if (body.transientInfo() != null) {
                // The label is compared exactly with "Planet", so other spellings or case pass.
                helper.assertTrue(!body.kindLabel().equals("Planet"),
                    body.id() + " is a visitor, not a planet: " + body.kindLabel());
            }
        }
        helper.succeed();
    }
}
