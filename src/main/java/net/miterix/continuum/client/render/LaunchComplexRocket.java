/*
 * Keeps a list of launch-complex shaft sites near the player and draws a slowly spinning rocket
 * item over each one. The client tick handler runs only while GregTech.loaded() is true; it
 * rebuilds the shared static site list every 40 ticks by scanning the loaded chunks around the
 * player, and empties the list when there is no level or player. The render handler reads that
 * list at the after-block-entities stage, checks again each frame that the controller still forms
 * a complex, and flushes the buffer once if any rocket was drawn.
 */
package net.miterix.continuum.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.miterix.continuum.ContinuumRegistry;
import net.miterix.continuum.integration.gtceu.ContinuumGt;
import net.miterix.continuum.integration.gtceu.GregTech;
import net.miterix.continuum.machine.LaunchComplex;

/**
 * Draws a rocket standing in the launch complex shaft: the item held fixed,
 * slowly rotating. Sites are scanned client-side on a slow tick, so there is
 * no server sync and the cost per frame is one item render per formed complex.
 */
@EventBusSubscriber(modid = "phoenix_continuum", value = Dist.CLIENT)
public final class LaunchComplexRocket {

    private static final float SCALE = 3.0F;
    private static final float DEGREES_PER_TICK = 1.2F;
    private static final int SCAN_EVERY = 40;
    /**
     * Chunk radius of the scan: dx and dz each run from -8 to 8, so up to 17 × 17 = 289 chunks are
     * checked, and unloaded ones are skipped.
     */
    private static final int SCAN_CHUNKS = 8;

    private record Site(BlockPos controller, BlockPos base) {}

    /**
     * Always replaced whole, never changed in place; it starts empty, so nothing renders until the
     * first scan finds a site.
     */
    private static List<Site> sites = List.of();
    private static int ticks;
    private static ItemStack rocket;

    private LaunchComplexRocket() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!GregTech.loaded()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            sites = List.of();
            return;
        }
        // The counter is untouched while the level or player is missing, and it resets only when a
        // scan runs, so scans come every 40th tick.
        if (++ticks < SCAN_EVERY) return;
        ticks = 0;
        sites = scan(mc.level, mc.player.blockPosition());
    }

    private static List<Site> scan(Level level, BlockPos around) {
        List<Site> found = new ArrayList<>();
        ChunkPos center = new ChunkPos(around);
        for (int dx = -SCAN_CHUNKS; dx <= SCAN_CHUNKS; dx++) {
            for (int dz = -SCAN_CHUNKS; dz <= SCAN_CHUNKS; dz++) {
                if (!level.hasChunk(center.x + dx, center.z + dz)) continue;
                LevelChunk chunk = level.getChunk(center.x + dx, center.z + dz);
                // Walks a copy of the chunk's block entity positions, so a change to the live set
                // during the loop cannot disturb the iteration.
                for (BlockPos pos : new ArrayList<>(chunk.getBlockEntitiesPos())) {
                    LaunchComplex complex = ContinuumGt.complexAt(level, pos);
                    if (complex == null) continue;
                    BlockPos shaft = shaftOf(level, pos);
                    // A controller is kept only if a shaft checks out; the immutable copy is
                    // stored because the site outlives this loop.
                    if (shaft != null) found.add(new Site(pos.immutable(), shaft));
                }
            }
        }
        return found;
    }

    /* The shaft column lies three blocks from the controller: it needs air two
     * blocks up and a full ring of blocks around its centre four blocks up.
     * Checked, never assumed, so a rebuilt shaft shows no floating rocket. */
    private static BlockPos shaftOf(Level level, BlockPos controller) {
        // The first horizontal direction that passes wins. For a controller at (0,64,0) and a
        // column at (0,64,-3), (0,66,-3) must be air, the eight blocks around (0,68,-3) must all
        // be non-air, and the result is (0,65,-3).
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos column = controller.relative(d, 3);
            BlockPos ringCenter = column.above(4);
            if (!level.getBlockState(column.above(2)).isAir()) continue;
            boolean ring = true;
            // The ring test ends this loop, and the inner break ends the inner one, as soon as one
            // air block is found.
            for (int dx = -1; dx <= 1 && ring; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    if (level.getBlockState(ringCenter.offset(dx, 0, dz)).isAir()) {
                        ring = false;
                        break;
                    }
                }
            }
            if (ring) return column.above();
        }
        return null;
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES || sites.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        if (level == null) return;
        // Created on the first render that has sites, then reused.
        if (rocket == null) rocket = ContinuumRegistry.ROCKET.asStack();

        Vec3 cam = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Game time plus the partial tick keeps the spin smooth between ticks; at 1.2 degrees per
        // tick, one full turn takes 300 ticks.
        float angle = (level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false)) * DEGREES_PER_TICK;

        boolean drew = false;
        for (Site site : sites) {
            LaunchComplex complex = ContinuumGt.complexAt(level, site.controller());
            if (complex == null || !complex.isFormed()) continue; // a torn-down shaft stands empty
            BlockPos base = site.base();
            pose.pushPose();
            // Positions are made relative to the camera, centring the rocket on the block and
            // raising it 1.5 blocks above the base.
            pose.translate(base.getX() + 0.5 - cam.x, base.getY() + 1.5 - cam.y, base.getZ() + 0.5 - cam.z);
            pose.mulPose(Axis.YP.rotationDegrees(angle));
            pose.scale(SCALE, SCALE, SCALE);
            // Light is sampled two blocks above the base, where the air check in shaftOf was made.
            int light = LevelRenderer.getLightColor(level, base.above(2));
            mc.getItemRenderer().renderStatic(rocket, ItemDisplayContext.FIXED, light, OverlayTexture.NO_OVERLAY,
                    pose, buffers, level, 0);
            pose.popPose();
            drew = true;
        }
        // One flush covers every rocket drawn this frame, and none runs when no site was formed.
        if (drew) buffers.endBatch();
    }
}
