// Stand-in for Minecraft's wolf (net.minecraft.world.entity.animal.Wolf).
package net.minecraft.world.entity.animal;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A tamable wolf that sits when ordered, fights its target, can be interested (head tilt) and
 * holds a persistent anger (target UUID and a countdown in ticks; anger ends when it runs out).
 */
public class Wolf extends TamableAnimal implements NeutralMob {
    private boolean interested;
    private int remainingAngerTime;
    @Nullable private UUID angerTarget;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /**
     * Minecraft's wolf also follows and defends its owner, begs, breeds and hunts; here only
     * sitting, fighting back and wandering are set up.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(2, new SitWhenOrderedToGoal(this));
        goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));
        targetSelector.addGoal(3, new HurtByTargetGoal(this));
    }

    public void setIsInterested(boolean interested) { this.interested = interested; }

    public int getRemainingPersistentAngerTime() { return remainingAngerTime; }

    public void setRemainingPersistentAngerTime(int ticks) { this.remainingAngerTime = ticks; }

    @Nullable
    public UUID getPersistentAngerTarget() { return angerTarget; }

    public void setPersistentAngerTarget(@Nullable UUID target) { this.angerTarget = target; }

    /** Angry for 20 to 39 seconds. */
    public void startPersistentAngerTimer() {
        setRemainingPersistentAngerTime(400 + getRandom().nextInt(380));
    }

    /**
     * Minecraft's NeutralMob also clears the last attacker here; this stub leaves it in place.
     */
    public void stopBeingAngry() {
        setPersistentAngerTarget(null);
        setTarget(null);
        setRemainingPersistentAngerTime(0);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || remainingAngerTime <= 0) return;
        // Integer.MAX_VALUE means "forever" and is never counted down.
        if (remainingAngerTime != Integer.MAX_VALUE && --remainingAngerTime == 0) stopBeingAngry();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("AngerTime", remainingAngerTime);
        if (angerTarget != null) tag.putUUID("AngryAt", angerTarget);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        remainingAngerTime = tag.getInt("AngerTime");
        angerTarget = tag.hasUUID("AngryAt") ? tag.getUUID("AngryAt") : null;
    }
}
