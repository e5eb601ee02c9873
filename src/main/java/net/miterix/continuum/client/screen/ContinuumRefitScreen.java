/*
 * Shows a refit station for the rocket the local player is holding and sends each chosen action to
 * the server as a C2SRefitPacket. The screen never changes the rocket itself; each frame render()
 * reads the current stack, tier, wear, module levels and kit counts again, so a change made on the
 * server appears on the next frame. render() also rebuilds the list of enabled buttons in unscaled
 * panel coordinates and stores the scale it used. mouseClicked() divides by that stored scale and
 * tests the list from the latest frame. In creative mode every kit count shows as 99.
 */
package net.miterix.continuum.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.client.ContinuumSounds;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.RocketRefit;
import net.miterix.continuum.common.RocketStats;
import net.miterix.continuum.config.ContinuumConfigs;
import net.miterix.continuum.network.C2SRefitPacket;

/**
 * Hand-drawn refit station for the rocket in the player's hand. Left: the rocket at its current
 * tier, its wear, the effects its modules give, and the hull refit. Right: the five fittable
 * modules, each with a row of chips showing how far it has been fitted, and field repair at the
 * bottom. Kits are counted from the inventory; creative mode counts as having plenty.
 */
public class ContinuumRefitScreen extends Screen {

    /**
     * Unscaled panel size; render() scales it to fit the window.
     */
    private static final int W = 448;
    private static final int H = 260;

    /**
     * Left empty because render() paints its own dimming fill first.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    /**
     * The order here sets the row order on the right; the same ids go into the "fit:" button ids
     * and the FIT packet.
     */
    private static final String[] MODULES = {
            "overdrive", "reinforced_hull", "hull_interlock",
            "stellar_shield", "singularity_shield"
    };

    /**
     * Rebuilt on every render() call; each entry is id, x, y and width in unscaled coordinates,
     * with the height fixed at 18.
     */
    private final List<Object[]> buttons = new ArrayList<>(); // { id, x, y, w }
    /**
     * The scale from the last frame, which mouseClicked() needs to map real mouse positions into
     * panel space.
     */
    private float scale = 1;

