// Stand-in for Blaze3D's DefaultVertexFormat: the built-in vertex layouts.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    /**
     * Declared here as 20 bytes per vertex; Minecraft's BLIT_SCREEN with these three elements
     * takes 24 (12 position, 8 UV, 4 colour).
     */
    public static final VertexFormat BLIT_SCREEN = new VertexFormat("blit_screen", List.of("Position", "UV", "Color"), 20);
    public static final VertexFormat BLOCK = new VertexFormat("block", List.of("Position", "Color", "UV0", "UV2", "Normal"), 32);
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity", List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"), 36);
    public static final VertexFormat PARTICLE = new VertexFormat("particle", List.of("Position", "UV0", "Color", "UV2"), 28);
    public static final VertexFormat POSITION = new VertexFormat("position", List.of("Position"), 12);
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color", List.of("Position", "Color"), 16);
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal", List.of("Position", "Color", "Normal"), 20);
    public static final VertexFormat POSITION_COLOR_LIGHTMAP = new VertexFormat("position_color_lightmap", List.of("Position", "Color", "UV2"), 20);
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex", List.of("Position", "UV0"), 20);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color", List.of("Position", "UV0", "Color"), 24);
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("position_color_tex_lightmap", List.of("Position", "Color", "UV0", "UV2"), 28);
    public static final VertexFormat POSITION_TEX_LIGHTMAP_COLOR = new VertexFormat("position_tex_lightmap_color", List.of("Position", "UV0", "UV2", "Color"), 28);
    public static final VertexFormat POSITION_TEX_COLOR_NORMAL = new VertexFormat("position_tex_color_normal", List.of("Position", "UV0", "Color", "Normal"), 28);

    private DefaultVertexFormat() {}
}
