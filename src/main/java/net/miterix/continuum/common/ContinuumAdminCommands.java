/*
 * Builds the /continuumadmin command tree. It requires permission level 2, and each leaf sends its
 * parsed arguments to one static handler. Handlers check ids against the loaded Continuum data,
 * change the server's saved team, schedule, transient or galaxy data, and then push the new state
 * out: sendStateToTeam for one team, onDataReloaded for data-wide changes. Most answers go through
 * ok and fail, which translate a key under LANG and return 1 or 0 as the command result.
 * Team-scoped commands resolve the caller's team from the player running them, so they fail from a
 * non-player source. Generate, clear and undo share a per-server stack of earlier galaxy setups.
 */
package net.miterix.continuum.common;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.dimension.LevelStem;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.api.ContinuumAPI;
import net.miterix.continuum.api.ContinuumEvents;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumPackFolder;
import net.miterix.continuum.data.ContinuumReport;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.data.DiscoveryStage;
import net.miterix.continuum.data.SystemGenerator;
import net.miterix.continuum.item.ContinuumRocketItem;
import net.miterix.continuum.pdim.PdimDimensions;
import net.miterix.continuum.pdim.PdimRuntime;
import net.miterix.continuum.pdim.WorldgenTimes;

import org.jetbrains.annotations.Nullable;

/**
 * {@code /continuumadmin}: operator tools for testing and running a server (permission 2).
 *
 * <ul>
 *   <li>{@code generate <systems> <seed>} · {@code generate clear} · {@code generate undo} — this
 *       world's generated galaxy.</li>
 *   <li>{@code discover all <unknown|detected|surveyed>} · {@code discover <id> <stage>} ·
 *       {@code discover reset} — the source's team's discovery.</li>
 *   <li>{@code show|hide|unset <id>} — per-team visibility overrides.</li>
 *   <li>{@code dump <body>} — a body's resolved definition (id or name).</li>
 *   <li>{@code missions send <body> [type]} · {@code missions land} · {@code missions clear}.</li>
 *   <li>{@code schedule list} · {@code schedule toggle|remove <id prefix>} · {@code schedule clear}.</li>
 *   <li>{@code swarm add|remove|set <body> <n>} · {@code shell set <body> <n>} — the source
 *       player's team, clamped to the body's maximum; 0 removes.</li>
 *   <li>{@code comet open <body> <minutes>} · {@code comet close <body>} — visitor windows.</li>
 *   <li>{@code rocket give|tier|wear|upgrade ...} — the held rocket.</li>
 *   <li>{@code research grant|revoke|list ...}, {@code flag}, {@code discipline}.</li>
 *   <li>{@code outposts damage|repair|fill|clear}.</li>
 *   <li>{@code pdim unload|write|info} · {@code worldgen times [reset]}.</li>
 *   <li>{@code reload} · {@code validate} — the Continuum data.</li>
 * </ul>
 * Every answer is a {@code phoenix_continuum.continuum_admin_commands.*} line.
 */
public final class ContinuumAdminCommands {
    /**
     * Prefix joined to every key given to ok and fail, so handlers pass only the key's tail.
     */
    static final String LANG = "phoenix_continuum.continuum_admin_commands.";

    private ContinuumAdminCommands() {}

