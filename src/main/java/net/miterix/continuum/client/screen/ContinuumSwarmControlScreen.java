package net.miterix.continuum.client.screen;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.SwarmControlView;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.network.C2SSwarmControlPacket;

// Swarm Control console screen: a hologram of the target body on the left with beams to the swarm
// nodes, and a right-hand console for picking the target and sending swarm pods or shell segments.
// Fresh snapshots from the server replace the view and rebuild the layout; tick sends a periodic
// refresh request.
public class ContinuumSwarmControlScreen extends ContinuumFitScreen {

    /**
     * Panel width; the tab, cycle and build button widths below are all derived from it, so
     * changing it resizes them together.
     */
    private static final int PANEL_W = 196;
    // Number of swarm nodes drawn around the hologram.
    private static final int NODES = 24;

    private SwarmControlView view;
    private final ScenePreview preview = new ScenePreview();
    private final long openedAt = Util.getMillis();
    private long lastRefresh = openedAt;
    // Smoothed build progress, eased toward the target's value every frame so the beam front
    // sweeps along a new node instead of jumping.
    private float shownProgress;
    // Set by every render: where the hologram square sits, for the beam overlay.
    private int renderX;
    private int renderY;
    private int renderSize;
    // Current target section shown on the right-hand console: false = Stars, true = Black Holes.
    // Local UI state, synced to the current target's class on the first layout and whenever the
    // target moves to the other class.
    private boolean blackHoles;
    private boolean sectionChosen;
    // True only during the rebuild that follows a snapshot with a new target.
    private boolean retargeted;
    private boolean framed;

    public ContinuumSwarmControlScreen(SwarmControlView view) {
        super(ContinuumLang.tr("block.phoenix_continuum.continuum_swarm_control"));
        this.view = view;
    }

    // The console block this screen controls.
    public BlockPos at() {
        return view.control();
    }

