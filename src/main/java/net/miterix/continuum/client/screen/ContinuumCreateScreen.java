/*
 * Collects a name, target system, body kind, parent planet and optional template through cycling
 * buttons, then turns those choices into a JSON body definition and sends it to the server as a
 * C2SCreatePacket. Each cycling button only bumps an index field and calls refreshLabels, which
 * re-derives the current system, parent and template from ContinuumData and rewrites every label.
 * The index fields are wrapped with floorMod when read, so they may grow without bound. submit
 * checks the choices, derives a unique id from the name, picks an orbit outside the existing
 * bodies, and returns to the parent screen without waiting for a reply.
 */
package net.miterix.continuum.client.screen;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;
import net.miterix.continuum.client.ContinuumText;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.miterix.continuum.network.C2SCreatePacket;

import org.jetbrains.annotations.Nullable;

/**
 * Creates a new celestial body in-game: builds a body definition from the chosen system, kind, parent and template
 * and sends it to the server.
 */
@OnlyIn(Dist.CLIENT)
public final class ContinuumCreateScreen extends ContinuumFitScreen {

    /**
     * Order matters: positions 0 to 3 are read as planet, gas giant, moon and black hole by
     * isMoon, isHole and the switch in templates, so reordering or inserting entries changes what
     * each choice builds.
     */
    private static final String[] KINDS = {
            ContinuumText.str("phoenix_continuum.continuum_create_screen.planet"),
            ContinuumText.str("phoenix_continuum.continuum_create_screen.gas_giant"),
            ContinuumText.str("phoenix_continuum.continuum_create_screen.moon"),
            ContinuumText.str("phoenix_continuum.continuum_create_screen.black_hole")
    };
    private static final String HINT = ContinuumText.str("phoenix_continuum.continuum_create_screen.a_new_body_inherits_the_one");

    /**
     * Pixel height given to each wrapped line of the error and hint text in render.
     */
    private static final int LINE = 10;

    private final Screen parent;
    private final List<ContinuumSystem> systems = new ArrayList<>();
    /**
     * systemIndex, templateIndex and parentIndex are bare counters that clicks only increment;
     * each read maps them onto its list with floorMod, so they stay valid when a list shrinks.
     * kindIndex alone is kept within KINDS by its button.
     */
    private int systemIndex;
    private int kindIndex;
    private int templateIndex;
    private int parentIndex;
    private EditBox name;
    private Button systemButton;
    private Button kindButton;
    private Button templateButton;
    private Button parentButton;
    /**
     * Empty means there is no error to show; submit sets a message here and render wraps and draws
     * it.
     */
    private String error = "";

    /**
     * Systems are sorted by name so the cycle order is stable; the loop selects startSystem's
     * index, and a null or unknown startSystem leaves the first system selected.
     */
    public ContinuumCreateScreen(Screen parent, @Nullable ResourceLocation startSystem) {
        super(ContinuumLang.tr("phoenix_continuum.continuum_create_screen.new_body"));
        this.parent = parent;
        systems.addAll(ContinuumData.systems());
        systems.sort(Comparator.comparing(ContinuumSystem::name));
        for (int i = 0; i < systems.size(); i++) {
            if (systems.get(i).id().equals(startSystem)) {
                systemIndex = i;
            }
        }
    }

    private int formW() {
        // Form width is clamped to 120..260: a 300-wide window gives 260, and a 100-wide one still
        // gives 120 even though that overflows the window.
        return Math.max(120, Math.min(260, width - 20));
    }

    private ContinuumSystem currentSystem() {
        // Null when no systems exist; otherwise the counter wraps, e.g. systemIndex 5 over 3
        // systems picks index 2.
        return systems.isEmpty() ? null : systems.get(Math.floorMod(systemIndex, systems.size()));
    }

    private boolean isMoon() {
        return kindIndex == 2;
    }

    private boolean isHole() {
        return kindIndex == 3;
    }

    /**
     * Rebuilt from ContinuumData on every call, so the choice reflects current data; gas giants
     * are planets told apart only by their gasGiant parameter.
     */
    private List<ContinuumBody> templates() {
        List<ContinuumBody> out = new ArrayList<>();
        for (ContinuumBody body : ContinuumData.allBodies()) {
            boolean match = switch (kindIndex) {
                case 0 -> body.type() == ContinuumBody.Type.PLANET && !body.params().gasGiant();
                case 1 -> body.type() == ContinuumBody.Type.PLANET && body.params().gasGiant();
                case 2 -> body.type() == ContinuumBody.Type.MOON;
                default -> body.type() == ContinuumBody.Type.BLACK_HOLE;
            };
            if (match) {
                out.add(body);
            }
        }
        // example_* bodies first, then everything by name
        out.sort(Comparator.comparing((ContinuumBody b) -> !b.id().getPath().startsWith("example_"))
                .thenComparing(ContinuumBody::name));
        return out;
    }