    /**
     * The permission check sits on the root literal, so it gates every subcommand at once.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Where a literal such as generate clear/undo or discover all/reset sits beside an
        // argument node, Brigadier takes the literal when the word matches it. Numbers go to the
        // systems argument, and other ids go to the id argument. missions send without a type runs
        // the survey type.
        dispatcher.register(Commands.literal("continuumadmin")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("generate")
                        .then(Commands.literal("clear")
                                .executes(ctx -> generateClear(ctx.getSource())))
                        .then(Commands.literal("undo")
                                .executes(ctx -> generateUndo(ctx.getSource())))
                        .then(Commands.argument("systems", IntegerArgumentType.integer(0, 2000))
                                .then(Commands.argument("seed", LongArgumentType.longArg())
                                        .executes(ctx -> generate(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "systems"),
                                                LongArgumentType.getLong(ctx, "seed"))))))
                .then(Commands.literal("discover")
                        .then(Commands.literal("all")
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .suggests((ctx, b) -> suggestStages(b))
                                        .executes(ctx -> discoverAll(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "stage")))))
                        .then(Commands.literal("reset")
                                .executes(ctx -> discoverReset(ctx.getSource())))
                        .then(Commands.argument("id", ResourceLocationArgument.id())
                                .suggests((ctx, b) -> suggestSubjects(b))
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .suggests((ctx, b) -> suggestStages(b))
                                        .executes(ctx -> discover(ctx.getSource(),
                                                ResourceLocationArgument.getId(ctx, "id"),
                                                StringArgumentType.getString(ctx, "stage"))))))
                .then(Commands.literal("show")
                        .then(Commands.argument("id", ResourceLocationArgument.id())
                                .suggests((ctx, b) -> suggestSubjects(b))
                                .executes(ctx -> override(ctx.getSource(), ResourceLocationArgument.getId(ctx, "id"), Boolean.TRUE))))
                .then(Commands.literal("hide")
                        .then(Commands.argument("id", ResourceLocationArgument.id())
                                .suggests((ctx, b) -> suggestSubjects(b))
                                .executes(ctx -> override(ctx.getSource(), ResourceLocationArgument.getId(ctx, "id"), Boolean.FALSE))))
                .then(Commands.literal("unset")
                        .then(Commands.argument("id", ResourceLocationArgument.id())
                                .suggests((ctx, b) -> suggestSubjects(b))
                                .executes(ctx -> override(ctx.getSource(), ResourceLocationArgument.getId(ctx, "id"), null))))
                .then(Commands.literal("dump")
                        .then(Commands.argument("body", StringArgumentType.greedyString())
                                .suggests((ctx, b) -> suggestBodiesByName(b))
                                .executes(ctx -> dump(ctx.getSource(), StringArgumentType.getString(ctx, "body")))))
                .then(Commands.literal("missions")
                        .then(Commands.literal("send")
                                .then(Commands.argument("body", ResourceLocationArgument.id())
                                        .suggests((ctx, b) -> suggestBodies(b))
                                        .executes(ctx -> sendMission(ctx.getSource(),
                                                ResourceLocationArgument.getId(ctx, "body"), "survey"))
                                        .then(Commands.argument("type", StringArgumentType.word())
                                                .suggests((ctx, b) -> suggestMissionTypes(b))
                                                .executes(ctx -> sendMission(ctx.getSource(),
                                                        ResourceLocationArgument.getId(ctx, "body"),
                                                        StringArgumentType.getString(ctx, "type"))))))
                        .then(Commands.literal("land")
                                .executes(ctx -> landMissions(ctx.getSource())))
                        .then(Commands.literal("clear")
                                .executes(ctx -> clearMissions(ctx.getSource()))))
                .then(Commands.literal("schedule")
                        .then(Commands.literal("list")
                                .executes(ctx -> listSchedules(ctx.getSource())))
                        .then(Commands.literal("clear")
                                .executes(ctx -> clearSchedules(ctx.getSource())))
                        .then(Commands.literal("toggle")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .executes(ctx -> toggleSchedule(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "id")))))
                        .then(Commands.literal("remove")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .executes(ctx -> removeSchedule(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "id"))))))
                .then(Commands.literal("swarm")
                        .then(levelNode("add", Op.ADD, false))
                        .then(levelNode("remove", Op.REMOVE, false))
                        .then(levelNode("set", Op.SET, false)))
                .then(Commands.literal("shell")
                        .then(levelNode("add", Op.ADD, true))
                        .then(levelNode("remove", Op.REMOVE, true))
                        .then(levelNode("set", Op.SET, true)))
                .then(Commands.literal("comet")
                        .then(Commands.literal("open")
                                .then(Commands.argument("body", ResourceLocationArgument.id())
                                        .suggests((ctx, b) -> suggestBodies(b))
                                        .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 100_000))
                                                .executes(ctx -> openComet(ctx.getSource(),
                                                        ResourceLocationArgument.getId(ctx, "body"),
                                                        IntegerArgumentType.getInteger(ctx, "minutes"))))))
                        .then(Commands.literal("close")
                                .then(Commands.argument("body", ResourceLocationArgument.id())
                                        .suggests((ctx, b) -> suggestBodies(b))
                                        .executes(ctx -> closeComet(ctx.getSource(),
                                                ResourceLocationArgument.getId(ctx, "body"))))))
                .then(Commands.literal("rocket")
                        .then(Commands.literal("give")
                                .executes(ctx -> giveRocket(ctx.getSource())))
                        .then(Commands.literal("tier")
                                .then(Commands.argument("tier", IntegerArgumentType.integer(RocketStats.MIN_TIER, RocketStats.MAX_TIER))
                                        .executes(ctx -> rocketTier(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "tier")))))
                        .then(Commands.literal("wear")
                                .then(Commands.argument("percent", IntegerArgumentType.integer(0, 100))
                                        .executes(ctx -> rocketWear(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "percent")))))
                        .then(Commands.literal("upgrade")
                                .then(Commands.argument("upgrade", StringArgumentType.word())
                                        .then(Commands.argument("level", IntegerArgumentType.integer(0, 16))
                                                .executes(ctx -> rocketUpgrade(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "upgrade"),
                                                        IntegerArgumentType.getInteger(ctx, "level")))))))
                .then(Commands.literal("research")
                        .then(Commands.literal("list")
                                .executes(ctx -> listResearch(ctx.getSource())))
                        .then(Commands.literal("grant")
                                .then(Commands.argument("node", ResourceLocationArgument.id())
                                        .executes(ctx -> research(ctx.getSource(),
                                                ResourceLocationArgument.getId(ctx, "node"), true))))
                        .then(Commands.literal("revoke")
                                .then(Commands.argument("node", ResourceLocationArgument.id())
                                        .executes(ctx -> research(ctx.getSource(),
                                                ResourceLocationArgument.getId(ctx, "node"), false)))))
                .then(Commands.literal("flag")
                        .then(Commands.argument("flag", StringArgumentType.word())
                                .then(Commands.argument("on", StringArgumentType.word())
                                        .executes(ctx -> flag(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "flag"),
                                                StringArgumentType.getString(ctx, "on"))))))
                .then(Commands.literal("discipline")
                        .then(Commands.argument("discipline", StringArgumentType.word())
                                .executes(ctx -> discipline(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "discipline")))))
                .then(Commands.literal("outposts")
                        .then(Commands.literal("damage").executes(ctx -> outposts(ctx.getSource(), "damage")))
                        .then(Commands.literal("repair").executes(ctx -> outposts(ctx.getSource(), "repair")))
                        .then(Commands.literal("fill").executes(ctx -> outposts(ctx.getSource(), "fill")))
                        .then(Commands.literal("clear").executes(ctx -> outposts(ctx.getSource(), "clear"))))
                .then(Commands.literal("pdim")
                        .then(Commands.literal("info")
                                .executes(ctx -> pdimInfo(ctx.getSource())))
                        .then(Commands.literal("write")
                                .executes(ctx -> pdimWrite(ctx.getSource())))
                        .then(Commands.literal("unload")
                                .then(Commands.argument("body", ResourceLocationArgument.id())
                                        .suggests((ctx, b) -> suggestBodies(b))
                                        .executes(ctx -> pdimUnload(ctx.getSource(),
                                                ResourceLocationArgument.getId(ctx, "body"))))))
                .then(Commands.literal("worldgen")
                        .then(Commands.literal("times")
                                .executes(ctx -> worldgenTimes(ctx.getSource()))
                                .then(Commands.literal("reset")
                                        .executes(ctx -> resetWorldgenTimes(ctx.getSource())))))
                .then(Commands.literal("reload")
                        .executes(ctx -> reload(ctx.getSource())))
                .then(Commands.literal("validate")
                        .executes(ctx -> validate(ctx.getSource()))));
    }

    /** What a swarm or shell node does to the level. */
    enum Op { ADD, REMOVE, SET }

