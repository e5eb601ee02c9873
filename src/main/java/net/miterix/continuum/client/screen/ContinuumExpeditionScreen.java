/*
 * Lets the player name an expedition and toggle up to three crew members from the other online
 * players, writing every change straight into the static ExpeditionDraft so the choices outlive
 * the screen. init reads the player list from the client connection and builds the widgets from
 * the draft's current state. Each crew toggle and the Clear button change the draft and then call
 * rebuildWidgets, which runs init again so labels and selection are redrawn from the draft. render
 * draws the panel and text itself, then each widget.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.FormattedText;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.client.ExpeditionDraft;
import net.miterix.continuum.common.ContinuumLang;

/**
 * A small panel for naming the expedition and picking its crew from the other online players; both are kept in
 * {@link ExpeditionDraft}.
 */
public class ContinuumExpeditionScreen extends ContinuumFitScreen {

    /**
     * Prefix of most of the translation keys this screen reads.
     */
    private static final String K = "phoenix_continuum.continuum_expedition_screen.";
    /**
     * Panel width and height in GUI pixels; the layout in init and render is measured from the
     * panel's corner.
     */
    private static final int W = 232;
    private static final int H = 196;

    private final Screen parent;
    private EditBox nameBox;
    private final List<String> players = new ArrayList<>();

    public ContinuumExpeditionScreen(Screen parent) {
        super(ContinuumLang.tr(K + "name_and_crew"));
        this.parent = parent;
    }

    private int panelX() {
        return (width - W) / 2;
    }

    private int panelY() {
        // Clamped to 4 so a window shorter than the panel keeps the panel's top edge on screen.
        return Math.max(4, (height - H) / 2);
    }

    @Override
    protected void init() {
        super.init();
        var connection = Minecraft.getInstance().getConnection();
        // The player's own name, or empty when there is no player; used to keep the local player
        // out of the crew list.
        String self = Minecraft.getInstance().player == null ? "" : Minecraft.getInstance().player.getGameProfile().getName();
        // Cleared because init runs again on every rebuildWidgets, which would otherwise add each
        // name again.
        players.clear();
        if (connection != null) {
            for (var info : connection.getOnlinePlayers()) {
                String name = info.getProfile().getName();
                if (!name.equals(self)) {
                    players.add(name);
                }
            }
        }
        players.sort(String.CASE_INSENSITIVE_ORDER);

        int x = panelX() + 16;
        int y = panelY();
        int w = W - 32;

        nameBox = new EditBox(font, x, y + 28, w, 18, ContinuumLang.tr(K + "expedition_name"));
        nameBox.setMaxLength(24);
        // The value is set before the responder is attached; from then on the responder copies
        // each edit into the draft.
        nameBox.setValue(ExpeditionDraft.name);
        nameBox.setResponder(value -> ExpeditionDraft.name = value);
        nameBox.setHint(ContinuumLang.tr(K + "name_this_expedition"));
        addRenderableWidget(nameBox);
        setInitialFocus(nameBox);

        // crew toggles for up to five online players, at most three picked
        int py = y + 76;
        // Example: with 7 other players, only the first 5 in case-insensitive order get a toggle.
        for (String name : players.subList(0, Math.min(players.size(), 5))) {
            addRenderableWidget(MapButton.of(x, py, w, 16, label(name), b -> {
                // remove returns true when the name was already in the crew, which makes this a
                // toggle; adding only happens below three, so with three picked a click on a
                // fourth name changes nothing.
                if (!ExpeditionDraft.crew.remove(name) && ExpeditionDraft.crew.size() < 3) {
                    ExpeditionDraft.crew.add(name);
                }
                // Rebuilding runs init again so the label and selected state come from the updated
                // draft.
                rebuildWidgets();
            }).selected(ExpeditionDraft.crew.contains(name)));
            py += 18;
        }

        int by = y + H - 28;
        // Done and Clear split the width less a 6-pixel gap: with w 200 each is 97 wide and Clear
        // starts 103 pixels to the right.
        addRenderableWidget(MapButton.of(x, by, (w - 6) / 2, 18, ContinuumText.str(K + "done"),
                b -> onClose()));
        addRenderableWidget(MapButton.of(x + (w - 6) / 2 + 6, by, (w - 6) / 2, 18, ContinuumText.str(K + "clear"), b -> {
            ExpeditionDraft.name = "";
            ExpeditionDraft.crew.clear();
            nameBox.setValue("");
            rebuildWidgets();
        }));
    }

    private static String label(String name) {
        // The check-box prefix is read from the draft when the button is built, which is why each
        // toggle rebuilds the widgets.
        return (ExpeditionDraft.crew.contains(name) ? "[x] " : "[  ] ") + name;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, MapUi.SCREEN_BG);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        // Background, panel and text are drawn here and widgets by looping over renderables,
        // instead of calling super.render, which would call renderBackground again and cover the
        // panel.
        renderBackground(g, mouseX, mouseY, partialTick);
        int x = panelX();
        int y = panelY();
        MapUi.panel(g, x, y, W, H);
        g.drawString(font, ContinuumText.str(K + "title"), x + 16, y + 9, MapUi.TITLE);
        g.drawString(font, ContinuumText.str(K + "name_label"), x + 16, y + 19, MapUi.DIM);
        // wrapped by hand so long translations of the crew line stay inside the panel
        int ly = y + 54;
        // The crew line is filled in with the draft's current crew count and the three-member
        // limit.
        for (var line : font.split(FormattedText.of(ContinuumText.str(K + "crew_line",
                        ExpeditionDraft.crewCount(), 3, Math.round(3.0F))), W - 32)) {
            g.drawString(font, line, x + 16, ly, MapUi.DIM, false);
            ly += 10;
        }
        // Shown where the toggles would start, only when no other player is online.
        if (players.isEmpty()) {
            g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_expedition.no_other_players_are_online"), x + 16, y + 80, MapUi.DIM);
        }
        for (var renderable : renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one; the draft keeps the name and crew.
        Minecraft.getInstance().setScreen(parent);
    }
}
