/*
 * Builds the EMI panels for Continuum: register adds the two categories, then one BodyRecipe for
 * each body with yields, one HullRecipe for each tier from 2 up, and one ModuleRecipe for each of
 * five module ids. Each recipe builds its text Lines before calling super, so measure can fix the
 * panel height. addWidgets then draws those same Lines with draw, so measure and draw must count
 * rows and gaps identically. Colours come from palette() each time a panel is built, with fixed
 * fallbacks when the Phoenix theme cannot be read.
 */
package net.miterix.continuum.integration.emi;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.common.ContinuumLang;
import net.miterix.continuum.common.RocketStats;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.data.ContinuumData;
import net.miterix.continuum.data.ContinuumSystem;
import net.phoenixvine.wiki.theme.PhoenixTheme;

/**
 * EMI recipes for Continuum.
 *
 *   Bodies    one recipe per body with yields: a probe goes in, roughly what comes back, and the
 *             plain facts above it (where it is, how long the flight is, which hull it needs).
 *   Refit     the hull upgrades for tiers 2 to 4, and the modules fitted to a tier-4 hull, with
 *             the most each hull will carry.
 */
public final class ContinuumEmi {

    private ContinuumEmi() {}

    /**
     * The rocket item is the category icon; every body panel is filed here.
     */
    public static final EmiRecipeCategory BODIES = new EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "continuum_bodies"),
            EmiStack.of(ContinuumRegistry.ROCKET.get()));

    /**
     * Hull and module recipes share this one category.
     */
    public static final EmiRecipeCategory REFIT = new EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "continuum_refit"),
            EmiStack.of(ContinuumRegistry.REFIT_MK2.get()));

    /** All panels share one width, so they look alike. */
    private static final int PANEL_WIDTH = 176;
    /**
     * Leaves a 6 px margin on each side, matching the x of 6 that draw uses for every row.
     */
    private static final int TEXT_WIDTH = PANEL_WIDTH - 12;
    /**
     * Pixel height of one wrapped row. Both measure and draw use it, so panel sizes and drawn text
     * stay in step.
     */
    private static final int LINE = 10;
    /**
     * Output slots per row on a body panel. The row count is a ceiling division, so nine yields
     * give two rows.
     */
    private static final int COLUMNS = 7;

    /**
     * Called by ContinuumEmiPlugin. Categories are added before any recipe that names them.
     */
    static void register(EmiRegistry registry) {
        registry.addCategory(BODIES);
        registry.addCategory(REFIT);

        for (ContinuumBody body : ContinuumData.allBodies()) {
            // A body with no yields gets no panel at all.
            if (!body.yields().isEmpty()) registry.addRecipe(new BodyRecipe(body));
        }
        // tier 1 is the starting hull, so nothing refits INTO it.
        for (int tier = 2; tier <= RocketStats.MAX_TIER; tier++) registry.addRecipe(new HullRecipe(tier));
        // Each id is looked up through RocketRefit.module for its item and through
        // RocketStats.upgradeCap for the per-hull limits.
        for (String upgrade : List.of("overdrive", "reinforced_hull", "hull_interlock",
                "stellar_shield", "singularity_shield")) {
            registry.addRecipe(new ModuleRecipe(upgrade));
        }
    }

    // ---- Shared drawing ----------------------------------------------------------------------

    /** Colours read from the live Phoenix theme. */
    private record Palette(int bg, int border, int title, int text, int dim) {}

    /**
     * ORing in 0xFF000000 forces the alpha byte to full, so a theme colour stored as plain RGB is
     * not drawn transparent. LinkageError is caught alongside runtime errors, so missing theme
     * classes also fall back to the fixed colours.
     */
    private static Palette palette() {
        try {
            PhoenixTheme t = PhoenixTheme.current();
            return new Palette(t.panel.getColor() | 0xFF000000, t.border.getColor() | 0xFF000000,
                    t.header.getColor() | 0xFF000000, t.text.getColor() | 0xFF000000,
                    t.textDim.getColor() | 0xFF000000);
        } catch (RuntimeException | LinkageError noTheme) {
            // Fixed colours when the theme cannot be read.
            return new Palette(0xFF0B0A18, 0xFF3A2F7A, 0xFFE8D8FF, 0xFFB8B0D8, 0xFF7A7498);
        }
    }

    /** Fills the panel and outlines it in the border colour, drawn once behind the content. */
    private static void background(WidgetHolder widgets, int width, int height) {
        // The palette is read once, when the widgets are built; the lambda reuses that capture on
        // every frame.
        Palette p = palette();
        widgets.addDrawable(0, 0, width, height, (gfx, mx, my, dt) -> {
            gfx.fill(0, 0, width, height, p.bg());
            gfx.renderOutline(0, 0, width, height, p.border());
        });
    }

    /**
     * WARN is the only tone whose colour is fixed in draw rather than taken from the palette.
     */
    private enum Tone { TITLE, DIM, TEXT, WARN }

    /**
     * One logical line, which wrap may split into several rows.
     */
    private record Line(Component text, Tone tone, boolean shadow) {}

    /**
     * For example, 0.5 gives "30 s", 3.0 gives "3 min", and 12.5 gives "12.5 min".
     */
    private static String flightTime(float minutes) {
        // Seconds under a minute, whole minutes when exact, otherwise one decimal.
        if (minutes < 1f) return Math.round(minutes * 60f) + " s";
        return minutes == Math.floor(minutes)
                ? Math.round(minutes) + " min"
                : String.format(java.util.Locale.ROOT, "%.1f min", minutes);
    }

    private static Line title(String s) { return new Line(Component.literal(s), Tone.TITLE, true); }
    private static Line dim(String s) { return new Line(Component.literal(s), Tone.DIM, false); }
    private static Line text(String s) { return new Line(Component.literal(s), Tone.TEXT, false); }
    private static Line warn(String s) { return new Line(Component.literal(s), Tone.WARN, false); }

    /**
     * Splits at TEXT_WIDTH using the client font, so its row count drives both measure and draw.
     */
    private static java.util.List<net.minecraft.util.FormattedCharSequence> wrap(Component text) {
        // Without a client font, fall back to one unwrapped line rather than throw.
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        return font == null ? java.util.List.of(text.getVisualOrderText())
                : font.split(text, TEXT_WIDTH);
    }

    /**
     * Each Line costs its rows times LINE plus a 1 px gap. A title that wraps to two rows
     * therefore adds 21.
     */
    private static int measure(List<Line> lines) {
        int height = 0;
        for (Line line : lines) height += wrap(line.text()).size() * LINE + 1;
        return height;
    }

    /** Draws the lines wrapped to the panel width; returns the y after them. */
    private static int draw(WidgetHolder widgets, List<Line> lines, int y) {
        Palette p = palette();
        for (Line line : lines) {
            int color = switch (line.tone()) {
                case TITLE -> p.title();
                case DIM -> p.dim();
                case TEXT -> p.text();
                case WARN -> 0xFFFFD27A; // fixed, not themed: a comet's heads-up
            };
            for (net.minecraft.util.FormattedCharSequence row : wrap(line.text())) {
                widgets.addText(row, 6, y, color, line.shadow());
                y += LINE;
            }
            // This 1 px gap after each Line is the +1 in measure; removing one without the other
            // clips or pads panels.
            y += 1;
        }
        return y;
    }

    /**
     * Builds a rocket stack showing the given hull tier, used for both the input and the output
     * slots.
     */
    private static ItemStack rocket(int tier) {
        ItemStack stack = new ItemStack(ContinuumRegistry.ROCKET.get());
        RocketStats.setTier(stack, tier);
        return stack;
    }

    // ---- The three panels ---------------------------------------------------------------------

    private static class BodyRecipe extends BasicEmiRecipe {
        private final ContinuumBody body;
        private final List<Line> head;

        /**
         * Routing through this(...) lets headOf run before super, which needs the head's measured
         * height.
         */
        BodyRecipe(ContinuumBody body) {
            this(body, headOf(body));
        }

        private BodyRecipe(ContinuumBody body, List<Line> head) {
            // Height is 8 + head + 6 + output rows × 18 + 6. A head of four single-row Lines (44)
            // with nine yields (two rows) gives 100.
            super(BODIES,
                    ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "/continuum_body/" + body.id().getPath()),
                    PANEL_WIDTH, 8 + measure(head) + 6 + ((body.yields().size() + COLUMNS - 1) / COLUMNS) * 18 + 6);
            this.body = body;
            this.head = head;
            inputs = List.of(EmiStack.of(ContinuumRegistry.PROBE.get()));
            // Outputs keep the order of body.yields(), which addWidgets relies on when it reads
            // the yield at the same index.
            outputs = body.yields().stream().map(y -> {
                Item item = BuiltInRegistries.ITEM.get(y.item());
                // An unknown item (air) shows a barrier. The count is at least 1, and the chance is clamped
                // to 0.01..1, so 0 shows as 1% and 1.5 as 100%.
                return EmiStack.of(item == Items.AIR ? Items.BARRIER : item, Math.max(1, y.max()))
                        .setChance(Math.max(0.01f, Math.min(1f, y.chance())));
            }).toList();
        }

        /**
         * Falls back to the path of the system id when no system data is found. It always yields
         * four Lines: name, type and place, flight and hull, then either a comet notice or the
         * extraction note.
         */
        private static List<Line> headOf(ContinuumBody body) {
            ContinuumSystem system = ContinuumData.system(body.system());
            String where = system != null ? system.name() : body.system().getPath();
            List<Line> lines = new ArrayList<>();
            lines.add(title(body.name()));
            lines.add(dim(body.type().label() + " in " + where + "  -  tier " + body.minTier()));
            lines.add(text(String.format(Locale.ROOT, "%s flight   hull %s",
                    flightTime(body.tripMinutes()),
                    RocketStats.tierName(RocketStats.requiredTier(body)))));
            // The duration is shown in hours, so 90 minutes reads "about 1.5 h".
            if (body.transientInfo() != null) {
                lines.add(warn(String.format(Locale.ROOT,
                        "A passing comet: here for about %.1f h, now and then",
                        body.transientInfo().durationMinutes() / 60.0)));
            } else {
                lines.add(dim("Extraction run, per probe"));
            }
            return lines;
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            background(widgets, width, height);
            Palette p = palette();
            // Slots start 4 px below the drawn head.
            int y = draw(widgets, head, 5) + 4;
            widgets.addSlot(inputs.get(0), 6, y).drawBack(true);
            widgets.addText(Component.literal("->"), 28, y + 5, p.dim(), false);
            for (int i = 0; i < outputs.size(); i++) {
                ContinuumBody.Yield yield = body.yields().get(i);
                // The roll reads "2" when min equals max and "1-3" otherwise. The tooltip percent
                // caps chance at 1 and rounds, so 0.355 shows 36.
                String roll = yield.min() == yield.max()
                        ? String.valueOf(yield.min()) : yield.min() + "-" + yield.max();
                // Cell i sits in column i % 7 and row i / 7 on an 18 px grid from x 44. Index 8
                // thus lands at x 62, one row down.
                widgets.addSlot(outputs.get(i), 44 + (i % COLUMNS) * 18, y + (i / COLUMNS) * 18)
                        .drawBack(true)
                        .appendTooltip(ContinuumLang.tr("phoenix_continuum.continuum_emi.per_roll_of_rolls", roll,
                                Math.round(Math.min(1f, yield.chance()) * 100f)))
                        .recipeContext(this);
            }
        }
    }

    private static class HullRecipe extends BasicEmiRecipe {
        private final int tier;
        private final List<Line> head;
        private final List<Line> tail;

        /**
         * Every hull panel shares the same tail text; only the title and stacks vary with the
         * tier.
         */
        HullRecipe(int tier) {
            this(tier,
                    List.of(title("Hull refit: " + RocketStats.tierName(tier))),
                    List.of(dim("In the refit screen: sneak + use the rocket"),
                            text("-5% trips, -10% wear, -12% failure, more module room")));
        }

        /**
         * Height mirrors addWidgets: head from y 5, a 4 px gap, an 18 px slot row, a 6 px gap, the
         * tail, then a 6 px margin.
         */
        private HullRecipe(int tier, List<Line> head, List<Line> tail) {
            super(REFIT,
                    ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "/continuum_refit/hull_mk" + tier),
                    PANEL_WIDTH, 5 + measure(head) + 4 + 18 + 6 + measure(tail) + 6);
            this.tier = tier;
            this.head = head;
            this.tail = tail;
            // When refitKit returns null, a barrier shows in the kit slot; the input hull is
            // always one tier below the output.
            var kit = net.miterix.continuum.common.RocketRefit.refitKit(tier);
            inputs = List.of(EmiStack.of(rocket(tier - 1)),
                    EmiStack.of(kit == null ? Items.BARRIER : kit));
            outputs = List.of(EmiStack.of(rocket(tier)));
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            background(widgets, width, height);
            Palette p = palette();
            int y = draw(widgets, head, 5) + 4;
            widgets.addSlot(inputs.get(0), 6, y).drawBack(true);
            widgets.addText(Component.literal("+"), 27, y + 5, p.dim(), false);
            widgets.addSlot(inputs.get(1), 36, y).drawBack(true);
            widgets.addText(Component.literal("->"), 58, y + 5, p.dim(), false);
            widgets.addSlot(outputs.get(0), 76, y).drawBack(true).recipeContext(this);
            // The tail starts 6 px below the slot row, matching the constructor's height sum.
            draw(widgets, tail, y + 18 + 6);
        }
    }

    private static class ModuleRecipe extends BasicEmiRecipe {
        private final String upgrade;
        private final List<Line> head;
        private final List<Line> tail;

        ModuleRecipe(String upgrade) {
            // Head and tail are built before super for the same reason as in BodyRecipe.
            this(upgrade, headOf(upgrade), tailOf(upgrade));
        }

        private ModuleRecipe(String upgrade, List<Line> head, List<Line> tail) {
            super(REFIT,
                    ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "/continuum_refit/module_" + upgrade),
                    PANEL_WIDTH, 5 + measure(head) + 4 + 18 + 6 + measure(tail) + 6);
            this.upgrade = upgrade;
            this.head = head;
            this.tail = tail;
            Item module = net.miterix.continuum.common.RocketRefit.module(upgrade);
            // The result is its own stack, apart from the input rocket, so setting the upgrade
            // level to 1 changes only the output.
            ItemStack result = rocket(4);
            net.miterix.continuum.common.RocketStats.setLevel(result, upgrade, 1);
            inputs = List.of(EmiStack.of(rocket(4)),
                    EmiStack.of(module == null ? Items.BARRIER : module));
            outputs = List.of(EmiStack.of(result));
        }

        /**
         * Uses the module item's display name, or the raw id when no module item exists.
         */
        private static List<Line> headOf(String upgrade) {
            Item module = net.miterix.continuum.common.RocketRefit.module(upgrade);
            return List.of(title("Fit " + (module == null ? upgrade : module.getDescription().getString())));
        }

        /**
         * Adds one row for each tier from MIN_TIER to MAX_TIER; a cap of 0 reads "not at this
         * hull" instead of a number.
         */
        private static List<Line> tailOf(String upgrade) {
            List<Line> lines = new ArrayList<>();
            lines.add(dim("Most you can fit, by hull:"));
            for (int tier = RocketStats.MIN_TIER; tier <= RocketStats.MAX_TIER; tier++) {
                int cap = net.miterix.continuum.common.RocketStats.upgradeCap(tier, upgrade);
                lines.add(text(net.miterix.continuum.common.RocketStats.tierName(tier) + ":  "
                        + (cap == 0 ? "not at this hull" : cap)));
            }
            return lines;
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            // The layout is identical to HullRecipe's, so the two kinds of panel in the shared
            // REFIT category line up.
            background(widgets, width, height);
            Palette p = palette();
            int y = draw(widgets, head, 5) + 4;
            widgets.addSlot(inputs.get(0), 6, y).drawBack(true);
            widgets.addText(Component.literal("+"), 27, y + 5, p.dim(), false);
            widgets.addSlot(inputs.get(1), 36, y).drawBack(true);
            widgets.addText(Component.literal("->"), 58, y + 5, p.dim(), false);
            widgets.addSlot(outputs.get(0), 76, y).drawBack(true).recipeContext(this);
            draw(widgets, tail, y + 18 + 6);
        }
    }
}