    /**
     * Builds one add/remove/set subcommand for either swarm or shell. The shell flag is carried
     * through to level(). The integer argument n rejects negatives, so REMOVE always subtracts a
     * non-negative amount.
     */
    private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> levelNode(
            String word, Op op, boolean shell) {
        return Commands.literal(word)
                .then(Commands.argument("body", ResourceLocationArgument.id())
                        .suggests((ctx, b) -> suggestBodies(b))
                        .then(Commands.argument("n", IntegerArgumentType.integer(0))
                                .executes(ctx -> level(ctx.getSource(),
                                        ResourceLocationArgument.getId(ctx, "body"), op,
                                        IntegerArgumentType.getInteger(ctx, "n"), shell))));
    }

    // ---- suggestions ----------------------------------------------------------------

    static CompletableFuture<Suggestions> suggestStages(SuggestionsBuilder builder) {
        // Suggests each discovery stage as its lowercased enum name, for both discover forms.
        return SharedSuggestionProvider.suggest(Arrays.stream(DiscoveryStage.values())
                .map(s -> s.name().toLowerCase(Locale.ROOT)), builder);
    }

    static CompletableFuture<Suggestions> suggestMissionTypes(SuggestionsBuilder builder) {
        // Lowercased type names; sendMission matches them ignoring case, so each suggestion
        // resolves.
        return SharedSuggestionProvider.suggest(Arrays.stream(Mission.Type.values())
                .map(t -> t.name().toLowerCase(Locale.ROOT)), builder);
    }

    /** Body ids. */
    static CompletableFuture<Suggestions> suggestBodies(SuggestionsBuilder builder) {
        // suggestResource narrows the stream to the ids matching what has been typed so far.
        return SharedSuggestionProvider.suggestResource(ContinuumData.allBodies().stream().map(ContinuumBody::id), builder);
    }

    /** System and body ids. */
    static CompletableFuture<Suggestions> suggestSubjects(SuggestionsBuilder builder) {
        // Systems are listed before bodies, since discover, show, hide and unset accept either
        // kind of id.
        return SharedSuggestionProvider.suggestResource(Stream.concat(
                ContinuumData.systems().stream().map(ContinuumSystem::id),
                ContinuumData.allBodies().stream().map(ContinuumBody::id)), builder);
    }

    /** Body ids whose id or name contains what was typed, ignoring case. */
    static CompletableFuture<Suggestions> suggestBodiesByName(SuggestionsBuilder builder) {
        // The typed text is already lowercased and is matched against the id text and the
        // lowercased name. The suggestion is always the id, so a picked entry goes to dump as an
        // id rather than a name. For example, typing "mar" offers a body named "Mars" by its id.
        String typed = builder.getRemainingLowerCase();
        for (ContinuumBody body : ContinuumData.allBodies()) {
            if (body.id().toString().contains(typed) || body.name().toLowerCase(Locale.ROOT).contains(typed)) {
                builder.suggest(body.id().toString());
            }
        }
        return builder.buildFuture();
    }

    // ---- answers ----------------------------------------------------------------------

    private static int ok(CommandSourceStack source, String key, Object... args) {
        // The answer is built lazily through the supplier. false keeps it from being broadcast to
        // other operators.
        source.sendSuccess(() -> ContinuumLang.tr(LANG + key, args), false);
        // The return value becomes the command's result: 1 for success here and 0 from fail, which
        // callers such as command blocks can read.
        return 1;
    }

    private static int fail(CommandSourceStack source, String key, Object... args) {
        source.sendFailure(ContinuumLang.tr(LANG + key, args));
        return 0;
    }

    /** The team of the player running the command. */
    private static UUID team(CommandSourceStack source) throws CommandSyntaxException {
        // getPlayerOrException throws a CommandSyntaxException when the source is not a player,
        // for example the server console. Brigadier then reports it as a command error.
        return ContinuumHost.teamOf(source.getPlayerOrException().getUUID());
    }

    private static String nameOf(ResourceLocation id) {
        // Tries a body first, then a system, and otherwise falls back to the raw id text, so
        // messages still show an id that resolves to neither.
        ContinuumBody body = ContinuumData.body(id);
        if (body != null) return body.name();
        ContinuumSystem system = ContinuumData.system(id);
        return system != null ? system.name() : id.toString();
    }

    // ---- generated galaxy ------------------------------------------------------------

    /** Setups to go back to, newest last; kept while the server runs ("until you leave this world"). */
    private static final Map<MinecraftServer, Deque<GeneratedGalaxy.Setup>> UNDO = new WeakHashMap<>();

