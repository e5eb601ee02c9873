// Stand-in for Blaze3D's RenderCall: a piece of work queued for the render thread.
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall {
    void execute();
}
