// Stand-in for GTCEu's Predicates: the usual pattern predicates (blocks, part abilities, frames, air, any, the controller).
package com.gregtechceu.gtceu.api.pattern;

import com.gregtechceu.gtceu.api.data.chemical.material.Material;
import com.gregtechceu.gtceu.api.machine.multiblock.PartAbility;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class Predicates {

    private Predicates() {}

    public static TraceabilityPredicate controller(TraceabilityPredicate predicate) {
        return new TraceabilityPredicate(predicate.test, true);
    }

    public static TraceabilityPredicate blocks(Block... blocks) {
        Set<Block> set = new HashSet<>(List.of(blocks));
        return new TraceabilityPredicate((level, pos) -> set.contains(level.getBlockState(pos).getBlock()), false);
    }

    public static TraceabilityPredicate abilities(PartAbility... abilities) {
        Set<Block> set = new HashSet<>();
        for (PartAbility ability : abilities) set.addAll(ability.getAllBlocks());
        return blocks(set.toArray(new Block[0]));
    }

    /** The frame box of each material (gtceu:<material>_frame). */
    public static TraceabilityPredicate frames(Material... materials) {
        Block[] blocks = new Block[materials.length];
        for (int i = 0; i < materials.length; i++) {
            // A material with no registered gtceu:<material>_frame block resolves to air here, the
            // block registry's default, so that spot then also accepts air; GTCEu leaves such
            // materials out.
            blocks[i] = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("gtceu",
                    materials[i].getName() + "_frame"));
        }
        return blocks(blocks);
    }

    public static TraceabilityPredicate air() {
        return new TraceabilityPredicate((level, pos) -> level.getBlockState(pos).isAir(), false);
    }

    public static TraceabilityPredicate any() {
        return new TraceabilityPredicate((level, pos) -> true, false);
    }
}