    /**
     * Creates the undo stack on first use for each server. The WeakHashMap key lets an entry go
     * once its server object is no longer referenced.
     */
    private static Deque<GeneratedGalaxy.Setup> undo(MinecraftServer server) {
        return UNDO.computeIfAbsent(server, s -> new ArrayDeque<>());
    }

    /** Puts a setup in place and reloads the data with it. */
    private static ContinuumReport apply(MinecraftServer server, GeneratedGalaxy.Setup setup) {
        // The current setup is pushed before it is replaced, so generate undo can restore exactly
        // what was live. Because clear also goes through here, it can be undone too.
        GeneratedGalaxy galaxy = GeneratedGalaxy.get(server);
        undo(server).addLast(galaxy.setup());
        galaxy.set(setup);
        // Each change to the galaxy setup ends in a full data reload, so the new systems exist
        // before the caller counts them.
        return reloadAll(server);
    }

    private static ContinuumReport reloadAll(MinecraftServer server) {
        // The data reloads first and listeners are told afterwards, so onDataReloaded sees the new
        // systems and bodies.
        ContinuumReport report = ContinuumData.reloadNow(server);
        ContinuumServerEvents.onDataReloaded();
        return report;
    }

    static int generate(CommandSourceStack source, int systems, long seed) {
        ContinuumReport report = apply(source.getServer(), new GeneratedGalaxy.Setup(true, seed, systems));
        // Counted after the reload: the generated systems and bodies are those whose id namespace
        // is SystemGenerator.NAMESPACE.
        long made = ContinuumData.systems().stream()
                .filter(s -> s.id().getNamespace().equals(SystemGenerator.NAMESPACE)).count();
        long worlds = ContinuumData.allBodies().stream()
                .filter(b -> b.id().getNamespace().equals(SystemGenerator.NAMESPACE)).count();
        return ok(source, "generated_systems_and_worlds_from", made, worlds, seed, report.errors(), "");
    }

    static int generateClear(CommandSourceStack source) {
        // Goes through apply like generate, so the removed galaxy is saved on the undo stack.
        apply(source.getServer(), GeneratedGalaxy.Setup.NONE);
        return ok(source, "removed_this_world_s_generated");
    }

    static int generateUndo(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        // Takes the newest saved setup. Undo does not push the setup it replaces, so repeated
        // undos walk back one step at a time. From S0 → generate A → generate B, the first undo
        // restores A, the second restores S0, and a third fails as empty.
        GeneratedGalaxy.Setup previous = undo(server).pollLast();
        if (previous == null) return fail(source, "nothing_to_undo_in_this");
        GeneratedGalaxy.get(server).set(previous);
        reloadAll(server);
        return ok(source, "undid_the_last_generate_this", "");
    }

    // ---- discovery and visibility ---------------------------------------------------------

    @Nullable
    private static DiscoveryStage stage(String word) {
        // Passes null as the fallback, so a word that names no stage returns null, and both
        // discover handlers fail on that.
        return DiscoveryStage.parse(word, null);
    }

    static int discoverAll(CommandSourceStack source, String word) throws CommandSyntaxException {
        DiscoveryStage stage = stage(word);
        if (stage == null) return fail(source, "stage_must_be_unknown_detected");
        MinecraftServer server = source.getServer();
        UUID team = team(source);
        ContinuumTeamData data = ContinuumTeamData.get(server);
        // Every system id and then every body id. The reply reports the total count, whichever
        // branch runs.
        List<ResourceLocation> ids = new ArrayList<>();
        ContinuumData.systems().forEach(s -> ids.add(s.id()));
        ContinuumData.allBodies().forEach(b -> ids.add(b.id()));
        // Going to unknown resets every one of the team's stages rather than setting each id,
        // since unknown is the starting state.
        if (stage == DiscoveryStage.UNKNOWN) {
            // Stages never go back one by one: unknown is the starting state.
            data.resetStages(team);
        } else {
            // One grouped announcement for the whole batch.
            Map<ResourceLocation, DiscoveryStage> before = ContinuumDiscoveryNotifier.snapshot(server, team);
            // Each system and body is advanced for the caller's team to the chosen stage.
            for (ResourceLocation id : ids) data.advance(team, id, stage);
            ContinuumDiscoveryNotifier.announce(server, team, before);
            // Runs after the stages and the announcement, so the research sweep sees the new
            // stages.
            ResearchGrants.sweep(server, team);
        }
        // Both branches end by sending the team its updated state.
        ContinuumServerEvents.sendStateToTeam(server, team);
        return ok(source, "all_systems_and_bodies_are", ids.size(), stage.label());
    }

    static int discover(CommandSourceStack source, ResourceLocation id, String word) throws CommandSyntaxException {
        DiscoveryStage stage = stage(word);
        if (stage == null) return fail(source, "stage_must_be_unknown_detected");
        // The id may name either a body or a system; it fails only when it matches neither.
        if (ContinuumData.body(id) == null && ContinuumData.system(id) == null) {
            return fail(source, "no_such_system_or_body", id);
        }
        MinecraftServer server = source.getServer();
        UUID team = team(source);
        ContinuumTeamData data = ContinuumTeamData.get(server);
        data.raise(team, id, stage);
        ContinuumServerEvents.sendStateToTeam(server, team);
        // The reply reads the effective stage back from the team data, so it shows the stage now
        // in force rather than echoing the word that was typed.
        return ok(source, "is_now", nameOf(id), data.effectiveStage(server, team, id).label());
    }

