// Stand-in for GTCEu's FactoryBlockPattern: builds a BlockPattern from aisles (back to front) of rows (bottom to top).
package com.gregtechceu.gtceu.api.pattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FactoryBlockPattern {

    private final List<String[]> aisles = new ArrayList<>();
    private final Map<Character, TraceabilityPredicate> symbols = new HashMap<>();

    public static FactoryBlockPattern start() {
        return new FactoryBlockPattern();
    }

    public FactoryBlockPattern aisle(String... aisle) {
        aisles.add(aisle);
        return this;
    }

    public FactoryBlockPattern where(char symbol, TraceabilityPredicate predicate) {
        symbols.put(symbol, predicate);
        return this;
    }

    public BlockPattern build() {
        return new BlockPattern(aisles.toArray(new String[0][]), symbols);
    }
}
