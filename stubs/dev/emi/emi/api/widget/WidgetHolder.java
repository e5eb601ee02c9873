// Stand-in for EMI's WidgetHolder: where a recipe adds the widgets of its layout.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public interface WidgetHolder {

    DrawableWidget addDrawable(int x, int y, int width, int height, DrawableWidget.DrawableWidgetConsumer consumer);

    TextWidget addText(FormattedCharSequence text, int x, int y, int color, boolean shadow);

    TextWidget addText(Component text, int x, int y, int color, boolean shadow);

    SlotWidget addSlot(EmiIngredient stack, int x, int y);
}
