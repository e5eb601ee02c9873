// Stand-in for GTCEu's mod class: GregTech's own blocks, items and machines, its addons, and its worldgen and recipes at server start.
package com.gregtechceu.gtceu;

import com.gregtechceu.gtceu.api.addon.IGTAddon;
import com.gregtechceu.gtceu.api.data.chemical.material.Material;
import com.gregtechceu.gtceu.api.data.worldgen.GTOreDefinition;
import com.gregtechceu.gtceu.api.data.worldgen.bedrockfluid.BedrockFluidDefinition;
import com.gregtechceu.gtceu.api.data.worldgen.bedrockore.BedrockOreDefinition;
import com.gregtechceu.gtceu.api.item.GTBucketItem;
import com.gregtechceu.gtceu.api.registry.GTRegistries;
import com.gregtechceu.gtceu.api.registry.registrate.GTRegistrate;
import com.gregtechceu.gtceu.common.data.GTMachines;
import com.gregtechceu.gtceu.common.data.GTMaterials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GTCEu {

    public static final String MOD_ID = "gtceu";
    public static final GTRegistrate REGISTRATE = GTRegistrate.create(MOD_ID);

    /**
     * Only these three plain blocks and one fluid bucket are registered, where GTCEu itself
     * registers full sets of material blocks, items and fluids.
     */
    private static final String[] BLOCKS = {"solid_machine_casing", "tempered_glass", "steel_frame"};
    private static final Material[] FLUIDS = {GTMaterials.Helium};
    private static final List<IGTAddon> ADDONS = new ArrayList<>();
    private static final Map<String, Block> MADE = new HashMap<>();

    private GTCEu() {}

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Mod construction: GT's blocks, buckets and machines join the registry events of the bus, each
     * addon class (marked @GTAddon) is made and set up, and server start brings worldgen and recipes.
     */
    public static void init(IEventBus modBus, List<Class<?>> addonClasses) {
        GTMachines.init();
        REGISTRATE.registerEventListeners(modBus);
        modBus.addListener(RegisterEvent.class, GTCEu::register);
        for (Class<?> type : addonClasses) {
            IGTAddon addon;
            try {
                addon = (IGTAddon) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make the GregTech addon " + type.getName(), e);
            }
            addon.initializeAddon();
            ADDONS.add(addon);
        }
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> serverStarting(event.getServer()));
    }

    private static void register(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.BLOCK)) {
            for (String name : BLOCKS) {
                event.register(id(name), MADE.computeIfAbsent(name, n -> new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F))));
            }
        } else if (event.getRegistryKey().equals(Registries.ITEM)) {
            for (String name : BLOCKS) {
                event.register(id(name), new BlockItem(MADE.get(name), new Item.Properties()));
            }
            for (Material fluid : FLUIDS) {
                event.register(id(fluid.getName() + "_bucket"), new GTBucketItem(new Item.Properties().stacksTo(1), fluid));
            }
        }
    }

    /** The ore veins, bedrock fluids and bedrock ores of the worlds, and every addon's recipes. */
    static void serverStarting(MinecraftServer server) {
        RegistryAccess access = server.registryAccess();
        Registry<GTOreDefinition> veins = access.registryOrThrow(GTRegistries.Keys.ORE_VEIN);
        if (!veins.containsKey(id("magnetite_vein"))) {
            Registry.register(veins, id("magnetite_vein"), new GTOreDefinition().dimensions(Set.of(Level.OVERWORLD)));
            Registry.register(veins, id("sulfur_vein"), new GTOreDefinition().dimensions(Set.of(Level.NETHER)));
            BedrockFluidDefinition oil = new BedrockFluidDefinition();
            oil.dimensionFilter = Set.of(Level.OVERWORLD);
            Registry.register(access.registryOrThrow(GTRegistries.Keys.BEDROCK_FLUID), id("oil_deposit"), oil);
            BedrockOreDefinition ore = new BedrockOreDefinition();
            ore.dimensionFilter = Set.of(Level.OVERWORLD);
            Registry.register(access.registryOrThrow(GTRegistries.Keys.BEDROCK_ORE), id("magnetite_bedrock"), ore);
        }
        // Each addon's recipes go to an output that discards them, so none is kept, unlike GTCEu,
        // which adds addon recipes to the game.
        for (IGTAddon addon : ADDONS) addon.addRecipes((id, recipe, advancement) -> {});
    }
}
