package com.melviro.cutscene;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * One camera move of a cutscene, stored as a tag.
 */
public final class Shot {

    /**
     * Every parameter of the shot lives in this one tag, and the key set depends on "type". tag()
     * hands out this same instance, so later calls to blend() or fov() still change it.
     */
    private final CompoundTag tag = new CompoundTag();

    private Shot(String type) {
        tag.putString("type", type);
    }

    /** Circle a point. */
    public static Shot orbit(Vec3 center, double radius, double height, float startDeg, float degPerTick) {
        Shot s = new Shot("orbit");
        putVec(s.tag, "c", center);
        s.tag.putDouble("r", radius);
        s.tag.putDouble("h", height);
        // Starting angle in degrees; "s" is the change in degrees per tick.
        s.tag.putFloat("a", startDeg);
        s.tag.putFloat("s", degPerTick);
        return s;
    }

    /** Frame an entity from {@code distance} away, {@code sideDeg} off to the side and {@code dy} up. */
    public static Shot face(Entity e, double distance, float sideDeg, double dy) {
        Shot s = new Shot("face");
        // The runtime entity id, not the UUID, so the shot only refers to the entity while it
        // exists in this session.
        s.tag.putInt("e", e.getId());
        s.tag.putDouble("d", distance);
        s.tag.putFloat("side", sideDeg);
        s.tag.putDouble("dy", dy);
        return s;
    }

    /** Peer over another entity's shoulder. */
    public static Shot over(Entity from, Entity to) {
        Shot s = new Shot("over");
        s.tag.putInt("e", from.getId());
        s.tag.putInt("t", to.getId());
        return s;
    }

    /** A fixed position looking at a point. */
    public static Shot fixed(Vec3 pos, Vec3 lookAt) {
        Shot s = new Shot("fixed");
        putVec(s.tag, "p", pos);
        putVec(s.tag, "l", lookAt);
        return s;
    }

    /** Dolly on {@code e} from {@code fromDist} to {@code toDist} over {@code ticks} — a push-in. */
    public static Shot pushIn(Entity e, double fromDist, double toDist, int ticks) {
        Shot s = new Shot("push");
        s.tag.putInt("e", e.getId());
        s.tag.putDouble("from", fromDist);
        s.tag.putDouble("to", toDist);
        s.tag.putInt("ticks", ticks);
        return s;
    }

    /** Smoothly glide into this shot over this many ticks. */
    public Shot blend(int ticks) {
        tag.putInt("blend", ticks);
        return this;
    }

    /** Sets the field of view for this shot. */
    public Shot fov(float fov) {
        tag.putFloat("fov", fov);
        return this;
    }

    public CompoundTag tag() {
        return tag;
    }

    private static void putVec(CompoundTag t, String k, Vec3 v) {
        // A vector is stored as three doubles under the prefix plus an axis, e.g. "c" becomes
        // "cx", "cy" and "cz". Prefixes must not collide with other keys in the tag.
        t.putDouble(k + "x", v.x);
        t.putDouble(k + "y", v.y);
        t.putDouble(k + "z", v.z);
    }
}
