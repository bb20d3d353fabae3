// Stand-in for Minecraft's swim-up goal (net.minecraft.world.entity.ai.goal.FloatGoal).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Keeps a mob afloat: while it is in water it paddles upward. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() { return mob.isInWater(); }

    @Override
    public void tick() {
        if (mob.getRandom().nextFloat() < 0.8F) {
            Vec3 v = mob.getDeltaMovement();
            mob.setDeltaMovement(v.x, Math.min(v.y + 0.08, 0.2), v.z);
        }
    }
}
