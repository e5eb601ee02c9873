// Stand-in for Minecraft's GameRenderer: its static getters of the built-in shader programs, none of which exists without GL.
package net.minecraft.client.renderer;

import org.jetbrains.annotations.Nullable;

/**
 * Shader getters all return null and the render distance is fixed, unlike Minecraft's loaded
 * shaders and option-driven distance.
 */
public class GameRenderer {
    @Nullable public static ShaderInstance getPositionShader() { return null; }

    @Nullable public static ShaderInstance getPositionColorShader() { return null; }

    @Nullable public static ShaderInstance getPositionTexShader() { return null; }

    @Nullable public static ShaderInstance getPositionTexColorShader() { return null; }

    @Nullable public static ShaderInstance getPositionColorTexLightmapShader() { return null; }

    @Nullable public static ShaderInstance getPositionColorLightmapShader() { return null; }

    @Nullable public static ShaderInstance getRendertypeLinesShader() { return null; }

    @Nullable public static ShaderInstance getRendertypeLightningShader() { return null; }

    public float getRenderDistance() {
        return 192.0F;
    }

    public float getDepthFar() {
        return getRenderDistance() * 4.0F;
    }
}
