// Stand-in for Minecraft's ray-trace result (net.minecraft.world.phys.HitResult).
package net.minecraft.world.phys;

/** What a ray hit: nothing (MISS), a block or an entity, and where. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() { return location; }

    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
