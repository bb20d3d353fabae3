// Stand-in for Minecraft's breedable animal base (net.minecraft.world.entity.animal.Animal).
package net.minecraft.world.entity.animal;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An animal that can fall in love. Two grown animals of the same type in love within 8 blocks walk
 * together and, once close, make a baby of their type; both then wait 5 minutes (age 6000).
 */
public abstract class Animal extends AgeableMob {
    private int inLove;
    @Nullable private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /**
     * Minecraft's Animal registers no goals of its own, and each of its subclasses adds its own
     * set, including breeding; here every subclass shares these goals.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new PanicGoal(this, 1.25));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    public boolean canFallInLove() { return inLove <= 0; }

    public void setInLove(@Nullable Player player) {
        inLove = 600;
        loveCause = player == null ? null : player.getUUID();
    }

    public boolean isInLove() { return inLove > 0; }

    public void resetLove() { inLove = 0; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || inLove <= 0) return;
        inLove--;
        if (getAge() != 0) return;
        // Minecraft pairs mates through a breeding goal and gets the baby from getBreedOffspring;
        // this tick does both itself, always with the parent's type.
        Animal mate = level().getEntitiesOfClass(Animal.class, getBoundingBox().inflate(8),
                        a -> a != this && a.getClass() == getClass() && a.isInLove() && a.getAge() == 0)
                .stream().findFirst().orElse(null);
        if (mate == null) return;
        if (distanceToSqr(mate) > 2.5 * 2.5) {
            getNavigation().moveTo(mate, 1.0);
            return;
        }
        Entity baby = getType().create(level());
        if (baby instanceof AgeableMob child) {
            child.setAge(-24000);
            child.moveTo(getX(), getY(), getZ(), 0, 0);
            level().addFreshEntity(child);
        }
        setAge(6000);
        mate.setAge(6000);
        resetLove();
        mate.resetLove();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("InLove", inLove);
        if (loveCause != null) tag.putUUID("LoveCause", loveCause);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inLove = tag.getInt("InLove");
        loveCause = tag.hasUUID("LoveCause") ? tag.getUUID("LoveCause") : null;
    }
}
