/*
 * Builds the /pdim command tree when NeoForge fires its command-registration event and sends each
 * branch to a small handler that acts on the player running it. The create and enter branches go
 * through enter, which settles a gravity value and passes the work to PdimActions. The gravity,
 * sky and day branches each pass adjust a function that copies the player's PdimData.Entry with
 * one field changed. The leave, list and delete branches read or change the per-player data. Each
 * handler returns 0 on failure and a positive count on success.
 */
package net.miterix.continuum.pdim;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;

/**
 * The pocket-dimension command family.
 *
 * <ul>
 *   <li>{@code /pdim create <body> [gravity]} — make a personal world and go in.</li>
 *   <li>{@code /pdim enter <body>} — enter one.</li>
 *   <li>{@code /pdim gravity <0.02..6.0>} — this world's gravity.</li>
 *   <li>{@code /pdim sky surface|fixed|cycle|orbit} — what the sky shows.</li>
 *   <li>{@code /pdim day speed <0.05..20.0>} · {@code /pdim day lock <0..24000>} — the clock.</li>
 *   <li>{@code /pdim day unlock} — stop locking the clock.</li>
 *   <li>{@code /pdim leave} — go back.</li>
 *   <li>{@code /pdim list} · {@code /pdim delete <body>} — list your worlds, forget one.</li>
 * </ul>
 *
 * @see PdimActions#createAndEnter(ServerPlayer, ResourceLocation, float, boolean)
 */
@EventBusSubscriber(modid = "phoenix_continuum")
public final class PdimCommands {

    private PdimCommands() {}

