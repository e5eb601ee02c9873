// Stand-in for EMI's EmiReloadManager: runs the EMI plugins and keeps the recipe categories and recipes they add.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.DrawableWidget;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.TextWidget;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class EmiReloadManager {

    private static final List<Class<?>> PLUGINS = new ArrayList<>();
    private static final List<EmiRecipeCategory> CATEGORIES = new ArrayList<>();
    private static final List<EmiRecipe> RECIPES = new ArrayList<>();

    private EmiReloadManager() {}

    /** Takes the @EmiEntrypoint classes among the loaded classes and runs them once. */
    public static void load(List<Class<?>> classes) {
        for (Class<?> c : classes) if (c.isAnnotationPresent(EmiEntrypoint.class) && EmiPlugin.class.isAssignableFrom(c)) PLUGINS.add(c);
        reloadRecipes();
    }

    /** Runs the plugins again into fresh lists. */
    public static void reloadRecipes() {
        CATEGORIES.clear();
        RECIPES.clear();
        EmiRegistry registry = new EmiRegistry() {
            @Override
            public void addCategory(EmiRecipeCategory category) {
                CATEGORIES.add(category);
            }

            @Override
            public void addRecipe(EmiRecipe recipe) {
                RECIPES.add(recipe);
            }
        };
        for (Class<?> c : PLUGINS) {
            try {
                ((EmiPlugin) c.getConstructor().newInstance()).register(registry);
            } catch (ReflectiveOperationException | RuntimeException e) {
                System.out.println("[emi] plugin " + c.getName() + " failed: " + e);
            }
        }
    }

    public static List<EmiRecipeCategory> categories() {
        return List.copyOf(CATEGORIES);
    }

    public static List<EmiRecipe> recipes(EmiRecipeCategory category) {
        return RECIPES.stream().filter(r -> r.getCategory() == category).toList();
    }

    /** A recipe as its page shows it: its texts and slots, top to bottom, one per line. */
    public static List<String> describe(EmiRecipe recipe) {
        List<Widget> widgets = new ArrayList<>();
        recipe.addWidgets(new WidgetHolder() {
            @Override
            public DrawableWidget addDrawable(int x, int y, int width, int height, DrawableWidget.DrawableWidgetConsumer consumer) {
                // The drawable is made but not added to widgets, so describe() never lists it and
                // its consumer is never called, while EMI renders drawables.
                return new DrawableWidget(x, y, width, height, consumer);
            }

            @Override
            public TextWidget addText(FormattedCharSequence text, int x, int y, int color, boolean shadow) {
                TextWidget w = new TextWidget(text, x, y, color, shadow);
                widgets.add(w);
                return w;
            }

            @Override
            public TextWidget addText(Component text, int x, int y, int color, boolean shadow) {
                return addText(text.getVisualOrderText(), x, y, color, shadow);
            }

            @Override
            public SlotWidget addSlot(EmiIngredient stack, int x, int y) {
                SlotWidget w = new SlotWidget(stack, x, y);
                widgets.add(w);
                return w;
            }
        });
        List<String> lines = new ArrayList<>();
        for (Widget w : widgets) {
            if (w instanceof TextWidget t) lines.add(Font.plain(t.text));
            else if (w instanceof SlotWidget s) {
                StringBuilder line = new StringBuilder("[").append(stack(s.stack)).append("]");
                for (Component tip : s.tooltip) line.append(" ").append(tip.getString());
                lines.add(line.toString());
            }
        }
        return lines;
    }

    private static String stack(EmiIngredient ingredient) {
        if (!(ingredient instanceof EmiStack s)) return String.valueOf(ingredient);
        String out = BuiltInRegistries.ITEM.getKey(s.getItemStack().getItem()) + (s.getAmount() > 1 ? " x" + s.getAmount() : "");
        return s.getChance() < 1f ? out + String.format(Locale.ROOT, " %.0f%%", s.getChance() * 100f) : out;
    }
}
