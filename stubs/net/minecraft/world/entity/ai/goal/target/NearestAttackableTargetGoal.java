// Stand-in for Minecraft's target-finding goal (net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * About twice a second, makes the nearest attackable entity of a class within the mob's follow
 * range (16 without the attribute) its target, optionally only one it can see. The target is
 * set through {@code Mob.setTarget}, so whatever vetoes targets there applies.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    protected final boolean mustSee;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double range() {
        AttributeInstance follow = mob.getAttribute(Attributes.FOLLOW_RANGE);
        return follow == null ? 16.0 : follow.getValue();
    }

    @Override
    public boolean canUse() {
        if (mob.getTarget() != null || mob.getRandom().nextInt(10) != 0) return false;
        double r = range();
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(r, 4, r),
                        e -> e != mob && e.isAlive() && mob.canAttack(e) && mob.distanceToSqr(e) <= r * r
                                && (!mustSee || mob.hasLineOfSight(e)))
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(mob))).orElse(null);
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
        if (mob.getTarget() != target) target = null;   // vetoed
    }

    @Override
    public boolean canContinueToUse() {
        double r = range();
        return target != null && mob.getTarget() == target && target.isAlive() && mob.canAttack(target)
                && mob.distanceToSqr(target) <= r * r;
    }

    @Override
    public void stop() {
        if (target != null && mob.getTarget() == target) mob.setTarget(null);
        target = null;
    }
}
