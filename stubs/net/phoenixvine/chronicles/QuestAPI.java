// Stand-in for Phoenix Chronicles' QuestAPI: external quest triggers that other mods register and fire.
package net.phoenixvine.chronicles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.Nullable;

public final class QuestAPI {

    /** One fired trigger: who, which id, with what data. */
    public record Fired(Player player, String id, @Nullable CompoundTag data) {}

    private static final Map<String, String> TRIGGERS = new LinkedHashMap<>();
    private static final List<Fired> FIRED = new ArrayList<>();

    private QuestAPI() {}

    /** Registers a trigger id with a description for the quest editor (empty when null). */
    public static void registerExternalTrigger(String id, @Nullable String description) {
        TRIGGERS.put(id, description == null ? "" : description);
    }

    /** Fires a trigger for a player; unregistered ids are ignored. */
    public static void fireExternalEvent(Player player, String id, @Nullable CompoundTag data) {
        if (!TRIGGERS.containsKey(id)) return;
        FIRED.add(new Fired(player, id, data));
        LogManager.getLogger("QuestAPI").info("Trigger {} fired for {} with {}", id, player.getGameProfile().getName(), data);
    }

    /** Registered trigger ids and their descriptions. */
    public static Map<String, String> triggers() {
        return Collections.unmodifiableMap(TRIGGERS);
    }

    /** Triggers fired so far, oldest first. */
    public static List<Fired> fired() {
        return Collections.unmodifiableList(FIRED);
    }
}
