// Stand-in for GTCEu's TraceabilityPredicate: what may stand at one place of a multiblock pattern.
package com.gregtechceu.gtceu.api.pattern;

import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class TraceabilityPredicate {

    final BiPredicate<Level, BlockPos> test;
    final boolean controller;

    TraceabilityPredicate(BiPredicate<Level, BlockPos> test, boolean controller) {
        this.test = test;
        this.controller = controller;
    }

    public TraceabilityPredicate or(TraceabilityPredicate other) {
        return new TraceabilityPredicate(test.or(other.test), controller || other.controller);
    }
}
