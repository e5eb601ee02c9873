// Stand-in for GTCEu's GTItems: the GT components the mod's recipes name.
package com.gregtechceu.gtceu.common.data;

import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class GTItems {

    private GTItems() {}

    /** Not registered in the stand-in: get() gives null. */
    public static final ItemEntry<Item> SENSOR_IV = item("iv_sensor");
    public static final ItemEntry<Item> EMITTER_IV = item("iv_emitter");
    public static final ItemEntry<Item> FIELD_GENERATOR_IV = item("iv_field_generator");

    private static ItemEntry<Item> item(String path) {
        return new ItemEntry<>(ResourceLocation.fromNamespaceAndPath("gtceu", path), () -> null);
    }
}
