package net.miterix.continuum.common;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Launching missions, landing them, and telling the team.
 * <p>
 * Every refusal comes back as a {@link ContinuumLang#enc} String (null means it went ahead).
 * Loadable on the client too, for {@link #durationText}.
 */
public final class ContinuumMissions {

    private ContinuumMissions() {}

    /**
     * What a launch site holds, for the mission planner and the swarm control panel.
     *
     * @param rockets           rockets ready to fly
     * @param probes            survey probes
     * @param collectors        swarm collector pods
     * @param penroseCollectors Penrose collector pods
     * @param segments          shell segments
     * @param penroseSegments   Penrose shell segments
     * @param repairKits        repair kits
     */
    public record PadStockView(int rockets, int probes, int collectors, int penroseCollectors,
                               int segments, int penroseSegments, int repairKits) {
        public static final PadStockView EMPTY = new PadStockView(0, 0, 0, 0, 0, 0, 0);

        public void write(FriendlyByteBuf buf) {
            buf.writeVarInt(rockets);
            buf.writeVarInt(probes);
            buf.writeVarInt(collectors);
            buf.writeVarInt(penroseCollectors);
            buf.writeVarInt(segments);
            buf.writeVarInt(penroseSegments);
            buf.writeVarInt(repairKits);
        }

        public static PadStockView read(FriendlyByteBuf buf) {
            return new PadStockView(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
        }
    }

    // ---- launching --------------------------------------------------------------

    /**
     * A player launches {@code count} rockets of one mission from the pad at {@code pad}.
     * Returns null on success, else the encoded refusal.
     */
    @Nullable
    public static String launchMany(ServerPlayer player, ResourceLocation destination, BlockPos pad,
                                    Mission.Type type, int probes, int count) {
        throw new UnsupportedOperationException("[missions]");
    }

    /**
     * A schedule launches one rocket on its owner's behalf, with nobody at the pad. Returns null
     * on success, else the encoded reason it could not.
     */
    @Nullable
    public static String launchScheduled(MinecraftServer server, Level level, BlockPos pad, UUID team,
                                         UUID owner, String ownerName, ResourceLocation destination,
                                         Mission.Type type, int probes, String expedition,
                                         List<String> crew, boolean autoCollect) {
        throw new UnsupportedOperationException("[missions]");
    }

    /**
     * A swarm control sends a STATION (swarm) or SHELL mission from the pad next to it. Returns
     * null on success, else the encoded refusal.
     */
    @Nullable
    public static String launchFromControl(ServerPlayer player, BlockPos control, BlockPos pad,
                                           ResourceLocation target, Mission.Type type) {
        throw new UnsupportedOperationException("[missions]");
    }

    /** Lands every mission whose flight time is up, on every team. */
    public static void resolveDue(MinecraftServer server) {
        throw new UnsupportedOperationException("[missions]");
    }

    // ---- pads ---------------------------------------------------------------------

    /** What the launch site at {@code pad} holds, as the player sees it. */
    public static PadStockView padStock(ServerPlayer player, BlockPos pad) {
        throw new UnsupportedOperationException("[missions]");
    }

    /** Whether a pad's input accepts this stack (rockets, probes, payload pods, kits). */
    public static boolean isStockItem(ItemStack stack) {
        throw new UnsupportedOperationException("[missions]");
    }

    /** The crew names that may fly: the team's members among {@code names}. */
    public static List<String> validCrew(ServerPlayer player, List<String> names) {
        throw new UnsupportedOperationException("[missions]");
    }

    // ---- telling ------------------------------------------------------------------

    /** Sends a chat line to every online member of a team. */
    public static void notifyTeam(MinecraftServer server, UUID team, Component message) {
        throw new UnsupportedOperationException("[missions]");
    }

    /** A duration as short text, e.g. "1h 05m", "4m 30s", "12s". */
    public static String durationText(long millis) {
        throw new UnsupportedOperationException("[missions]");
    }
}
