// Stand-in for the Phoenix suite's SuiteHudBar: the suite's HUD bar of mod entries (icon, label, badge, click action).
package net.phoenixvine.wiki.client.suite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class SuiteHudBar {

    /** One bar entry; entries are shown by ascending order. */
    public record Entry(String id, int order, ResourceLocation icon, Supplier<Component> label, IntSupplier badge,
                        Runnable onClick, int iconWidth, int iconHeight, boolean pinned) {}

    private static final List<Entry> ENTRIES = new ArrayList<>();

    private SuiteHudBar() {}

    /** Adds (or replaces, by id) an entry. */
    public static void register(String id, int order, ResourceLocation icon, Supplier<Component> label,
                                IntSupplier badge, Runnable onClick, int iconWidth, int iconHeight, boolean pinned) {
        ENTRIES.removeIf(e -> e.id().equals(id));
        ENTRIES.add(new Entry(id, order, icon, label, badge, onClick, iconWidth, iconHeight, pinned));
        ENTRIES.sort(Comparator.comparingInt(Entry::order));
    }

    public static List<Entry> entries() {
        return Collections.unmodifiableList(ENTRIES);
    }
}
