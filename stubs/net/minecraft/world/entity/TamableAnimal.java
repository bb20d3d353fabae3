// Stand-in for Minecraft's tamable animal (net.minecraft.world.entity.TamableAnimal).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An animal a player can tame: it keeps its owner's UUID and can be ordered to sit. */
public class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame;
    @Nullable private UUID ownerUUID;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() { return tame; }

    /** Sets the tame flag; with side effects, a tamed animal stays (never despawns). */
    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
        if (tame && applyTamingSideEffects) setPersistenceRequired();
    }

    public void tame(Player player) {
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() { return ownerUUID; }

    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }

    public boolean isOrderedToSit() { return orderedToSit; }

    public void setOrderedToSit(boolean sit) { this.orderedToSit = sit; }

    public void setInSittingPose(boolean sitting) {
        this.inSittingPose = sitting;
        setPose(sitting ? Pose.SITTING : Pose.STANDING);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("Tame", tame);
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        // The tame flag is read from its own Tame key here, unlike Minecraft, which sets it from
        // whether an owner UUID was read.
        tame = tag.getBoolean("Tame");
        orderedToSit = tag.getBoolean("Sitting");
        inSittingPose = orderedToSit;
    }
}
