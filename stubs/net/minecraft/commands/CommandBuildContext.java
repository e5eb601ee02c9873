// Stand-in for Minecraft's CommandBuildContext: registry lookups available while building commands.
package net.minecraft.commands;

public interface CommandBuildContext {
}
