// Stand-in for NeoForge's FakePlayerFactory: hands out fake players, one cached per level and profile.
package net.neoforged.neoforge.common.util;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final GameProfile MINECRAFT =
            new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<ServerLevel, Map<GameProfile, FakePlayer>> PLAYERS = new WeakHashMap<>();

    private FakePlayerFactory() {
    }

    /** The shared "[Minecraft]" fake player of this level. */
    public static FakePlayer getMinecraft(ServerLevel level) {
        return get(level, MINECRAFT);
    }

    public static synchronized FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(level, l -> new java.util.HashMap<>())
                .computeIfAbsent(profile, p -> new FakePlayer(level, p));
    }

    /** Forgets every cached fake player (on server stop). */
    public static synchronized void unloadLevel(ServerLevel level) {
        PLAYERS.remove(level);
    }
}
