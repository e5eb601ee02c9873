/*
 * Builds the client-side /continuum command tree. Each literal goes to a small handler that opens
 * a screen, toggles a debug switch or prints lines to the local player's chat. Screen opens are
 * scheduled through mc.tell, so they run after command dispatch returns, not inside it. Handlers
 * return 1, except goals without a player and tune when the tuner is refused, which return 0.
 */
package net.miterix.continuum.client;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.client.screen.ContinuumMapScreen;
import net.miterix.continuum.client.screen.ContinuumTestScreen;
import net.miterix.continuum.client.screen.ContinuumTunerScreen;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;

/** Client {@code /continuum} commands — test, map, goals, screen-log, profiler, and the gated map tuner. */
@OnlyIn(Dist.CLIENT)
public final class ContinuumCommand {

    private ContinuumCommand() {
    }

    public static void register(RegisterClientCommandsEvent event) {
        // Only the listed leaves have an executor. A bare /continuum, /continuum screenlog or
        // /continuum profile is therefore an incomplete command for Brigadier. tune runs with no
        // argument (body null) or with a body id. Its suggestions list every body in
        // ContinuumData, but any resource location is accepted.
        event.getDispatcher().register(
                Commands.literal("continuum")
                        .then(Commands.literal("test").executes(ctx -> open(ContinuumTestScreen::new)))
                        .then(Commands.literal("map").executes(ctx -> open(ContinuumMapScreen::new)))
                        .then(Commands.literal("goals").executes(ctx -> goals()))
                        .then(Commands.literal("screenlog")
                                .then(Commands.literal("on").executes(ctx -> screenLog(true)))
                                .then(Commands.literal("off").executes(ctx -> screenLog(false))))
                        .then(Commands.literal("profile")
                                .then(Commands.literal("start").executes(ctx -> profile("start")))
                                .then(Commands.literal("stop").executes(ctx -> profile("stop")))
                                .then(Commands.literal("report").executes(ctx -> profile("report")))
                                .then(Commands.literal("reset").executes(ctx -> profile("reset"))))
                        .then(Commands.literal("tune")
                                .executes(ctx -> tune(null))
                                .then(Commands.argument("body", ResourceLocationArgument.id())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(
                                                ContinuumData.allBodies().stream().map(ContinuumBody::id), b))
                                        .executes(ctx -> tune(ResourceLocationArgument.getId(ctx, "body"))))));
    }

    /**
     * The switch is set even with no player; only the confirmation message needs one.
     */
    private static int screenLog(boolean on) {
        ContinuumScreenLog.setEnabled(on);
        var p = Minecraft.getInstance().player;
        if (p != null) p.displayClientMessage(Component.literal(on
                ? ContinuumText.str("phoenix_continuum.continuum_command.continuum_screen_log_on_reproduce")
                : ContinuumText.str("phoenix_continuum.continuum_command.continuum_screen_log_off")), false);
        return 1;
    }

    private static int profile(String what) {
        Minecraft mc = Minecraft.getInstance();
        // "report" has no case here, so it changes no profiler state and only prints below. Any
        // other string is ignored; register only ever passes these four.
        switch (what) {
            case "start" -> ContinuumProfiler.start();
            // For stop, the report is written to the log before the profiler is stopped. The chat
            // lines below then call report() again after stop().
            case "stop" -> { for (String ln : ContinuumProfiler.report()) PhoenixContinuum.LOGGER.info("[profile] {}", ln); ContinuumProfiler.stop(); }
            case "reset" -> ContinuumProfiler.reset();
            default -> {
            }
        }
        // With no player the profiler action has already happened, and the command still counts as
        // a success.
        if (mc.player == null) return 1;
        if (what.equals("start")) mc.player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_command.profiling_continuum_drawing_open_the"), false);
        else if (what.equals("report") || what.equals("stop"))
            for (String ln : ContinuumProfiler.report()) mc.player.displayClientMessage(Component.literal(ln), false);
        return 1;
    }

    private static int goals() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is nowhere to show the lines, so this returns 0 and does nothing
        // else.
        if (mc.player == null) return 0;
        for (Component c : ContinuumGoals.lines()) mc.player.displayClientMessage(c, false);
        return 1;
    }

    private static int tune(ResourceLocation body) {
        Minecraft mc = Minecraft.getInstance();
        // The gate is checked before anything is scheduled, so a refused tune opens no screen. The
        // tuner receives the current screen and the body id, which may be null.
        if (!ContinuumTunerScreen.allowed()) {
            if (mc.player != null)
                mc.player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.continuum_command.the_continuum_tuner_is_for"), false);
            return 0;
        }
        // Defer the open, and return to the screen it was run from.
        mc.tell(() -> mc.setScreen(new ContinuumTunerScreen(mc.screen, body)));
        return 1;
    }

    /**
     * Taking a Supplier means the screen is constructed inside the deferred task, not while the
     * command is being dispatched.
     */
    private static int open(Supplier<Screen> screen) {
        Minecraft mc = Minecraft.getInstance();
        mc.tell(() -> mc.setScreen(screen.get()));
        return 1;
    }
}
