// Stand-in for GTCEu's GTRegistrate: a mod's Registrate for GT machines, creative tab and raw lang entries.
package com.gregtechceu.gtceu.api.registry.registrate;

import com.gregtechceu.gtceu.api.blockentity.BlockEntityCreationInfo;
import com.gregtechceu.gtceu.api.machine.multiblock.MultiblockControllerMachine;
import com.tterrag.registrate.builders.NoConfigBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;

public class GTRegistrate {

    private final String modid;
    private final Map<String, String> rawLang = new LinkedHashMap<>();
    private IEventBus modEventBus;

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
        return new NoConfigBuilder<>(this, ResourceLocation.fromNamespaceAndPath(modid, name), () -> {
            CreativeModeTab.Builder builder = CreativeModeTab.builder();
            config.accept(builder);
            return builder.build();
        });
    }

    public GTRegistrate registerEventListeners(IEventBus bus) {
        this.modEventBus = bus;
        return this;
    }

    /** A multiblock controller machine modid:name made by the factory. */
    public MultiblockMachineBuilder multiblock(String name,
            Function<BlockEntityCreationInfo, ? extends MultiblockControllerMachine> factory) {
        return new MultiblockMachineBuilder(ResourceLocation.fromNamespaceAndPath(modid, name), factory);
    }
}
