// Stand-in for Minecraft's mob navigation (net.minecraft.world.entity.ai.navigation.PathNavigation).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Plain navigation, no pathfinding: each {@link #tick()} (called by the mob) sets the mob's
 * horizontal velocity straight toward the target (unless a push moves it faster), hops up
 * one-block steps, and finishes on arrival or gives up when it stops making progress.
 */
public class PathNavigation {
    /** Blocks per tick for speed modifier 1 and movement-speed attribute 1. */
    private static final double PACE = 0.5;
    private static final int STUCK_CHECK = 40;

    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private double speedModifier;
    private double reach;
    private int ticks;
    private double lastCheckDist;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return start(new Vec3(x, y, z), speed, 0.5);
    }

    public boolean moveTo(Entity entity, double speed) {
        return start(entity.position(), speed, (mob.getBbWidth() + entity.getBbWidth()) / 2 + 0.2);
    }

    private boolean start(Vec3 to, double speed, double reach) {
        this.target = to;
        this.speedModifier = speed;
        this.reach = reach;
        this.ticks = 0;
        this.lastCheckDist = Double.MAX_VALUE;
        return true;
    }

    public void stop() {
        if (target == null) return;
        target = null;
        Vec3 v = mob.getDeltaMovement();
        mob.setDeltaMovement(0, v.y, 0);
    }

    public boolean isDone() { return target == null; }

    public void setSpeedModifier(double speed) { this.speedModifier = speed; }

    public void tick() {
        if (target == null) return;
        Vec3 pos = mob.position();
        double dx = target.x - pos.x, dz = target.z - pos.z;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist <= reach) { stop(); return; }
        if (++ticks % STUCK_CHECK == 0) {
            if (lastCheckDist - dist < 0.5) { stop(); return; }   // no progress: give up
            lastCheckDist = dist;
        }
        double step = Math.min(dist, PACE * speedModifier * movementSpeed());
        double vx = dx / dist * step, vz = dz / dist * step;
        // a mob knocked or pushed faster than it walks keeps that speed until friction has slowed
        // it (in the game walking only adds to the velocity)
        Vec3 v = mob.getDeltaMovement();
        if (v.horizontalDistanceSqr() <= step * step) mob.setDeltaMovement(vx, v.y, vz);
        if (mob.onGround() && stepAhead(dx / dist, dz / dist)) mob.jumpFromGround();   // hop onto the block ahead
        float yaw = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90f;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
    }

    private double movementSpeed() {
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        return speed == null ? 0.25 : speed.getValue();
    }

    /** A solid block just ahead at foot level with room above it. */
    private boolean stepAhead(double nx, double nz) {
        Vec3 pos = mob.position();
        double ahead = mob.getBbWidth() / 2 + 0.4;
        BlockPos feet = BlockPos.containing(pos.x + nx * ahead, pos.y + 0.1, pos.z + nz * ahead);
        return solid(feet) && !solid(feet.above()) && !solid(feet.above(2));
    }

    private boolean solid(BlockPos p) {
        return !level.getBlockState(p).getCollisionShape(level, p).isEmpty();
    }
}
