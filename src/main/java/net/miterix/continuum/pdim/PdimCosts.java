package net.miterix.continuum.pdim;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.miterix.continuum.data.ContinuumBody;

import org.jetbrains.annotations.Nullable;

/**
 * What a personal dimension costs: the body's {@code pdim_cost}, taken from the player's main
 * inventory when the dimension is made (or on every visit, when the server says so). Both sides.
 */
public final class PdimCosts {

    private PdimCosts() {}

    /** An item price. */
    public record Cost(ResourceLocation item, int count) {
        /** Nothing to pay: no items, or an unknown item. */
        public boolean free() {
            return count <= 0 || BuiltInRegistries.ITEM.get(item) == Items.AIR;
        }

        /** "2 x Ender Pearl". */
        public Component describe() {
            return Component.literal(count + " x ").append(BuiltInRegistries.ITEM.get(item).getDescription());
        }
    }

    /** A body's price, or null when its dimension is free. */
    @Nullable
    public static Cost costOf(ContinuumBody body) {
        ContinuumBody.PdimCost cost = body.pdimCost();
        return cost == null ? null : new Cost(cost.item(), cost.count());
    }

    /** How many of the cost's item the player holds in the main inventory. */
    public static int count(Player player, Cost cost) {
        if (player == null) return 0;
        Item item = BuiltInRegistries.ITEM.get(cost.item());
        int have = 0;
        for (ItemStack s : player.getInventory().items) if (s.is(item)) have += s.getCount();
        return have;
    }

    /** Takes the cost from the player; false (and nothing taken) when they hold too few. */
    public static boolean take(ServerPlayer player, Cost cost) {
        if (count(player, cost) < cost.count()) return false;
        Item item = BuiltInRegistries.ITEM.get(cost.item());
        int need = cost.count();
        for (ItemStack s : player.getInventory().items) {
            if (need <= 0) break;
            if (!s.is(item)) continue;
            int take = Math.min(need, s.getCount());
            s.shrink(take);
            need -= take;
        }
        return true;
    }
}
