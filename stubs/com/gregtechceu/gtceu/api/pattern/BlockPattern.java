// Stand-in for GTCEu's BlockPattern: the block layout a multiblock controller checks to form.
package com.gregtechceu.gtceu.api.pattern;

public class BlockPattern {
}
