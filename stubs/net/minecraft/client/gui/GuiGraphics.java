// Stand-in for Minecraft's GuiGraphics: GUI drawing; when given a java.awt image it paints fills, outlines and text into it (pose translate/scale applied), textures and items as grey boxes.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private static final int TEXTURE_GREY = 0xFF808080;
    private static final int ITEM_GREY = 0xFF8B8B8B;
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 8);

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<Rectangle2D> scissorStack = new ArrayDeque<>();
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};
    @Nullable
    private final BufferedImage image;
    @Nullable
    private final Graphics2D canvas;
    /** Image pixels per GUI pixel. */
    private final double imageScale;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
        this.image = null;
        this.canvas = null;
        this.imageScale = 1.0;
    }

    /** Headless: paints into the image, which covers the whole GUI (scaled to the image's width). */
    public GuiGraphics(Minecraft minecraft, BufferedImage image) {
        this.minecraft = minecraft;
        this.bufferSource = minecraft.renderBuffers().bufferSource();
        this.image = image;
        this.canvas = image.createGraphics();
        this.canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        this.canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        int gui = minecraft.getWindow().getGuiScaledWidth();
        this.imageScale = gui > 0 ? image.getWidth() / (double) gui : 1.0;
    }

    /** Not in the game: a text drawn while painting headless, at its GUI position (for the host's screen verbs). */
    public record DrawnText(String text, int x, int y, int width) {
    }

    private final List<DrawnText> drawn = new ArrayList<>();

    /** Every text drawn into the image so far, in drawing order. */
    public List<DrawnText> drawnTexts() {
        return drawn;
    }

    /** The image painted into, or null when drawing is not captured. */
    @Nullable
    public BufferedImage image() {
        return image;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void drawManaged(Runnable runnable) {
        runnable.run();
        flush();
    }

    public void setColor(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    // ---- shapes -------------------------------------------------------------------------------

    public void hLine(int minX, int maxX, int y, int color) {
        if (maxX < minX) {
            int t = minX;
            minX = maxX;
            maxX = t;
        }
        fill(minX, y, maxX + 1, y + 1, color);
    }

    public void vLine(int x, int minY, int maxY, int color) {
        if (maxY < minY) {
            int t = minY;
            minY = maxY;
            maxY = t;
        }
        fill(x, minY + 1, x + 1, maxY, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fill(minX, minY, maxX, maxY, 0, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int z, int color) {
        // Without an image nothing is painted, where the game would queue a coloured quad. The z
        // argument is ignored in every case, so a later fill paints over an earlier one whatever
        // its depth.
        if (canvas == null) return;
        paint(rect(minX, minY, maxX, maxY), tint(color));
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        fillGradient(minX, minY, maxX, maxY, 0, colorFrom, colorTo);
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int z, int colorFrom, int colorTo) {
        if (canvas == null) return;
        Shape shape = rect(minX, minY, maxX, maxY);
        Rectangle2D b = shape.getBounds2D();
        Color from = tint(colorFrom);
        Color to = tint(colorTo);
        withClip(() -> {
            canvas.setPaint(new GradientPaint((float) b.getX(), (float) b.getMinY(), from, (float) b.getX(), (float) b.getMaxY(), to));
            canvas.fill(shape);
        });
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    // ---- text ---------------------------------------------------------------------------------

    public int drawString(Font font, @Nullable String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, @Nullable String text, float x, float y, int color, boolean dropShadow) {
        if (text == null) return 0;
        return drawString(font, FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean dropShadow) {
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        // Without an image the text is only measured for the return value. It is neither painted
        // nor recorded in drawn.
        if (canvas != null) {
            StringBuilder plain = new StringBuilder();
            text.accept((index, style, codePoint) -> { plain.appendCodePoint(codePoint); return true; });
            Matrix4f m = pose.last().pose();
            drawn.add(new DrawnText(plain.toString(), (int) (m.m00() * x + m.m10() * y + m.m30()),
                    (int) (m.m01() * x + m.m11() * y + m.m31()), font.width(text)));
            if (dropShadow) paintText(text, x + 1, y + 1, argb, true);
            paintText(text, x, y, argb, false);
        }
        return (int) x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getVisualOrderText(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        FormattedCharSequence seq = text.getVisualOrderText();
        drawString(font, seq, x - font.width(seq) / 2, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (FormattedCharSequence line : font.split(text, lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    // ---- textures and items -------------------------------------------------------------------

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, 0, (float) u, (float) v, width, height, 256, 256);
    }

    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        textureBox(x, y, width, height);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        textureBox(x, y, width, height);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        textureBox(x, y, width, height);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        textureBox(x, y, width, height);
    }

    private void textureBox(int x, int y, int width, int height) {
        // Textures are never sampled. Every blit and blitSprite ignores its texture, UV and
        // texture-size arguments and fills the target area with flat grey.
        fill(x, y, x + width, y + height, TEXTURE_GREY);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        // A grey 16 by 16 box takes the place of the item model the game renders. The stack is
        // only checked for emptiness.
        if (stack != null && !stack.isEmpty()) fill(x, y, x + 16, y + 16, ITEM_GREY);
    }

    public void renderItem(ItemStack stack, int x, int y, int seed) {
        // The seed, which the game uses to vary the model, is ignored.
        renderItem(stack, x, y);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here. The game also draws the durability bar and cooldown
        // overlay.
        if (stack != null && !stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
    }

    // ---- tooltips -----------------------------------------------------------------------------

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, List.of(text.getVisualOrderText()), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        List<FormattedCharSequence> seqs = new ArrayList<>();
        for (Component c : lines) seqs.add(c.getVisualOrderText());
        renderTooltip(font, seqs, mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() == 1 ? 8 : 8 + 2 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + w + 4 > guiWidth()) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 4 > guiHeight()) y = guiHeight() - h - 4;
        y = Math.max(4, y);
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 400.0F);
        // The tooltip here uses a fixed offset from the mouse, a flat background and a
        // single-colour outline. The game places it through a positioner and draws its border as a
        // gradient.
        fill(x - 3, y - 4, x + w + 3, y + h + 4, 0xF0100010);
        renderOutline(x - 3, y - 3, w + 6, h + 6, 0x505000FF);
        int ly = y;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, ly, 0xFFFFFFFF, true);
            ly += i == 0 ? 12 : 10;
        }
        pose.popPose();
    }

    // ---- scissor ------------------------------------------------------------------------------

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        // The rectangle only clips image painting and hit tests here. The game also applies it as
        // the GPU scissor.
        Rectangle2D rect = rect(minX, minY, maxX, maxY).getBounds2D();
        Rectangle2D top = scissorStack.peekLast();
        if (top != null) rect = rect.createIntersection(top);
        scissorStack.addLast(rect);
    }

    public void disableScissor() {
        scissorStack.pollLast();
    }

    public boolean containsPointInScissor(int x, int y) {
        Rectangle2D top = scissorStack.peekLast();
        if (top == null) return true;
        Vector3f p = pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
        return top.contains(p.x() * imageScale, p.y() * imageScale);
    }

    // ---- painting -----------------------------------------------------------------------------

    /** Pose matrix (x/y part) times the image scale, as an AWT transform. */
    private AffineTransform transform() {
        Matrix4f m = pose.last().pose();
        AffineTransform t = AffineTransform.getScaleInstance(imageScale, imageScale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return t;
    }

    private Shape rect(float minX, float minY, float maxX, float maxY) {
        float x0 = Math.min(minX, maxX);
        float x1 = Math.max(minX, maxX);
        float y0 = Math.min(minY, maxY);
        float y1 = Math.max(minY, maxY);
        return transform().createTransformedShape(new Rectangle2D.Float(x0, y0, x1 - x0, y1 - y0));
    }

    private Color tint(int argb) {
        float a = (argb >>> 24) / 255.0F * color[3];
        float r = (argb >> 16 & 255) / 255.0F * color[0];
        float g = (argb >> 8 & 255) / 255.0F * color[1];
        float b = (argb & 255) / 255.0F * color[2];
        return new Color(clamp(r), clamp(g), clamp(b), clamp(a));
    }

    private static float clamp(float v) {
        return v < 0.0F ? 0.0F : v > 1.0F ? 1.0F : v;
    }

    private void paint(Shape shape, Color c) {
        if (c.getAlpha() == 0) return;
        withClip(() -> {
            canvas.setPaint(c);
            canvas.fill(shape);
        });
    }

    private void withClip(Runnable draw) {
        Shape oldClip = canvas.getClip();
        Rectangle2D top = scissorStack.peekLast();
        if (top != null) canvas.setClip(top);
        canvas.setComposite(AlphaComposite.SrcOver);
        draw.run();
        canvas.setClip(oldClip);
    }

    private void paintText(FormattedCharSequence text, float x, float y, int argb, boolean shadow) {
        AffineTransform t = transform();
        float[] pen = {x};
        withClip(() -> {
            AffineTransform saved = canvas.getTransform();
            canvas.transform(t);
            canvas.setFont(GLYPHS);
            // Glyph shapes come from the AWT Dialog font, not the game's font. Only a style's
            // colour is applied; bold just widens the advance through charWidth.
            text.accept((index, style, codePoint) -> {
                int c = argb;
                if (style != null && style.getColor() != null) c = (argb & 0xFF000000) | (style.getColor().getValue() & 0xFFFFFF);
                if (shadow) c = (c & 0xFF000000) | ((c & 0xFCFCFC) >> 2);
                Color awt = tint(c);
                if (awt.getAlpha() > 0 && codePoint != ' ') {
                    canvas.setPaint(awt);
                    canvas.drawString(new String(Character.toChars(codePoint)), pen[0], y + 7.0F);
                }
                pen[0] += Font.charWidth(codePoint, style);
                return true;
            });
            canvas.setTransform(saved);
        });
    }
}
