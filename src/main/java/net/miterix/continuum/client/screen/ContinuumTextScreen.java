/*
 * Multi-line editor screen that seeds a character-limited box with the initial text and hands the
 * result to the onSave callback only through save(), which the Save button and Control-Enter both
 * call. Cancel goes through onClose() and reopens the parent without calling onSave. Layout is
 * computed in init() and recomputed with the same formulas in render(), so the title, box, counter
 * and buttons stay aligned.
 */
package net.miterix.continuum.client.screen;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import org.lwjgl.glfw.GLFW;

// Full-screen multi-line text editor. Save hands the new value back via callback and returns to
// the requesting screen.
@OnlyIn(Dist.CLIENT)
public final class ContinuumTextScreen extends ContinuumFitScreen {

    private static final int MAX_LENGTH = 4000;

    private final Screen parent;
    private final String label;
    private final String initial;
    private final Consumer<String> onSave;
    private MultiLineEditBox box;

    public ContinuumTextScreen(Screen parent, String label, String initial, Consumer<String> onSave) {
        super(Component.literal(label));
        this.parent = parent;
        this.label = label;
        // A null initial value becomes an empty string, so setValue never gets null.
        this.initial = initial == null ? "" : initial;
        this.onSave = onSave;
    }

    @Override
    protected void init() {
        super.init();
        // The box is at most 560 wide with a 20px margin each side and at least 80 tall; render
        // repeats these formulas, so change both together.
        int boxW = Math.min(width - 40, 560);
        int boxH = Math.max(80, height - 120);
        int x = (width - boxW) / 2;
        int y = 40;
        box = new MultiLineEditBox(font, x, y, boxW, boxH,
                ContinuumLang.tr("phoenix_continuum.continuum_text_screen.type_here"), Component.empty());
        box.setCharacterLimit(MAX_LENGTH);
        box.setValue(initial);
        addRenderableWidget(box);
        setInitialFocus(box);

        // The buttons sit 10px below the box, right-aligned: Save starts 164 from the right edge
        // and Cancel 80, leaving a 4px gap between the two 80-wide buttons.
        int buttonY = y + boxH + 10;
        addRenderableWidget(Button.builder(ContinuumLang.tr("phoenix_continuum.continuum_text_screen.save"), b -> save())
                .bounds(x + boxW - 164, buttonY, 80, 20).build());
        addRenderableWidget(Button.builder(ContinuumLang.tr("phoenix_continuum.continuum_create_screen.cancel"), b -> onClose())
                .bounds(x + boxW - 80, buttonY, 80, 20).build());
    }

    private void save() {
        // Control-Enter shortcut and Save button share this: collapse newlines, return to the parent.
        onSave.accept(box.getValue().replace("\r", "").replace('\n', ' ').trim());
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // Dark full-screen overlay.
        g.fill(0, 0, width, height, 0xF00A0E14);
        int boxW = Math.min(width - 40, 560);
        int x = (width - boxW) / 2;
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_text.editing", label), x, 22, 0xFFFFFFFF, false);
        // Before init() the box is null, so the counter is left blank.
        String count = box == null ? "" : box.getValue().length() + " / " + MAX_LENGTH;
        // The counter sits 16px below the box bottom, at the box's left edge, while the buttons
        // are at its right edge.
        g.drawString(font, count, x, 40 + Math.max(80, height - 120) + 16, 0xFF7F8A99, false);
        super.render(g, mx, my, partialTick);
    }

    // No full-screen blur under the editor.
    @Override
    protected void renderBlurredBackground(float partialTick) {
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Control-Enter saves.
        if (key == GLFW.GLFW_KEY_ENTER && hasControlDown()) {
            save();
            return true;
        }
        // Any other key, including plain Enter, goes to the focused box, so Enter still types a
        // line break that save later flattens.
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