    static int discoverReset(CommandSourceStack source) throws CommandSyntaxException {
        UUID team = team(source);
        // Clears the caller team's stages, then sends that team its state.
        ContinuumTeamData.get(source.getServer()).resetStages(team);
        ContinuumServerEvents.sendStateToTeam(source.getServer(), team);
        return ok(source, "discovery_reset_to_the_starting");
    }

    static int override(CommandSourceStack source, ResourceLocation id, @Nullable Boolean visible) throws CommandSyntaxException {
        // An id must match a loaded body or system before any override is stored.
        if (ContinuumData.body(id) == null && ContinuumData.system(id) == null) return fail(source, "no_body_or_system", id);
        // TRUE forces the subject shown, FALSE forces it hidden, and null removes the team's
        // override.
        ContinuumTeamData.get(source.getServer()).setVisibilityOverride(team(source), id, visible);
        // Ends with the data-reloaded notification rather than a single team's state push.
        ContinuumServerEvents.onDataReloaded();
        // The reply key follows the three-way value: cleared for null, showing for true, hiding
        // for false.
        return ok(source, visible == null ? "override_cleared" : visible ? "override_showing" : "override_hiding", nameOf(id));
    }

    /** The body's definition as loaded, by id or (ignoring case) by name. */
    static int dump(CommandSourceStack source, String idOrName) {
        // tryParse returns null for text that is not a valid id, such as a name with spaces or
        // capitals. In that case, or when a valid id names no body, the name lookup below runs.
        ResourceLocation id = ResourceLocation.tryParse(idOrName.trim());
        ContinuumBody body = id == null ? null : ContinuumData.body(id);
        if (body == null) {
            // The name match ignores case and takes the first body in allBodies order, so among
            // bodies sharing a name only one can be dumped by name.
            body = ContinuumData.allBodies().stream()
                    .filter(b -> b.name().equalsIgnoreCase(idOrName.trim())).findFirst().orElse(null);
        }
        if (body == null) return fail(source, "no_body", idOrName);
        String json = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(ContinuumData.rawBody(body.id()));
        // Sent as a literal untranslated component, since it is raw data.
        source.sendSuccess(() -> Component.literal(json), false);
        return 1;
    }

    // ---- missions ---------------------------------------------------------------------

    /** A mission that flies at once, from no pad and with no rocket taken. */
    static int sendMission(CommandSourceStack source, ResourceLocation bodyId, String typeWord) throws CommandSyntaxException {
        ContinuumBody body = ContinuumData.body(bodyId);
        if (body == null) return fail(source, "unknown_body", bodyId);
        // The type word is matched against enum names ignoring case, so both "SURVEY" and "survey"
        // work.
        Mission.Type type = Arrays.stream(Mission.Type.values())
                .filter(t -> t.name().equalsIgnoreCase(typeWord)).findFirst().orElse(null);
        if (type == null) return fail(source, "unknown_mission_type", typeWord);
        ServerPlayer player = source.getPlayerOrException();
        // Missions are timed in wall-clock milliseconds from this moment.
        long now = System.currentTimeMillis();
        Mission mission = new Mission();
        mission.team = ContinuumHost.teamOf(player.getUUID());
        mission.owner = player.getUUID();
        mission.ownerName = player.getGameProfile().getName();
        mission.destination = body.id();
        mission.type = type;
        mission.startMillis = now;
        // The trip length in minutes becomes milliseconds, rounded, with a 1 s floor. For example,
        // 2.5 minutes gives 150000 ms, and 0.001 minutes (60 ms) is raised to 1000.
        mission.durationMillis = Math.max(1_000L, Math.round(body.tripMinutes() * 60_000.0));
        // The mission is stored first, then the LAUNCHED event is posted, then the team gets its
        // state. Listeners and the client therefore both see the stored mission.
        ContinuumTeamData.get(source.getServer()).addMission(mission.team, mission);
        ContinuumEvents.postMission(ContinuumEvents.MissionChanged.Kind.LAUNCHED, mission);
        ContinuumServerEvents.sendStateToTeam(source.getServer(), mission.team);
        // The reply shows the duration in whole seconds (150000 ms → 150) and the launch window
        // for the body at the moment of sending.
        return ok(source, "sent_to_s", 1, type.label(), "", body.name(), mission.durationMillis / 1000L,
                LaunchWindows.of(body, now).label());
    }

    /** Every mission in flight comes due now and lands. */
    static int landMissions(CommandSourceStack source) throws CommandSyntaxException {
        MinecraftServer server = source.getServer();
        ContinuumTeamData data = ContinuumTeamData.get(server);
        long now = System.currentTimeMillis();
        int count = 0;
        for (Mission m : data.missions(team(source))) {
            // Missions that are already finished are left alone and not counted.
            if (m.state.finished()) continue;
            // Backdates the start so that start plus duration equals now - 1, which is already
            // due. With a duration of 150000 and now = 1000000, the start becomes 849999.
            m.startMillis = now - m.durationMillis - 1;
            count++;
        }
        // The missions were edited in place, so the team data is marked dirty to be saved.
        data.setDirty();
        // Resolves the due missions straight away, so they land during this command rather than on
        // a later pass.
        ContinuumMissions.resolveDue(server);
        return ok(source, "landed_mission_s", count);
    }

    static int clearMissions(CommandSourceStack source) throws CommandSyntaxException {
        UUID team = team(source);
        ContinuumTeamData data = ContinuumTeamData.get(source.getServer());
        // Copied first so the loop does not walk the same list that removeMission changes.
        List<Mission> missions = new ArrayList<>(data.missions(team));
        for (Mission m : missions) data.removeMission(team, m.id);
        ContinuumServerEvents.sendStateToTeam(source.getServer(), team);
        return ok(source, "removed_mission_s_rockets_are", missions.size());
    }

