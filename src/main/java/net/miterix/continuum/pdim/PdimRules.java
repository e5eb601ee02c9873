package net.miterix.continuum.pdim;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.api.ContinuumHost;
import net.miterix.continuum.api.PdimWorldgen;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.data.ContinuumData;

import org.jetbrains.annotations.Nullable;

/**
 * The standing rules of a personal dimension: natural mob spawning, the oxygen
 * requirement, the plot boundary and plot protection, all as its spec says; the
 * player's own gravity, fall damage (off unless the spec allows it) and, in a void,
 * falling out of the bottom back in at the top.
 */
@EventBusSubscriber(modid = "phoenix_continuum")
public final class PdimRules {

    /**
     * A protected plot is this many blocks to each side unless the spec says
     * otherwise in {@code plot_radius}.
     */
    public static final int DEFAULT_PROTECT_RADIUS = 256;

    /** The gravity modifier a player wears inside their personal dimension. */
    private static final ResourceLocation GRAVITY = PhoenixContinuum.id("pdim_gravity");

    private PdimRules() {}

    /**
     * Cached specs of personal levels, keyed by dimension. The checks below run
     * often, so a resolved spec is reused until it is {@link #CACHE_TICKS} old and
     * then resolved again.
     */
    private record Cached(PdimWorldgen.Spec spec, long at) {}

    /**
     * Only specOf reads or writes this map, and it does so under the class lock, so a plain
     * HashMap is enough.
     */
    private static final Map<ResourceKey<Level>, Cached> CACHE = new HashMap<>();

    /** Game ticks a resolved spec is trusted for before it is resolved again. */
    private static final long CACHE_TICKS = 60;

    /**
     * Whether {@code spec}'s plot system is in use: the spec must allow plots and
     * the config must not have switched them off.
     */
    public static boolean plotsOn(final PdimWorldgen.Spec spec) {
        // A config that has not loaded yet counts as plots on. Only the spec can turn them off
        // then.
        return spec.plots() && (ContinuumConfigs.INSTANCE == null
                || ContinuumConfigs.INSTANCE.personalPlots);
    }

    /** The spec of {@code level}, or null when it is not a personal level. */
    @Nullable
    public static synchronized PdimWorldgen.Spec specOf(final Level level) {
        if (!(level instanceof ServerLevel)) return null;
        final ResourceLocation body = PdimDimensions.bodyOf(level.dimension());
        if (body == null) return null;
        final long now = level.getGameTime();
        final Cached cached = CACHE.get(level.dimension());
        // An entry is reused only while the game time sits in [at, at + CACHE_TICKS). For example,
        // a spec cached at 100 serves ticks 100 to 159 and is resolved again at 160. An entry
        // stamped later than the current time is treated as stale.
        if (cached != null && now >= cached.at() && now - cached.at() < CACHE_TICKS) {
            return cached.spec();
        }
        final PdimWorldgen.Spec spec = PdimWorldgen.resolve(body, ContinuumData.body(body));
        CACHE.put(level.dimension(), new Cached(spec, now));
        return spec;
    }

    // --- mobs ------------------------------------------------------------------

    @SubscribeEvent
    public static void onSpawn(final FinalizeSpawnEvent event) {
        final MobSpawnType type = event.getSpawnType();
        // Only spawns the world makes on its own are checked. Other kinds, such as spawn eggs,
        // commands or breeding, always go through.
        if (type != MobSpawnType.NATURAL
                && type != MobSpawnType.CHUNK_GENERATION
                && type != MobSpawnType.SPAWNER
                && type != MobSpawnType.PATROL
                && type != MobSpawnType.REINFORCEMENT
                && type != MobSpawnType.STRUCTURE) return;
        // A null spec means this is not a personal level, and the spawn is left alone.
        final PdimWorldgen.Spec spec = specOf(event.getLevel().getLevel());
        // The spec may turn these kinds of spawning off.
        if (spec != null && !spec.mobs()) event.setSpawnCancelled(true);
    }

    // --- oxygen + plot boundary --------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof final ServerPlayer player)) return;
        if (!(player.level() instanceof final ServerLevel level)) return;
        final PdimWorldgen.Spec spec = specOf(level);
        // Every tick, so that leaving undoes the gravity at once.
        gravity(player, spec == null ? null
                : PdimData.get(level.getServer()).entry(player.getUUID(), PdimDimensions.bodyOf(level.dimension())));
        if (spec == null) return;
        // A void has no bottom: out of it, the player falls back in from the top.
        if (spec.isVoid() && player.getY() < level.getMinBuildHeight()) {
            player.teleportTo(level, player.getX(), level.getMaxBuildHeight(), player.getZ(),
                    player.getYRot(), player.getXRot());
        }
        if (player.tickCount % 10 != 0) return; // the rest only every tenth tick

        // Anaerobic worlds: no gear on the head, the air runs out.
        if (spec.oxygenGear() != null && player.tickCount % 20 == 0
                && !player.isCreative() && !player.isSpectator()
                && !wearing(player, spec.oxygenGear())) {
            // This runs only on ticks that are multiples of both 10 and 20, so a bare head takes 1
            // drowning damage once a second. Creative and spectator players are exempt.
            player.hurt(player.damageSources().drown(), 1.0F);
            player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.pdim_rules.there_is_no_air_here"), true);
        }

