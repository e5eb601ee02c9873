/*
 * Sets up the mod's client side. It adds mod-bus listeners for shaders, key mappings, the personal
 * dimensions' sky and client setup, and adds a game-side subscriber that registers the client
 * commands. During client setup it puts a button on the suite HUD bar that opens the map screen.
 * The button's label is passed as a supplier that resolves a translation key.
 */
package net.miterix.continuum.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.miterix.continuum.client.pdim.PdimSkyEffects;
import net.miterix.continuum.client.render.ContinuumShaders;
import net.miterix.continuum.client.screen.ContinuumMapScreen;
import net.miterix.continuum.common.ContinuumLang;
import net.phoenixvine.wiki.client.suite.SuiteHudBar;

public final class ContinuumClientSetup {

    private ContinuumClientSetup() {
    }

    /**
     * This wires shader registration, client setup, key mappings and the personal dimensions' sky
     * onto the mod bus. Call it once, or the listeners are added twice.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(ContinuumShaders::onRegisterShaders);
        modBus.addListener(ContinuumClientSetup::onClientSetup);
        modBus.addListener(ContinuumKeys::register);
        modBus.addListener(PdimSkyEffects::register);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the registration on the main thread after the parallel setup phase, not
        // on the loading thread that delivers the event.
        event.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // mc is captured once above, so the click action reuses that client instance to open a
            // fresh ContinuumMapScreen on every click.
            SuiteHudBar.register("phoenix_continuum", 90,
                    ResourceLocation.fromNamespaceAndPath("phoenix_continuum",
                            "textures/gui/suite_continuum.png"),
                    () -> ContinuumLang.tr("phoenix_continuum.continuum_client_setup.continuum_map_view"), () -> 1, () -> mc.setScreen(new ContinuumMapScreen()),
                    16, 16, false);
        });
    }

    /**
     * This nested class is found through the annotation scan on the client only, so command
     * registration needs no call from init.
     */
    @EventBusSubscriber(modid = "phoenix_continuum", value = Dist.CLIENT)
    public static final class ForgeEvents {
        @SubscribeEvent
        public static void registerClientCommands(RegisterClientCommandsEvent event) {
            ContinuumCommand.register(event);
        }
    }
}
