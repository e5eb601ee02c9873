// Stand-in for NeoForge's BlockCapability: a named capability of blocks, with the providers registered for it.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    /** Providers by block entity type, in registration order. */
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<? super BlockEntity, C, T>>> providers =
            new LinkedHashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }

    public ResourceLocation name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    public Class<C> contextClass() {
        return contextClass;
    }

    @SuppressWarnings("unchecked")
    synchronized void addProvider(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) {
        providers.computeIfAbsent(type, k -> new ArrayList<>())
                .add((ICapabilityProvider<? super BlockEntity, C, T>) provider);
    }

    /**
     * Asks the providers of the block entity at pos (looked up when not given); the first non-null
     * answer wins. Null when none answers.
     */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        BlockEntity be = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        if (be == null) return null;
        List<ICapabilityProvider<? super BlockEntity, C, T>> list;
        synchronized (this) {
            List<ICapabilityProvider<? super BlockEntity, C, T>> found = providers.get(be.getType());
            if (found == null) return null;
            list = new ArrayList<>(found);
        }
        for (ICapabilityProvider<? super BlockEntity, C, T> p : list) {
            T value = p.getCapability(be, context);
            if (value != null) return value;
        }
        return null;
    }

    /** Forgets every provider (a new game session registers them again). */
    public synchronized void clearProviders() {
        providers.clear();
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
