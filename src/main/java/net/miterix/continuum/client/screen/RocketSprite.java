/*
 * Computes a square size from the requested height, centres it horizontally on cx, and blits the
 * rocket texture with alpha blending before restoring an untinted colour.
 */
package net.miterix.continuum.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the continuum-rocket sprite, scaled to the given height and faded by alpha, with its
 * tail at {@code tailY}.
 */
final class RocketSprite {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("phoenix_continuum", "textures/item/continuum_rocket.png");
    private static final int TEXEL = 16;

    private RocketSprite() {}

    static void draw(final GuiGraphics graphics, final float cx, final float tailY, final float rocketHeight, final float alpha) {
        // Nearly invisible or tiny rockets are skipped entirely.
        if (alpha <= 0.01f || rocketHeight < 2f) return;
        // Example: height 20 gives round(22) = 22 pixels; height 10 gives 11, raised to the
        // 16-texel minimum.
        final int size = Math.max(TEXEL, Math.round(rocketHeight * 1.1f));
        final int x = Math.round(cx - size / 2f);
        final int y = Math.round(tailY - size);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.setColor(1f, 1f, 1f, Math.min(1f, alpha));
        graphics.blit(TEXTURE, x, y, size, size, 0f, 0f, TEXEL, TEXEL, TEXEL, TEXEL);
        // Resets the tint so later GUI draws are not faded.
        graphics.setColor(1f, 1f, 1f, 1f);
    }

}