    private @Nullable ContinuumBody template() {
        List<ContinuumBody> list = templates();
        // Null when no body of the chosen kind exists, in which case submit writes no inherits
        // entry.
        return list.isEmpty() ? null : list.get(Math.floorMod(templateIndex, list.size()));
    }

    /**
     * Only PLANET-type bodies can be a moon's parent, which includes gas giants but excludes moons
     * and black holes; the list is empty when there is no system.
     */
    private List<ContinuumBody> planetsOfSystem() {
        List<ContinuumBody> out = new ArrayList<>();
        ContinuumSystem sys = currentSystem();
        if (sys == null) {
            return out;
        }
        for (ContinuumBody body : ContinuumData.bodiesOf(sys.id())) {
            if (body.type() == ContinuumBody.Type.PLANET) {
                out.add(body);
            }
        }
        return out;
    }

    private @Nullable ContinuumBody orbited() {
        List<ContinuumBody> list = planetsOfSystem();
        // parentIndex is reset to 0 by the system button, because the planet list changes with the
        // system.
        return list.isEmpty() ? null : list.get(Math.floorMod(parentIndex, list.size()));
    }

    @Override
    protected void init() {
        // super.init may lower the GUI scale and update width and height, so the layout below has
        // to be computed after it.
        super.init();
        int w = formW();
        int x = (width - w) / 2;
        // Rows start at y 40 and step 38 pixels; each widget sits 12 below its row top, leaving
        // room for the Name label that render draws at y 40.
        int y = 40;
        name = new EditBox(font, x, y + 12, w, 16, ContinuumLang.tr("phoenix_continuum.continuum_create_screen.name"));
        name.setHint(ContinuumLang.tr("phoenix_continuum.continuum_create_screen.name"));
        name.setMaxLength(32);
        addRenderableWidget(name);
        setInitialFocus(name);
        y += 38;
        // The four cycling buttons start with empty text; refreshLabels fills it in.
        systemButton = addRenderableWidget(Button.builder(Component.literal(""), b -> {
            systemIndex++;
            // A different system has a different planet list, so the parent choice restarts at its
            // first planet.
            parentIndex = 0;
            refreshLabels();
        }).bounds(x, y + 12, w, 16).build());
        y += 38;
        kindButton = addRenderableWidget(Button.builder(Component.literal(""), b -> {
            kindIndex = (kindIndex + 1) % KINDS.length;
            // Templates are filtered by kind, so the template choice restarts at the top of the
            // new list.
            templateIndex = 0;
            refreshLabels();
        }).bounds(x, y + 12, w, 16).build());
        y += 38;
        parentButton = addRenderableWidget(Button.builder(Component.literal(""), b -> {
            parentIndex++;
            refreshLabels();
        }).bounds(x, y + 12, w, 16).build());
        y += 38;
        templateButton = addRenderableWidget(Button.builder(Component.literal(""), b -> {
            templateIndex++;
            refreshLabels();
        }).bounds(x, y + 12, w, 16).build());
        // Create and Cancel share this row, each half the width less 3 pixels, leaving a 6-pixel
        // gap in the middle.
        y += 44;
        addRenderableWidget(Button.builder(ContinuumLang.tr("phoenix_continuum.continuum_create_screen.create"), b -> submit())
                .bounds(x, y + 6, w / 2 - 3, 18).build());
        addRenderableWidget(Button.builder(ContinuumLang.tr("phoenix_continuum.continuum_create_screen.cancel"), b -> onClose())
                .bounds(x + w / 2 + 3, y + 6, w / 2 - 3, 18).build());

        // Must run after every button is assigned, since refreshLabels writes to all four.
        refreshLabels();
    }

