// Stand-in for GTCEu's IO: which way a machine's handler works.
package com.gregtechceu.gtceu.api.capability.recipe;

public enum IO {
    IN, OUT, BOTH, NONE
}
