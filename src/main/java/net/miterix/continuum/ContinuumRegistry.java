/*
 * Declares deferred registers for items, blocks, block entity types and one creative tab, and
 * wraps each registered item or block in a typed handle that works as a Supplier or ItemLike once
 * registration has run. The block helper also registers a BlockItem of the same name, so every
 * block appears among the item entries, in the tab contents and in allStacks. Block entity types
 * are built from the block handles inside their suppliers, so they resolve only after blocks are
 * in the registry. register must be given the mod event bus during construction, and it attaches
 * the tab register only when GregTech is not loaded.
 */
package net.miterix.continuum;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.miterix.continuum.block.LaunchPadBlock;
import net.miterix.continuum.block.LaunchPadBlockEntity;
import net.miterix.continuum.block.ObservatoryBlock;
import net.miterix.continuum.block.SwarmControlBlock;
import net.miterix.continuum.block.SwarmControlBlockEntity;
import net.miterix.continuum.block.SwarmReceiverBlock;
import net.miterix.continuum.block.SwarmReceiverBlockEntity;
import net.miterix.continuum.item.ContinuumPenroseCollectorItem;
import net.miterix.continuum.item.ContinuumPenroseSegmentItem;
import net.miterix.continuum.item.ContinuumProbeItem;
import net.miterix.continuum.item.ContinuumRefitKitItem;
import net.miterix.continuum.item.ContinuumRepairKitItem;
import net.miterix.continuum.item.ContinuumRocketItem;
import net.miterix.continuum.item.ContinuumShellSegmentItem;
import net.miterix.continuum.item.ContinuumSwarmCollectorItem;
import net.miterix.continuum.item.ContinuumUpgradeItem;

/**
 * Deferred registration plus typed object captures for every item and block the mod owns.
 */
public final class ContinuumRegistry {

    /**
     * Holder of static registrations only, so it is never instantiated.
     */
    private ContinuumRegistry() {}

