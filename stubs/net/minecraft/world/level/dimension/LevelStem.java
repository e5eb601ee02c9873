// Stand-in for Minecraft's LevelStem: a dimension's type and chunk generator, as a dimension file describes it.
package net.minecraft.world.level.dimension;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
    /**
     * Reads {type: "<dimension type id>", generator: {type: "<generator id>", ...}}. The type is
     * the overworld's or one a data file on the class path gives. A "minecraft:flat" generator
     * keeps its layers; a "minecraft:noise" generator has default settings; any other kind is a
     * plain generator.
     */
    public static final Codec<LevelStem> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(LevelStem input, DynamicOps<T> ops, T prefix) {
            Map<T, T> generator = new LinkedHashMap<>();
            // Only the generator's kind is written, and every generator that is not noise-based is
            // written as minecraft:flat, so flat layers are lost; Minecraft's codec writes the
            // whole generator.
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
            DimensionType dimensionType = dimensionType(type.result().get());
            if (dimensionType == null) return DataResult.error(() -> "Unknown dimension type " + type.result().get());
            DataResult<T> generator = ops.get(input, "generator");
            if (generator.error().isPresent()) return DataResult.error(() -> "Dimension: " + generator.error().get().message());
            DataResult<String> kind = ops.get(generator.result().get(), "type").flatMap(ops::getStringValue);
            if (kind.error().isPresent()) return DataResult.error(() -> "Generator: " + kind.error().get().message());
            ChunkGenerator made;
            if ("minecraft:noise".equals(kind.result().get())) {
                // The file's settings are not read here, where Minecraft resolves the settings the
                // file names.
                made = new NoiseBasedChunkGenerator(Holder.direct(new NoiseGeneratorSettings(
                        Blocks.STONE.defaultBlockState(), Blocks.AIR.defaultBlockState(), 63)));
            } else if ("minecraft:flat".equals(kind.result().get())) {
                // The layers stack up from the bottom of the level: {block, height} each.
                List<BlockState> layers = new ArrayList<>();
                List<T> entries = ops.get(generator.result().get(), "settings").flatMap(settings -> ops.get(settings, "layers"))
                        .flatMap(ops::getStream).result().map(stream -> stream.toList()).orElse(List.of());
                for (T layer : entries) {
                    String id = ops.get(layer, "block").flatMap(ops::getStringValue).result().orElse("");
                    ResourceLocation blockId = ResourceLocation.tryParse(id);
                    if (blockId == null || !BuiltInRegistries.BLOCK.containsKey(blockId)) {
                        return DataResult.error(() -> "Unknown block " + id);
                    }
                    int height = ops.get(layer, "height").flatMap(ops::getNumberValue).result().map(Number::intValue).orElse(1);
                    for (int i = 0; i < height; i++) layers.add(BuiltInRegistries.BLOCK.get(blockId).defaultBlockState());
                }
                made = new FlatLevelSource(layers);
            } else {
                // An unknown generator kind gives an empty generator here; Minecraft's codec fails
                // to decode it.
                made = new ChunkGenerator() {};
            }
            return DataResult.success(Pair.of(new LevelStem(Holder.direct(dimensionType), made), input));
        }
    };

    /** The overworld's type, or a type a data file on the class path describes; null when there is none. */
    private static DimensionType dimensionType(String id) {
        if ("minecraft:overworld".equals(id)) return DimensionType.DEFAULT;
        ResourceLocation loc = ResourceLocation.tryParse(id);
        if (loc == null) return null;
        String path = "data/" + loc.getNamespace() + "/dimension_type/" + loc.getPath() + ".json";
        try (InputStream in = LevelStem.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new DimensionType(json.get("has_skylight").getAsBoolean(), json.get("has_ceiling").getAsBoolean(),
                    json.get("min_y").getAsInt(), json.get("height").getAsInt(),
                    ResourceLocation.parse(json.has("effects") ? json.get("effects").getAsString() : "minecraft:overworld"));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