    public ContinuumRefitScreen() {
        super(ContinuumLang.tr("phoenix_continuum.continuum_refit_screen.rocket_refit"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private static String moduleName(String upgrade) {
        return switch (upgrade) {
            case "overdrive" ->
                    ContinuumText.str("phoenix_continuum.continuum_refit_screen.overdrive");
            case "reinforced_hull" ->
                    ContinuumText.str("phoenix_continuum.continuum_refit_screen.reinforced_hull");
            case "hull_interlock" ->
                    ContinuumText.str("phoenix_continuum.continuum_refit_screen.hull_interlock");
            case "stellar_shield" ->
                    ContinuumText.str("phoenix_continuum.continuum_refit_screen.stellar_shielding");
            // The default branch covers "singularity_shield" and any id not listed above.
            default ->
                    ContinuumText.str("phoenix_continuum.continuum_refit_screen.singularity_shielding");
        };
    }

    private static String moduleEffect(String upgrade) {
        return switch (upgrade) {
            case "overdrive" ->
                    ContinuumText.label("phoenix_continuum.continuum_refit_screen.10_trip_time_a_level");
            case "reinforced_hull" ->
                    ContinuumText.label("phoenix_continuum.continuum_refit_screen.25_wear_a_level");
            case "hull_interlock" ->
                    ContinuumText.str("phoenix_continuum.continuum_refit_screen.refuses_to_launch_worn_out");
            case "stellar_shield" ->
                    ContinuumText.str("phoenix_continuum.continuum_refit_screen.work_at_stars");
            default ->
                    ContinuumText.str("phoenix_continuum.continuum_refit_screen.work_at_black_holes");
        };
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        g.fill(0, 0, width, height, 0xCC000000);
        buttons.clear();

        // A 24 px margin, clamped to 0.5–1.5: a 960×540 window gives min(2.09, 1.98), capped at
        // 1.5, and 427×240 gives min(0.90, 0.83) = 0.83.
        scale = Math.max(0.5f, Math.min(1.5f, Math.min((width - 24f) / W, (height - 24f) / H)));
        // The mouse is divided by the same scale as the pose, so hover tests happen in panel
        // coordinates.
        final double mx = mouseX / scale;
        final double my = mouseY / scale;
        g.pose().pushPose();
        g.pose().scale(scale, scale, 1);

        // Centres in scaled space: a width of 960 at scale 1.5 gives 640, so x = (640 − 448) / 2 =
        // 96.
        final int x = (Math.round(width / scale) - W) / 2;
        final int y = (Math.round(height / scale) - H) / 2;

        g.fill(x, y, x + W, y + H, MapUi.PANEL_SOLID);
        g.renderOutline(x, y, W, H, MapUi.PANEL_LINE);
        g.fill(x + 1, y + 1, x + W - 1, y + 25, MapUi.CHROME);
        g.fill(x + 1, y + 25, x + W - 1, y + 26, MapUi.PANEL_LINE);
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_refit_screen.rocket_refit"),
                x + 10, y + 9, MapUi.TITLE);

        final LocalPlayer p = Minecraft.getInstance().player;
        // No player or no held rocket gives an empty stack, and the screen shows only the prompt
        // and Close.
        final ItemStack s = p == null ? ItemStack.EMPTY : RocketRefit.heldRocket(p);
        if (s.isEmpty()) {
            RocketSprite.draw(g, x + W / 2f, y + 110, 70, 0.35f);
            g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_refit.hold_a_continuum_rocket_to"),
                    x + W / 2, y + 128, MapUi.WARN);
            g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_refit.sneak_and_use_the_rocket"),
                    x + W / 2, y + 142, MapUi.DIM);
            button(g, x + W / 2 - 60, y + H - 28, 120, ContinuumText.str("phoenix_continuum.continuum_refit_screen.close"), true, "close", mx, my);
            // Pops before the early return so the pose stack stays balanced.
            g.pose().popPose();
            return;
        }

        final int tier = RocketStats.tier(s);
        final float wear = RocketStats.wear(s);
        final String hull = RocketStats.tierName(tier);
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_refit.hull", hull),
                x + W - 10 - font.width(ContinuumText.str("phoenix_continuum.continuum_refit.hull", hull)),
                y + 9, MapUi.GOOD);

        final int top = y + 33;
        final int bottom = y + H - 34;
        final int leftX = x + 10;
        final int leftW = 160;
        final int leftH = bottom - top;

        g.fill(leftX, top, leftX + leftW, top + leftH, MapUi.CHROME);
        g.renderOutline(leftX, top, leftW, leftH, MapUi.BUTTON_LINE);
        RocketSprite.draw(g, leftX + leftW / 2f, top + 62, 48, 1f);
        g.drawCenteredString(font, hull, leftX + leftW / 2, top + 66, MapUi.TITLE);

        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_refit.wear"), leftX + 8, top + 80, MapUi.DIM);
        final String wearText = Math.round(wear * 100) + "%";
        g.drawString(font, wearText, leftX + leftW - 8 - font.width(wearText), top + 80, MapUi.wearColor(wear));
        MapUi.bar(g, leftX + 8, top + 91, leftW - 16, 6, wear, MapUi.wearColor(wear));

        int ey = top + 104;
        // The trip reduction is shown directly as a percent, while the wear and failure factors
        // are multipliers shown as 1 − factor; a wear factor of 0.75 reads "-25%".
        ey = effect(g, leftX + 8, ey, ContinuumText.str("phoenix_continuum.continuum_refit_screen.trips"), Math.round(RocketStats.tripReduction(s) * 100));
        ey = effect(g, leftX + 8, ey, ContinuumText.str("phoenix_continuum.continuum_refit_screen.wear"), Math.round((1 - RocketStats.wearFactor(s)) * 100));
        effect(g, leftX + 8, ey, ContinuumText.str("phoenix_continuum.continuum_refit_screen.failure_risk"), Math.round((1 - RocketStats.failureFactor(s)) * 100));

