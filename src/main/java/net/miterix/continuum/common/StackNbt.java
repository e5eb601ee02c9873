package net.miterix.continuum.common;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Stack-NBT access for the 1.21 data-component API; stacks are saved and
 * loaded with the running server's registries.
 */
public final class StackNbt {
    /**
     * Built once from the built-in registries; used only while no server runs, as it lacks the
     * data-driven registries (enchantments...) that a stack's components may refer to.
     */
    private static final HolderLookup.Provider PROVIDER = RegistryAccess
            .fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

    private static HolderLookup.Provider provider() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? PROVIDER : server.registryAccess();
    }

    private StackNbt() {
    }

    /** The stack's custom data as a mutable CompoundTag — attached to the
     *  stack unless the stack is empty. */
    public static CompoundTag getOrCreateTag(final ItemStack stack) {
        // The component's tag is copied, so nothing is changed on the stack until the set below.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // An empty stack gets no component, so edits to the returned tag are lost.
        if (stack.isEmpty()) {
            return tag;
        }
        CustomData fresh = CustomData.of(tag);
        stack.set(DataComponents.CUSTOM_DATA, fresh);
        // Returns the tag held inside the component just set, so later edits to it show up on the
        // stack without another set call.
        return fresh.getUnsafe();
    }

    @Nullable
    public static CompoundTag getTag(final ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A copy is returned, so edits do not reach the stack unless passed back through setTag.
        return data == null ? null : data.copyTag();
    }

    public static boolean hasTag(final ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }

    public static void setTag(final ItemStack stack, @Nullable final CompoundTag tag) {
        if (tag == null) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    public static void removeTagKey(final ItemStack stack, final String key) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(key));
    }

    /** The whole stack as a CompoundTag ({@code {}} for empty). */
    public static CompoundTag saveStack(final ItemStack stack) {
        // ItemStack.save throws for an empty stack, hence the early empty tag.
        if (stack.isEmpty()) {
            return new CompoundTag();
        }
        return (CompoundTag) stack.save(provider());
    }

    /** {@link #saveStack} written INTO {@code into}; an empty stack leaves it untouched. */
    public static void saveInto(final ItemStack stack, final CompoundTag into) {
        if (!stack.isEmpty()) {
            stack.save(provider(), into);
        }
    }

    /** The inverse of {@link #saveStack}. */
    public static ItemStack loadStack(final CompoundTag tag) {
        // An empty tag parses to ItemStack.EMPTY, matching the {} that saveStack writes for an
        // empty stack.
        return ItemStack.parseOptional(provider(), tag);
    }
}
