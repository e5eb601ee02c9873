/*
 * Adds a client-only /continuumpreview command that opens the ascent or arrival screen for a
 * chosen body id without a running mission. The arrival branch builds a mission view, stores it
 * through ContinuumClientState.addPreview and opens the arrival screen with that view's new id.
 * Both screens are opened through tell, so they appear after the command returns.
 */
package net.miterix.continuum.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.miterix.continuum.client.screen.ContinuumArrivalScreen;
import net.miterix.continuum.client.screen.ContinuumAscentScreen;
import net.miterix.continuum.common.ContinuumStateSnapshot;
import net.miterix.continuum.common.Mission;
import net.miterix.continuum.data.ContinuumData;

@EventBusSubscriber(modid = "phoenix_continuum", value = Dist.CLIENT)
public final class ContinuumPreviewCommands {
    private ContinuumPreviewCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        var dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("continuumpreview")
                .then(Commands.literal("ascent").then(Commands.argument("body", ResourceLocationArgument.id())
                        .suggests((ctx, b) -> {
                            // Suggestions list every known body, but the argument takes any
                            // resource location, so an id with no body still reaches the screen.
                            ContinuumData.allBodies().forEach(x -> b.suggest(x.id().toString()));
                            return b.buildFuture();
                        })
                        .executes(ctx -> {
                            // The ascent screen gets the typed id and a null second argument.
                            ResourceLocation id = ResourceLocationArgument.getId(ctx, "body");
                            Minecraft.getInstance().tell(() -> Minecraft.getInstance().setScreen(
                                    new ContinuumAscentScreen(
                                            id,
                                            null)));
                            return 1;
                        })))
                .then(Commands.literal("arrival").then(
                        Commands.argument("body", ResourceLocationArgument.id())
                                .suggests((ctx, b) -> {
                                    ContinuumData.allBodies().forEach(x -> b.suggest(x.id().toString()));
                                    return b.buildFuture();
                                })
                                .executes(ctx -> arrival(ResourceLocationArgument.getId(ctx, "body"), false))
                                .then(Commands.argument("outcome", StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(List.of("success", "fail"), b))
                                        .executes(ctx -> {
                                            ResourceLocation id = ResourceLocationArgument.getId(ctx, "body");
                                            // Only the exact word "fail" marks failure; anything
                                            // else, such as "Fail" or "lost", counts as success.
                                            boolean fail = "fail".equals(StringArgumentType.getString(ctx, "outcome"));
                                            return arrival(id, fail);
                                        })))));
    }

    private static int arrival(ResourceLocation id, boolean fail) {
        // A fresh random id per call keeps repeated previews from sharing a mission view.
        UUID previewId = UUID.randomUUID();
        long now = ContinuumClientState.now();
        // The flag picks FAILED or SUCCESS as the mission state. The view is labelled "Preview"
        // and timed against the client clock from ContinuumClientState.now.
        ContinuumClientState.addPreview(new ContinuumStateSnapshot.MissionView(
                previewId, id, Mission.Type.EXTRACT, 3, now - 1000L, 1000L, fail ? Mission.State.FAILED : Mission.State.SUCCESS, 0.35f, "Preview", List.of(), 0L, false));
        // Scheduled after addPreview, so the view is already stored when the screen is built with
        // its id.
        Minecraft.getInstance().tell(() -> Minecraft.getInstance().setScreen(new ContinuumArrivalScreen(previewId, null)));
        return 1;
    }
}
