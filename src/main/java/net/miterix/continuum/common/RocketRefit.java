package net.miterix.continuum.common;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.item.ContinuumRocketItem;

import org.jetbrains.annotations.Nullable;

/**
 * The one shared recipe for "a player fitting something to their held rocket", so "what a refit action does
 * to a rocket" is defined exactly once.
 */
public final class RocketRefit {
    private RocketRefit() {
    }

    /** What a fitting action does to the held rocket. */
    public enum Action {
        /** Step the rocket up to the next hull tier, consuming that tier's refit kit. */
        TIER_UP,
        /** Add one level of the named performance module, consuming one of its item. */
        FIT,
        /** Reduce the rocket's wear by the configured amount, consuming a repair kit. */
        REPAIR
    }

    /** The rocket held in either hand, or {@link ItemStack#EMPTY} if the player isn't holding one. */
    public static ItemStack heldRocket(Player player) {
        ItemStack main = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (main.getItem() instanceof ContinuumRocketItem) {
            return main;
        }
        ItemStack off = player.getItemInHand(InteractionHand.OFF_HAND);
        return off.getItem() instanceof ContinuumRocketItem ? off : ItemStack.EMPTY;
    }

    /** The refit kit that steps a rocket up to {@code toTier}, or {@code null} if none exists. */
    @Nullable
    public static Item refitKit(int toTier) {
        return switch (toTier) {
            case 2 -> ContinuumRegistry.REFIT_MK2.get();
            case 3 -> ContinuumRegistry.REFIT_MK3.get();
            case 4 -> ContinuumRegistry.REFIT_MK4.get();
            default -> null;
        };
    }

    /** The performance module item for an upgrade id, or {@code null} for an unknown id. */
    @Nullable
    public static Item module(String upgrade) {
        return switch (upgrade) {
            case "overdrive" -> ContinuumRegistry.MODULE_OVERDRIVE.get();
            case "reinforced_hull" -> ContinuumRegistry.MODULE_HULL.get();
            case "hull_interlock" -> ContinuumRegistry.MODULE_INTERLOCK.get();
            case "stellar_shield" -> ContinuumRegistry.MODULE_STELLAR_SHIELD.get();
            case "singularity_shield" -> ContinuumRegistry.MODULE_SINGULARITY_SHIELD.get();
            default -> null;
        };
    }

