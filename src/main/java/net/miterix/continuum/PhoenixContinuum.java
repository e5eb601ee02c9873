/*
 * Sets the mod up at load time by loading configs, attaching the registries, and then either
 * starting GregTech integration or logging that the Launch Pad path is used. It then subscribes
 * handlers for network payloads, deferred common setup, pack registration and block entity
 * capabilities, and adds client setup only on the client distribution.
 */
package net.miterix.continuum;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.miterix.continuum.client.ContinuumClientSetup;
import net.miterix.continuum.integration.gtceu.ContinuumGt;
import net.miterix.continuum.integration.gtceu.GregTech;
import net.miterix.continuum.network.ContinuumNetwork;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mod entry point. Construction wires the configs, registries, payloads and event listeners and, on a
 * client, the client setup.
 */
@Mod(PhoenixContinuum.MOD_ID)
public class PhoenixContinuum {

    public static final String MOD_ID = "phoenix_continuum";

    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public PhoenixContinuum(IEventBus modEventBus, ModContainer container) {
        net.miterix.continuum.config.ContinuumConfigs.init();
        ContinuumRegistry.register(modEventBus);
        if (GregTech.loaded()) {
            ContinuumGt.init(modEventBus);
        } else {
            LOGGER.info("GregTech is not installed: missions launch from the Launch Pad, powered by Forge Energy");
        }
        net.miterix.continuum.integration.solaris.SolarisSites.init();

        modEventBus.addListener(this::registerPayloads);
        // enqueueWork defers the bridge setup until after the parallel common setup phase, running
        // it on the main thread.
        modEventBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(net.miterix.continuum.integration.chronicles.ChroniclesBridge::setup));
        modEventBus.addListener(net.miterix.continuum.data.ContinuumPackFolder::register);
        modEventBus.addListener(net.miterix.continuum.pdim.PdimWorldgenPack::register);
        modEventBus.addListener(net.miterix.continuum.block.LaunchPadBlockEntity::registerCapabilities);
        modEventBus.addListener(net.miterix.continuum.block.SwarmReceiverBlockEntity::registerCapabilities);
        modEventBus.addListener(net.miterix.continuum.block.SwarmControlBlockEntity::registerCapabilities);

        // Keeps client-only setup and its classes out of dedicated servers.
        if (FMLEnvironment.dist.isClient()) {
            ContinuumClientSetup.init(modEventBus);
        }
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the payload protocol version, and client and server must report the same string
        // to connect.
        ContinuumNetwork.register(event.registrar("1"));
    }

    /**
     * Prefixes the path with the mod namespace, e.g. id("continuum_rocket") gives
     * phoenix_continuum:continuum_rocket.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
