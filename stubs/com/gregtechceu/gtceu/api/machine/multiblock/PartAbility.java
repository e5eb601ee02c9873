// Stand-in for GTCEu's PartAbility: what a multiblock part can do, with the part blocks that do it.
package com.gregtechceu.gtceu.api.machine.multiblock;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.level.block.Block;

public class PartAbility {

    public static final PartAbility INPUT_ENERGY = new PartAbility();
    public static final PartAbility OUTPUT_ENERGY = new PartAbility();
    public static final PartAbility IMPORT_ITEMS = new PartAbility();
    public static final PartAbility EXPORT_ITEMS = new PartAbility();
    public static final PartAbility IMPORT_FLUIDS = new PartAbility();

    private final Set<Block> blocks = new LinkedHashSet<>();

    public void register(int tier, Block block) {
        blocks.add(block);
    }

    public Set<Block> getAllBlocks() {
        return blocks;
    }
}
