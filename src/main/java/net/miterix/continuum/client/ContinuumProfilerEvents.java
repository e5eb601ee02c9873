/*
 * Feeds the client render loop into the profiler: each post-frame event folds that frame's totals
 * and reads resolved GPU queries, and each post-HUD or post-screen event paints the report, which
 * does nothing unless profiling is on and has data.
 */
package net.miterix.continuum.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Closes each profiler frame and draws the overlay over the HUD and over screens. */
@EventBusSubscriber(modid = "phoenix_continuum", value = Dist.CLIENT)
public final class ContinuumProfilerEvents {

    private ContinuumProfilerEvents() {}

    @SubscribeEvent
    public static void onFrameEnd(RenderFrameEvent.Post event) {
        // Called once per rendered frame, so the smoothed times and call counts read as per-frame
        // averages.
        ContinuumProfiler.endFrame();
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        ContinuumProfiler.drawOverlay(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onScreen(ScreenEvent.Render.Post event) {
        ContinuumProfiler.drawOverlay(event.getGuiGraphics());
    }
}
