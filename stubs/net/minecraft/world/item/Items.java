// Stand-in for Minecraft's Items: the vanilla items the mod names, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers the named vanilla items under the default namespace, with block items taking their
 * block's key. Unlike Minecraft's items, the helmets are plain items with no durability. Obsidian,
 * blue ice, packed ice and the lightning rod are plain items rather than block items, so they
 * cannot place blocks here.
 */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BARRIER = register("barrier", new Item(new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item IRON_BLOCK = registerBlock(Blocks.IRON_BLOCK);
    public static final Item GOLD_BLOCK = registerBlock(Blocks.GOLD_BLOCK);
    public static final Item NETHERITE_BLOCK = registerBlock(Blocks.NETHERITE_BLOCK);
    public static final Item POLISHED_BLACKSTONE = registerBlock(Blocks.POLISHED_BLACKSTONE);
    public static final Item POLISHED_DEEPSLATE = registerBlock(Blocks.POLISHED_DEEPSLATE);
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(new Item.Properties().stacksTo(1)));
    public static final Item TURTLE_HELMET = register("turtle_helmet", new Item(new Item.Properties().stacksTo(1)));

    static {
        // The further vanilla items the galaxy generator names in its yields.
        for (String name : new String[]{"amethyst_shard", "blaze_powder", "blaze_rod", "blue_ice", "charcoal",
                "clay_ball", "coal", "cocoa_beans", "copper_ingot", "echo_shard", "emerald", "flint", "glow_berries",
                "glowstone_dust", "gold_nugget", "gunpowder", "lapis_lazuli", "lightning_rod", "magma_cream",
                "nautilus_shell", "netherite_scrap", "obsidian", "packed_ice", "prismarine_crystals",
                "prismarine_shard", "quartz", "raw_copper", "raw_gold", "raw_iron", "slime_ball", "snowball",
                "spider_eye"}) {
            register(name, new Item(new Item.Properties()));
        }
    }

    private static Item registerBlock(Block block) {
        Item item = new BlockItem(block, new Item.Properties());
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