    /**
     * Receives the items from item() and the BlockItems from block(), and its entries feed both
     * the creative tab and allStacks.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, PhoenixContinuum.MOD_ID);
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, PhoenixContinuum.MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, PhoenixContinuum.MOD_ID);
    /**
     * Keyed by the registry key rather than a built-in registry object; its entries reach the game
     * only when register finds GregTech absent.
     */
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, PhoenixContinuum.MOD_ID);

    /**
     * Each accessor resolves the underlying holder at call time, so a ref can be stored in static
     * fields early but must not be read before item registration has completed.
     */
    public static final class ItemRef<T extends Item> implements java.util.function.Supplier<T>, net.minecraft.world.level.ItemLike {
        private final DeferredHolder<Item, T> object;

        /**
         * Package-private, so code outside this package obtains refs through this class's fields
         * rather than by wrapping holders itself.
         */
        ItemRef(DeferredHolder<Item, T> object) { this.object = object; }

        @Override public T get() { return object.get(); }

        @Override public Item asItem() { return object.get(); }

        /**
         * Builds a fresh stack of count 1 on every call, so callers can mutate the result freely.
         */
        public ItemStack asStack() { return new ItemStack(object.get()); }

        /**
         * The count is passed straight to ItemStack without clamping against the item's stack
         * limit.
         */
        public ItemStack asStack(int count) { return new ItemStack(object.get(), count); }
    }

    /**
     * Same lazy wrapper as ItemRef, but for blocks; the item side is reached through the block
     * rather than through a separate holder.
     */
    public static final class BlockRef<T extends Block> implements java.util.function.Supplier<T>, net.minecraft.world.level.ItemLike {
        private final DeferredHolder<Block, T> object;

        BlockRef(DeferredHolder<Block, T> object) { this.object = object; }

        @Override public T get() { return object.get(); }

        /**
         * Goes through Block.asItem, which resolves to the BlockItem that block() registers beside
         * the block.
         */
        @Override public Item asItem() { return object.get().asItem(); }

        public ItemStack asStack() { return new ItemStack(object.get()); }
    }

    /**
     * The factory is not run here; it runs when the item registry event fires, and the returned
     * ref stays unresolved until then.
     */
    private static <T extends Item> ItemRef<T> item(String name, java.util.function.Supplier<T> factory) {
        return new ItemRef<>(ITEMS.register(name, factory));
    }

    /**
     * Block names share the item namespace through the paired BlockItem, so a name already used by
     * item() would clash in ITEMS.
     */
    private static <T extends Block> BlockRef<T> block(String name, java.util.function.Supplier<T> factory) {
        BlockRef<T> ref = new BlockRef<>(BLOCKS.register(name, factory));
        // The supplier reads ref.get() lazily, which works because blocks are registered before
        // items; the BlockItem gets default properties.
        ITEMS.register(name, () -> new BlockItem(ref.get(), new Item.Properties()));
        return ref;
    }

    // ---- items ----------------------------------------------------------

    public static final ItemRef<ContinuumRocketItem> ROCKET = item("continuum_rocket",
            () -> new ContinuumRocketItem(new Item.Properties()));

    /**
     * Like the rocket, the probe takes only default properties; any behaviour comes from its own
     * class.
     */
    public static final ItemRef<ContinuumProbeItem> PROBE = item("continuum_probe",
            () -> new ContinuumProbeItem(new Item.Properties()));

    // The five module items share one class and differ by effect id, stack limit and tooltip key.
    public static final ItemRef<ContinuumUpgradeItem> MODULE_OVERDRIVE = item("continuum_module_overdrive",
            () -> new ContinuumUpgradeItem(new Item.Properties(), "overdrive", 5,
                    "phoenix_continuum.continuum_upgrade_item.effect_overdrive"));

    public static final ItemRef<ContinuumUpgradeItem> MODULE_HULL = item("continuum_module_hull",
            () -> new ContinuumUpgradeItem(new Item.Properties(), "reinforced_hull", 3,
                    "phoenix_continuum.continuum_upgrade_item.effect_hull"));

    public static final ItemRef<ContinuumUpgradeItem> MODULE_INTERLOCK = item("continuum_module_interlock",
            () -> new ContinuumUpgradeItem(new Item.Properties(), "hull_interlock", 1,
                    "phoenix_continuum.continuum_upgrade_item.effect_interlock"));

    public static final ItemRef<ContinuumUpgradeItem> MODULE_STELLAR_SHIELD = item("continuum_module_stellar_shield",
            () -> new ContinuumUpgradeItem(new Item.Properties(), "stellar_shield", 1,
                    "phoenix_continuum.continuum_upgrade_item.effect_stellar"));

    public static final ItemRef<ContinuumUpgradeItem> MODULE_SINGULARITY_SHIELD = item("continuum_module_singularity_shield",
            () -> new ContinuumUpgradeItem(new Item.Properties(), "singularity_shield", 1,
                    "phoenix_continuum.continuum_upgrade_item.effect_singularity"));

    /**
     * The integer passed to each refit kit matches the mark in its registry name: 2, 3 and 4.
     */
    public static final ItemRef<ContinuumRefitKitItem> REFIT_MK2 = item("continuum_hull_refit_mk2",
            () -> new ContinuumRefitKitItem(new Item.Properties(), 2));

    public static final ItemRef<ContinuumRefitKitItem> REFIT_MK3 = item("continuum_hull_refit_mk3",
            () -> new ContinuumRefitKitItem(new Item.Properties(), 3));

    public static final ItemRef<ContinuumRefitKitItem> REFIT_MK4 = item("continuum_hull_refit_mk4",
            () -> new ContinuumRefitKitItem(new Item.Properties(), 4));

    public static final ItemRef<ContinuumSwarmCollectorItem> SWARM_COLLECTOR = item("continuum_swarm_collector",
            () -> new ContinuumSwarmCollectorItem(new Item.Properties()));

    public static final ItemRef<ContinuumShellSegmentItem> SHELL_SEGMENT = item("continuum_shell_segment",
            () -> new ContinuumShellSegmentItem(new Item.Properties()));

    public static final ItemRef<ContinuumPenroseCollectorItem> PENROSE_COLLECTOR = item("continuum_penrose_collector",
            () -> new ContinuumPenroseCollectorItem(new Item.Properties()));

    public static final ItemRef<ContinuumPenroseSegmentItem> PENROSE_SEGMENT = item("continuum_penrose_segment",
            () -> new ContinuumPenroseSegmentItem(new Item.Properties()));

    public static final ItemRef<ContinuumRepairKitItem> REPAIR_KIT = item("continuum_repair_kit",
            () -> new ContinuumRepairKitItem(new Item.Properties()));

    // ---- blocks ---------------------------------------------------------

    public static final BlockRef<LaunchPadBlock> LAUNCH_PAD = block("continuum_launch_pad",
            () -> new LaunchPadBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_BLACKSTONE)
                    .strength(4.0F, 12.0F)));

    /**
     * Copies polished deepslate and then lowers strength to hardness 3 and blast resistance 9;
     * noOcclusion stops the block from hiding its neighbours' faces.
     */
    public static final BlockRef<ObservatoryBlock> OBSERVATORY = block("continuum_observatory",
            () -> new ObservatoryBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_DEEPSLATE)
                    .strength(3.0F, 9.0F).noOcclusion()));

    public static final BlockRef<SwarmControlBlock> SWARM_CONTROL = block("continuum_swarm_control",
            () -> new SwarmControlBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_BLACKSTONE)
                    .strength(4.0F, 12.0F)));

    /**
     * SWARM_CONTROL.get() runs inside the supplier, during block entity registration after blocks
     * are bound; build(null) passes no data-fixer type.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<SwarmControlBlockEntity>> SWARM_CONTROL_ENTITY =
            BLOCK_ENTITIES.register("continuum_swarm_control", () -> BlockEntityType.Builder.of(SwarmControlBlockEntity::new,
                    SWARM_CONTROL.get()).build(null));

    public static final BlockRef<SwarmReceiverBlock> SWARM_RECEIVER = block("continuum_swarm_receiver",
            () -> new SwarmReceiverBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_BLACKSTONE)
                    .strength(4.0F, 12.0F)));

    /**
     * Bound only to SWARM_RECEIVER, so the type is valid solely at positions holding that block.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<SwarmReceiverBlockEntity>> SWARM_RECEIVER_ENTITY =
            BLOCK_ENTITIES.register("continuum_swarm_receiver", () -> BlockEntityType.Builder.of(SwarmReceiverBlockEntity::new,
                    SWARM_RECEIVER.get()).build(null));

    /**
     * Declared after the block it uses, but order does not matter because LAUNCH_PAD.get() is only
     * called when the supplier runs.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<LaunchPadBlockEntity>> LAUNCH_PAD_ENTITY =
            BLOCK_ENTITIES.register("continuum_launch_pad", () -> BlockEntityType.Builder.of(LaunchPadBlockEntity::new,
                    LAUNCH_PAD.get()).build(null));

    // ---- creative tab ---------------------------------------------------

    public static final net.neoforged.neoforge.registries.DeferredHolder<CreativeModeTab, CreativeModeTab> CREATIVE_TAB =
            TABS.register("creative_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.phoenix_continuum.creative_tab"))
                    .icon(() -> ROCKET.asStack())
                    .displayItems((parameters, output) -> {
                        // Adds every entry in ITEMS, so block items show up alongside plain items
                        // with no separate listing for blocks.
                        for (net.neoforged.neoforge.registries.DeferredHolder<Item, ? extends Item> entry : ITEMS.getEntries()) {
                            output.accept(entry.get());
                        }
                    })
                    .build());

    /** Every item this mod registers. */
    public static java.util.List<ItemStack> allStacks() {
        // Builds a new list on each call with one single-count stack per registered item; calling
        // it before registration finishes would fail on entry.get().
        java.util.List<ItemStack> stacks = new java.util.ArrayList<>();
        for (net.neoforged.neoforge.registries.DeferredHolder<Item, ? extends Item> entry : ITEMS.getEntries()) {
            stacks.add(new ItemStack(entry.get()));
        }
        return stacks;
    }

    /**
     * Must run during mod construction, before the registry events it subscribes to fire; the
     * three unconditional registers cover all items, blocks and block entity types.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        BLOCKS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        // The standalone tab is only registered when GregTech is absent.
        if (!net.miterix.continuum.integration.gtceu.GregTech.loaded()) {
            TABS.register(modEventBus);
        }
    }
}