    // Adopt a fresh snapshot from the server and rebuild the widgets for it.
    public void update(SwarmControlView next) {
        // Compare before replacing the view: only a change of target resets the eased progress,
        // while a refresh of the same target keeps easing from where it is.
        boolean retarget = !next.target().equals(view.target());
        view = next;
        if (retarget) {
            shownProgress = 0f; // new target starts its build front from empty
        }
        // Rebuild so every button's enabled and selected state matches the new snapshot, since
        // those flags are only set in init.
        retargeted = retarget;
        rebuildWidgets();
        retargeted = false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void send(byte action, ResourceLocation target) {
        PacketDistributor.sendToServer(new C2SSwarmControlPacket(action, view.control(), target));
    }

    private int panelX() {
        // Panel sits flush right with a 12px margin, e.g. width 800 gives 800 - 196 - 12 = 592.
        return this.width - PANEL_W - 12;
    }

    // The candidates shown for the current section (Stars = ordinary suns, Black Holes = Penrose
    // candidates), in candidate order.
    private List<SwarmControlView.Candidate> section() {
        List<SwarmControlView.Candidate> out = new ArrayList<>();
        for (SwarmControlView.Candidate c : view.candidates()) {
            if (c.penrose() == blackHoles) out.add(c);
        }
        return out;
    }

    // Step the target through the current section and tell the server to build the newly chosen
    // body.
    private void cycle(int by) {
        // Only the shown section is stepped through, so the arrows never jump to the other class.
        List<SwarmControlView.Candidate> in = section();
        if (in.isEmpty()) return;
        // Stays -1 when the target is not in this section. Then ">" gives floorMod(-1 + 1, n) = 0,
        // the first entry, and from the last entry n - 1 it wraps back to 0.
        int idx = -1;
        for (int i = 0; i < in.size(); i++) {
            if (in.get(i).body().equals(view.target())) idx = i;
        }
        // Only the request is sent; the shown target changes when the server's next snapshot
        // arrives through update.
        send((byte) 1, in.get(Math.floorMod(idx + by, in.size())).body());
    }

    // Switch between the Stars and Black Holes sections and, if the chosen section has entries and
    // the current target is missing or of the other class, move the target to its first entry.
    private void pickSection(boolean penrose) {
        // Marks the section as chosen, so init stops overriding it with the target's class on
        // later rebuilds.
        blackHoles = penrose;
        sectionChosen = true;
        List<SwarmControlView.Candidate> in = section();
        SwarmControlView.Candidate cur = view.current();
        // No request when the current target already belongs to the chosen section, so switching
        // tabs back and forth does not retarget.
        if (!in.isEmpty() && (cur == null || cur.penrose() != penrose)) {
            send((byte) 1, in.get(0).body());
        }
        rebuildWidgets();
    }

    @Override
    protected void init() {
        super.init();
        int px = panelX();

        SwarmControlView.Candidate cur = view.current();
        // Until the user picks a tab, the shown section follows the target's class.
        if (!sectionChosen && cur != null) {
            blackHoles = cur.penrose();
        } else if (retargeted && cur != null && cur.penrose() != blackHoles
                && section().stream().noneMatch(c -> c.body().equals(view.target()))) {
            // The build target moved to the other class: follow it so the console never shows an
            // empty section while something builds.
            blackHoles = cur.penrose();
        }

        // Tab counts: stars are non-Penrose candidates and holes are the remainder; a tab with
        // zero entries is disabled.
        int stars = (int) view.candidates().stream().filter(c -> !c.penrose()).count();
        int holes = view.candidates().size() - stars;

        // Section selector - two tabs, the shown section highlighted.
        int half = (PANEL_W - 16 - 6) / 2;
        addRenderableWidget(MapButton.of(px + 8, 32, half, 16,
                ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.stars", stars), b -> pickSection(false))
                .selected(!blackHoles).enabled(stars > 0));
        addRenderableWidget(MapButton.of(px + 8 + half + 6, 32, half, 16,
                ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.black_holes", holes), b -> pickSection(true))
                .selected(blackHoles).enabled(holes > 0));

        // Target cycling within the current section.
        addRenderableWidget(MapButton.of(px + 8, 52, 18, 16, "<", b -> cycle(-1)));
        addRenderableWidget(MapButton.of(px + PANEL_W - 8 - 18, 52, 18, 16, ">", b -> cycle(1)));

        // cur != null comes first, so the cur.swarm() and cur.shell() calls in the build buttons
        // are reached only with a target.
        boolean canBuild = cur != null && view.padFound() && view.online();

        // Hologram size buttons.
        addRenderableWidget(MapButton.of(px + 8, this.height - 88, 22, 16,
                "-", b -> send((byte) 5, view.target())));
        addRenderableWidget(MapButton.of(px + PANEL_W - 8 - 22, this.height - 88, 22, 16,
                "+", b -> send((byte) 4, view.target())));

        // Build buttons - each is available only while its stage is unfinished and the other stage
        // has not started.
        addRenderableWidget(MapButton.of(px + 8, this.height - 64, PANEL_W - 16, 18,
                ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.send_swarm_pods"), b -> send((byte) 2, view.target()))
                .enabled(canBuild && cur.swarm() < cur.swarmMax() && cur.shell() == 0));
        addRenderableWidget(MapButton.of(px + 8, this.height - 42, PANEL_W - 16, 18,
                ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.send_shell_segments"), b -> send((byte) 3, view.target()))
                .enabled(canBuild && cur.shell() < cur.shellMax() && cur.swarm() == 0));

        addRenderableWidget(MapButton.of(px + 8, this.height - 20, PANEL_W - 16, 14,
                ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.close"), b -> this.onClose()));
    }

    @Override
    public void tick() {
        long now = Util.getMillis();
        // Periodic refresh request for the target the snapshot is currently showing.
        if (now - lastRefresh > 2000) {
            lastRefresh = now;
            send((byte) 0, view.target());
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, MapUi.SCREEN_BG);
    }

    // Build progress of a body: the shell once started, otherwise the swarm.
    private float progress(SwarmControlView.Candidate c) {
        if (c == null) return 0f;
        // max(1, ...) avoids dividing by zero when a maximum is 0, and min caps overshoot at 1.
        // For example, shell 3 of 12 gives 0.25.
        if (c.shell() > 0) return Math.min(1f, c.shell() / (float) Math.max(1, c.shellMax()));
        return Math.min(1f, c.swarm() / (float) Math.max(1, c.swarmMax()));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        MapUi.refreshTheme();
        renderBackground(g, mouseX, mouseY, partialTick);
        SwarmControlView.Candidate cur = view.current();
        // Body and system shown in the hologram.
        ContinuumBody holoBody = cur == null ? null : ContinuumData.body(cur.body());
        ContinuumSystem holoSys = holoBody == null ? null : ContinuumData.system(holoBody.system());

        // Square hologram area left of the panel.
        renderSize = Math.max(64, Math.min(this.height - 24, panelX() - 24));
        renderX = 12;
        renderY = (this.height - renderSize) / 2;
        // Frame the camera once, when the first target is known.
        if (!framed && cur != null) {
            framed = true;
            // Nothing built yet frames differently from a body with any part built.
            boolean built = cur.swarm() > 0 || cur.shell() > 0;
            preview.frame(built ? 9.0F : 4.6F);
        }
        preview.drawTarget(g, holoBody, holoSys, cur == null ? 0 : cur.swarm(),
                cur == null ? 0 : cur.shell(), renderX, renderY, renderSize);
        if (cur != null) {
            // Ease the drawn front toward the current progress.
            shownProgress += (progress(cur) - shownProgress) * Math.min(1f, 0.05f + partialTick * 0.1f);
            // Fallback beam colour when the body has no system; drawBeams drops any alpha bits
            // itself.
            drawBeams(g, holoSys == null ? 0xFFD9A0 : holoSys.starColor());
        }

        int px = panelX();
        MapUi.panel(g, px, 8, PANEL_W, this.height - 16);
        g.drawString(this.font, ContinuumText.str("phoenix_continuum.continuum_swarm_control.swarm_control"), px + 8, 14, MapUi.TITLE);
        String state = view.online() ? ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.online") : ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.offline");
        g.drawString(this.font, state, px + PANEL_W - 8 - this.font.width(state), 14,
                view.online() ? MapUi.GOOD : 0xFFFF6B6B);

        if (cur == null) {
            // Nothing to build yet: show the note instead of the build readout.
            g.drawString(this.font, ContinuumText.str("phoenix_continuum.continuum_swarm_control.no_target"), px + 8, 76, MapUi.DIM);
            for (var line : this.font.split(ContinuumLang.component(view.note()), PANEL_W - 16)) {
                g.drawString(this.font, line, px + 8, 90, MapUi.DIM, false);
            }
            // Widgets are still drawn on this early return, so the tabs, arrows and close button
            // stay visible without a target.
            for (var r : this.renderables) r.render(g, mouseX, mouseY, partialTick);
            return;
        }

        // Target name + the current build stage/progress.
        g.drawCenteredString(this.font, this.font.plainSubstrByWidth(cur.name(), PANEL_W - 64), px + PANEL_W / 2, 58, MapUi.TITLE);
        g.drawCenteredString(this.font, cur.penrose() ? ContinuumText.str("phoenix_continuum.continuum_swarm_control.black_hole_penrose_swarm") : ContinuumText.str("phoenix_continuum.continuum_swarm_control.star_dyson_swarm"),
                px + PANEL_W / 2, 72, MapUi.DIM);
        // Locale.ROOT keeps number formatting the same whatever the player's locale.
        g.drawCenteredString(this.font, String.format(java.util.Locale.ROOT,
                ContinuumText.label("phoenix_continuum.continuum_swarm_control_screen.hologram_size_2gx"), view.scale()),
                px + PANEL_W / 2, this.height - 84, MapUi.TEXT);

        int y = 88;
        y = stage(g, px + 8, y, cur);
        y = meter(g, px + 8, y, ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.swarm"), cur.swarm(), cur.swarmMax(), view.swarmInFlight(), MapUi.GOOD);
        y = meter(g, px + 8, y, cur.penrose() ? ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.penrose_sphere") : ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.shell"), cur.shell(), cur.shellMax(), view.shellInFlight(), MapUi.WARN);

        g.drawString(this.font, ContinuumText.str("phoenix_continuum.continuum_swarm_control.output_now"), px + 8, y + 2, MapUi.DIM);
        String now = String.format(java.util.Locale.ROOT, "%,d %s/t", view.powerNow(), view.unit());
        g.drawString(this.font, now, px + PANEL_W - 8 - this.font.width(now), y + 2, view.powerNow() > 0 ? MapUi.GOOD : MapUi.WARN);
        y += 12;
        g.drawString(this.font, ContinuumText.str("phoenix_continuum.continuum_swarm_control.finished_shell"), px + 8, y + 2, MapUi.DIM);
        String done = String.format(java.util.Locale.ROOT, "%,d %s/t", view.powerDone(), view.unit());
        g.drawString(this.font, done, px + PANEL_W - 8 - this.font.width(done), y + 2, MapUi.TEXT);
        y += 18;

        // Launch pad status and launch cost.
        g.drawString(this.font, ContinuumText.str("phoenix_continuum.continuum_swarm_control.launch_pad"), px + 8, y, MapUi.TITLE);
        y += 11;
        if (!view.padFound()) {
            for (var line : this.font.split(ContinuumLang.component(view.note()), PANEL_W - 16)) {
                g.drawString(this.font, line, px + 8, y, MapUi.WARN, false);
                y += 10;
            }
        } else {
            g.drawString(this.font, this.font.plainSubstrByWidth(ContinuumLang.plain(view.padName()), PANEL_W - 16), px + 8, y, MapUi.TEXT);
            y += 11;
            boolean enough = view.energyStored() >= view.launchEnergy();
            g.drawString(this.font, String.format(java.util.Locale.ROOT,
                    ContinuumText.label("phoenix_continuum.continuum_swarm_control_screen.energy_d_d_s"), view.energyStored(), view.launchEnergy(), view.unit()), px + 8, y,
                    enough ? MapUi.GOOD : MapUi.WARN);
            y += 11;
            g.drawString(this.font, ContinuumText.str("phoenix_continuum.continuum_swarm_control.rockets_pods_segments", view.rockets(), view.collectors(), view.segments()),
                    px + 8, y, MapUi.TEXT);
        }

        // Widgets are drawn last so they sit over the panel fill.
        for (var r : this.renderables) r.render(g, mouseX, mouseY, partialTick);
    }

    private int stage(GuiGraphics g, int x, int y, SwarmControlView.Candidate cur) {
        String what;
        int color = MapUi.TEXT;
        if (cur.shell() > 0) {
            boolean finished = cur.shell() >= cur.shellMax();
            what = finished ? ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.stage_shell_complete") : ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.stage_building_the_shell");
            color = finished ? MapUi.GOOD : MapUi.WARN;
        } else if (cur.swarm() > 0) {
            boolean finished = cur.swarm() >= cur.swarmMax();
            what = finished ? ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.stage_swarm_complete") : ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.stage_building_the_swarm");
            color = finished ? MapUi.GOOD : MapUi.WARN;
        } else if (view.swarmInFlight() + view.shellInFlight() > 0) {
            what = ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.stage_first_parts_on_their_way");
        } else {
            what = ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.stage_nothing_built_yet");
        }
        g.drawString(this.font, what, x, y, color);
        // Rounded to a whole percent, e.g. 0.456 shows as 46%.
        String pct = Math.round(progress(cur) * 100) + "%";
        g.drawString(this.font, pct, x + PANEL_W - 16 - this.font.width(pct), y, MapUi.TITLE);
        return y + 14;
    }

    private int meter(GuiGraphics g, int x, int y, String label, int done, int max, int inFlight, int color) {
        g.drawString(this.font, label, x, y, MapUi.DIM);
        String frac = done + " / " + max + (inFlight > 0 ? ContinuumText.str("phoenix_continuum.continuum_swarm_control_screen.flying", inFlight) : "");
        g.drawString(this.font, frac, x + PANEL_W - 16 - this.font.width(frac), y, MapUi.TEXT);
        MapUi.bar(g, x, y + 11, PANEL_W - 16, 4, done / (float) Math.max(1, max), color);
        return y + 22;
    }

    // Beams from the lit swarm nodes toward the body, a pulsing front node while parts are in
    // flight, and faint lights for the nodes still empty.
    private void drawBeams(GuiGraphics g, int color) {
        int inboundTotal = view.swarmInFlight() + view.shellInFlight();
        // Nodes lit in proportion to the eased progress, e.g. 0.5 * 24 = 12. At full progress
        // completed is 24, so no index matches and no front node pulses.
        int completed = Math.round(shownProgress * NODES);
        float elapsed = (Util.getMillis() - openedAt) / 1000f;
        float cxo = renderX + renderSize / 2f;
        float cyo = renderY + renderSize / 2f;
        float rad = renderSize * 0.46f; // radius of the node ring
        // Alpha is stripped so a per-node alpha can be OR-ed into the top byte.
        int rgb = color & 0x00FFFFFF;
        for (int i = 0; i < NODES; i++) {
            boolean lit = i < completed;
            boolean front = i == completed && inboundTotal > 0;
            // The whole ring turns slowly, 0.05 rad per second, all nodes keeping their even
            // spacing.
            double angle = 2 * Math.PI * i / NODES + elapsed * 0.05;
            float nx = cxo + (float) Math.cos(angle) * rad;
            float ny = cyo + (float) Math.sin(angle) * rad;
            if (!lit && !front) {
                // Dormant node light.
                g.fill((int) nx - 1, (int) ny - 1, (int) nx + 2, (int) ny + 2, 0x55808090);
                continue;
            }
            float alpha = front
                    ? 0.35f + 0.35f * (float) Math.sin(elapsed * 9.0 + i)
                    : 0.65f + 0.2f * (float) Math.sin(elapsed * 3.0 + i * 1.7);
            // The front's alpha swings from 0 to 0.7; the floor of 20 keeps it from vanishing at
            // the bottom of the pulse.
            int a = Math.max(20, Math.min(255, (int) (alpha * 255)));
            // Beams stop at 82% of the radius so they do not cover the body in the middle.
            float len = (float) Math.hypot(cxo - nx, cyo - ny) * 0.82f; // stop short of the centre
            float ang = (float) Math.atan2(cyo - ny, cxo - nx);
            g.pose().pushPose();
            g.pose().translate(nx, ny, 0f);
            g.pose().mulPose(Axis.ZP.rotation(ang));
            // A soft glow band under a bright 1px core.
            g.fill(0, -2, (int) len, 2, (a / 4 << 24) | rgb);
            g.fill(0, -1, (int) len, 1, (a << 24) | 0x00FFFFFF);
            g.pose().popPose();
            // The node itself.
            g.fill((int) nx - 2, (int) ny - 2, (int) nx + 3, (int) ny + 3, (a << 24) | 0x00FFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The hologram gets the first claim on clicks, drags and scrolls; only what it declines
        // reaches the widgets.
        if (preview.mouseClicked(mouseX, mouseY)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (preview.mouseDragged(dragX, dragY)) return true;
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Always forwarded, even when the release lands on a widget, so a drag in the hologram
        // always ends.
        preview.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (preview.mouseScrolled(mouseX, mouseY, scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void removed() {
        super.removed();
        // The preview is closed on every exit from this screen, not only through the close button.
        preview.close();
    }

    @Override
    public void onClose() {
        // Close straight to the world.
        Minecraft.getInstance().setScreen(null);
    }
}
