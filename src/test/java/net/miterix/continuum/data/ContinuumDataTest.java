/*
 * Integration tests for data loading in ContinuumData: the built-in data plus JSON files written
 * into ContinuumPackFolder, and the ContinuumReport of errors and warnings each reload returns.
 * They also cover bodies created in game through ContentCreator, edits through C2STunePacket,
 * TuningPatches and ContinuumTuner, copies sent to clients as S2CContinuumDataPacket snapshots,
 * and generated galaxy systems. Each test gets a server over a fresh temp game dir, with the
 * English lang file injected so messages and report lines compare as plain text. Files must be
 * written before reloadNow, which is what loads them.
 */
package net.miterix.continuum.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.core.RegistryAccess;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.miterix.continuum.ImmediateContext;
import net.miterix.continuum.api.ContinuumAPI;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.GeneratedGalaxy;
import net.miterix.continuum.network.C2STunePacket;
import net.miterix.continuum.network.S2CContinuumDataPacket;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContinuumDataTest {
    /**
     * Ids from the built-in data: the home system, a planet in it, and that system's central body.
     */
    private static final ResourceLocation HOME = ResourceLocation.parse("phoenix_continuum:home");
    private static final ResourceLocation FERRA = ResourceLocation.parse("phoenix_continuum:ferra");
    private static final ResourceLocation STAR = ResourceLocation.parse("phoenix_continuum:home_star");

    private MinecraftServer server;

    /** A server over the mod's own data and the pack folder, its game folder a fresh temp dir. */
    @BeforeEach
    void start(@TempDir Path game) throws Exception {
        try (Reader lang = new InputStreamReader(getClass().getResourceAsStream(
                "/assets/phoenix_continuum/lang/en_us.json"), StandardCharsets.UTF_8)) {
            // Injects the English lang file, so ContinuumLang.plain and the report text come out
            // as the English sentences the asserts compare.
            Language.inject(Language.fromMap(new Gson().fromJson(lang, new TypeToken<Map<String, String>>() {}.getType())));
        }
        FMLPaths.loadAbsolutePaths(game);
        // Reading an Items field initializes the Items class before the server loads data that
        // names items.
        assertNotNull(Items.IRON_INGOT);
        server = new MinecraftServer(game);
        // Adds the pack folder's finders to the server's pack repository, so files from write join
        // the next reload.
        AddPackFindersEvent finders = new AddPackFindersEvent(PackType.SERVER_DATA);
        ContinuumPackFolder.register(finders);
        finders.getSources().forEach(server.getPackRepository()::addPackFinder);
    }

    @AfterEach
    void stop() {
        // Hands this test's server to NeoForge's server-stopped hook.
        ServerLifecycleHooks.handleServerStopped(server);
    }

    private static void write(String kind, String path, String json) throws Exception {
        // A file at continuum/<kind>/<path>.json is loaded with the id phoenix_continuum:<path>,
        // as the report lines below show.
        Path file = ContinuumPackFolder.folder().resolve("data/phoenix_continuum/continuum/" + kind + "/" + path + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    private static String issues(ContinuumReport report) {
        // The issues as one string, so a test can search it for a report line and print it in full
        // when a search fails.
        return report.issues().toString();
    }

    @Test
    void theBuiltInDataLoadsWithoutErrorsAndItsReportCanBeRead() {
        ContinuumReport report = ContinuumData.reloadNow(server);
        // The report reloadNow returns is the same object the public API then serves.
        assertSame(report, ContinuumAPI.report());
        assertEquals(0, report.errors(), issues(report));
        assertNotNull(ContinuumData.system(HOME));
        ContinuumBody ferra = ContinuumData.body(FERRA);
        // 1312 is the surface seed in the built-in ferra file; later tests check edits against it.
        assertEquals(1312f, ferra.params().seed());
        assertEquals(0xA4532E, ferra.params().mid());
        // ferra has at least one moon, and the first one names ferra as its parent.
        assertEquals(FERRA, ContinuumData.moonsOf(FERRA).iterator().next().parent());
        assertTrue(ContinuumData.allBodies().stream().anyMatch(b -> b.id().getPath().startsWith("example_")));
        assertTrue(ContinuumData.allBodies().stream().anyMatch(b -> !b.yields().isEmpty() && !b.anomalies().isEmpty()));
    }

    @Test
    void aBodyMadeInGameLoadsAtOnceAndAnUnknownSystemOrATakenIdIsRefused() {
        ContinuumData.reloadNow(server);
        ResourceLocation id = ResourceLocation.parse("phoenix_continuum:made_here");
        JsonObject def = JsonParser.parseString("{\"system\":\"phoenix_continuum:home\",\"name\":\"Made Here\","
                + "\"type\":\"planet\",\"orbit\":{\"radius_au\":9,\"period_days\":900}}").getAsJsonObject();

        // createBody makes the body loadable at once, without a reload.
        assertTrue(ContentCreator.createBody(server, id, def).ok());
        assertEquals("Made Here", ContinuumData.body(id).name());

        // A second create under the same id is refused with a message that names the id.
        ContentCreator.Result taken = ContentCreator.createBody(server, id, def);
        assertFalse(taken.ok());
        assertEquals("A body phoenix_continuum:made_here already exists.", ContinuumLang.plain(taken.message()));
        // The same definition pointed at an unknown system is refused too.
        def.addProperty("system", "phoenix_continuum:nowhere");
        ContentCreator.Result lost = ContentCreator.createBody(server, ResourceLocation.parse("phoenix_continuum:lost"), def);
        assertFalse(lost.ok());
        assertEquals("Its system does not exist.", ContinuumLang.plain(lost.message()));
    }

    @Test
    void aTuningEditChangesTheBodySurvivesAReloadAndItsResetRestoresIt() {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Dev"),
                ClientInformation.createDefault());
        server.setSingleplayerProfile(player.getGameProfile());
        ContinuumData.reloadNow(server);

        // The field is a dotted path into the body's nested JSON, and the value arrives as the
        // text "99".
        C2STunePacket.handle(new C2STunePacket(FERRA, "surface.seed", "99"), ImmediateContext.of(player));
        assertEquals(99f, ContinuumData.body(FERRA).params().seed());
        // A full resource reload keeps the edit, so it is stored outside the pack data.
        server.reloadResources(java.util.List.of());
        assertEquals(99f, ContinuumData.body(FERRA).params().seed());

        // Resetting drops the edit, and the value from the data file (1312) returns.
        C2STunePacket.handle(C2STunePacket.reset(FERRA), ImmediateContext.of(player));
        assertEquals(1312f, ContinuumData.body(FERRA).params().seed());
    }

    @Test
    void aBadValueOrABrokenInheritsIsAReportErrorNotACrash() throws Exception {
        // Three kinds of bad file: a value of the wrong type, an inherits naming no body, and JSON
        // that cannot be parsed.
        write("bodies", "bad_radius", "{\"system\":\"phoenix_continuum:home\",\"type\":\"planet\",\"radius\":\"big\"}");
        write("bodies", "orphan", "{\"inherits\":\"no_such_body\",\"system\":\"phoenix_continuum:home\"}");
        write("bodies", "broken", "{\"system\":");

        ContinuumReport report = ContinuumData.reloadNow(server);
        String text = issues(report);
        assertTrue(text.contains("[error] body phoenix_continuum:bad_radius: \"radius\" must be a number"), text);
        assertTrue(text.contains("[error] body phoenix_continuum:orphan: inherits phoenix_continuum:no_such_body but no such body exists"), text);
        assertTrue(text.contains("[error] body phoenix_continuum:broken: could not be read"), text);
        // The bad body is left out while the rest of the data still loads.
        assertNull(ContinuumData.body(ResourceLocation.parse("phoenix_continuum:bad_radius")));
        assertNotNull(ContinuumData.body(FERRA));
    }

    @Test
    void theClientCopyFollowsTheServersSnapshot() {
        ContinuumData.reloadNow(server);
        JsonObject served = ContinuumData.rawBody(FERRA);
        // Encodes and decodes the packet as it would travel to a client; an empty registry access
        // is enough for this codec.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        S2CContinuumDataPacket.STREAM_CODEC.encode(buf, new S2CContinuumDataPacket(ContinuumData.snapshot()));
        S2CContinuumDataPacket sent = S2CContinuumDataPacket.STREAM_CODEC.decode(buf);

        // Accepting the empty snapshot clears the data, so anything found afterwards must come
        // from the packet.
        ContinuumData.acceptSync(ContinuumData.Snapshot.EMPTY);
        assertTrue(ContinuumData.allBodies().isEmpty());
        int before = ContinuumData.version();
        S2CContinuumDataPacket.handle(sent, ImmediateContext.of(null));
        assertEquals(served, ContinuumData.rawBody(FERRA));
        assertEquals(1312f, ContinuumData.body(FERRA).params().seed());
        assertNotNull(ContinuumData.system(HOME));
        // Handling the packet raises the data version, which is the number that shows the data
        // changed.
        assertTrue(ContinuumData.version() > before);
    }

    @Test
    void inheritanceMergesTheParentSkipsAbstractEntriesAndReportsCycles() throws Exception {
        // base_rock is abstract; child_rock overrides the seed and sets scale to null; loop_a and
        // loop_b inherit from each other.
        write("bodies", "base_rock", "{\"abstract\":true,\"system\":\"phoenix_continuum:home\",\"type\":\"planet\","
                + "\"radius\":3,\"surface\":{\"seed\":5,\"scale\":9}}");
        write("bodies", "child_rock", "{\"inherits\":\"base_rock\",\"name\":\"Child\",\"surface\":{\"seed\":6,\"scale\":null}}");
        write("bodies", "loop_a", "{\"inherits\":\"loop_b\",\"system\":\"phoenix_continuum:home\"}");
        write("bodies", "loop_b", "{\"inherits\":\"loop_a\"}");

        ContinuumReport report = ContinuumData.reloadNow(server);
        ContinuumBody child = ContinuumData.body(ResourceLocation.parse("phoenix_continuum:child_rock"));
        assertEquals(3f, child.radius());
        assertEquals(6f, child.params().seed());
        // The null removes the parent's scale of 9, so scale falls back to 2.5.
        assertEquals(2.5f, child.params().scale(), "a null in the child forgets the parent's value");
        // An abstract entry only serves as a parent and is not loaded as a body.
        assertNull(ContinuumData.body(ResourceLocation.parse("phoenix_continuum:base_rock")));
        assertNull(ContinuumData.body(ResourceLocation.parse("phoenix_continuum:loop_a")));
        // The cycle message lists the ids in order, back to the one it started from.
        assertTrue(issues(report).contains("inheritance cycle: phoenix_continuum:loop_a -> phoenix_continuum:loop_b -> phoenix_continuum:loop_a"),
                issues(report));
    }

    @Test
    void theValidatorWarnsOfShapeAndRefusesNewerFormatsAndBrokenReferences() throws Exception {
        // A camelCase key and an unknown stage name, which give warnings; a newer format number
        // and broken references, which give errors.
        write("bodies", "typo", "{\"system\":\"phoenix_continuum:home\",\"tripMinutes\":3,\"initial_stage\":\"found\"}");
        write("bodies", "future", "{\"format\":2,\"system\":\"phoenix_continuum:home\"}");
        write("bodies", "astray", "{\"system\":\"phoenix_continuum:nowhere\",\"yields\":[{\"item\":\"minecraft:nothing\"}]}");

        String text = issues(ContinuumData.reloadNow(server));
        // Warning tags are padded to the width of "[error]", hence the two spaces after "[warn]".
        assertTrue(text.contains("[warn]  body phoenix_continuum:typo: unknown key \"tripMinutes\" (ignored); did you mean \"trip_minutes\"?"), text);
        assertTrue(text.contains("[warn]  body phoenix_continuum:typo: initial_stage \"found\" is not unknown, detected or surveyed"), text);
        assertTrue(text.contains("[error] body phoenix_continuum:future: written for format 2"), text);
        // A file written for a newer format is refused outright, not loaded in part.
        assertNull(ContinuumData.body(ResourceLocation.parse("phoenix_continuum:future")));
        assertTrue(text.contains("[error] body phoenix_continuum:astray: its system phoenix_continuum:nowhere does not exist"), text);
        assertTrue(text.contains("yield item minecraft:nothing is not a registered item"), text);
    }

    @Test
    void aCentralBodyIsWhatItsSystemSaysAndAsBig() {
        try {
            // Sets star_kind and star_radius on the home system, and the finally block removes
            // both, so later tests load the untouched system.
            TuningPatches.set(HOME, "star_kind", new JsonPrimitive("black_hole"), true);
            TuningPatches.set(HOME, "star_radius", new JsonPrimitive(2.5), true);
            ContinuumData.reloadNow(server);
            assertEquals(ContinuumBody.Type.BLACK_HOLE, ContinuumData.body(STAR).type());
            assertEquals(2.5f, ContinuumData.body(STAR).radius());
        } finally {
            TuningPatches.reset(HOME, true);
        }
        // After the reset the central body is a star again, and its radius follows the system's
        // starRadius.
        ContinuumData.reloadNow(server);
        assertEquals(ContinuumBody.Type.STAR, ContinuumData.body(STAR).type());
        assertEquals(ContinuumData.system(HOME).starRadius(), ContinuumData.body(STAR).radius());
    }

    @Test
    void aPatchThatCannotBeReadIsKeptWhenAFieldIsSet() throws Exception {
        // Patches are stored under TuningPatches.root() as <namespace>/<path>.json.
        Path patch = TuningPatches.root().resolve("phoenix_continuum/ferra.json");
        Files.createDirectories(patch.getParent());
        // A patch file cut off mid-object, which cannot be parsed.
        Files.writeString(patch, "{\"name\": \"Kept\",");
        assertNotNull(TuningPatches.set(FERRA, "radius", new JsonPrimitive(2)));
        // Setting a field returns a result but leaves the unreadable file unchanged rather than
        // overwriting it.
        assertEquals("{\"name\": \"Kept\",", Files.readString(patch));
    }

    @Test
    void aPushedEditStaysUntilTheServerCopyHasIt() {
        ContinuumData.reloadNow(server);
        // Taken before the edit, so this snapshot still holds seed 1312.
        ContinuumData.Snapshot stale = ContinuumData.snapshot();
        ContinuumTuner.set(FERRA, "surface.seed", new JsonPrimitive(4242));
        // Records the edit's leaves as sent to the server.
        ContinuumTuner.pushed(FERRA, ContinuumTuner.leaves(FERRA));

        // A snapshot without the edit does not undo it: FERRA stays tuned and still reads 4242.
        ContinuumData.acceptSync(stale);
        assertTrue(ContinuumTuner.isTuned(FERRA));
        assertEquals(4242f, ContinuumData.body(FERRA).params().seed());

        Map<ResourceLocation, String> bodies = new LinkedHashMap<>(stale.bodies());
        // Rewrites the stored JSON so the server copy now holds 4242; this relies on the text
        // containing "seed":1312 with no spaces.
        bodies.put(FERRA, bodies.get(FERRA).replace("\"seed\":1312", "\"seed\":4242"));
        ContinuumData.acceptSync(new ContinuumData.Snapshot(stale.systems(), bodies));
        // Once the server copy matches, the local edit is dropped and 4242 now comes from the
        // snapshot.
        assertFalse(ContinuumTuner.isTuned(FERRA));
        assertEquals(4242f, ContinuumData.body(FERRA).params().seed());
    }

    @Test
    void theGeneratedGalaxyJoinsTheDataAndPackFilesCanInheritFromIt() throws Exception {
        // Runs the about-to-start hook before GeneratedGalaxy.get is used.
        ServerLifecycleHooks.handleServerAboutToStart(server);
        GeneratedGalaxy.get(server).set(new GeneratedGalaxy.Setup(true, 42L, 3));
        ContinuumData.reloadNow(server);
        // With this setup, three generated systems load under the phoenix_continuum_gen namespace.
        assertEquals(3, ContinuumData.systems().stream().filter(s -> s.id().getNamespace().equals("phoenix_continuum_gen")).count());
        ContinuumBody planet = ContinuumData.allBodies().stream()
                .filter(b -> b.id().getNamespace().equals("phoenix_continuum_gen") && b.type() == ContinuumBody.Type.PLANET)
                .findFirst().orElseThrow();

        // A pack file can inherit from a generated body by its full id in the other namespace, and
        // takes on that body's system and surface params.
        write("bodies", "heir", "{\"inherits\":\"" + planet.id() + "\",\"name\":\"Heir\"}");
        ContinuumData.reloadNow(server);
        ContinuumBody heir = ContinuumData.body(ResourceLocation.parse("phoenix_continuum:heir"));
        assertEquals(planet.system(), heir.system());
        assertEquals(planet.params(), heir.params());
    }
}