    // ---- schedules ----------------------------------------------------------------------

    static int listSchedules(CommandSourceStack source) {
        // An empty list answers with fail and result 0. Otherwise the result is the number of
        // schedules listed.
        List<Schedule> all = ContinuumSchedules.get(source.getServer()).all();
        if (all.isEmpty()) return fail(source, "no_schedules");
        for (Schedule s : all) {
            // Each line shows the first 8 characters of the schedule id (the prefix that toggle
            // and remove accept), the owner, the type and destination, the state, and runs/cap.
            String line = s.id.toString().substring(0, 8) + "  " + s.ownerName + "  " + s.type.label() + " -> "
                    + nameOf(s.destination) + "  " + onOff(s.enabled) + "  " + s.runs + "/" + s.cap;
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return all.size();
    }

    private static String onOff(boolean on) {
        // The on word is a literal, while off comes from the tuner's translation.
        return on ? "on" : ContinuumLang.text("phoenix_continuum.continuum_tuner.off");
    }

    static int clearSchedules(CommandSourceStack source) {
        ContinuumSchedules store = ContinuumSchedules.get(source.getServer());
        // Copied so that removing schedules does not change the list being looped over.
        List<Schedule> all = new ArrayList<>(store.all());
        for (Schedule s : all) store.remove(s.id);
        return ok(source, "removed_schedules", all.size());
    }

    @Nullable
    private static Schedule schedule(CommandSourceStack source, String idPrefix) {
        // Takes the first schedule whose id text starts with the prefix. A prefix shared by
        // several schedules picks whichever comes first in all().
        return ContinuumSchedules.get(source.getServer()).all().stream()
                .filter(s -> s.id.toString().startsWith(idPrefix)).findFirst().orElse(null);
    }

    /** Switches a schedule on or off, as its owner's panel does. */
    static int toggleSchedule(CommandSourceStack source, String idPrefix) {
        Schedule schedule = schedule(source, idPrefix);
        if (schedule == null) return fail(source, "no_schedule_starts_with", idPrefix);
        // Turning a schedule off only flips the flag. Turning it on also prepares it to run again,
        // below.
        schedule.enabled = !schedule.enabled;
        if (schedule.enabled) {
            // A finished schedule, or one with no positive interval, restarts its run count from
            // 0.
            if (schedule.finished() || schedule.intervalMillis <= 0) schedule.runs = 0;
            // A future nextFire is kept, and a past one is lifted to now, so the re-enabled
            // schedule does not fire for the time it spent off.
            schedule.nextFire = Math.max(schedule.nextFire, System.currentTimeMillis());
            schedule.retryAt = 0L;
        }
        // The schedule was changed in place, so the store is marked dirty to be saved.
        ContinuumSchedules.get(source.getServer()).setDirty();
        return ok(source, "the_schedule_is_now", onOff(schedule.enabled));
    }

    static int removeSchedule(CommandSourceStack source, String idPrefix) {
        Schedule schedule = schedule(source, idPrefix);
        if (schedule == null) return fail(source, "no_schedule_starts_with", idPrefix);
        ContinuumSchedules.get(source.getServer()).remove(schedule.id);
        return ok(source, "removed_the_schedule");
    }

    // ---- swarms and shells ----------------------------------------------------------------

    /** Changes a swarm's (or shell's) level, clamped to 0..the body's maximum. */
    static int level(CommandSourceStack source, ResourceLocation bodyId, Op op, int n, boolean shell) throws CommandSyntaxException {
        ContinuumBody body = ContinuumData.body(bodyId);
        if (body == null) return fail(source, "no_such_body", bodyId);
        // Shell changes are refused unless Swarms.isSwarm accepts the body.
        if (shell && !Swarms.isSwarm(body)) return fail(source, "shells_go_round_a_star", body.name());
        UUID team = team(source);
        ContinuumTeamData data = ContinuumTeamData.get(source.getServer());
        // Shell and station levels are stored separately, so the current level and the maximum are
        // both read for the kind being changed.
        int current = shell ? data.shellLevel(team, body.id()) : data.stationLevel(team, body.id());
        int max = shell ? Swarms.shellMaxLevel(body) : Swarms.maxLevel(body);
        // The result is clamped to 0..max. With current 3 and max 5, add 4 gives 7 and is clamped
        // to 5; remove 10 gives -7 and is clamped to 0; set 9 becomes 5.
        int level = Math.max(0, Math.min(max, switch (op) {
            case ADD -> current + n;
            case REMOVE -> current - n;
            case SET -> n;
        }));
        if (shell) data.setShellLevel(team, body.id(), level);
        else data.setStationLevel(team, body.id(), level);
        ContinuumServerEvents.sendStateToTeam(source.getServer(), team);
        // The yield text is added only for swarm bodies. A station level on any other body gets an
        // empty suffix.
        String yield = !Swarms.isSwarm(body) ? ""
                : ", " + (shell ? Swarms.describeShell(body, level) : Swarms.describe(body, level));
        return ok(source, "at_is_now_level_of", shell ? Swarms.shellName(body) : Swarms.kindName(body),
                body.name(), level, max, yield);
    }

    // ---- visitors ----------------------------------------------------------------------------

    @Nullable
    private static ContinuumBody visitor(CommandSourceStack source, ResourceLocation id) {
        // Sends its own failure message and returns null, so callers only need to return 0. A
        // comet here is any body with transient info.
        ContinuumBody body = ContinuumData.body(id);
        if (body == null) fail(source, "no_such_body", id);
        else if (body.transientInfo() == null) fail(source, "is_not_a_comet", body.name());
        else return body;
        return null;
    }

    static int openComet(CommandSourceStack source, ResourceLocation id, int minutes) {
        ContinuumBody body = visitor(source, id);
        if (body == null) return 0;
        // Opens the visitor window for the given minutes, then tells listeners the data changed.
        // No ok line is sent here.
        ContinuumTransients.get(source.getServer()).open(source.getServer(), body, minutes);
        ContinuumServerEvents.onDataReloaded();
        return 1;
    }

    static int closeComet(CommandSourceStack source, ResourceLocation id) {
        ContinuumBody body = visitor(source, id);
        if (body == null) return 0;
        // Closes the window, then notifies listeners the same way before confirming.
        ContinuumTransients.get(source.getServer()).close(source.getServer(), body);
        ContinuumServerEvents.onDataReloaded();
        return ok(source, "has_left", body.name());
    }

    // ---- the held rocket ---------------------------------------------------------------------

    static int giveRocket(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack rocket = ContinuumRegistry.ROCKET.asStack();
        // Inventory.add returns false when the rocket did not fit, and what is left is dropped at
        // the player.
        if (!player.getInventory().add(rocket)) player.drop(rocket, false);
        return ok(source, "gave_a_continuum_rocket");
    }

    @Nullable
    private static ItemStack heldRocket(CommandSourceStack source) throws CommandSyntaxException {
        // Only the main hand is checked. The failure message is sent here, so callers just return
        // 0 on null.
        ItemStack held = source.getPlayerOrException().getMainHandItem();
        if (held.getItem() instanceof ContinuumRocketItem) return held;
        fail(source, "hold_a_continuum_rocket_in");
        return null;
    }

    static int rocketTier(CommandSourceStack source, int tier) throws CommandSyntaxException {
        ItemStack rocket = heldRocket(source);
        if (rocket == null) return 0;
        RocketStats.setTier(rocket, tier);
        return ok(source, "rocket_hull_set_to", RocketStats.tierName(tier));
    }

    static int rocketWear(CommandSourceStack source, int percent) throws CommandSyntaxException {
        ItemStack rocket = heldRocket(source);
        if (rocket == null) return 0;
        // The percent becomes a 0..1 fraction, for example 40 → 0.4.
        RocketStats.setWear(rocket, percent / 100f);
        return ok(source, "rocket_wear_set_to", percent);
    }

    /** The upgrades this command knows, as its refusal lists them. */
    private static final List<String> UPGRADES = List.of("hull_interlock", "overdrive", "reinforced_hull");

    static int rocketUpgrade(CommandSourceStack source, String upgrade, int level) throws CommandSyntaxException {
        // The upgrade name is checked before the held item, so an unknown name fails even when no
        // rocket is held.
        if (!UPGRADES.contains(upgrade)) return fail(source, "unknown_upgrade_use_hull_interlock");
        ItemStack rocket = heldRocket(source);
        if (rocket == null) return 0;
        RocketStats.setLevel(rocket, upgrade, level);
        return ok(source, "set_to_level", upgrade, level);
    }

    // ---- research ------------------------------------------------------------------------------

    static int listResearch(CommandSourceStack source) throws CommandSyntaxException {
        // The caller team's unlocked research, reported as a sorted, comma-joined list of ids.
        Set<ResourceLocation> unlocked = BuiltinResearch.get(source.getServer()).unlockedOf(team(source));
        if (unlocked.isEmpty()) return fail(source, "no_research");
        return ok(source, "research_list", unlocked.stream().map(ResourceLocation::toString).sorted()
                .collect(Collectors.joining(", ")));
    }

    static int research(CommandSourceStack source, ResourceLocation node, boolean grant) throws CommandSyntaxException {
        UUID team = team(source);
        // The API reports whether anything changed. Granting an unlocked node or revoking a locked
        // one answers with research_unchanged.
        boolean changed = grant ? ContinuumAPI.grantResearch(team, node.toString())
                : ContinuumAPI.revokeResearch(team, node.toString());
        return changed ? ok(source, grant ? "research_unlocked" : "research_removed", node)
                : fail(source, "research_unchanged", node);
    }

    static int flag(CommandSourceStack source, String flag, String on) throws CommandSyntaxException {
        // "on" and "true" turn the flag on, in any case. Any other word, such as "yes", turns it
        // off.
        boolean value = on.equalsIgnoreCase("on") || Boolean.parseBoolean(on);
        ContinuumAPI.setResearchFlag(team(source), flag, value);
        return ok(source, "flag_is", flag, onOff(value));
    }

    /** "none" clears the discipline. */
    static int discipline(CommandSourceStack source, String discipline) throws CommandSyntaxException {
        // Only the exact lowercase word "none" is stored as an empty discipline. The reply echoes
        // the word as typed.
        ContinuumAPI.setDiscipline(team(source), discipline.equals("none") ? "" : discipline);
        return ok(source, "discipline_is_now", discipline);
    }

    /** Damages, repairs, fills (every cycle ready) or removes the team's outposts. */
    static int outposts(CommandSourceStack source, String action) throws CommandSyntaxException {
        MinecraftServer server = source.getServer();
        UUID team = team(source);
        ContinuumTeamData data = ContinuumTeamData.get(server);
        // The handler works on the team's outpost map and marks the team data dirty before
        // changing it.
        Map<ResourceLocation, ContinuumTeamData.Outpost> all = data.outposts(team);
        data.setDirty();
        if (action.equals("clear")) {
            all.clear();
            ContinuumServerEvents.sendStateToTeam(server, team);
            return ok(source, "all_outposts_removed");
        }
        for (Map.Entry<ResourceLocation, ContinuumTeamData.Outpost> e : all.entrySet()) {
            switch (action) {
                // Damage goes through the team data's own method. Repair clears the flag directly,
                // and the default branch is fill, the only other literal that reaches this loop,
                // which sets cycles to OUTPOST_CYCLES.
                case "damage" -> data.damageOutpost(server, team, e.getKey());
                case "repair" -> e.getValue().damaged = false;
                default -> e.getValue().cycles = ContinuumMissions.OUTPOST_CYCLES;
            }
        }
        ContinuumServerEvents.sendStateToTeam(server, team);
        // The count is the number of outposts that were acted on.
        return ok(source, action.equals("damage") ? "outposts_damaged"
                : action.equals("repair") ? "outposts_repaired" : "filled_outpost_s", all.size());
    }

    // ---- personal dimensions and worldgen ----------------------------------------------------

    static int pdimInfo(CommandSourceStack source) {
        // Reports whether the personal-dimension runtime is available, along with the worldgen
        // spec and rule counts.
        return ok(source, "personal_dimensions_spec_s_rule", onOff(PdimRuntime.available()),
                PdimWorldgen.all().size(), PdimWorldgen.ruleCount());
    }

    /** A void dimension of the pdim type, read when the world next loads. */
    private static final String PDIM_FILE = """
            {
              "type": "phoenix_continuum:pdim",
              "generator": {
                "type": "minecraft:flat",
                "settings": {"biome": "minecraft:the_void", "features": false, "lakes": false, "layers": [], "structure_overrides": []}
              }
            }
            """;

    /** Writes a dimension file for every body that has no personal dimension yet. */
    static int pdimWrite(CommandSourceStack source) {
        // Dimensions already registered in the level-stem registry are skipped, so only bodies
        // without one get a file.
        Registry<LevelStem> stems = source.getServer().registryAccess().registryOrThrow(Registries.LEVEL_STEM);
        // Files go under data/phoenix_continuum/dimension/pdim in the pack folder. Each takes its
        // name from the body id's path, and the namespace is not used.
        Path folder = ContinuumPackFolder.folder().resolve("data").resolve("phoenix_continuum")
                .resolve("dimension").resolve("pdim");
        int written = 0;
        try {
            for (ContinuumBody body : ContinuumData.allBodies()) {
                if (stems.containsKey(PdimDimensions.keyFor(body.id()).location())) continue;
                Path file = folder.resolve(body.id().getPath() + ".json");
                // A body path containing slashes gives nested folders, so the parent folder is
                // created for each file.
                Files.createDirectories(file.getParent());
                // Any existing file with the same name is overwritten.
                Files.writeString(file, PDIM_FILE);
                written++;
            }
        } catch (IOException e) {
            // The first write error stops the loop. Files written before it stay, and the error
            // text is reported.
            return fail(source, "could_not_write_the_files", e.getMessage());
        }
        // Zero written means every body already had a dimension, or there were no bodies.
        return written == 0 ? ok(source, "all_have_dimensions")
                : ok(source, "wrote_dimensions", written, folder.toString());
    }

    static int pdimUnload(CommandSourceStack source, ResourceLocation body) {
        // Unloading needs the personal-dimension runtime to be available; without it the command
        // fails at once.
        if (!PdimRuntime.available()) return fail(source, "needs_infiniverse_and_runtimepersonaldim");
        return PdimRuntime.unload(source.getServer(), body) ? ok(source, "unloaded", nameOf(body))
                : fail(source, "not_loaded", nameOf(body));
    }

    static int worldgenTimes(CommandSourceStack source) {
        // Each line of the timing report is sent as its own untranslated chat line.
        for (String line : WorldgenTimes.report()) source.sendSuccess(() -> Component.literal(line), false);
        return 1;
    }

    static int resetWorldgenTimes(CommandSourceStack source) {
        WorldgenTimes.reset();
        return ok(source, "chunk_generation_times_reset");
    }

    // ---- data ----------------------------------------------------------------------------------

    static int reload(CommandSourceStack source) {
        // Reloads the data and notifies listeners, then reports the counts read after the reload
        // along with the load's errors and warnings.
        ContinuumReport report = reloadAll(source.getServer());
        return ok(source, "reloaded_continuum_data_systems_bodies", ContinuumData.systems().size(),
                ContinuumData.allBodies().size(), report.errors(), report.warnings());
    }

    /** The last load's problems, at most {@link #SHOWN} lines of them. */
    static int validate(CommandSourceStack source) {
        // Reads the last load's report and does not load the data again.
        ContinuumReport report = ContinuumReport.last();
        List<ContinuumReport.Issue> issues = report.issues();
        if (issues.isEmpty()) return ok(source, "continuum_data_no_problems_found");
        // The header line is sent through ok, and its return value is not used.
        ok(source, "continuum_data_errors_warnings", report.errors(), report.warnings(), ":");
        // Lists at most SHOWN issues. With 25 issues, 20 lines are shown and then "and more"
        // reports 5.
        for (ContinuumReport.Issue issue : issues.subList(0, Math.min(SHOWN, issues.size()))) {
            source.sendSuccess(() -> Component.literal(issue.toString()), false);
        }
        if (issues.size() > SHOWN) ok(source, "and_more", issues.size() - SHOWN);
        // The result is the total issue count, not the number of lines shown.
        return issues.size();
    }

    /**
     * A static constant, so validate can use it even though it is declared below that method.
     */
    private static final int SHOWN = 20;
}
