// Stand-in for EMI's DrawableWidget: a widget that draws itself through a callback.
package dev.emi.emi.api.widget;

import net.minecraft.client.gui.GuiGraphics;

public class DrawableWidget extends Widget {

    /** Draws the widget; coordinates are relative to the widget. */
    @FunctionalInterface
    public interface DrawableWidgetConsumer {
        void render(GuiGraphics draw, int mouseX, int mouseY, float delta);
    }

    public final int width;
    public final int height;
    public final DrawableWidgetConsumer consumer;

    public DrawableWidget(int x, int y, int width, int height, DrawableWidgetConsumer consumer) {
        super(x, y);
        this.width = width;
        this.height = height;
        this.consumer = consumer;
    }
}