    private void refreshLabels() {
        ContinuumSystem sys = currentSystem();
        Component systemLabel = ContinuumLang.tr("phoenix_continuum.continuum_create_screen.system",
                sys == null ? ContinuumText.str("phoenix_continuum.continuum_create_screen.none") : sys.name());
        systemButton.setMessage(systemLabel);
        systemButton.setTooltip(Tooltip.create(systemLabel));
        kindButton.setMessage(ContinuumLang.tr("phoenix_continuum.continuum_create_screen.kind", KINDS[kindIndex]));
        ContinuumBody orbit = orbited();
        // The parent choice only applies to moons; for other kinds the button is disabled and says
        // the body orbits the star.
        parentButton.active = isMoon();
        Component parentLabel = Component.literal(isMoon()
                ? ContinuumText.str("phoenix_continuum.continuum_create.orbits",
                        orbit == null ? ContinuumText.str("phoenix_continuum.continuum_create_screen.no_planet") : orbit.name())
                : ContinuumText.str("phoenix_continuum.continuum_create.orbits_the_star"));
        parentButton.setMessage(parentLabel);
        parentButton.setTooltip(Tooltip.create(parentLabel));
        // The label adds the id path so templates with the same display name can be told apart.
        ContinuumBody template = template();
        Component templateLabel = ContinuumLang.tr("phoenix_continuum.continuum_create_screen.start_from",
                template == null ? ContinuumText.str("phoenix_continuum.continuum_create_screen.nothing")
                        : template.name() + " (" + template.id().getPath() + ")");
        templateButton.setMessage(templateLabel);
        templateButton.setTooltip(Tooltip.create(templateLabel));
    }

    /**
     * The galaxy grid point farthest from every system (distance capped at 9), with a slight pull toward the center
     * as the tie-breaker.
     */
    static double[] freeSpot() {
        // bestScore starts at -1, below any possible score (the pull toward the centre costs at
        // most about 0.85, at a corner), so the first grid point is always taken.
        double bestX = 0, bestZ = 0, bestScore = -1;
        // 61 by 61 integer points from -30 to 30, each scored against every system, so the cost
        // grows with the system count.
        for (double x = -30; x <= 30; x += 1) {
            for (double z = -30; z <= 30; z += 1) {
                // With no systems, nearest stays at MAX_VALUE, is capped to 9, and the origin wins
                // with a score of 9.
                double nearest = Double.MAX_VALUE;
                for (ContinuumSystem s : ContinuumData.systems()) {
                    nearest = Math.min(nearest, Math.hypot(x - s.galaxyX(), z - s.galaxyZ()));
                }
                // Example: a point 5 from its nearest system and 10 from the origin scores 5 - 0.2
                // = 4.8; beyond 9 units only the pull toward the origin differs. Strict > keeps
                // the first scanned point on ties.
                double score = Math.min(nearest, 9.0) - Math.hypot(x, z) * 0.02;
                if (score > bestScore) {
                    bestScore = score;
                    bestX = x;
                    bestZ = z;
                }
            }
        }
        // Returned as x, y, z with y always 0.
        return new double[] {bestX, 0.0, bestZ};
    }

    private ResourceLocation freshId(String display) {
        // Lowercases with Locale.ROOT, turns each run of other characters into one underscore and
        // trims underscores at the ends: "Nova Prime!" becomes nova_prime.
        String slug = display.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        // A name with no ASCII letters or digits, such as one written only in another script,
        // yields an empty slug.
        if (slug.isEmpty()) {
            slug = "new_body";
        }
        String candidate = slug;
        int n = 2;
        // Suffixes count up from 2 until no known body has the id: if nova_prime and nova_prime_2
        // exist, the result is nova_prime_3. The check only sees bodies in the client's
        // ContinuumData.
        while (ContinuumData.body(ResourceLocation.fromNamespaceAndPath("phoenix_continuum", candidate)) != null) {
            candidate = slug + "_" + n++;
        }
        return ResourceLocation.fromNamespaceAndPath("phoenix_continuum", candidate);
    }

