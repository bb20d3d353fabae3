// Stand-in for Minecraft's hurt/flash overlay texture coordinates (net.minecraft.client.renderer.texture.OverlayTexture).
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates; NO_OVERLAY is u 0, v 10. */
public final class OverlayTexture {
    private OverlayTexture() {}

    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
