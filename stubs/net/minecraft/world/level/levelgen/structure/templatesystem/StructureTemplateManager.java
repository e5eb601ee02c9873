// Stand-in for Minecraft's StructureTemplateManager: structure templates by id, made here or read from the data packs (data/NS/structure/PATH.nbt).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.logging.log4j.LogManager;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();
    private final Supplier<ResourceManager> resources;

    public StructureTemplateManager(Supplier<ResourceManager> resources) {
        this.resources = resources;
    }

    /** A template made or read before, else the packs' file of it (its blocks' default states). */
    public Optional<StructureTemplate> get(ResourceLocation id) {
        StructureTemplate known = templates.get(id);
        if (known != null) return Optional.of(known);
        Optional<Resource> file = resources.get().getResource(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "structure/" + id.getPath() + ".nbt"));
        // A missing file is not remembered, so each call looks again, where Minecraft caches the
        // empty result.
        if (file.isEmpty()) return Optional.empty();
        try (InputStream in = file.get().open()) {
            // No data fixing by DataVersion is done here, unlike Minecraft.
            CompoundTag nbt = NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap());
            StructureTemplate template = new StructureTemplate();
            ListTag size = nbt.getList("size", Tag.TAG_INT);
            template.setSize(new Vec3i(size.getInt(0), size.getInt(1), size.getInt(2)));
            // Only one palette is read, not a palettes list, and block nbt and entities are
            // dropped.
            ListTag palette = nbt.getList("palette", Tag.TAG_COMPOUND);
            ListTag blocks = nbt.getList("blocks", Tag.TAG_COMPOUND);
            for (int i = 0; i < blocks.size(); i++) {
                ListTag pos = blocks.getCompound(i).getList("pos", Tag.TAG_INT);
                BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(
                        palette.getCompound(blocks.getCompound(i).getInt("state")).getString("Name"))).defaultBlockState();
                template.blocks().put(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), state);
            }
            templates.put(id, template);
            return Optional.of(template);
        } catch (IOException | RuntimeException e) {
            LogManager.getLogger().error("Couldn't load structure {}", id, e);
            return Optional.empty();
        }
    }

    public StructureTemplate getOrCreate(ResourceLocation id) {
        return templates.computeIfAbsent(id, key -> new StructureTemplate());
    }

    public void remove(ResourceLocation id) {
        templates.remove(id);
    }
}
