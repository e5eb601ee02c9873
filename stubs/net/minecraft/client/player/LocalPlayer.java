// Stand-in for Minecraft's LocalPlayer: the player this client controls; chat and action-bar messages go to standard output.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    private boolean creative;
    private boolean spectator;
    private int permissionLevel;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isCreative() {
        return creative;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    /** Set by the host from the player's game mode. */
    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
        getAbilities().instabuild = creative;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** Set by the host from the server's op level for this player. */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Colour codes are shown as colours in the game, so the console leaves them out.
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + net.minecraft.ChatFormatting.stripFormatting(message.getString()));
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }
}
