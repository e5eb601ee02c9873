package net.miterix.continuum.client.screen;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.miterix.continuum.common.ContinuumLang;

import org.jetbrains.annotations.Nullable;

/** The landing cinematic and a mission's result, with its collect buttons. */
public class ContinuumArrivalScreen extends Screen {
    private final UUID missionId;
    private final @Nullable Screen parent;

    public ContinuumArrivalScreen(UUID missionId, @Nullable Screen parent) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_arrival_screen.arrival"));
        this.missionId = missionId;
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        throw new UnsupportedOperationException("[client]");
    }
}
