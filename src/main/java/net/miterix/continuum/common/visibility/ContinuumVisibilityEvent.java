package net.miterix.continuum.common.visibility;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/**
 * A team's state of the universe being evaluated.
 *
 * <p>Fired after the declarative rules have spoken, so a mod can overturn a
 * verdict from its own data.
 *
 * <p>{@link #getResult} starts as the rules' answer - a mod may reveal a
 * body the rules hide, or hide a body the rules show.
 */
public class ContinuumVisibilityEvent extends Event {

    /**
     * VISIBLE results already include per-team overrides; ACCESSIBLE results never do.
     */
    public enum Kind { VISIBLE, ACCESSIBLE }

    private final MinecraftServer server;
    private final UUID team;
    private final ResourceLocation subject;
    private final Kind kind;
    /**
     * Listeners may change this value in turn, and whatever it holds after posting is the final
     * answer.
     */
    private boolean result;

    public ContinuumVisibilityEvent(MinecraftServer server, UUID team, ResourceLocation subject,
                                        Kind kind, boolean result) {
        this.server = server;
        this.team = team;
        this.subject = subject;
        this.kind = kind;
        this.result = result;
    }

    public MinecraftServer getServer() { return server; }
    public UUID getTeam() { return team; }
    /** The id of the body being evaluated. */
    public ResourceLocation getSubject() { return subject; }
    public Kind getKind() { return kind; }
    public boolean getResult() { return result; }
    /**
     * A later listener can undo an earlier one's setResult.
     */
    public void setResult(boolean result) { this.result = result; }
}
