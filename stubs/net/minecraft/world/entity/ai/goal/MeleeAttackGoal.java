// Stand-in for Minecraft's melee attack goal (net.minecraft.world.entity.ai.goal.MeleeAttackGoal).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Chases the mob's current target (set with {@code setTarget}) and hits it once a second when in
 * reach, for its attack-damage attribute (2 when it has none).
 */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private int cooldown;
    private int repath;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && !t.isSpectator();
    }

    @Override
    public void start() { repath = 0; }

    @Override
    public void stop() { mob.getNavigation().stop(); }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30f, 30f);
        if (--repath <= 0) {
            repath = 5;
            mob.getNavigation().moveTo(t, speedModifier);
        }
        if (cooldown > 0) cooldown--;
        double w = mob.getBbWidth() * 2;
        if (cooldown <= 0 && mob.distanceToSqr(t) <= Math.max(w * w + t.getBbWidth(), 2.0)) {
            cooldown = 20;
            mob.swing(InteractionHand.MAIN_HAND);
            AttributeInstance dmg = mob.getAttribute(Attributes.ATTACK_DAMAGE);
            // The game attacks through Mob.doHurtTarget, which also applies knockback; this stub
            // only deals the damage, 2 when the attribute is missing.
            t.hurt(mob.damageSources().mobAttack(mob), dmg == null ? 2f : (float) dmg.getValue());
        }
    }
}
