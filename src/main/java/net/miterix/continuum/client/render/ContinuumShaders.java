/*
 * Builds the mod's shader programs during the shader-registration event and keeps each loaded
 * program in a public static field that render code reads. onRegisterShaders calls register once
 * per program with a resource name, a vertex format and a setter lambda. register constructs the
 * ShaderInstance and hands it to the event along with that setter, so the field is assigned
 * through the event's load callback rather than here. An IOException is logged and swallowed, so
 * one bad program does not stop the rest from registering. ready() then reports whether the
 * checked programs have been assigned.
 */
package net.miterix.continuum.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registers Continuum's shared shader programs.
 */
public final class ContinuumShaders {
    private ContinuumShaders() {}

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Each field stays null until its load callback runs, and a program whose construction threw
     * is not assigned by that event, so readers of these fields can see null.
     */
    public static ShaderInstance PLANET;
    public static ShaderInstance ATMOSPHERE;
    public static ShaderInstance GLOW;
    public static ShaderInstance BACKDROP;
    public static ShaderInstance BLACKHOLE;
    public static ShaderInstance BLACKHOLE_LUT;
    public static ShaderInstance SKY;
    public static ShaderInstance RING;
    public static ShaderInstance NEBULA;
    public static ShaderInstance NEBULA_TEX;
    public static ShaderInstance WOLFRAYET;
    public static ShaderInstance PULSAR;
    public static ShaderInstance PLANETARY;
    public static ShaderInstance PROTOSTAR;
    public static ShaderInstance GALAXY;
    public static ShaderInstance MEGASTRUCTURE;
    public static ShaderInstance DYSON;
    public static ShaderInstance NEBULA_BAKE;
    public static ShaderInstance PLANET_BAKE;
    public static ShaderInstance COMET;
    public static ShaderInstance REMNANT;
    public static ShaderInstance TIDAL;
    public static ShaderInstance STARFIELD;
    public static ShaderInstance COMPOSITE;

    /**
     * Every call here follows the same pattern, so a new program needs a field, a resource name
     * under the same namespace and a setter lambda. The vertex format passed in must match the
     * vertex data that draw calls later feed that program.
     */
    public static void onRegisterShaders(RegisterShadersEvent event) {
        register(event, "phoenix_continuum:continuum_planet", DefaultVertexFormat.POSITION,
                s -> PLANET = s);
        register(event, "phoenix_continuum:continuum_atmosphere", DefaultVertexFormat.POSITION,
                s -> ATMOSPHERE = s);
        // GLOW and COMPOSITE take POSITION_TEX_COLOR while every other program here takes
        // POSITION, so geometry drawn with these two must carry texture coordinates and colour.
        register(event, "phoenix_continuum:continuum_glow", DefaultVertexFormat.POSITION_TEX_COLOR,
                s -> GLOW = s);
        register(event, "phoenix_continuum:continuum_backdrop", DefaultVertexFormat.POSITION,
                s -> BACKDROP = s);
        register(event, "phoenix_continuum:continuum_blackhole", DefaultVertexFormat.POSITION,
                s -> BLACKHOLE = s);
        register(event, "phoenix_continuum:continuum_blackhole_lut", DefaultVertexFormat.POSITION,
                s -> BLACKHOLE_LUT = s);
        register(event, "phoenix_continuum:continuum_sky", DefaultVertexFormat.POSITION,
                s -> SKY = s);
        register(event, "phoenix_continuum:continuum_ring", DefaultVertexFormat.POSITION,
                s -> RING = s);
        register(event, "phoenix_continuum:continuum_nebula", DefaultVertexFormat.POSITION,
                s -> NEBULA = s);
        register(event, "phoenix_continuum:continuum_nebula_tex", DefaultVertexFormat.POSITION,
                s -> NEBULA_TEX = s);
        register(event, "phoenix_continuum:continuum_wolfrayet", DefaultVertexFormat.POSITION,
                s -> WOLFRAYET = s);
        register(event, "phoenix_continuum:continuum_pulsar", DefaultVertexFormat.POSITION,
                s -> PULSAR = s);
        register(event, "phoenix_continuum:continuum_planetary", DefaultVertexFormat.POSITION,
                s -> PLANETARY = s);
        register(event, "phoenix_continuum:continuum_protostar", DefaultVertexFormat.POSITION,
                s -> PROTOSTAR = s);
        register(event, "phoenix_continuum:continuum_galaxy", DefaultVertexFormat.POSITION,
                s -> GALAXY = s);
        register(event, "phoenix_continuum:continuum_megastructure", DefaultVertexFormat.POSITION,
                s -> MEGASTRUCTURE = s);
        register(event, "phoenix_continuum:continuum_remnant", DefaultVertexFormat.POSITION,
                s -> REMNANT = s);
        register(event, "phoenix_continuum:continuum_comet", DefaultVertexFormat.POSITION,
                s -> COMET = s);
        register(event, "phoenix_continuum:continuum_planet_bake", DefaultVertexFormat.POSITION,
                s -> PLANET_BAKE = s);
        register(event, "phoenix_continuum:continuum_nebula_bake", DefaultVertexFormat.POSITION,
                s -> NEBULA_BAKE = s);
        register(event, "phoenix_continuum:continuum_dyson", DefaultVertexFormat.POSITION,
                s -> DYSON = s);
        register(event, "phoenix_continuum:continuum_tidal", DefaultVertexFormat.POSITION,
                s -> TIDAL = s);
        register(event, "phoenix_continuum:continuum_starfield", DefaultVertexFormat.POSITION,
                s -> STARFIELD = s);
        register(event, "phoenix_continuum:continuum_composite",
                DefaultVertexFormat.POSITION_TEX_COLOR, s -> COMPOSITE = s);
    }

    private static void register(RegisterShadersEvent event, String name, VertexFormat format,
            Consumer<ShaderInstance> onLoad) {
        try {
            // Constructing the ShaderInstance is what reads the shader resources, which is why the
            // IOException can come from this line and not from the registration itself.
            event.registerShader(new ShaderInstance(event.getResourceProvider(), name, format), onLoad);
        } catch (IOException e) {
            // Catching per program means a missing or broken shader only leaves its own field
            // unassigned; only the exception message is logged, not the stack trace.
            LOGGER.error("[PhoenixCore/Continuum] Failed to register shader '{}': {}", name, e.getMessage());
        }
    }

    /** True once every core program is loaded. */
    public static boolean ready() {
        // Only PLANET, ATMOSPHERE and GLOW are checked, so this can return true while any of the
        // other fields are still null.
        return PLANET != null && ATMOSPHERE != null && GLOW != null;
    }
}