        final int hy = top + leftH - 46;
        g.fill(leftX + 6, hy - 4, leftX + leftW - 6, hy - 3, MapUi.PANEL_LINE);
        // From tier 4 up, no next hull is offered and no tier button is registered.
        if (tier >= 4) {
            g.drawCenteredString(font, ContinuumText.str("phoenix_continuum.continuum_refit.the_best_hull"),
                    leftX + leftW / 2, hy + 14, MapUi.GOOD);
        } else {
            final Item kit = RocketRefit.refitKit(tier + 1);
            // p cannot be null here, because a null player produced an empty stack and returned
            // above.
            final int have = p.getAbilities().instabuild ? 99 : RocketRefit.count(p, kit);
            if (kit != null) g.renderItem(new ItemStack(kit), leftX + 8, hy);
            g.drawString(font, hull + " -> " + RocketStats.tierName(tier + 1), leftX + 28, hy + 4, MapUi.TEXT);
            button(g, leftX + 8, hy + 20, leftW - 16, ContinuumText.str("phoenix_continuum.continuum_refit_screen.refit_hull_kits", have),
                    have > 0, "tier", mx, my);
        }

        final int rx = leftX + leftW + 10;
        final int rw = x + W - 10 - rx;
        g.fill(rx, top, rx + rw, top + leftH, MapUi.CHROME);
        g.renderOutline(rx, top, rw, leftH, MapUi.BUTTON_LINE);
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_refit.modules"), rx + 8, top + 7, MapUi.TITLE);

        int ty = top + 22;
        for (String upgrade : MODULES) {
            final int level = RocketStats.level(s, upgrade);
            // A cap of 0 means the current hull cannot take this module: the row shows "locked"
            // and the "needs hull" label.
            final int cap = RocketStats.upgradeCap(tier, upgrade);
            final Item kit = RocketRefit.module(upgrade);
            final int have = p.getAbilities().instabuild ? 99 : RocketRefit.count(p, kit);
            // Fitting needs room below the cap and at least one kit; otherwise the button is drawn
            // but not registered.
            final boolean canFit = cap > level && have > 0;

            g.fill(rx + 4, ty - 2, rx + rw - 4, ty - 1, MapUi.BUTTON_LINE);
            if (kit != null) g.renderItem(new ItemStack(kit), rx + 8, ty + 3);
            g.drawString(font, moduleName(upgrade), rx + 30, ty + 3, MapUi.TEXT);
            g.drawString(font, moduleEffect(upgrade), rx + 30, ty + 15, MapUi.DIM);

            // Chips start 8 px after the module name, are 7 px wide at a 9 px pitch, and the first
            // `level` are filled: cap 3 at level 1 gives one lit chip and two dim ones.
            int px = rx + 30 + font.width(moduleName(upgrade)) + 8;
            if (cap == 0) {
                g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_refit.locked"), px, ty + 3, 0xFFFF6B6B);
            } else {
                for (int i = 0; i < cap; i++) {
                    final int cx = px + i * 9;
                    g.fill(cx, ty + 3, cx + 7, ty + 10, i < level ? MapUi.GOOD : MapUi.BUTTON_OFF);
                    g.renderOutline(cx, ty + 3, 7, 7, MapUi.BUTTON_LINE);
                }
            }
            // Label precedence: locked first, then full, then the kit count.
            String label = cap == 0 ? ContinuumText.str("phoenix_continuum.continuum_refit_screen.needs_hull")
                    : level >= cap ? ContinuumText.str("phoenix_continuum.continuum_refit_screen.full")
                    : ContinuumText.str("phoenix_continuum.continuum_refit_screen.fit_have", have);
            // The id carries the module name after "fit:", which mouseClicked() recovers with
            // substring(4).
            button(g, rx + rw - 82, ty + 4, 74, label, canFit, "fit:" + upgrade, mx, my);
            // 28 px per module, so the five rows use 140 px below the heading.
            ty += 28;
        }