        // The boundary of the plot: players other than operators are kept inside
        // their own plot.
        if (spec.plotRadius() > 0 && plotsOn(spec) && !player.hasPermissions(2)) {
            // The body cannot be null here, because specOf already returned a spec for this level.
            final ResourceLocation body = PdimDimensions.bodyOf(level.dimension());
            final PdimData.Entry entry = PdimData.get(level.getServer()).entry(player.getUUID(), body);
            // A player with no entry for this body has no plot and is not held in.
            if (entry != null) {
                final BlockPos origin = PdimDimensions.plotOrigin(entry.plot());
                final double dx = player.getX() - origin.getX();
                final double dz = player.getZ() - origin.getZ();
                final double reach = spec.plotRadius();
                // The boundary is a square, tested one axis at a time, not a circle.
                if (Math.abs(dx) > reach || Math.abs(dz) > reach) {
                    // Each axis is clamped to one block inside the edge, and height and facing are
                    // kept. For example, with reach 100 and dx 130 the player lands at origin +
                    // 99. The check runs every tenth tick, so a player can be past the edge for up
                    // to ten ticks.
                    final double x = origin.getX() + Math.max(-reach + 1, Math.min(reach - 1, dx));
                    final double z = origin.getZ() + Math.max(-reach + 1, Math.min(reach - 1, dz));
                    player.teleportTo(level, x, player.getY(), z, player.getYRot(), player.getXRot());
                    player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.pdim_rules.that_is_as_far_from"), true);
                }
            }
        }
    }

    /**
     * Earth's gravity is the attribute's base, so the entry's gravity multiplies it (0.5 takes
     * half the base off). Without an entry the modifier goes. Set only when it changes.
     */
    private static void gravity(final ServerPlayer player, @Nullable final PdimData.Entry entry) {
        final AttributeInstance gravity = player.getAttribute(Attributes.GRAVITY);
        if (entry == null) {
            gravity.removeModifier(GRAVITY);
            return;
        }
        final AttributeModifier worn = gravity.getModifier(GRAVITY);
        if (worn == null || worn.amount() != entry.gravity() - 1.0) {
            gravity.addOrUpdateTransientModifier(new AttributeModifier(GRAVITY, entry.gravity() - 1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    /** A player's fall hurts in a personal dimension only when its spec says so. */
    @SubscribeEvent
    public static void onFall(final LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        final PdimWorldgen.Spec spec = specOf(event.getEntity().level());
        if (spec != null && !spec.fallDamage()) event.setCanceled(true);
    }

    /**
     * A gear string starting with "#" names an item tag. Any other string must equal the head
     * item's registry id exactly. An empty head slot never matches.
     */
    private static boolean wearing(final ServerPlayer player, final String gear) {
        final ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        if (head.isEmpty()) return false;
        if (gear.startsWith("#")) {
            return head.is(TagKey.create(Registries.ITEM, ResourceLocation.parse(gear.substring(1))));
        }
        return BuiltInRegistries.ITEM.getKey(head.getItem())
                .equals(ResourceLocation.parse(gear));
    }

    // --- plot protection -------------------------------------------------------

    /**
     * Whether {@code player} may change a block at {@code pos}: protection is off,
     * the block lies outside the plot's protected square, the plot has no owner,
     * or it belongs to the player or to someone on their host team.
     */
    public static boolean mayBuild(final ServerPlayer player, final BlockPos pos) {
        // Operators in creative mode are never stopped.
        if (player.isCreative() && player.hasPermissions(2)) return true;
        final ServerLevel level = player.serverLevel();
        final PdimWorldgen.Spec spec = specOf(level);
        // Nothing is protected unless the spec protects plots and plots are on.
        if (spec == null || !spec.protectPlots() || !plotsOn(spec)) return true;

        // The body is non-null, because the spec came from specOf.
        final ResourceLocation body = PdimDimensions.bodyOf(level.dimension());
        // A spec may name its plot's size; otherwise the default applies.
        final int reach = spec.plotRadius() > 0 ? spec.plotRadius() : DEFAULT_PROTECT_RADIUS;
        // Blocks outside the protected square around the plot origin are free.
        final int plot = PdimDimensions.plotAt(pos);
        final BlockPos origin = PdimDimensions.plotOrigin(plot);
        // The test is strictly greater than, so a block exactly reach away is still protected.
        // With reach 256, |dx| = 256 is protected and 257 is free.
        if (Math.abs(pos.getX() - origin.getX()) > reach
                || Math.abs(pos.getZ() - origin.getZ()) > reach) return true;

        final PdimData data = PdimData.get(level.getServer());
        final UUID owner = data.ownerOfPlot(body, plot);
        // An unowned plot is open to everyone.
        if (owner == null || owner.equals(player.getUUID())) return true;
        return ContinuumHost.teamOf(owner).equals(ContinuumHost.teamOf(player.getUUID()));
    }

    /**
     * Shown on the action bar, not in chat.
     */
    private static void refuse(final ServerPlayer player) {
        player.displayClientMessage(ContinuumLang.tr("phoenix_continuum.pdim_rules.that_is_somebody_else_s"), true);
    }

    @SubscribeEvent
    public static void onBreak(final BlockEvent.BreakEvent event) {
        // Only breaks by server players are checked. Breaks with no player behind them are never
        // refused.
        if (event.getPlayer() instanceof final ServerPlayer player
                && !mayBuild(player, event.getPos())) {
            event.setCanceled(true);
            refuse(player);
        }
    }

    @SubscribeEvent
    public static void onPlace(final BlockEvent.EntityPlaceEvent event) {
        // Blocks placed by entities that are not server players are not checked.
        if (event.getEntity() instanceof final ServerPlayer player
                && !mayBuild(player, event.getPos())) {
            event.setCanceled(true);
            refuse(player);
        }
    }

    /** Right-clicks on blocks in a protected plot are refused as well. */
    @SubscribeEvent
    public static void onUse(final PlayerInteractEvent.RightClickBlock event) {
        // Cancelling the click also stops the held item from being used on that block.
        if (event.getEntity() instanceof final ServerPlayer player
                && !mayBuild(player, event.getPos())) {
            event.setCanceled(true);
            refuse(player);
        }
    }
}
