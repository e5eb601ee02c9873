// Stand-in for Minecraft's NoiseGeneratorSettings: the settings of a noise chunk generator.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(BlockState defaultBlock, BlockState defaultFluid, int seaLevel) {}