        final int ry = top + leftH - 26;
        g.fill(rx + 4, ry - 4, rx + rw - 4, ry - 3, MapUi.PANEL_LINE);
        final Item kitItem = ContinuumRegistry.REPAIR_KIT.get();
        final int haveKits = p.getAbilities().instabuild ? 99 : RocketRefit.count(p, kitItem);
        g.renderItem(new ItemStack(kitItem), rx + 8, ry);
        // The config value is a fraction shown as a percent: 0.25 reads 25.
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_refit_screen.repair_wear", Math.round(ContinuumConfigs.INSTANCE.repairKitWear * 100)),
                rx + 30, ry + 4, MapUi.TEXT);
        // Repair is clickable only when there is wear to remove and a kit to spend.
        button(g, rx + rw - 122, ry, 114, ContinuumText.str("phoenix_continuum.continuum_refit_screen.repair_kits", haveKits),
                wear > 0 && haveKits > 0, "repair", mx, my);

        button(g, x + W / 2 - 60, y + H - 28, 120, ContinuumText.str("phoenix_continuum.continuum_refit_screen.close"), true, "close", mx, my);
        g.pose().popPose();
    }

    /**
     * Zero is shown as a dim "-"; other values right-align to x + 144, which puts them 8 px inside
     * the left column's border, and the next row's y is returned, 12 px lower.
     */
    private int effect(GuiGraphics g, int x, int y, String label, int percent) {
        g.drawString(font, label, x, y, MapUi.DIM);
        final String value = percent == 0 ? "-" : "-" + percent + "%";
        g.drawString(font, value, x + 144 - font.width(value), y, percent == 0 ? MapUi.DIM : MapUi.GOOD);
        return y + 12;
    }

    private int wrapped(GuiGraphics g, String text, int x, int y, int width, int color) {
        // Each wrapped line advances 11 px, and the y below the last line is returned.
        for (FormattedCharSequence line : font.split(Component.literal(text), width)) {
            g.drawString(font, line, x, y, color, false);
            y += 11;
        }
        return y;
    }

    private void button(GuiGraphics g, int x, int y, int w, String label, boolean enabled, String id, double mx, double my) {
        // Only enabled buttons show hover and join the click list, so a disabled button cannot be
        // clicked.
        final boolean hover = enabled && MapUi.inside(mx, my, x, y, w, 18);
        g.fill(x, y, x + w, y + 18, !enabled ? MapUi.BUTTON_OFF : hover ? MapUi.BUTTON_HOVER : MapUi.BUTTON);
        g.renderOutline(x, y, w, 18, enabled ? MapUi.PANEL_LINE : MapUi.BUTTON_LINE);
        g.drawCenteredString(font, label, x + w / 2, y + 5, enabled ? MapUi.TITLE : MapUi.DIM);
        if (enabled) buttons.add(new Object[]{id, x, y, w});
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Same scale division as render(), so clicks are tested in the coordinates the buttons
        // were recorded in.
        final double mx = mouseX / scale;
        final double my = mouseY / scale;
        if (button == 0) {
            for (var b : buttons) {
                // The first registered button under the cursor wins; TIER_UP and REPAIR send an
                // empty argument, and FIT sends the module id.
                if (!MapUi.inside(mx, my, (Integer) b[1], (Integer) b[2], (Integer) b[3], 18)) continue;
                ContinuumSounds.click();
                final String id = (String) b[0];
                if (id.equals("close")) onClose();
                else if (id.equals("tier")) PacketDistributor.sendToServer(new C2SRefitPacket(RocketRefit.Action.TIER_UP, ""));
                else if (id.equals("repair")) PacketDistributor.sendToServer(new C2SRefitPacket(RocketRefit.Action.REPAIR, ""));
                else if (id.startsWith("fit:")) PacketDistributor.sendToServer(new C2SRefitPacket(RocketRefit.Action.FIT, id.substring(4)));
                return true;
            }
        } else if (button == 1) {
            // A right click anywhere closes the screen.
            onClose();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key code, handled here so Escape always closes the screen.
        if (keyCode == 256) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
