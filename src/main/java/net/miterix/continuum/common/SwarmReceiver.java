package net.miterix.continuum.common;

import net.minecraft.server.MinecraftServer;

/**
 * A block that receives power from the swarms and can report on it.
 */
public interface SwarmReceiver {

    /** Its report: heading, unit, capacity, and any note. */
    SwarmReport report(MinecraftServer server);

    /** What it holds now. */
    long stored();

    /** The most it can hold. */
    long capacity();
}
