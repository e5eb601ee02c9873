// Stand-in for Minecraft's LevelStem: a dimension's type and chunk generator, as a dimension file describes it.
package net.minecraft.world.level.dimension;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
    /**
     * Reads {type: "<dimension type id>", generator: {type: "<generator id>", ...}}. Only the
     * shape is checked: both ids must be present. A "minecraft:noise" generator becomes a noise
     * generator with default settings; any other kind a plain generator.
     */
    public static final Codec<LevelStem> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(LevelStem input, DynamicOps<T> ops, T prefix) {
            Map<T, T> generator = new LinkedHashMap<>();
            generator.put(ops.createString("type"), ops.createString(
                    input.generator() instanceof NoiseBasedChunkGenerator ? "minecraft:noise" : "minecraft:flat"));
            Map<T, T> stem = new LinkedHashMap<>();
            stem.put(ops.createString("type"), ops.createString(
                    input.type().unwrapKey().map(key -> key.location().toString()).orElse("minecraft:overworld")));
            stem.put(ops.createString("generator"), ops.createMap(generator));
            return DataResult.success(ops.createMap(stem));
        }

        @Override
        public <T> DataResult<Pair<LevelStem, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> type = ops.get(input, "type").flatMap(ops::getStringValue);
            if (type.error().isPresent()) return DataResult.error(() -> "Dimension: " + type.error().get().message());
            DataResult<T> generator = ops.get(input, "generator");
            if (generator.error().isPresent()) return DataResult.error(() -> "Dimension: " + generator.error().get().message());
            DataResult<String> kind = ops.get(generator.result().get(), "type").flatMap(ops::getStringValue);
            if (kind.error().isPresent()) return DataResult.error(() -> "Generator: " + kind.error().get().message());
            ChunkGenerator made = "minecraft:noise".equals(kind.result().get())
                    ? new NoiseBasedChunkGenerator(Holder.direct(new NoiseGeneratorSettings(
                            Blocks.STONE.defaultBlockState(), Blocks.AIR.defaultBlockState(), 63)))
                    : new ChunkGenerator() {};
            return DataResult.success(Pair.of(new LevelStem(Holder.direct(DimensionType.DEFAULT), made), input));
        }
    };
}
