// Stand-in for Minecraft's BlockState: one state of a block (here each block has a single state).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    /** Block tags as the data packs on the classpath define them (data/<ns>/tags/block/<path>.json). */
    public boolean is(TagKey<Block> tag) {
        return members(tag.location(), new java.util.HashSet<>())
                .contains(net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block));
    }

    private static final java.util.Map<net.minecraft.resources.ResourceLocation, java.util.Set<net.minecraft.resources.ResourceLocation>> TAGS =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** The block ids of a tag, nested tags included; every pack's file is merged. */
    private static java.util.Set<net.minecraft.resources.ResourceLocation> members(
            net.minecraft.resources.ResourceLocation tag, java.util.Set<net.minecraft.resources.ResourceLocation> seen) {
        java.util.Set<net.minecraft.resources.ResourceLocation> known = TAGS.get(tag);
        if (known != null || !seen.add(tag)) return known != null ? known : java.util.Set.of();
        java.util.Set<net.minecraft.resources.ResourceLocation> out = new java.util.HashSet<>();
        try {
            var urls = BlockState.class.getClassLoader().getResources(
                    "data/" + tag.getNamespace() + "/tags/block/" + tag.getPath() + ".json");
            while (urls.hasMoreElements()) {
                try (var in = new java.io.InputStreamReader(urls.nextElement().openStream(),
                        java.nio.charset.StandardCharsets.UTF_8)) {
                    // Every matching file's values are added, even from a file with replace set to
                    // true, which in Minecraft drops what lower packs gave.
                    for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseReader(in)
                            .getAsJsonObject().getAsJsonArray("values")) {
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (id.startsWith("#")) out.addAll(members(net.minecraft.resources.ResourceLocation.parse(id.substring(1)), seen));
                        else out.add(net.minecraft.resources.ResourceLocation.parse(id));
                    }
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            // An unreadable tag file counts as empty.
        }
        // Results stay cached for the life of the program, so tag files that change later are not
        // seen.
        TAGS.put(tag, out);
        return out;
    }

    public boolean is(Holder<Block> block) {
        return block.value() == this.block;
    }

    public boolean isAir() {
        // Minecraft reads an air flag from each block's properties; this stub counts only these
        // three blocks as air.
        return block == Blocks.AIR || block == Blocks.CAVE_AIR || block == Blocks.VOID_AIR;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public boolean canOcclude() {
        return block.properties().canOcclude();
    }

    public float getDestroySpeed() {
        return block.properties().destroyTime();
    }

    public RenderShape getRenderShape() {
        return block.getRenderShape(this);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        block.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return block.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
