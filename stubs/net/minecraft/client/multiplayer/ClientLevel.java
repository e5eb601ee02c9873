// Stand-in for Minecraft's ClientLevel: the client's copy of the level the player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    @Nullable
    private final DimensionSpecialEffects effects;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, true, RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        this.effects = DimensionSpecialEffects.forType(dimensionType);
    }

    /** Null when nothing was registered for the type's effects (the game's own are not stood in for). */
    @Nullable
    public DimensionSpecialEffects effects() {
        return effects;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }
}
