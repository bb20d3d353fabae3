/*
 * Moves entities and finds places to put them. Every velocity helper ends in setVelocity, which
 * marks the entity so its new motion reaches clients. knockFrom and pullTo build a direction away
 * from a source or towards a target. The two searches return a standing spot or null: spotInView
 * scans around a player along their view, and safeSpot scans straight up and down from a target.
 * Nothing is stored between calls.
 */
package com.melviro.power;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public final class Motion {
    private Motion() {}

    public static void setVelocity(Entity entity, Vec3 vel) {
        entity.setDeltaMovement(vel);
        // hurtMarked makes the server send the new velocity to the client, which players need
        // because their own client drives their movement.
        entity.hurtMarked = true;
        entity.hasImpulse = true;
    }

    public static void addVelocity(Entity entity, Vec3 vel) {
        setVelocity(entity, entity.getDeltaMovement().add(vel));
    }

    // Knockback reduced by the target's knockback resistance
    public static void knockFrom(Entity entity, Vec3 from, double strength, double lift) {
        if (entity instanceof LivingEntity living) {
            // Resistance counts at 80%, so full resistance still leaves 0.2 of strength and 0.5
            // resistance leaves 0.6.
            strength *= 1.0 - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) * 0.8;
        }
        Vec3 d = entity.position().subtract(from);
        Vec3 h = new Vec3(d.x, 0, d.z);
        // Straight above or below the source there is no horizontal direction, so a random one
        // keeps normalize from getting a zero vector.
        if (h.lengthSqr() < 1.0e-4) {
            h = new Vec3(entity.getRandom().nextDouble() - 0.5, 0, entity.getRandom().nextDouble() - 0.5);
        }
        h = h.normalize().scale(strength);
        // Horizontal push and vertical lift replace the entity's current velocity rather than
        // adding to it.
        setVelocity(entity, new Vec3(h.x, lift, h.z));
    }

    public static void pullTo(Entity entity, Vec3 to, double strength) {
        Vec3 d = to.subtract(entity.position());
        // Within half a block of the target nothing is applied.
        if (d.lengthSqr() < 0.25) return;
        // Velocity is strength towards the target plus a 0.05 upward nudge.
        setVelocity(entity, d.normalize().scale(strength).add(0, 0.05, 0));
    }

    // Finds a spot about dist blocks from the player to stand on, preferring the
    // direction they face and widening angle, height and distance step by step.
    // The spot needs solid non-leaf ground, room for the body, no liquid, and a
    // clear line of sight from the player's eyes.
    @Nullable
    public static Vec3 spotInView(ServerLevel level, ServerPlayer player, double dist) {
        Vec3 look = player.getLookAngle();
        // Yaw of the look direction in the x-z plane, measured from +x towards +z to match the cos
        // and sin below.
        double base = Math.atan2(look.z, look.x);
        Vec3 eye = player.getEyePosition();
        EntityDimensions dims = EntityDimensions.scalable(0.7f, 2.0f);
        // The loops try every height and reach inside an angle band before widening to the next
        // band, e.g. 0 and plus or minus 20 and 40 degrees at level height and distance dist come
        // first; at most 240 spots are tried.
        int[][] sweeps = {{0, 20, -20, 40, -40}, {65, -65, 95, -95}, {130, -130, 180}};
        for (int[] sweep : sweeps)
        for (int[] heights : new int[][]{{0}, {1, -1}, {2, -2}})
        for (double reach : new double[]{dist, dist + 1.2, dist - 0.8, dist + 2.4})
        for (int deg : sweep) {
            double a = base + Math.toRadians(deg);
            double x = player.getX() + Math.cos(a) * reach;
            double z = player.getZ() + Math.sin(a) * reach;
            for (int dy : heights) {
                // The 0.01 lift keeps a spot exactly on a block's top surface from rounding down
                // into that block.
                BlockPos feet = BlockPos.containing(x, player.getY() + dy + 0.01, z);
                BlockPos below = feet.below();
                VoxelShape shape = level.getBlockState(below).getCollisionShape(level, below);
                if (shape.isEmpty() || level.getBlockState(below).is(BlockTags.LEAVES)) continue;
                // The spot sits on top of the collision shape, so a slab gives a surface half a
                // block up.
                Vec3 pos = new Vec3(x, below.getY() + shape.max(Direction.Axis.Y), z);
                AABB box = dims.makeBoundingBox(pos);
                if (!level.noCollision(box) || level.containsAnyLiquid(box)) continue;
                // The ray aims 1.6 above the spot, about head height, and ignores fluids.
                BlockHitResult hit = level.clip(new ClipContext(eye, pos.add(0, 1.6, 0), ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, player));
                if (hit.getType() == HitResult.Type.MISS) return pos;
            }
        }
        return null;
    }

    // Searches up and down from target for a block center where the entity fits
    // with a non-air block below; falls back to target itself if the entity fits
    // there, otherwise returns null.
    @Nullable
    public static Vec3 safeSpot(ServerLevel level, Vec3 target, Entity entity) {
        BlockPos base = BlockPos.containing(target);
        // Order is 0, +1, -1, +2, -2 and so on up to 6 blocks; dy 0 is checked twice.
        for (int dy = 0; dy <= 6; dy++)
        for (int sign : new int[]{1, -1}) {
            BlockPos cell = base.above(dy * sign);
            // Block centre horizontally and block bottom vertically, tested with the entity's
            // current pose size; the block below only has to be non-air, so liquid counts as
            // ground.
            Vec3 pos = new Vec3(cell.getX() + 0.5, cell.getY(), cell.getZ() + 0.5);
            if (level.noCollision(entity, entity.getDimensions(entity.getPose()).makeBoundingBox(pos))
                    && !level.getBlockState(cell.below()).isAir()) {
                return pos;
            }
        }
        // The fallback keeps target exactly and skips the ground check.
        if (level.noCollision(entity, entity.getDimensions(entity.getPose()).makeBoundingBox(target))) return target;
        return null;
    }
}