    private void submit() {
        String display = name.getValue().trim();
        // On each failed check the message is stored for render and the screen stays open with
        // nothing sent.
        if (display.isEmpty()) {
            error = ContinuumText.str("phoenix_continuum.continuum_create_screen.give_it_a_name");
            return;
        }
        ResourceLocation id = freshId(display);
        JsonObject def = new JsonObject();
        def.addProperty("format", 1);
        ContinuumSystem sys = currentSystem();
        if (sys == null) {
            error = ContinuumText.str("phoenix_continuum.continuum_create_screen.there_is_no_system_to_put");
            return;
        }
        ContinuumBody template = template();
        // Only a moon gets a parent; for other kinds parentBody stays null and no parent entry is
        // written.
        ContinuumBody parentBody = isMoon() ? orbited() : null;
        if (isMoon() && parentBody == null) {
            error = ContinuumText.str("phoenix_continuum.continuum_create_screen.a_moon_needs_a_planet_to");
            return;
        }
        if (template != null) {
            def.addProperty("inherits", template.id().toString());
        }
        def.addProperty("system", sys.id().toString());
        def.addProperty("name", display);
        def.addProperty("description", "Created in game.");
        def.addProperty("type", isHole() ? "black_hole" : isMoon() ? "moon" : "planet");
        def.addProperty("initial_stage", "detected");
        if (parentBody != null) {
            def.addProperty("parent", parentBody.id().toString());
        }
        // a free orbit: beyond the system's outermost planet (or moon of this parent), phased to a random point
        Random random = new Random();
        JsonObject orbit = new JsonObject();
        // A black hole gets zero radius and a fixed period of 1 day.
        if (isHole()) {
            orbit.addProperty("radius_au", 0.0);
            orbit.addProperty("period_days", 1.0);
        } else if (isMoon()) {
            double radius = 0.006;
            // parentBody is non-null here because the earlier check returned for a moon without a
            // planet.
            for (ContinuumBody moon : ContinuumData.moonsOf(parentBody.id())) {
                // Each new moon goes 0.004 AU outside the outermost moon of that planet, and at
                // least 0.006 AU out.
                radius = Math.max(radius, moon.orbitAu() + 0.004);
            }
            orbit.addProperty("radius_au", Math.round(radius * 1000) / 1000.0);
            // Example: an outermost moon at 0.010 AU gives radius 0.014 and a period of round(8 +
            // 12.6) = 21 days; the period uses the unrounded radius.
            orbit.addProperty("period_days", Math.round(8 + radius * 900));
        } else {
            double radius = 0.8;
            for (ContinuumBody body : ContinuumData.bodiesOf(sys.id())) {
                if (body.type() == ContinuumBody.Type.PLANET) {
                    // Gas giants count here too, being planets, while moons do not; the new planet
                    // goes 0.9 AU beyond the outermost planet, and at least 0.8 AU out.
                    radius = Math.max(radius, body.orbitAu() + 0.9);
                }
            }
            orbit.addProperty("radius_au", Math.round(radius * 100) / 100.0);
            // The period follows a^1.5 years, as Kepler's third law gives for a Sun-mass star: an
            // outermost planet at 1.5 AU gives radius 2.4 and round(365 × 3.718) = 1357 days.
            orbit.addProperty("period_days", Math.round(365 * Math.pow(radius, 1.5)));
        }
        // A random value in 0..1, rounded to two decimals.
        orbit.addProperty("phase", Math.round(random.nextDouble() * 100) / 100.0);
        def.add("orbit", orbit);
        if (!isHole()) {
            // a fresh random surface seed rather than the template's
            JsonObject surface = new JsonObject();
            // nextInt(9000) + 1 gives a seed from 1 to 9000.
            surface.addProperty("seed", random.nextInt(9000) + 1);
            def.add("surface", surface);
        }
        // The screen returns to its parent right after sending, without waiting for the server to
        // accept the body.
        PacketDistributor.sendToServer(new C2SCreatePacket(false, id, def.toString()));
        minecraft.setScreen(parent);
    }

    /** No blur: the screen paints its own solid background in render. */
    @Override
    protected void renderBlurredBackground(float partialTick) {
    }

    /**
     * Left empty so the Screen.render call at the end of render does not paint the default
     * background over the fill and text drawn before it.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // The screen paints its own near-opaque fill over the whole window before any text or
        // widget.
        g.fill(0, 0, width, height, 0xF00A0E14);
        int w = formW();
        int x = (width - w) / 2;
        g.drawCenteredString(font, title, width / 2, 16, 0xFFFFFFFF);
        g.drawString(font, ContinuumText.str("phoenix_continuum.continuum_create_screen.name"), x, 40, 0xFFAEBBCF, false);

        // Reserve the actual wrapped heights of the error and hint, which vary with the translation.
        int maxW = width - 32;
        List<FormattedCharSequence> errorLines = error.isEmpty()
                ? List.of() : font.split(Component.literal(error), maxW);
        List<FormattedCharSequence> hintLines = font.split(Component.literal(HINT), maxW);
        // At least one line is reserved for the error even when it is empty, so the hint keeps its
        // place when a one-line error appears. Example: height 240 with no error gives errorY 224,
        // and a two-line hint then starts at 224 - 4 - 20 = 200.
        int errorY = height - 6 - Math.max(1, errorLines.size()) * LINE;
        int hintY = errorY - 4 - hintLines.size() * LINE;

        for (int i = 0; i < errorLines.size(); i++) {
            g.drawCenteredString(font, errorLines.get(i), width / 2, errorY + i * LINE, 0xFFFF6666);
        }
        for (int i = 0; i < hintLines.size(); i++) {
            g.drawCenteredString(font, hintLines.get(i), width / 2, hintY + i * LINE, 0xFF7F8A99);
        }
        // Widgets are drawn last, above the fill and text.
        super.render(g, mx, my, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened this one rather than closing all screens.
        minecraft.setScreen(parent);
    }
}
