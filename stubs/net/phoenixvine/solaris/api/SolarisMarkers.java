// Stand-in for Solaris's SolarisMarkers: builds map markers and sends them to players.
package net.phoenixvine.solaris.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.apache.logging.log4j.LogManager;

/**
 * Nothing is transmitted in this stub: sendTo stores each marker in a static list, read back
 * through sent(), and logs it, while init only turns each server-side login into a
 * SolarisMarkerSyncEvent for other mods' listeners.
 */
public final class SolarisMarkers {

    /** A marker as sent to one player. */
    public record Marker(UUID player, String id, String name, ResourceLocation dimension, int x, int y, int z,
                         String color, String icon, String category) {}

    private static final List<Marker> SENT = new ArrayList<>();

    private SolarisMarkers() {}

    /** The map mod's start: a player's markers are synced when the player logs in. */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> {
            if (e.getEntity() instanceof ServerPlayer player) NeoForge.EVENT_BUS.post(new SolarisMarkerSyncEvent(player));
        });
    }

    public static Builder marker(String id) {
        return new Builder(id);
    }

    /** Markers sent so far, oldest first. */
    public static List<Marker> sent() {
        return Collections.unmodifiableList(SENT);
    }

    public static final class Builder {
        private final String id;
        private String name = "";
        private ResourceLocation dimension;
        private int x;
        private int y;
        private int z;
        private String color = "FFFFFF";
        private String icon = "";
        private String category = "";

        private Builder(String id) {
            this.id = id;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder at(ResourceLocation dimension, int x, int y, int z) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** RGB hex without '#'. */
        public Builder color(String hex) {
            this.color = hex;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public void sendTo(ServerPlayer player) {
            Marker marker = new Marker(player.getUUID(), id, name, dimension, x, y, z, color, icon, category);
            SENT.add(marker);
            LogManager.getLogger("SolarisMarkers").info("Marker sent to {}: {}", player.getGameProfile().getName(), marker);
        }
    }
}
