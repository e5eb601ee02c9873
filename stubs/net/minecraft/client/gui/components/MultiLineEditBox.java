// Stand-in for Minecraft's MultiLineEditBox: a multi-line text area with a character limit and a placeholder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private int cursor;
    private Consumer<String> valueListener = s -> {};

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public void setCharacterLimit(int limit) {
        // This stub silently ignores a negative limit, where Minecraft's text field throws an
        // IllegalArgumentException.
        if (limit < 0) return;
        this.characterLimit = limit;
        if (value.length() > limit) setValue(value);
    }

    public int getCharacterLimit() {
        return characterLimit;
    }

    public void setValueListener(Consumer<String> listener) {
        this.valueListener = listener;
    }

    public void setValue(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        cursor = value.length();
        valueListener.accept(value);
    }

    public String getValue() {
        return value;
    }

    private void insert(String text) {
        int room = characterLimit - value.length();
        if (room <= 0) return;
        if (text.length() > room) text = text.substring(0, room);
        value = value.substring(0, cursor) + text + value.substring(cursor);
        cursor += text.length();
        valueListener.accept(value);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || codePoint < ' ' || codePoint == 127 || codePoint == 167) return false;
        insert(Character.toString(codePoint));
        return true;
    }

    /**
     * Up and down arrows, selection and clipboard shortcuts are not handled in this stub, so the
     * cursor only moves along the flat string. Minecraft's MultiLineEditBox supports all of these.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        switch (keyCode) {
            case 257: case 335: insert("\n"); return true;   // enter
            case 259:                                          // backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    valueListener.accept(value);
                }
                return true;
            case 261:                                          // delete
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    valueListener.accept(value);
                }
                return true;
            case 262: cursor = Math.min(value.length(), cursor + 1); return true;
            case 263: cursor = Math.max(0, cursor - 1); return true;
            case 268: cursor = 0; return true;
            case 269: cursor = value.length(); return true;
            default: return false;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = visible && mouseX >= getX() && mouseX < getX() + width && mouseY >= getY() && mouseY < getY() + height;
        setFocused(inside);
        return inside && button == 0;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        int x = getX() + 4;
        int y = getY() + 4;
        if (value.isEmpty()) {
            graphics.drawWordWrap(font, placeholder, x, y, width - 8, 0xFF808080);
            return;
        }
        // This stub stops drawing at the bottom edge and has no scrolling, so lines past the box
        // height cannot be seen, unlike Minecraft's scrollable box.
        for (FormattedCharSequence line : font.split(FormattedText.of(value), width - 8)) {
            if (y + font.lineHeight > getY() + height - 4) break;
            graphics.drawString(font, line, x, y, 0xFFE0E0E0, false);
            y += font.lineHeight;
        }
    }
}
