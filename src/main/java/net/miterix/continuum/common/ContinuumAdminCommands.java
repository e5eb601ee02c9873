package net.miterix.continuum.common;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.resources.ResourceLocation;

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
 *   <li>{@code pdim unload|write|info} · {@code worldgen times reset}.</li>
 *   <li>{@code reload} · {@code validate} — the Continuum data.</li>
 * </ul>
 * Every answer is a {@code phoenix_continuum.continuum_admin_commands.*} line.
 */
public final class ContinuumAdminCommands {
    static final String LANG = "phoenix_continuum.continuum_admin_commands.";

    private ContinuumAdminCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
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
                                .then(Commands.argument("tier", IntegerArgumentType.integer(1, 4))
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
                                .then(Commands.literal("reset")
                                        .executes(ctx -> resetWorldgenTimes(ctx.getSource())))))
                .then(Commands.literal("reload")
                        .executes(ctx -> reload(ctx.getSource())))
                .then(Commands.literal("validate")
                        .executes(ctx -> validate(ctx.getSource()))));
    }

    /** What a swarm or shell node does to the level. */
    enum Op { ADD, REMOVE, SET }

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
        throw new UnsupportedOperationException("[teams]");
    }

    static CompletableFuture<Suggestions> suggestMissionTypes(SuggestionsBuilder builder) {
        throw new UnsupportedOperationException("[teams]");
    }

    /** Body ids. */
    static CompletableFuture<Suggestions> suggestBodies(SuggestionsBuilder builder) {
        throw new UnsupportedOperationException("[teams]");
    }

    /** System and body ids. */
    static CompletableFuture<Suggestions> suggestSubjects(SuggestionsBuilder builder) {
        throw new UnsupportedOperationException("[teams]");
    }

    /** Body ids whose id or name contains what was typed, ignoring case. */
    static CompletableFuture<Suggestions> suggestBodiesByName(SuggestionsBuilder builder) {
        throw new UnsupportedOperationException("[teams]");
    }

    // ---- actions --------------------------------------------------------------------

    static int generate(CommandSourceStack source, int systems, long seed) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int generateClear(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int generateUndo(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int discoverAll(CommandSourceStack source, String stage) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int discover(CommandSourceStack source, ResourceLocation id, String stage) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int discoverReset(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int override(CommandSourceStack source, ResourceLocation id, Boolean visible) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int dump(CommandSourceStack source, String idOrName) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int sendMission(CommandSourceStack source, ResourceLocation body, String type) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int landMissions(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int clearMissions(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int listSchedules(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int clearSchedules(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int toggleSchedule(CommandSourceStack source, String idPrefix) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int removeSchedule(CommandSourceStack source, String idPrefix) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int level(CommandSourceStack source, ResourceLocation body, Op op, int n, boolean shell) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int openComet(CommandSourceStack source, ResourceLocation body, int minutes) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int closeComet(CommandSourceStack source, ResourceLocation body) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int giveRocket(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int rocketTier(CommandSourceStack source, int tier) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int rocketWear(CommandSourceStack source, int percent) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int rocketUpgrade(CommandSourceStack source, String upgrade, int level) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int listResearch(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int research(CommandSourceStack source, ResourceLocation node, boolean grant) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int flag(CommandSourceStack source, String flag, String on) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int discipline(CommandSourceStack source, String discipline) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int outposts(CommandSourceStack source, String action) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int pdimInfo(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int pdimWrite(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int pdimUnload(CommandSourceStack source, ResourceLocation body) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int resetWorldgenTimes(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int reload(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }

    static int validate(CommandSourceStack source) {
        throw new UnsupportedOperationException("[teams]");
    }
}
