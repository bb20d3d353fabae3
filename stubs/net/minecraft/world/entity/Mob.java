// Stand-in for Minecraft's AI mob (net.minecraft.world.entity.Mob).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A living entity with a brain: goals registered in {@link #registerGoals()} (called from the
 * constructor on the server), a target, navigation and look control, all ticked each server tick
 * unless the mob has no AI. A right-click reaches {@link #mobInteract}.
 */
public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected PathNavigation navigation;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean leftHanded;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private BlockPos restrictCenter = new BlockPos(0, 0, 0);
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    /** Follow range 16 on top of the living attributes. */
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    /** Adds this mob's goals; called once from the constructor. */
    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    @Override
    protected void serverAiStep() {
        if (noAi) return;
        // Only target goals, goals, navigation and look control tick here, unlike Minecraft, whose
        // mobs also tick sensing, move control and jump control.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    @Override
    protected void moveStep() {
        if (noAi) {
            move(MoverType.SELF, getDeltaMovement());
            applyGravity();
            applyFriction();
            return;
        }
        super.moveStep();
    }

    // ---------------------------------------------------------------- target & combat

    @Nullable
    public LivingEntity getTarget() { return target; }

    /**
     * Sets the attack target through {@link LivingChangeTargetEvent}: listeners may replace the
     * new target, or cancel the change (the old target stays).
     */
    public void setTarget(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }

    // ---------------------------------------------------------------- flags

    public void setPersistenceRequired() { this.persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    public boolean isNoAi() { return noAi; }

    public boolean canBeLeashed() { return true; }

    // ---------------------------------------------------------------- home restriction

    public void restrictTo(BlockPos center, int radius) {
        this.restrictCenter = center;
        this.restrictRadius = radius;
    }

    public boolean hasRestriction() { return restrictRadius != -1.0F; }

    public BlockPos getRestrictCenter() { return restrictCenter; }

    public float getRestrictRadius() { return restrictRadius; }

    public boolean isWithinRestriction() { return isWithinRestriction(blockPosition()); }

    public boolean isWithinRestriction(BlockPos pos) {
        return !hasRestriction() || restrictCenter.distSqr(pos) < (double) (restrictRadius * restrictRadius);
    }

    // ---------------------------------------------------------------- interaction

    /** A player's right-click on this mob. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        // A living mob's right-click goes straight to mobInteract in this stub, unlike Minecraft,
        // which first tries leads and name tags.
        return mobInteract(player, hand);
    }

    /** This mob's own reaction to a right-click. */
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---------------------------------------------------------------- spawning & drops

    /** Called once when the mob is spawned (not when loaded); returns the group data. */
    @Nullable
    public SpawnGroupData finalizeSpawn(Level level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        @Nullable SpawnGroupData groupData) {
        // The group data passes through untouched, unlike Minecraft, which also gives a random
        // follow range bonus and sometimes makes the mob left-handed.
        return groupData;
    }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    public float getEquipmentDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            // Any chance above zero may drop here, unlike Minecraft, where a chance of 1 or less
            // also needs a recent player hit and the dropped item may come back damaged.
            if (!stack.isEmpty() && chance > 0.0F && (chance > 1.0F || random.nextFloat() < chance)) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // ---------------------------------------------------------------- save & load

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // No equipment, drop chances or loot pickup flag are saved in this stub, unlike Minecraft.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) tag.putBoolean("NoAI", true);
        tag.putBoolean("LeftHanded", leftHanded);
        if (hasRestriction()) {
            tag.putInt("HomeX", restrictCenter.getX());
            tag.putInt("HomeY", restrictCenter.getY());
            tag.putInt("HomeZ", restrictCenter.getZ());
            tag.putFloat("HomeRadius", restrictRadius);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
        leftHanded = tag.getBoolean("LeftHanded");
        if (tag.contains("HomeRadius")) {
            restrictTo(new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ")), (int) tag.getFloat("HomeRadius"));
        }
    }
}
