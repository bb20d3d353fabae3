// Stand-in for Minecraft's retaliation goal (net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Makes whoever last hurt the mob its target (through {@code Mob.setTarget}). */
public class HurtByTargetGoal extends Goal {
    protected final PathfinderMob mob;
    private LivingEntity target;

    public HurtByTargetGoal(PathfinderMob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        // The game reacts only to a fresh hit, going by its timestamp; this stub retargets
        // whenever the last attacker is alive, attackable and not already the target.
        return attacker != null && attacker != mob.getTarget() && attacker.isAlive() && mob.canAttack(attacker);
    }

    @Override
    public void start() {
        target = mob.getLastHurtByMob();
        mob.setTarget(target);
        if (mob.getTarget() != target) target = null;   // vetoed
    }

    @Override
    public boolean canContinueToUse() {
        return target != null && mob.getTarget() == target && target.isAlive() && mob.canAttack(target);
    }

    @Override
    public void stop() {
        if (target != null && mob.getTarget() == target) mob.setTarget(null);
        target = null;
    }
}
