// Stand-in for EMI's EmiRecipe: a recipe shown on an EMI page, which lays out its own widgets.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.widget.WidgetHolder;

public interface EmiRecipe {

    void addWidgets(WidgetHolder widgets);
}
