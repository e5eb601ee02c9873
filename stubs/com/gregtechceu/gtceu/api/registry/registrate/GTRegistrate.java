// Stand-in for GTCEu's GTRegistrate: a mod's Registrate for GT machines, creative tab and raw lang entries; it registers them in the registry events.
package com.gregtechceu.gtceu.api.registry.registrate;

import com.gregtechceu.gtceu.api.block.MetaMachineBlock;
import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.MachineDefinition;
import com.gregtechceu.gtceu.api.machine.MetaMachine;
import com.gregtechceu.gtceu.api.machine.multiblock.MultiblockControllerMachine;
import com.gregtechceu.gtceu.api.machine.multiblock.PartAbility;
import com.tterrag.registrate.builders.NoConfigBuilder;
import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

public class GTRegistrate {

    private final String modid;
    private final Map<String, String> rawLang = new LinkedHashMap<>();
    private final Map<MachineDefinition, List<PartAbility>> machines = new LinkedHashMap<>();
    private final List<RegistryEntry<CreativeModeTab, CreativeModeTab>> tabs = new ArrayList<>();

    protected GTRegistrate(String modid) {
        this.modid = modid;
    }

    public static GTRegistrate create(String modid) {
        return new GTRegistrate(modid);
    }

    public String getModid() {
        return modid;
    }

    /** Queues an English lang entry (written at data generation). A key given twice fails. */
    public void addRawLang(String key, String value) {
        if (rawLang.putIfAbsent(key, value) != null) {
            throw new IllegalStateException("Duplicate translation key " + key);
        }
    }

    /** The queued English lang entries, in the order they were added. */
    public Map<String, String> getRawLang() {
        return Collections.unmodifiableMap(rawLang);
    }

    /** The mod's creative tab; the config fills a fresh CreativeModeTab.Builder when the tab is first got. */
    public NoConfigBuilder<CreativeModeTab, CreativeModeTab, GTRegistrate> defaultCreativeTab(
            String name, Consumer<CreativeModeTab.Builder> config) {
        // This stub only builds and registers the tab, unlike Registrate, whose defaultCreativeTab
        // also makes it the default tab so that each item registered afterwards is placed in it;
        // here no machine item is put in the tab.
        return new NoConfigBuilder<>(this, ResourceLocation.fromNamespaceAndPath(modid, name), () -> {
            CreativeModeTab.Builder builder = CreativeModeTab.builder();
            config.accept(builder);
            return builder.build();
        }, tabs::add);
    }

    /** Registers the kept machines (block, item, block entity type) and creative tabs when the bus fires the registry events. */
    public GTRegistrate registerEventListeners(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::register);
        return this;
    }

    private void register(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.BLOCK)) {
            machines.forEach((definition, abilities) -> {
                Block block = new MetaMachineBlock(BlockBehaviour.Properties.of().strength(5.0F, 6.0F), definition);
                definition.setBlock(block);
                abilities.forEach(ability -> ability.register(0, block));
                event.register(definition.getId(), block);
            });
        } else if (event.getRegistryKey().equals(Registries.ITEM)) {
            machines.keySet().forEach(definition ->
                    event.register(definition.getId(), new BlockItem(definition.getBlock(), new Item.Properties())));
        } else if (event.getRegistryKey().equals(Registries.BLOCK_ENTITY_TYPE)) {
            machines.keySet().forEach(definition -> {
                BlockEntityType<MetaMachine> type = new BlockEntityType<>((pos, state) -> definition.createMetaMachine(
                        new BlockEntityCreationInfo(definition.getBlockEntityType(), pos, state)), Set.of(definition.getBlock()), null);
                definition.setBlockEntityType(type);
                event.register(definition.getId(), type);
            });
        } else if (event.getRegistryKey().equals(Registries.CREATIVE_MODE_TAB)) {
            tabs.forEach(tab -> event.register(tab.getId(), tab.get()));
        }
    }

    <D extends MachineDefinition> D keep(D definition, List<PartAbility> abilities) {
        machines.put(definition, abilities);
        return definition;
    }

    /** A machine modid:name made by the factory. */
    public MachineBuilder machine(String name, Function<BlockEntityCreationInfo, ? extends MetaMachine> factory) {
        return new MachineBuilder(this, ResourceLocation.fromNamespaceAndPath(modid, name), factory);
    }

    /** A multiblock controller machine modid:name made by the factory. */
    public MultiblockMachineBuilder multiblock(String name,
            Function<BlockEntityCreationInfo, ? extends MultiblockControllerMachine> factory) {
        return new MultiblockMachineBuilder(this, ResourceLocation.fromNamespaceAndPath(modid, name), factory);
    }
}