    /** How many of {@code item} the player carries across the inventory and offhand. */
    public static int count(Player player, Item item) {
        // Counts the main inventory and offhand only, the same slots take draws from.
        int total = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        for (ItemStack stack : player.getInventory().offhand) {
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /** Consumes one {@code item} from the player's inventory or offhand (no-op in creative). */
    private static boolean take(ServerPlayer player, Item item) {
        // Creative players pass without anything being consumed.
        if (player.getAbilities().instabuild) {
            return true;
        }
        // Shrinks the first matching stack found, main inventory before offhand, by exactly one.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(item)) {
                stack.shrink(1);
                return true;
            }
        }
        for (ItemStack stack : player.getInventory().offhand) {
            if (stack.is(item)) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies {@code action} to the rocket a player is holding, consuming the required item.
     *
     * <p>Works on a COPY of the held rocket and writes it back afterward, rather than mutating the live slot.
     * {@code player.setItemInHand} plus an inventory refresh pushes the change down.
     *
     * @return a translatable failure message to show the player, or {@code null} on success.
     */
    @Nullable
    public static String apply(ServerPlayer player, Action action, String key) {
        // Uses the same main-then-offhand order as heldRocket, so the copy is written back to the
        // slot it came from.
        final InteractionHand hand = player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof ContinuumRocketItem
                ? InteractionHand.MAIN_HAND
                : InteractionHand.OFF_HAND;
        ItemStack rocket = heldRocket(player);
        if (rocket.isEmpty()) {
            return ContinuumLang.enc("phoenix_continuum.rocket_refit.hold_rocket");
        }
        // All edits go to the copy. On any failure it is discarded and the held stack stays
        // untouched.
        rocket = rocket.copy();

        String error = applyTo(player, action, key, rocket);
        if (error == null) {
            // Written back only on success. Broadcasting both menus pushes the change even when
            // another container is open.
            player.setItemInHand(hand, rocket);
            player.getInventory().setChanged();
            player.inventoryMenu.broadcastChanges();
            player.containerMenu.broadcastChanges();
        }
        return error;
    }

    /** The mutation half of {@link #apply}, operating on an already-copied rocket stack. */
    @Nullable
    private static String applyTo(ServerPlayer player, Action action, String key, ItemStack rocket) {
        switch (action) {
            case TIER_UP: {
                // refitKit only knows tiers 2 to 4, so a rocket already at tier 4 (next 5) is
                // refused with no_refit.
                int next = RocketStats.tier(rocket) + 1;
                Item kit = refitKit(next);
                if (kit == null) {
                    return ContinuumLang.enc("phoenix_continuum.rocket_refit.no_refit");
                }
                // Every refusal comes before take, so a failed action never consumes an item.
                // Outside creative this check guarantees take finds one, so its result is not
                // checked.
                if (!player.getAbilities().instabuild && count(player, kit) <= 0) {
                    return ContinuumLang.enc("phoenix_continuum.rocket_refit.need_item",
                            kit.getDescription().getString());
                }
                take(player, kit);
                RocketStats.setTier(rocket, next);
                done(player, ContinuumLang.tr("phoenix_continuum.rocket_refit.hull_refitted",
                        RocketStats.tierName(next)));
                return null;
            }
            case FIT: {
                Item module = module(key);
                if (module == null) {
                    return ContinuumLang.enc("phoenix_continuum.rocket_refit.unknown_module");
                }
                int tier = RocketStats.tier(rocket);
                int cap = RocketStats.upgradeCap(tier, key);
                int current = RocketStats.level(rocket, key);
                // A cap of zero or less means this tier can't carry the module at all, which gets
                // a different message than having reached the cap.
                if (cap <= 0) {
                    return ContinuumLang.enc("phoenix_continuum.rocket_refit.too_light");
                }
                if (current >= cap) {
                    return ContinuumLang.enc("phoenix_continuum.rocket_refit.no_more_modules",
                            RocketStats.tierName(tier));
                }
                if (!player.getAbilities().instabuild && count(player, module) <= 0) {
                    return ContinuumLang.enc("phoenix_continuum.rocket_refit.need_item",
                            module.getDescription().getString());
                }
                take(player, module);
                // Levels rise by exactly one per item: at level 1 with cap 3, this sets 2 and the
                // message reports 2.
                RocketStats.setLevel(rocket, key, current + 1);
                done(player, ContinuumLang.tr("phoenix_continuum.rocket_refit.module_fitted",
                        module.getDescription().getString(), current + 1));
                return null;
            }
            case REPAIR: {
                float wear = RocketStats.wear(rocket);
                // A rocket with no wear is refused before the kit is checked, so no kit is spent
                // on it.
                if (wear <= 0F) {
                    return ContinuumLang.enc("phoenix_continuum.rocket_refit.perfect");
                }
                Item kit = ContinuumRegistry.REPAIR_KIT.get();
                if (!player.getAbilities().instabuild && count(player, kit) <= 0) {
                    return ContinuumLang.enc("phoenix_continuum.rocket_refit.need_kit");
                }
                take(player, kit);
                // For example, wear 0.30 with repairKitWear 0.25 stores 0.05. The message reads
                // the stored value back and shows 5.
                RocketStats.setWear(rocket, wear - (float) ContinuumConfigs.INSTANCE.repairKitWear);
                done(player, ContinuumLang.tr("phoenix_continuum.rocket_refit.wear_now",
                        Math.round(RocketStats.wear(rocket) * 100F)));
                return null;
            }
            default:
                return null;
        }
    }

    private static void done(ServerPlayer player, Component message) {
        // A null player argument makes the sound play for everyone nearby, the acting player
        // included.
        player.level().playSound(null, player.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.6F, 1.4F);
        // copy() gives a mutable component for withStyle. true shows the message on the action bar
        // instead of in chat.
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.GREEN), true);
    }
}
