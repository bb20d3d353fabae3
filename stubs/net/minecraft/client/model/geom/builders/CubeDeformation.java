// Stand-in for Minecraft's box inflation (net.minecraft.client.model.geom.builders.CubeDeformation).
package net.minecraft.client.model.geom.builders;

/** How much a box is grown on each axis, in pixels. */
public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0f);

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation extend(float grow) {
        return new CubeDeformation(growX + grow, growY + grow, growZ + grow);
    }
}
