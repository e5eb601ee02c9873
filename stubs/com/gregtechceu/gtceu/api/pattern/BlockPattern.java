// Stand-in for GTCEu's BlockPattern: the block layout a multiblock controller checks to form.
package com.gregtechceu.gtceu.api.pattern;

import com.gregtechceu.gtceu.api.machine.multiblock.part.MultiblockPartMachine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BlockPattern {

    /** aisles[a][r].charAt(c): aisle a from the back to the front, row r from the bottom up, c across. */
    private final String[][] aisles;
    private final Map<Character, TraceabilityPredicate> symbols;
    private int controllerAisle, controllerRow, controllerColumn;

    BlockPattern(String[][] aisles, Map<Character, TraceabilityPredicate> symbols) {
        this.aisles = aisles;
        this.symbols = symbols;
        for (int a = 0; a < aisles.length; a++)
            for (int r = 0; r < aisles[a].length; r++)
                for (int c = 0; c < aisles[a][r].length(); c++)
                    if (symbols.get(aisles[a][r].charAt(c)).controller) {
                        controllerAisle = a;
                        controllerRow = r;
                        controllerColumn = c;
                    }
    }

    /**
     * Whether the structure stands around the controller at pos facing front; if so, its parts in the
     * order found, else null.
     */
    public @Nullable List<MultiblockPartMachine> match(Level level, BlockPos pos, Direction front) {
        List<MultiblockPartMachine> parts = new ArrayList<>();
        Direction across = front.getClockWise();
        for (int a = 0; a < aisles.length; a++)
            for (int r = 0; r < aisles[a].length; r++)
                for (int c = 0; c < aisles[a][r].length(); c++) {
                    BlockPos at = pos.relative(front, a - controllerAisle).above(r - controllerRow)
                            .relative(across, c - controllerColumn);
                    if (!symbols.get(aisles[a][r].charAt(c)).test.test(level, at)) return null;
                    if (level.getBlockEntity(at) instanceof MultiblockPartMachine part) parts.add(part);
                }
        return parts;
    }
}
