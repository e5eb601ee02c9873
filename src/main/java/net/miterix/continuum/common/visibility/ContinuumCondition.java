package net.miterix.continuum.common.visibility;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Something that either is or isn't true for a context.
 *
 * <p>Conditions are what visibility and accessibility are phrased in: they mean
 * the same whether they sit on a body or a system.  Built-ins live in
 * {@link ContinuumConditions}; other code can register its own type.
 */
@FunctionalInterface
public interface ContinuumCondition {

    /**
     * Returns true when the condition holds for that team. It may run on every visibility check,
     * so it should stay cheap.
     */
    boolean test(Context context);

    /**
     * What a condition is asked over: the server and the team.
     */
    record Context(MinecraftServer server, UUID team) {}
}
