// Stand-in for NeoForge's FakePlayer: a server player with no connection, used to act in a level.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) {
        super(level.getServer(), level, name, ClientInformation.createDefault());
    }

    /** Nobody reads a fake player's messages. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
    }
}
