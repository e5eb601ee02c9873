/*
 * Button subclass that draws every state itself; the fluent selected and enabled setters return
 * the same button, so a call like of(...).selected(x).enabled(y) is built in a single expression.
 */
package net.miterix.continuum.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

// One style for every Continuum button: flat fill, hairline border, centered label.
final class MapButton extends Button {
    private boolean selected; // the highlighted "this one is on" state

    /**
     * The label is wrapped as a literal component, so callers pass text that is already
     * translated.
     */
    private MapButton(int x, int y, int width, int height, String label, OnPress onPress) {
        super(x, y, width, height, Component.literal(label), onPress, DEFAULT_NARRATION);
    }

    static MapButton of(int x, int y, int width, int height, String label, OnPress onPress) {
        return new MapButton(x, y, width, height, label, onPress);
    }

    MapButton selected(boolean value) {
        this.selected = value;
        return this;
    }

    MapButton enabled(boolean value) {
        this.active = value;
        return this;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = active && isHovered();
        // Disabled beats selected, and selected beats hover, so a selected tab never shows the
        // hover fill.
        int fill = !active ? MapUi.BUTTON_OFF
                : selected ? MapUi.BUTTON_ON
                : hovered ? MapUi.BUTTON_HOVER : MapUi.BUTTON;
        graphics.fill(getX(), getY(), getX() + width, getY() + height, fill);
        graphics.renderOutline(getX(), getY(), width, height,
                active ? (selected ? MapUi.FRAME : MapUi.PANEL_LINE) : MapUi.BUTTON_LINE);
        Font font = Minecraft.getInstance().font;
        // The label is cut to the width minus 6 so it clears the outline; for example height 16
        // puts the 8px text 4px down.
        String text = font.plainSubstrByWidth(getMessage().getString(), width - 6);
        graphics.drawCenteredString(font, text, getX() + width / 2, getY() + (height - 8) / 2,
                active ? MapUi.TITLE : MapUi.DIM);
    }
}
