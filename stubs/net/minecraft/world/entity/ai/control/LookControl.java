// Stand-in for Minecraft's mob head control (net.minecraft.world.entity.ai.control.LookControl).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a mob's head toward a wanted point: each {@link #tick()} (called by the mob) rotates the
 * head yaw and pitch by at most the given speeds. A wish lasts until it is reached or a short
 * while passes without being renewed.
 */
public class LookControl {
    private static final int HOLD_TICKS = 20;

    protected final Mob mob;
    private Vec3 wanted;
    private float yMaxRotSpeed = 10f;
    private float xMaxRotAngle = 40f;
    private int holdTicks;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Vec3 at) { setLookAt(at.x, at.y, at.z); }

    public void setLookAt(Entity e) { setLookAt(e, 10f, 40f); }

    public void setLookAt(Entity e, float yMaxSpeed, float xMaxAngle) {
        setLookAt(e.getX(), e.getEyeY(), e.getZ(), yMaxSpeed, xMaxAngle);
    }

    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10f, 40f); }

    public void setLookAt(double x, double y, double z, float yMaxSpeed, float xMaxAngle) {
        this.wanted = new Vec3(x, y, z);
        this.yMaxRotSpeed = yMaxSpeed;
        this.xMaxRotAngle = xMaxAngle;
        this.holdTicks = HOLD_TICKS;
    }

    public void tick() {
        if (wanted == null) return;
        double dx = wanted.x - mob.getX(), dy = wanted.y - mob.getEyeY(), dz = wanted.z - mob.getZ();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90f;
        float pitch = (float) -(Math.atan2(dy, horiz) * 180 / Math.PI);
        float head = rotateTowards(mob.getYHeadRot(), yaw, yMaxRotSpeed);
        float xRot = rotateTowards(mob.getXRot(), pitch, xMaxRotAngle);
        mob.setYHeadRot(head);
        mob.setXRot(xRot);
        boolean reached = Math.abs(wrap(yaw - head)) < 1f && Math.abs(pitch - xRot) < 1f;
        if (reached || --holdTicks <= 0) wanted = null;
    }

    private static float rotateTowards(float from, float to, float max) {
        float d = wrap(to - from);
        return wrap(from + Math.max(-max, Math.min(max, d)));
    }

    private static float wrap(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
