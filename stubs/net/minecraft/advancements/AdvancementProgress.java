// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement a player has met.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> remaining = new LinkedHashSet<>();
    private final Set<String> obtained = new LinkedHashSet<>();

    public AdvancementProgress() {}

    public AdvancementProgress(List<String> criteria) {
        remaining.addAll(criteria);
    }

    /** Done once every criterion is met (an advancement without criteria is done once granted). */
    public boolean isDone() {
        return remaining.isEmpty() && !obtained.isEmpty();
    }

    public boolean hasProgress() {
        return !obtained.isEmpty();
    }

    public boolean grantProgress(String criterion) {
        remaining.remove(criterion);
        return obtained.add(criterion);
    }

    public boolean revokeProgress(String criterion) {
        boolean had = obtained.remove(criterion);
        if (had) remaining.add(criterion);
        return had;
    }

    public Iterable<String> getRemainingCriteria() {
        return remaining;
    }

    public Iterable<String> getCompletedCriteria() {
        return obtained;
    }
}
