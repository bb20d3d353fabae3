// Stand-in for Minecraft's float pair (net.minecraft.world.phys.Vec2).
package net.minecraft.world.phys;

/** Two floats; a command source's rotation keeps its pitch in {@code x} and its yaw in {@code y}. */
public class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
