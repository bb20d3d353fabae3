// Stand-in for Minecraft's player entity (net.minecraft.world.entity.player.Player).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A player: profile, inventory, abilities, food, experience and shoulder parrots. Its UUID is the
 * profile's id (or the offline UUID of its name). Its hands and armor are inventory slots. Each
 * {@link #tick()} is wrapped in {@link PlayerTickEvent.Pre}/{@link PlayerTickEvent.Post} and picks
 * up the items and arrows the player touches; a flying player doesn't fall.
 */
public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private CompoundTag shoulderEntityLeft = new CompoundTag();
    private CompoundTag shoulderEntityRight = new CompoundTag();

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        UUID id = gameProfile.getId();
        setUUID(id != null ? id : UUID.nameUUIDFromBytes(("OfflinePlayer:" + gameProfile.getName()).getBytes(StandardCharsets.UTF_8)));
    }

    /** Living attributes plus attack damage 1, movement speed 0.1 and attack speed. */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }

    /** Tells the other side about changed abilities (the server's and the client's player send them). */
    public void onUpdateAbilities() {}

    public boolean isCreative() { return false; }

    @Override
    public boolean isSpectator() { return false; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    /** Posts {@link PlayerEvent.NameFormat} again (nothing here shows the display name). */
    public void refreshDisplayName() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.NameFormat(this, getName()));
    }

    // ---------------------------------------------------------------- hands & armor are inventory slots

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> { if (Inventory.isHotbarSlot(inventory.selected)) inventory.setItem(inventory.selected, stack); }
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            default -> {}
        }
    }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions d = super.getDimensions(pose);
        return switch (pose) {
            case CROUCHING -> new EntityDimensions(d.width(), d.height() * 1.5F / 1.8F, 1.27F * getScale(), false);
            case SLEEPING, DYING -> EntityDimensions.fixed(0.2F, 0.2F);
            case SWIMMING, FALL_FLYING -> new EntityDimensions(d.width(), d.width(), 0.4F, false);
            default -> d;
        };
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable
                && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL)
                && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD);
    }

    @Override
    protected double getDefaultGravity() { return abilities.flying ? 0.0 : super.getDefaultGravity(); }

    @Override
    protected void checkFallDamage(float distance) {
        if (!abilities.mayfly) super.checkFallDamage(distance);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        // a rider who sneaks gets off (at the mount's dismount spot)
        if (!level().isClientSide && isPassenger() && isShiftKeyDown()) {
            stopRiding();
            setShiftKeyDown(false);
        }
        super.tick();
        if (!level().isClientSide) {
            foodData.tick(this);
            if (isAlive() && !isSpectator()) touchEntities();
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Items and arrows within reach of the player's box are picked up (their own rules apply). */
    private void touchEntities() {
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
            if (!e.isRemoved()) e.playerTouch(this);
        }
    }

    /** Walks at the movement-speed attribute; a flying player rises with jump and sinks with sneak. */
    @Override
    protected void aiStep() {
        setSpeed((float) (getAttributeValue(Attributes.MOVEMENT_SPEED) * (isSprinting() ? 1.3 : 1.0)));
        if (abilities.flying && !isPassenger()) {
            int up = (jumping ? 1 : 0) - (isShiftKeyDown() ? 1 : 0);
            if (up != 0) addDeltaMovement(new Vec3(0.0, up * abilities.getFlyingSpeed() * 3.0, 0.0));
            boolean wasJumping = jumping;
            jumping = false;
            super.aiStep();
            jumping = wasJumping;
        } else {
            super.aiStep();
        }
    }

    @Override
    protected float getFlyingSpeed() {
        if (abilities.flying && !isPassenger()) return abilities.getFlyingSpeed() * (isSprinting() ? 2.0F : 1.0F);
        return super.getFlyingSpeed();
    }

    /** While flying, vertical speed fades quickly and no fall distance builds up. */
    @Override
    public void travel(Vec3 input) {
        if (abilities.flying && !isPassenger()) {
            double vy = getDeltaMovement().y;
            super.travel(input);
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x, vy * 0.6, v.z);
            fallDistance = 0.0F;
        } else {
            super.travel(input);
        }
    }

    /** Without keepInventory, a dead player drops its whole inventory. */
    @Override
    protected void dropEquipment() {
        if (!level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) inventory.dropAll();
    }

    // ---------------------------------------------------------------- messages

    /** A message from the game; a plain player has nowhere to show it. */
    public void sendSystemMessage(Component message) {}

    /** A message in chat, or (actionBar) above the hotbar. */
    public void displayClientMessage(Component message, boolean actionBar) {}

    /** A sound only this player hears; nothing to keep. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // ---------------------------------------------------------------- items

    /** Throws a stack out in front of the player (or all around when {@code dropAround}). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround) { return drop(stack, dropAround, false); }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        if (level().isClientSide) {
            swing(InteractionHand.MAIN_HAND);
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        if (dropAround) {
            float f = random.nextFloat() * 0.5F, a = random.nextFloat() * ((float) Math.PI * 2F);
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        addDrop(item);
        return item;
    }

    // ---------------------------------------------------------------- actions

    /**
     * A left-click on an entity: melee damage with the attack damage attribute (the held item's
     * modifiers included). A hit while falling is critical; {@link CriticalHitEvent} decides
     * whether it is and by how much it multiplies the damage (1.5 by default).
     */
    public void attack(Entity target) {
        if (!target.isAttackable()) return;
        if (!level().isClientSide) updateEquipmentModifiers();
        AttributeInstance atk = getAttribute(Attributes.ATTACK_DAMAGE);
        float dmg = atk == null ? 1.0F : (float) atk.getValue();
        boolean critical = fallDistance > 0.0F && !onGround() && !isPassenger() && !isInWater()
                && !hasEffect(MobEffects.BLINDNESS) && !isSprinting() && target instanceof LivingEntity;
        CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, 1.5F, critical));
        if (crit.isCriticalHit()) dmg *= crit.getDamageMultiplier();
        ItemStack weapon = getMainHandItem();
        if (target.hurt(damageSources().playerAttack(this), dmg)) {
            setLastHurtMob(target);
            if (target instanceof LivingEntity living && !weapon.isEmpty()
                    && weapon.getItem().hurtEnemy(weapon, living, this)) {
                weapon.getItem().postHurtEnemy(weapon, living, this);
            }
        }
        swing(InteractionHand.MAIN_HAND);
    }

    /**
     * A right-click on an entity: {@link PlayerInteractEvent.EntityInteract} first (cancelled: its
     * cancellation result), then the entity's {@link Entity#interact} (a mob's mobInteract), then
     * the held item's use on a living entity.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack held = getItemInHand(hand);
        InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) return result;
        if (!held.isEmpty() && target instanceof LivingEntity living) {
            InteractionResult used = held.getItem().interactLivingEntity(held, this, living, hand);
            if (used.consumesAction()) return used;
        }
        return InteractionResult.PASS;
    }

    /** Opens the held item's screen (a written book's, by the server player). */
    public void openItemGui(ItemStack stack, InteractionHand hand) {}

    public void causeFoodExhaustion(float amount) {
        if (!abilities.invulnerable && !level().isClientSide) foodData.addExhaustion(amount);
    }

    /** Adds experience points through {@link PlayerXpEvent.XpChange} (cancelled: none; its amount is used). */
    public void giveExperiencePoints(int points) {
        PlayerXpEvent.XpChange event = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(this, points));
        if (event.isCanceled()) return;
        points = event.getAmount();
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0.0F) {
            float f = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + f / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) {
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---------------------------------------------------------------- shoulders

    /** Seats an entity (its saved tag) on a free shoulder; false if both are taken. */
    public boolean setEntityOnShoulder(CompoundTag entityTag) {
        if (isPassenger() || !onGround() || isInWater()) return false;
        if (shoulderEntityLeft.isEmpty()) {
            shoulderEntityLeft = entityTag;
            return true;
        }
        if (shoulderEntityRight.isEmpty()) {
            shoulderEntityRight = entityTag;
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- save & load

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("foodLevel", foodData.getFoodLevel());
        tag.putFloat("foodSaturationLevel", foodData.getSaturationLevel());
        tag.putFloat("foodExhaustionLevel", foodData.getExhaustionLevel());
        abilities.addSaveData(tag);
        if (!shoulderEntityLeft.isEmpty()) tag.put("ShoulderEntityLeft", shoulderEntityLeft);
        if (!shoulderEntityRight.isEmpty()) tag.put("ShoulderEntityRight", shoulderEntityRight);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        if (tag.contains("foodLevel")) {
            foodData.setFoodLevel(tag.getInt("foodLevel"));
            foodData.setSaturation(tag.getFloat("foodSaturationLevel"));
            foodData.setExhaustion(tag.getFloat("foodExhaustionLevel"));
        }
        abilities.loadSaveData(tag);
        if (tag.contains("ShoulderEntityLeft")) shoulderEntityLeft = tag.getCompound("ShoulderEntityLeft");
        if (tag.contains("ShoulderEntityRight")) shoulderEntityRight = tag.getCompound("ShoulderEntityRight");
    }
}
