package net.miterix.continuum.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.miterix.continuum.client.screen.ContinuumMapScreen;

/** Wires the screen log to the screen lifecycle events. */
@EventBusSubscriber(modid = "phoenix_continuum", value = Dist.CLIENT)
public final class ContinuumScreenLogEvents {

    private ContinuumScreenLogEvents() {}

    /** A screen replacement, seen before the new screen is set. */
    @SubscribeEvent
    public static void onOpening(ScreenEvent.Opening event) {
        // getCurrentScreen is the screen being replaced, possibly null.
        ContinuumScreenLog.opening(event.getCurrentScreen(), event.getNewScreen());
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        // Checked here so no work is done for the arguments while logging is off.
        if (ContinuumScreenLog.enabled()
                && ContinuumScreenLog.isContinuum(event.getScreen())) {
            ContinuumScreenLog.event("init %s %dx%d",
                    event.getScreen().getClass().getSimpleName(),
                    event.getScreen().width, event.getScreen().height);
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Pre event) {
        if (!ContinuumScreenLog.enabled()
                || !ContinuumScreenLog.isContinuum(event.getScreen()))
            return;
        // The map screen records its own frames with detail.
        if (event.getScreen() instanceof ContinuumMapScreen) return;
        ContinuumScreenLog.frame(event.getScreen(), "");
    }

    /** Checks each game frame for world frames right after leaving a Continuum screen. */
    @SubscribeEvent
    public static void onFrame(RenderFrameEvent.Pre event) {
        // Runs on Pre so the check happens before the frame is drawn.
        ContinuumScreenLog.gameFrame();
    }
}
