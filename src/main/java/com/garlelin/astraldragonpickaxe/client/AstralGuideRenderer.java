/*
 * Draws a pulsing wireframe box around the guide target stored on the held pickaxe, and a small
 * gold cross on the face of that block that points toward the camera. The handler acts only in the
 * after-translucent-blocks stage. It also requires the held tool to be this pickaxe with both the
 * guide and its marker enabled, a guide that matches the current dimension, and a target within
 * range. It shifts the pose stack by the negated camera position so both drawings can use world
 * coordinates, then flushes the line buffer and pops the pose.
 */
package com.garlelin.astraldragonpickaxe.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.garlelin.astraldragonpickaxe.AstralDragonPickaxe;
import com.garlelin.astraldragonpickaxe.item.PickaxeData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = AstralDragonPickaxe.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AstralGuideRenderer {
    private AstralGuideRenderer() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires once per render stage, so filtering to a single stage keeps the marker
        // from being drawn several times in one frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Both f_91074_ and f_91073_ are dereferenced below, so if either is null the whole frame
        // is skipped.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        ItemStack tool = mc.f_91074_.m_21205_();
        if (!PickaxeData.isOurPickaxe(tool) || !PickaxeData.astralGuide(tool) || !PickaxeData.guideMarker(tool)) {
            return;
        }
        if (!PickaxeData.guideMatchesDimension(tool, mc.f_91073_.m_46472_())) {
            return;
        }

        // Only draw the marker within 96 blocks of the player
        BlockPos target = PickaxeData.getGuideTarget(tool).orElse(null);
        // Comparing against 96.0 * 96.0 = 9216 avoids a square root; a target 100 blocks away
        // gives 10000 > 9216 and is skipped.
        if (target == null || mc.f_91074_.m_20238_(Vec3.m_82512_(target)) > 96.0D * 96.0D) {
            return;
        }

        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        // This push is paired with the pop at the end, and every early return above happens before
        // it, so the stack stays balanced.
        pose.m_85836_();
        // Translating by the negated camera position lets the boxes below be built from absolute
        // block coordinates.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        // Alpha swings between 0.42 and 0.58 as world time plus the partial tick advances; adding
        // the partial tick keeps the pulse smooth between ticks.
        float pulse = 0.5F + 0.08F * (float) Math.sin((mc.f_91073_.m_46467_() + event.getPartialTick()) * 0.12D);
        // The pad grows the box 0.003 past each face, so its lines sit just outside the block
        // surfaces rather than exactly on them.
        final double pad = 0.003D;
        AABB outer = new AABB(
            target.m_123341_() - pad, target.m_123342_() - pad, target.m_123343_() - pad,
            target.m_123341_() + (1.0D + pad), target.m_123342_() + (1.0D + pad), target.m_123343_() + (1.0D + pad)
        );
        LevelRenderer.m_109646_(pose, lines, outer, 0.27F, 0.88F, 1.0F, pulse);
        // The star uses the pulse plus 0.20, capped at 0.84, so with the pulse between 0.42 and
        // 0.58 its alpha runs from 0.62 to 0.78.
        drawAstralStar(pose, lines, target, camera, Math.min(0.84F, pulse + 0.20F));

        // Flushing this render type here draws the lines while the translated pose is still on the
        // stack.
        buffers.m_109912_(RenderType.m_110504_());
        pose.m_85849_();
    }

    // Draws a cross on the block face pointing most directly at the camera
    private static void drawAstralStar(PoseStack pose, VertexConsumer lines, BlockPos target, Vec3 camera, float alpha) {
        double x = target.m_123341_() + 0.5D;
        double y = target.m_123342_() + 0.5D;
        double z = target.m_123343_() + 0.5D;
        // These offsets point from the block centre to the camera; the largest absolute offset
        // picks the face axis, and its sign picks which side of the block.
        double dx = camera.f_82479_ - x;
        double dy = camera.f_82480_ - y;
        double dz = camera.f_82481_ - z;
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        double az = Math.abs(dz);

        // half sets each bar's half-length (0.32 in total), thin sets its half-width, and depth
        // sets both how far the slab sits out from the face and its half-thickness.
        final double half = 0.160D;
        final double thin = 0.022D;
        final double depth = 0.006D;
        float r = 1.0F;
        float g = 0.76F;
        float b = 0.23F;

        // Ties go to X first, then Y. Example: a camera offset of (3, 1, -2) from the centre gives
        // ax = 3 as the largest, and dx > 0 puts the cross on the face at block x + 1.006.
        if (ax >= ay && ax >= az) {
            // On the positive side the slab is centred at block x + 1.006, on the negative side at
            // block x - 0.006, so it always lies just outside the face.
            double planeX = dx >= 0.0D ? target.m_123341_() + (1.0D + depth) : target.m_123341_() - depth;
            // Two boxes overlap at the face centre, one long in y and one long in z, which
            // together form the cross.
            LevelRenderer.m_109646_(pose, lines, new AABB(planeX - depth, y - half, z - thin, planeX + depth, y + half, z + thin), r, g, b, alpha);
            LevelRenderer.m_109646_(pose, lines, new AABB(planeX - depth, y - thin, z - half, planeX + depth, y + thin, z + half), r, g, b, alpha);
        } else if (ay >= ax && ay >= az) {
            double planeY = dy >= 0.0D ? target.m_123342_() + (1.0D + depth) : target.m_123342_() - depth;
            LevelRenderer.m_109646_(pose, lines, new AABB(x - half, planeY - depth, z - thin, x + half, planeY + depth, z + thin), r, g, b, alpha);
            LevelRenderer.m_109646_(pose, lines, new AABB(x - thin, planeY - depth, z - half, x + thin, planeY + depth, z + half), r, g, b, alpha);
        } else {
            double planeZ = dz >= 0.0D ? target.m_123343_() + (1.0D + depth) : target.m_123343_() - depth;
            LevelRenderer.m_109646_(pose, lines, new AABB(x - half, y - thin, planeZ - depth, x + half, y + thin, planeZ + depth), r, g, b, alpha);
            LevelRenderer.m_109646_(pose, lines, new AABB(x - thin, y - half, planeZ - depth, x + thin, y + half, planeZ + depth), r, g, b, alpha);
        }
    }
}
