// Stand-in for Mojang's frame buffer (com.mojang.blaze3d.pipeline.RenderTarget); it holds no pixels.
package com.mojang.blaze3d.pipeline;

/** The size of the main frame; screenshots are taken "off" it. */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
