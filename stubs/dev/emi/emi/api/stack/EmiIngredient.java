// Stand-in for EMI's EmiIngredient: what a recipe slot shows (one or more stacks).
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;

public interface EmiIngredient extends EmiRenderable {
}