    @SubscribeEvent
    public static void register(final RegisterCommandsEvent event) {
        // Brigadier already limits gravity and day speed to the PdimDimensions range, and the
        // handlers clamp them again. Both speed and unlock write -1f into lockedTime, so setting a
        // speed also clears any lock. The sky options change two separate flags: surface and orbit
        // set orbitView, while fixed and cycle set fixedSky. So running orbit and then fixed
        // leaves both flags true. The lock message shows the tick cut down to an int, so 6000.7 is
        // shown as 6000 but stored as 6000.7.
        event.getDispatcher().register(Commands.literal("pdim")
                .then(Commands.literal("create")
                        .then(Commands.argument("body", ResourceLocationArgument.id())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(
                                        ContinuumData.allBodies().stream().map(ContinuumBody::id), builder))
                                .executes(ctx -> enter(ctx.getSource(),
                                        ResourceLocationArgument.getId(ctx, "body"), null))
                                .then(Commands.argument("gravity", FloatArgumentType.floatArg(PdimDimensions.MIN_GRAVITY, PdimDimensions.MAX_GRAVITY))
                                        .executes(ctx -> enter(ctx.getSource(),
                                                ResourceLocationArgument.getId(ctx, "body"),
                                                FloatArgumentType.getFloat(ctx, "gravity"))))))
                .then(Commands.literal("enter")
                        .then(Commands.argument("body", ResourceLocationArgument.id())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(
                                        ContinuumData.allBodies().stream().map(ContinuumBody::id), builder))
                                .executes(ctx -> enter(ctx.getSource(),
                                        ResourceLocationArgument.getId(ctx, "body"), null))))
                .then(Commands.literal("gravity")
                        .then(Commands.argument("gravity", FloatArgumentType.floatArg(PdimDimensions.MIN_GRAVITY, PdimDimensions.MAX_GRAVITY))
                                .executes(ctx -> adjust(ctx.getSource(),
                                        ContinuumLang.enc("phoenix_continuum.pdim_commands.what_gravity", String.format(Locale.ROOT, "%.2f", FloatArgumentType.getFloat(ctx, "gravity"))),
                                        e -> new PdimData.Entry(PdimDimensions.clampGravity(FloatArgumentType.getFloat(ctx, "gravity")),
                                                e.plot(), e.daySpeed(), e.lockedTime(), e.orbitView(), e.fixedSky())))))
                .then(Commands.literal("sky")
                        .then(Commands.literal("surface")
                                .executes(ctx -> adjust(ctx.getSource(), ContinuumLang.enc("phoenix_continuum.pdim_commands.what_surface"),
                                        e -> new PdimData.Entry(e.gravity(), e.plot(), e.daySpeed(), e.lockedTime(), false, e.fixedSky()))))
                        .then(Commands.literal("fixed")
                                .executes(ctx -> adjust(ctx.getSource(), ContinuumLang.enc("phoenix_continuum.pdim_commands.what_fixed"),
                                        e -> new PdimData.Entry(e.gravity(), e.plot(), e.daySpeed(), e.lockedTime(), e.orbitView(), true))))
                        .then(Commands.literal("cycle")
                                .executes(ctx -> adjust(ctx.getSource(), ContinuumLang.enc("phoenix_continuum.pdim_commands.what_cycle"),
                                        e -> new PdimData.Entry(e.gravity(), e.plot(), e.daySpeed(), e.lockedTime(), e.orbitView(), false))))
                        .then(Commands.literal("orbit")
                                .executes(ctx -> adjust(ctx.getSource(), ContinuumLang.enc("phoenix_continuum.pdim_commands.what_orbit"),
                                        e -> new PdimData.Entry(e.gravity(), e.plot(), e.daySpeed(), e.lockedTime(), true, e.fixedSky())))))
                .then(Commands.literal("day")
                        .then(Commands.literal("speed")
                                .then(Commands.argument("speed", FloatArgumentType.floatArg(PdimDimensions.MIN_DAY_SPEED, PdimDimensions.MAX_DAY_SPEED))
                                        .executes(ctx -> adjust(ctx.getSource(),
                                                ContinuumLang.enc("phoenix_continuum.pdim_commands.what_speed", String.format(Locale.ROOT, "%.2f", FloatArgumentType.getFloat(ctx, "speed"))),
                                                e -> new PdimData.Entry(e.gravity(), e.plot(),
                                                        PdimDimensions.clampDaySpeed(FloatArgumentType.getFloat(ctx, "speed")),
                                                        -1f, e.orbitView(), e.fixedSky())))))
                        .then(Commands.literal("lock")
                                .then(Commands.argument("tick", FloatArgumentType.floatArg(0f, 24000f))
                                        .executes(ctx -> adjust(ctx.getSource(),
                                                ContinuumLang.enc("phoenix_continuum.pdim_commands.what_lock", (int) FloatArgumentType.getFloat(ctx, "tick")),
                                                e -> new PdimData.Entry(e.gravity(), e.plot(), e.daySpeed(),
                                                        FloatArgumentType.getFloat(ctx, "tick"), e.orbitView(), e.fixedSky())))))
                        .then(Commands.literal("unlock")
                                .executes(ctx -> adjust(ctx.getSource(), ContinuumLang.enc("phoenix_continuum.pdim_commands.what_running"),
                                        e -> new PdimData.Entry(e.gravity(), e.plot(), e.daySpeed(), -1f, e.orbitView(), e.fixedSky())))))
                .then(Commands.literal("leave")
                        .executes(ctx -> leave(ctx.getSource())))
                .then(Commands.literal("list")
                        .executes(ctx -> list(ctx.getSource())))
                .then(Commands.literal("delete")
                        .then(Commands.argument("body", ResourceLocationArgument.id())
                                .executes(ctx -> delete(ctx.getSource(),
                                        ResourceLocationArgument.getId(ctx, "body"))))));
    }

    private static int enter(CommandSourceStack source, ResourceLocation id, Float gravity)
            throws CommandSyntaxException {
        // Throws CommandSyntaxException when no player is running the command, for example from
        // the console, and Brigadier reports that as the failure.
        ServerPlayer player = source.getPlayerOrException();
        ContinuumBody body = ContinuumData.body(id);
        // Gravity comes from the optional argument first. If there is none, it comes from the
        // body's natural gravity, and if the body id is unknown it falls back to 1.0. An unknown
        // id is still passed on, and createAndEnter decides whether that is an error.
        float g = gravity != null ? gravity
                : (body != null ? PdimDimensions.naturalGravity(body) : 1.0f);
        // Returns null on success or a translation key describing the failure. Both create and
        // enter pass false as the last flag.
        String error = PdimActions.createAndEnter(player, id, g, false);
        if (error != null) {
            source.sendFailure(ContinuumLang.component(error));
            return 0;
        }
        return 1;
    }

    /**
     * Changes one setting of the personal world the player is standing in and sends the new state.
     */
    private static int adjust(CommandSourceStack source, String what,
                              UnaryOperator<PdimData.Entry> change)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Maps the current dimension key back to a body id. Null means the player is not standing
        // in a pocket world.
        ResourceLocation body = PdimDimensions.bodyOf(player.level().dimension());
        if (body == null) {
            source.sendFailure(ContinuumLang.tr("phoenix_continuum.pdim_commands.stand_in_your_personal_dimension"));
            return 0;
        }
        // The change is applied to the entry keyed by this player's UUID and that body. Null means
        // this player holds no entry for the body, so nothing was changed.
        if (PdimData.get(player.server).update(player.getUUID(), body, change) == null) {
            source.sendFailure(ContinuumLang.tr("phoenix_continuum.pdim_commands.you_have_no_personal_dimension", body));
            return 0;
        }
        // Runs only after a successful update, so the state sent to the client already holds the
        // new value.
        PdimActions.sendState(player);
        // The success message uses the description that was encoded for that branch when the
        // command ran.
        source.sendSuccess(() -> ContinuumLang.tr("phoenix_continuum.pdim_commands.set_sky_changes_are_shown", what), false);
        return 1;
    }

    private static int leave(CommandSourceStack source) throws CommandSyntaxException {
        // Like enter, a non-null result is a translation key for the failure message.
        String error = PdimActions.leave(source.getPlayerOrException());
        if (error != null) {
            source.sendFailure(ContinuumLang.component(error));
            return 0;
        }
        return 1;
    }

    private static int list(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Map<ResourceLocation, PdimData.Entry> entries =
                PdimData.get(player.server).entries(player.getUUID());
        // An empty list still gets a success-styled message, but the command returns 0.
        if (entries.isEmpty()) {
            source.sendSuccess(() -> ContinuumLang.tr("phoenix_continuum.pdim_commands.you_have_no_personal_dimensions"), false);
            return 0;
        }
        // Sends one message per entry. Locale.ROOT keeps '.' as the decimal point whatever the
        // server locale, and %.2f rounds half up, so a gravity of 0.375 is shown as 0.38.
        entries.forEach((body, entry) -> source.sendSuccess(() ->
                ContinuumLang.tr("phoenix_continuum.pdim_commands.gravity_x", body, String.format(Locale.ROOT, "%.2f", entry.gravity())), false));
        return entries.size();
    }

    private static int delete(CommandSourceStack source, ResourceLocation id) throws CommandSyntaxException {
        // A false result is reported with the same message adjust uses when the player has no
        // entry for a body.
        boolean removed = PdimActions.delete(source.getPlayerOrException(), id);
        if (!removed) {
            source.sendFailure(ContinuumLang.tr("phoenix_continuum.pdim_commands.you_have_no_personal_dimension", id));
            return 0;
        }
        source.sendSuccess(() -> ContinuumLang.tr("phoenix_continuum.pdim_commands.forgot_your_dimension_on", id), false);
        return 1;
    }
}
