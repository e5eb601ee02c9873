// Stand-in for EMI's TextWidget: a line of text in a recipe's layout.
package dev.emi.emi.api.widget;

import net.minecraft.util.FormattedCharSequence;

public class TextWidget extends Widget {

    public final FormattedCharSequence text;
    public final int color;
    public final boolean shadow;

    public TextWidget(FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        super(x, y);
        this.text = text;
        this.color = color;
        this.shadow = shadow;
    }
}
