// Stand-in for Minecraft's angerable-mob interface (net.minecraft.world.entity.NeutralMob).
package net.minecraft.world.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** A mob that gets angry at whoever hurts it, for a while. */
public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int ticks);

    @Nullable
    UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(@Nullable UUID target);

    /** Starts a fresh anger timer (20 to 39 seconds). */
    void startPersistentAngerTimer();

    default void stopBeingAngry() {
        setPersistentAngerTarget(null);
        setRemainingPersistentAngerTime(0);
        if (this instanceof Mob mob) mob.setTarget(null);
    }
}
