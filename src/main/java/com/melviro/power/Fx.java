/*
 * Server-side effect helpers: colours become dust options, and shapes (ring, sphere, line, arc,
 * column, spiral) break down into single-particle calls that all pass through send. For each
 * particle type, send decides whether a player standing inside a burst gets it in full, thinned or
 * not at all. Sound and a visual-only lightning bolt play at a position for nearby players. Shake,
 * flash and title cards each build a CompoundTag whose "type" key names the effect and hand it to
 * Net.send for one player, and the Near variants pick players by distance. Nothing is kept between
 * calls.
 */
package com.melviro.power;

import com.melviro.network.Net;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class Fx {
    private Fx() {}

    /**
     * rgb is packed as 0xRRGGBB; vec ignores any bits above the low 24.
     */
    public static DustParticleOptions dust(int rgb, float size) {
        return new DustParticleOptions(vec(rgb), size);
    }

    /**
     * Dust that fades from the from colour to the to colour, both packed as 0xRRGGBB.
     */
    public static DustColorTransitionOptions dust(int from, int to, float size) {
        return new DustColorTransitionOptions(vec(from), vec(to), size);
    }

    public static BlockParticleOption block(BlockState state) {
        return new BlockParticleOption(ParticleTypes.BLOCK, state);
    }

    /**
     * Masks out each colour byte and scales it to 0..1, e.g. 0xFF8000 gives (1.0, about 0.502,
     * 0.0).
     */
    private static Vector3f vec(int rgb) {
        return new Vector3f(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
    }

    // ---------- particle bursts ----------

    public static void burst(ServerLevel level, ParticleOptions particle, Vec3 pos, int count, double spread, double speed) {
        // Uses the same spread on all three axes.
        send(level, particle, pos, count, spread, spread, spread, speed);
    }

    public static void burst(ServerLevel level, ParticleOptions particle, Vec3 pos, int count, double sx, double sy, double sz, double speed) {
        send(level, particle, pos, count, sx, sy, sz, speed);
    }

    /**
     * Count 1 with zero spread and speed puts exactly one still particle at pos.
     */
    public static void point(ServerLevel level, ParticleOptions particle, Vec3 pos) {
        send(level, particle, pos, 1, 0, 0, 0, 0);
    }

    /**
     * Count 0 makes the client read the three offsets as a direction of motion scaled by speed
     * rather than a random spread, so each call yields one particle flying along vel.
     */
    public static void moving(ServerLevel level, ParticleOptions particle, Vec3 pos, Vec3 vel, double speed) {
        send(level, particle, pos, 0, vel.x, vel.y, vel.z, speed);
    }

    // Some particle kinds would fill the screen of a first-person viewer standing
    // inside the burst, so the packet is sent per player: such a viewer gets either
    // nothing or a thinner burst at their feet, everyone else gets the full burst.
    private static void send(ServerLevel level, ParticleOptions particle, Vec3 pos, int count, double sx, double sy, double sz, double speed) {
        int kind = faceKind(particle);
        if (kind == 0) {
            level.sendParticles(particle, pos.x, pos.y, pos.z, count, sx, sy, sz, speed);
            return;
        }
        // With count 0 the offsets are a velocity, not a spread, so they add nothing to the burst
        // size.
        double extent = count == 0 ? 0 : Math.max(sx, Math.max(sy, sz));
        // Example: spread 0.5 and count 10 give near = 2.1, so an eye within 2.1 blocks of pos
        // counts as inside.
        double near = extent + 1.6;
        for (ServerPlayer player : level.players()) {
            // Only players whose camera is their own body are checked; a player spectating through
            // another entity gets the full burst.
            if (player.getCamera() == player && player.getEyePosition().distanceToSqr(pos) < near * near) {
                // Hidden kinds, single particles and moving (count 0) particles are dropped
                // entirely for a viewer inside.
                if (kind == 2 || count <= 1) continue;
                // The thinned copy has half the count (at least one), laid flat just above the
                // viewer's feet, with at least 0.5 horizontal spread, 0.05 vertical spread and
                // half speed; e.g. count 10 becomes 5.
                level.sendParticles(player, particle, false, pos.x, player.getY() + 0.1, pos.z,
                        Math.max(1, count / 2), Math.max(sx, 0.5), 0.05, Math.max(sz, 0.5), speed * 0.5);
            } else {
                // Players outside the range get the unchanged burst, one packet each.
                level.sendParticles(player, particle, false, pos.x, pos.y, pos.z, count, sx, sy, sz, speed);
            }
        }
    }

    // 0 = sent normally to everyone, 1 = thinned for a viewer inside the burst,
    // 2 = hidden from a viewer inside the burst.
    private static int faceKind(ParticleOptions particle) {
        // Matched by the options' type, so coloured dust and block options fall under DUST,
        // DUST_COLOR_TRANSITION and BLOCK; any type not listed returns 0.
        ParticleType<?> type = particle.getType();
        if (type == ParticleTypes.LARGE_SMOKE || type == ParticleTypes.CLOUD
                || type == ParticleTypes.POOF || type == ParticleTypes.CAMPFIRE_COSY_SMOKE
                || type == ParticleTypes.CAMPFIRE_SIGNAL_SMOKE || type == ParticleTypes.SQUID_INK
                || type == ParticleTypes.GLOW_SQUID_INK || type == ParticleTypes.EXPLOSION
                || type == ParticleTypes.WHITE_SMOKE || type == ParticleTypes.SWEEP_ATTACK
                || type == ParticleTypes.SONIC_BOOM || type == ParticleTypes.GUST
                || type == ParticleTypes.DUST_PLUME || type == ParticleTypes.SNEEZE) {
            return 2;
        }
        if (type == ParticleTypes.FLAME || type == ParticleTypes.SOUL_FIRE_FLAME
                || type == ParticleTypes.SMALL_FLAME || type == ParticleTypes.LAVA
                || type == ParticleTypes.SMOKE || type == ParticleTypes.SOUL
                || type == ParticleTypes.FALLING_LAVA || type == ParticleTypes.DRIPPING_LAVA
                || type == ParticleTypes.SCULK_SOUL || type == ParticleTypes.BLOCK
                || type == ParticleTypes.ITEM || type == ParticleTypes.FALLING_WATER
                || type == ParticleTypes.DUST || type == ParticleTypes.DUST_COLOR_TRANSITION) {
            return 1;
        }
        return 0;
    }

    // ---------- shapes ----------

    public static void ring(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int points) {
        // Evenly spaced points on a horizontal circle at center's height; e.g. 4 points sit at 0,
        // 90, 180 and 270 degrees, and 0 points draws nothing.
        for (int i = 0; i < points; i++) {
            double a = Math.PI * 2 * i / points;
            point(level, particle, center.add(Math.cos(a) * radius, 0, Math.sin(a) * radius));
        }
    }

    /**
     * Like ring, but each particle is launched outward along its own radius at the given speed.
     */
    public static void ringOut(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int points, double speed) {
        for (int i = 0; i < points; i++) {
            double a = Math.PI * 2 * i / points;
            Vec3 dir = new Vec3(Math.cos(a), 0, Math.sin(a));
            moving(level, particle, center.add(dir.scale(radius)), dir, speed);
        }
    }

    public static void sphere(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int points) {
        // The golden angle, about 2.4 radians, turns each point far enough from the last that the
        // points spread evenly over the sphere.
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < points; i++) {
            // y runs from 1 at the first point down to -1 at the last, and r is the circle radius
            // at that height; e.g. 3 points give y = 1, 0, -1 with r = 0, 1, 0.
            double y = 1.0 - (i / (double) (points - 1)) * 2.0;
            double r = Math.sqrt(1.0 - y * y);
            double theta = golden * i;
            point(level, particle, center.add(Math.cos(theta) * r * radius, y * radius, Math.sin(theta) * r * radius));
        }
    }

    public static void line(ServerLevel level, ParticleOptions particle, Vec3 a, Vec3 b, double step) {
        Vec3 d = b.subtract(a);
        double len = d.length();
        // Near-zero segments are skipped so the scale below never divides by a zero length.
        if (len < 1.0e-4) return;
        Vec3 n = d.scale(1.0 / len);
        // Step must be positive; points start at a and go on while t is within len, e.g. length 1
        // with step 0.25 gives 5 points, the last one at b.
        for (double t = 0; t <= len; t += step) {
            point(level, particle, a.add(n.scale(t)));
        }
    }

    // Jagged line between two points with a spark at each bend
    public static void arc(ServerLevel level, Vec3 a, Vec3 b, int color) {
        Vec3 d = b.subtract(a);
        // Two segments per block, at least three; e.g. a 5-block arc has 10 segments.
        int segments = Math.max(3, (int) (d.length() * 2));
        Vec3 prev = a;
        for (int i = 1; i <= segments; i++) {
            Vec3 next = a.add(d.scale(i / (double) segments));
            // Only inner bends are shifted, by up to 0.35 on each axis, so the arc still ends
            // exactly at b.
            if (i < segments) {
                next = next.add((level.random.nextDouble() - 0.5) * 0.7,
                        (level.random.nextDouble() - 0.5) * 0.7,
                        (level.random.nextDouble() - 0.5) * 0.7);
            }
            // Each segment is drawn as dust dots 0.25 apart, then a spark marks its end.
            line(level, dust(color, 0.8f), prev, next, 0.25);
            point(level, ParticleTypes.ELECTRIC_SPARK, next);
            prev = next;
        }
    }

    public static void column(ServerLevel level, ParticleOptions particle, Vec3 base, double height, int count) {
        for (int i = 0; i < count; i++) {
            // Random spots in a 0.6-wide square around base, from base height up to height above
            // it.
            Vec3 p = base.add((level.random.nextDouble() - 0.5) * 0.6,
                    level.random.nextDouble() * height,
                    (level.random.nextDouble() - 0.5) * 0.6);
            point(level, particle, p);
        }
    }

    public static void spiral(ServerLevel level, ParticleOptions particle, Vec3 base, double radius, double height, int points, double turns) {
        for (int i = 0; i < points; i++) {
            // t stays below 1, so the top point falls just short of height and the last angle just
            // short of the full number of turns.
            double t = i / (double) points;
            double a = t * Math.PI * 2 * turns;
            point(level, particle, base.add(Math.cos(a) * radius, t * height, Math.sin(a) * radius));
        }
    }

    // ---------- sound ----------

    public static void sound(ServerLevel level, Vec3 pos, SoundEvent sound, float volume, float pitch) {
        // A null player sends the sound to every nearby player, under the player sound category.
        level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    public static void sound(ServerLevel level, Vec3 pos, Holder<SoundEvent> sound, float volume, float pitch) {
        level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    // ---------- lightning ----------

    // A purely visual bolt that deals no damage.
    public static void lightning(ServerLevel level, Vec3 pos) {
        // create can return null, in which case nothing is spawned.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt == null) return;
        bolt.moveTo(pos.x, pos.y, pos.z);
        bolt.setVisualOnly(true);
        level.addFreshEntity(bolt);
    }

    // ---------- screen effects ----------

    public static void shake(ServerPlayer player, float intensity, int ticks) {
        // Packs the effect as a tag of type "shake" with strength and duration, sent to this
        // player only.
        CompoundTag data = new CompoundTag();
        data.putString("type", "shake");
        data.putFloat("intensity", intensity);
        data.putInt("ticks", ticks);
        Net.send(player, new Net.ScreenFx(data));
    }

    public static void shakeNear(ServerLevel level, Vec3 pos, double radius, float intensity, int ticks) {
        for (ServerPlayer player : level.players()) {
            // Distance is measured from the player's feet and strength falls off linearly: with
            // radius 10, a player 4 blocks away gets 0.6 of intensity, and at or beyond radius
            // nothing is sent.
            double d = player.position().distanceTo(pos);
            if (d < radius) {
                shake(player, intensity * (float) (1 - d / radius), ticks);
            }
        }
    }

    public static void flash(ServerPlayer player, int argb, int ticks) {
        CompoundTag data = new CompoundTag();
        data.putString("type", "flash");
        data.putInt("color", argb);
        data.putInt("ticks", ticks);
        Net.send(player, new Net.ScreenFx(data));
    }

    public static void flashNear(ServerLevel level, Vec3 pos, double radius, int argb, int ticks) {
        for (ServerPlayer player : level.players()) {
            // Squared distances avoid a square root; unlike shakeNear, every player in range gets
            // the same flash with no falloff.
            if (player.position().distanceToSqr(pos) < radius * radius) {
                flash(player, argb, ticks);
            }
        }
    }

    // On-screen title card shown to a single player.
    public static void titleCard(ServerPlayer player, String title, String subtitle, int color, int ticks) {
        CompoundTag data = new CompoundTag();
        data.putString("type", "title");
        data.putString("title", title);
        data.putString("subtitle", subtitle);
        data.putInt("color", color);
        data.putInt("ticks", ticks);
        Net.send(player, new Net.ScreenFx(data));
    }

    public static float rand(ServerLevel level, float min, float max) {
        // A uniform value between min and max, found by lerping with a random 0..1 float.
        return Mth.lerp(level.random.nextFloat(), min, max);
    }
}
