// Stand-in for Minecraft's AttributeModifier: a change to an attribute, known by its id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation {
        /** Adds amount times the base value. */
        ADD_MULTIPLIED_BASE
    }
}
