package net.miterix.continuum.integration.chronicles;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.miterix.continuum.api.ContinuumHost;

import org.jetbrains.annotations.Nullable;

/**
 * The only Continuum class that may reach Chronicles. Everything else calls in here, and this
 * class checks {@link #present()} before reaching anything that needs the mod.
 *
 * It works because {@link ChroniclesBridgeImpl} is a separate class: it is only loaded once one
 * of its methods is first invoked, so referencing it while the mod is absent is fine.
 */
public final class ChroniclesBridge {

    public static final String MOD_ID = "phoenix_chronicles";
    /**
     * Null until the first call to present(); after that the answer is kept for the rest of the
     * run.
     */
    private static Boolean present;

    private ChroniclesBridge() {}

    public static boolean present() {
        // Checked once and cached. If ModList is still null on the first call, false is cached and
        // never asked again.
        if (present == null) present = ModList.get() != null && ModList.get().isLoaded(MOD_ID);
        return present;
    }

    /** Declares a trigger so it appears on Chronicles' quest menu. A no-op without the mod. */
    public static void registerTrigger(String id, @Nullable String description) {
        if (present()) ChroniclesBridgeImpl.registerTrigger(id, description);
    }

    /** Fires an event to one player. A no-op without the mod or without a player. */
    public static void fire(@Nullable ServerPlayer player, String id, @Nullable net.minecraft.nbt.CompoundTag data) {
        if (player != null && present()) ChroniclesBridgeImpl.fire(player, id, data);
    }

    /** Fires an event to every online player on a team. */
    public static void fireTeam(MinecraftServer server, UUID team, String id,
                                @Nullable net.minecraft.nbt.CompoundTag data) {
        // Checked once before the loop, so with the mod absent no player list is walked.
        if (!present()) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // team must be non-null, since equals is called on it. Players whose team differs or
            // is null are skipped.
            if (team.equals(ContinuumHost.teamOf(player.getUUID())))
                ChroniclesBridgeImpl.fire(player, id, data);
        }
    }

    /** Builds a small string-valued tag for event data, so call sites stay one line. */
    public static net.minecraft.nbt.CompoundTag data(String... keysAndValues) {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        // Reads pairs. A trailing key with no value is dropped, so data("a", "1", "b") gives {a:
        // "1"}. No arguments give an empty tag.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            tag.putString(keysAndValues[i], keysAndValues[i + 1]);
        return tag;
    }

    /** Registers Phoenix Continuum's triggers. Safe whether or not Chronicles is here. */
    public static void setup() {
        if (present()) ChroniclesBridgeImpl.setup();
    }
}
