// Stand-in for FML's FMLEnvironment: which physical side this process is.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The stand-in game is a client with an integrated server. */
    public static Dist dist = Dist.CLIENT;

    public static boolean production = false;

    private FMLEnvironment() {
    }
}
