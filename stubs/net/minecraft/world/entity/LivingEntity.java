// Stand-in for Minecraft's living entity (net.minecraft.world.entity.LivingEntity).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import org.jetbrains.annotations.Nullable;

/**
 * An entity with health, attributes, status effects and equipment. Damage goes through
 * {@link #hurt} ({@link LivingIncomingDamageEvent}, invulnerability frames, then
 * {@link #actuallyHurt}); reaching 0 health calls {@link #die} ({@link LivingDeathEvent}, then the
 * drops through {@link LivingDropsEvent}); a dead non-player is removed 20 ticks later. Healing,
 * falling, effects and finishing an item's use post their NeoForge events too. Held and worn items
 * add their attribute modifiers while in their slot.
 */
public class LivingEntity extends Entity {
    private static final ResourceLocation SPEED_EFFECT = ResourceLocation.withDefaultNamespace("effect.speed");
    private static final ResourceLocation SLOW_EFFECT = ResourceLocation.withDefaultNamespace("effect.slowness");
    private static final ResourceLocation STRENGTH_EFFECT = ResourceLocation.withDefaultNamespace("effect.strength");
    private static final ResourceLocation WEAKNESS_EFFECT = ResourceLocation.withDefaultNamespace("effect.weakness");

    private final AttributeMap attributes;
    private float health;
    private float absorption;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    private float speed;
    protected boolean jumping;
    private int noJumpDelay;
    protected boolean dead;
    public int hurtTime, hurtDuration;
    public int deathTime;
    protected float lastHurt;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;

    @Nullable private BlockPos sleepingPos;
    private ItemStack useItem = ItemStack.EMPTY;
    @Nullable private InteractionHand usedHand;
    private int useItemRemaining;
    private int autoSpinAttackTicks;
    private float autoSpinAttackDmg;
    private ItemStack autoSpinAttackItem = ItemStack.EMPTY;
    /** While dying: the drops being collected for {@link LivingDropsEvent} (null otherwise). */
    @Nullable protected List<ItemEntity> capturedDrops;
    private final Map<EquipmentSlot, List<ItemAttributeModifiers.Entry>> equipmentModifiers = new EnumMap<>(EquipmentSlot.class);

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    /** Health, knockback resistance, movement speed, armor and scale. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.SCALE);
    }

    // ---------------------------------------------------------------- attributes & health

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    /** Heals through {@link LivingHealEvent} (cancelled: no healing; its amount is used). */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled()) return;
        amount = event.getAmount();
        if (amount > 0.0F && getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public float getAbsorptionAmount() { return absorption; }

    public void setAbsorptionAmount(float amount) { this.absorption = Math.max(0.0F, amount); }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    public float getScale() {
        AttributeInstance s = getAttribute(Attributes.SCALE);
        return s == null ? 1.0F : (float) s.getValue();
    }

    public boolean isBaby() { return false; }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return super.getDimensions(pose).scale(getScale()); }

    // ---------------------------------------------------------------- rotation & movement input

    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    /** Turns the body toward the head; returns the (unchanged) turn amount. */
    protected float tickHeadTurn(float yRot, float amount) {
        float d = Mth.wrapDegrees(yRot - yBodyRot);
        yBodyRot += d * 0.3F;
        float diff = Mth.wrapDegrees(getYRot() - yBodyRot);
        if (Math.abs(diff) > 50.0F) yBodyRot += diff - Math.signum(diff) * 50.0F;
        return amount;
    }

    public void setSpeed(float speed) { this.speed = speed; }

    protected float getJumpPower() {
        MobEffectInstance jump = getEffect(MobEffects.JUMP);
        return 0.42F + (jump == null ? 0.0F : 0.1F * (jump.getAmplifier() + 1));
    }

    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, getJumpPower(), v.z);
        hasImpulse = true;
    }

    @Override
    protected double getDefaultGravity() { return 0.08; }

    /** How much movement input counts while in the air. */
    protected float getFlyingSpeed() { return 0.02F; }

    /** Turns the movement input (strafe, up, forward) into velocity, then moves. */
    public void travel(Vec3 input) {
        if (input.lengthSqr() > 1.0E-7 && speed != 0.0F) {
            double f = onGround() ? speed : getFlyingSpeed();
            Vec3 in = input.lengthSqr() > 1.0 ? input.normalize() : input;
            float s = Mth.sin(getYRot() * Mth.DEG_TO_RAD), c = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
            addDeltaMovement(new Vec3((in.x * c - in.z * s) * f, 0.0, (in.z * c + in.x * s) * f));
        }
        // As in the game, a living entity moves first and then gains gravity, so a 0.42 jump
        // rises about 1.25 blocks.
        move(MoverType.SELF, getDeltaMovement());
        applyGravity();
        applyFriction();
    }

    @Override
    protected void applyGravity() {
        MobEffectInstance lev = getEffect(MobEffects.LEVITATION);
        if (lev != null) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x, v.y + (0.05 * (lev.getAmplifier() + 1) - v.y) * 0.2, v.z);
            return;
        }
        if (hasEffect(MobEffects.SLOW_FALLING) && getDeltaMovement().y < 0) {
            double g = Math.min(getGravity(), 0.01);
            if (g != 0) setDeltaMovement(getDeltaMovement().add(0.0, -g, 0.0));
            fallDistance = 0;
            return;
        }
        super.applyGravity();
    }

    @Override
    protected void applyFriction() {
        Vec3 v = getDeltaMovement();
        // Ground friction is fixed at 0.546 (0.6 x 0.91) for every block in this stub, while in
        // Minecraft the block underfoot sets it, so ice lets an entity slide further.
        double h = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * h, v.y * 0.98, v.z * h);
    }

    /** AI and input for this tick: the mob's brain (server) and jumping. */
    protected void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isDeadOrDying()) {
            jumping = false;
            xxa = 0;
            zza = 0;
        } else if (!level().isClientSide) {
            serverAiStep();
        }
        if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        pushEntities();
    }

    /** Server-side thinking (goals, navigation); nothing for a plain living entity. */
    protected void serverAiStep() {}

    @Override
    protected void moveStep() {
        aiStep();
        travel(new Vec3(xxa, yya, zza));
    }

    /** Pushes overlapping pushable entities apart. */
    protected void pushEntities() {
        if (level().isClientSide) return;
        if (!isPushable()) return;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> e != this && e.isPushable())) {
            e.push(this);
        }
    }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public void tick() {
        super.tick();
        tickHeadTurn(yHeadRot, 0.0F);
        // The swing always lasts 6 ticks in this stub, while in Minecraft haste shortens it and
        // mining fatigue lengthens it.
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        if (isUsingItem() && --useItemRemaining <= 0) completeUsingItem();
        tickAutoSpinAttack();
    }

    @Override
    public void baseTick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (isDeadOrDying() && !isRemoved()) tickDeath();
        tickEffects();
        if (!level().isClientSide) updateEquipmentModifiers();
    }

    /** Puts the attribute modifiers of what is held and worn on this entity (and takes off old ones). */
    protected void updateEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            List<ItemAttributeModifiers.Entry> now = new ArrayList<>();
            if (!stack.isEmpty()) {
                // Only the item's default modifiers are read here, so modifiers stored on the
                // stack itself are ignored; Minecraft reads the stack's own attribute modifier
                // component.
                for (ItemAttributeModifiers.Entry e : stack.getItem().getDefaultAttributeModifiers().modifiers()) {
                    if (e.slot().test(slot)) now.add(e);
                }
            }
            List<ItemAttributeModifiers.Entry> was = equipmentModifiers.getOrDefault(slot, List.of());
            if (now.equals(was)) continue;
            for (ItemAttributeModifiers.Entry e : was) {
                AttributeInstance inst = getAttribute(e.attribute());
                if (inst != null) inst.removeModifier(e.modifier().id());
            }
            for (ItemAttributeModifiers.Entry e : now) {
                AttributeInstance inst = getAttribute(e.attribute());
                if (inst != null) inst.addOrUpdateTransientModifier(e.modifier());
            }
            equipmentModifiers.put(slot, now);
        }
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide && !(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    // ---------------------------------------------------------------- effects

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean canBeAffected(MobEffectInstance effect) { return true; }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /**
     * Adds or merges an effect; false if it can't affect this entity (asked through
     * {@link MobEffectEvent.Applicable}) or changed nothing.
     */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        // Only the Applicable event is posted in this stub; NeoForge also posts
        // MobEffectEvent.Added once a new effect is applied.
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect, source));
        if (!event.getApplicationResult(canBeAffected(effect))) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), new MobEffectInstance(effect));
            onEffectsChanged();
            return true;
        }
        boolean changed = old.update(effect);
        if (changed) onEffectsChanged();
        return changed;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        // No MobEffectEvent.Remove is posted here, so no listener can veto the removal as it can
        // in NeoForge.
        boolean removed = activeEffects.remove(effect) != null;
        if (removed) onEffectsChanged();
        return removed;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        activeEffects.clear();
        onEffectsChanged();
        return true;
    }

    protected void tickEffects() {
        if (activeEffects.isEmpty() || level().isClientSide) return;
        boolean changed = false;
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            applyEffectTick(e);
            // An expiring effect is dropped without the MobEffectEvent.Expired that NeoForge
            // posts.
            if (!e.tick()) {
                it.remove();
                changed = true;
            }
        }
        if (changed) onEffectsChanged();
    }

    /** Periodic effects: regeneration heals, poison and wither hurt, saturation feeds. */
    protected void applyEffectTick(MobEffectInstance e) {
        Holder<MobEffect> h = e.getEffect();
        int amp = e.getAmplifier();
        if (h == MobEffects.REGENERATION) {
            int every = 50 >> amp;
            if (every <= 0 || tickCount % every == 0) heal(1.0F);
        } else if (h == MobEffects.POISON) {
            int every = 25 >> amp;
            if ((every <= 0 || tickCount % every == 0) && getHealth() > 1.0F) hurt(damageSources().magic(), 1.0F);
        } else if (h == MobEffects.WITHER) {
            int every = 40 >> amp;
            if (every <= 0 || tickCount % every == 0) hurt(damageSources().wither(), 1.0F);
        }
    }

    /** Re-applies the attribute and flag side effects of the current effects. */
    protected void onEffectsChanged() {
        effectModifier(Attributes.MOVEMENT_SPEED, SPEED_EFFECT, MobEffects.MOVEMENT_SPEED, 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        effectModifier(Attributes.MOVEMENT_SPEED, SLOW_EFFECT, MobEffects.MOVEMENT_SLOWDOWN, -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        effectModifier(Attributes.ATTACK_DAMAGE, STRENGTH_EFFECT, MobEffects.DAMAGE_BOOST, 3.0, AttributeModifier.Operation.ADD_VALUE);
        effectModifier(Attributes.ATTACK_DAMAGE, WEAKNESS_EFFECT, MobEffects.WEAKNESS, -4.0, AttributeModifier.Operation.ADD_VALUE);
        setInvisible(hasEffect(MobEffects.INVISIBILITY));
        setGlowingTag(hasEffect(MobEffects.GLOWING));
        MobEffectInstance abs = getEffect(MobEffects.ABSORPTION);
        if (abs == null) setAbsorptionAmount(0.0F);
        else if (getAbsorptionAmount() <= 0.0F) setAbsorptionAmount(4.0F * (abs.getAmplifier() + 1));
    }

    private void effectModifier(Holder<Attribute> attr, ResourceLocation id, Holder<MobEffect> effect, double perLevel,
                                AttributeModifier.Operation op) {
        AttributeInstance inst = getAttribute(attr);
        if (inst == null) return;
        inst.removeModifier(id);
        MobEffectInstance e = getEffect(effect);
        if (e != null) inst.addTransientModifier(new AttributeModifier(id, perLevel * (e.getAmplifier() + 1), op));
    }

    // ---------------------------------------------------------------- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    /**
     * updateSelf is ignored, and no swing animation is sent to other players, unlike Minecraft,
     * which broadcasts it from the server.
     */
    public void swing(InteractionHand hand, boolean updateSelf) { swing(hand); }

    // ---------------------------------------------------------------- using items

    /** Starts using the held item for its use duration (e.g. a food's eating time). */
    public void startUsingItem(InteractionHand hand) {
        // No LivingEntityUseItemEvent.Start is posted in this stub, so listeners can neither
        // cancel the use nor change its duration as they can in NeoForge.
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        usedHand = null;
        useItemRemaining = 0;
    }

    /**
     * Finishes using the item (eating, drinking): {@link LivingEntityUseItemEvent.Finish} gets a
     * copy of the stack from before the use and the item's result, and what it leaves replaces
     * the stack in the hand.
     */
    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = getUsedItemHand();
        ItemStack before = useItem.copy();
        ItemStack used = useItem;
        ItemStack result = used.getItem().finishUsingItem(used, level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, before, useItemRemaining, result))
                .getResultStack();
        if (result != used) setItemInHand(hand, result);
        stopUsingItem();
    }

    // ---------------------------------------------------------------- combat

    @Nullable
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(@Nullable Player player) {
        this.lastHurtByPlayer = player;
        setLastHurtByMob(player);
    }

    @Nullable
    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity target) {
        if (target instanceof LivingEntity le) lastHurtMob = le;
        lastHurtMobTimestamp = tickCount;
    }

    @Nullable
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    /** Whether no solid block lies on the straight line between the eyes of both entities. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        // Samples the eye-to-eye line every quarter block and tests isSolidAt, whereas Minecraft
        // ray-traces block collision shapes and answers false beyond 128 blocks.
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        double dist = Math.sqrt(from.distanceToSqr(to));
        int steps = (int) Math.ceil(dist / 0.25);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            if (isSolidAt(BlockPos.containing(p.x, p.y, p.z))) return false;
        }
        return true;
    }

    public boolean canAttack(LivingEntity target) { return !(target instanceof Player p && (p.isCreative() || p.isSpectator())); }

    /** Below the world a living entity takes void damage every tick until it dies. */
    @Override
    protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }

    /**
     * Deals damage. Ignored while invulnerable, dead, or within the invulnerability frames of a
     * bigger hit; fire damage is ignored with fire resistance. Returns whether damage was taken.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        boolean bypass = source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.FELL_OUT_OF_WORLD);
        if (invulnerableTime > 10 && !bypass) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            actuallyHurt(source, extra);
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof Player p) setLastHurtByPlayer(p);
        else if (attacker instanceof LivingEntity le) setLastHurtByMob(le);
        if (attacker instanceof LivingEntity le) le.setLastHurtMob(this);
        markHurt();
        Entity direct = source.getDirectEntity();
        if (direct != null && !bypass) {
            double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
            knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) {
            die(source);
        } else {
            SoundEvent s = getHurtSound(source);
            if (s != null) playSound(s, 1.0F, 1.0F);
        }
        return true;
    }

    private static boolean isFireDamage(DamageSource s) {
        return s.is(DamageTypes.ON_FIRE) || s.is(DamageTypes.IN_FIRE) || s.is(DamageTypes.LAVA) || s.is(DamageTypes.HOT_FLOOR);
    }

    /** Takes the damage off absorption, then health (resistance lowers it 20% per level). */
    protected void actuallyHurt(DamageSource source, float amount) {
        // Armor, armor toughness and protection enchantments don't lower the damage in this stub;
        // Minecraft applies them before absorption.
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (res != null && !source.is(DamageTypes.GENERIC_KILL) && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            amount = Math.max(0.0F, amount * (1.0F - 0.2F * (res.getAmplifier() + 1)));
        }
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        amount -= absorbed;
        if (amount > 0.0F) setHealth(getHealth() - amount);
    }

    /** Pushes the entity away from (x, z) relative to itself. */
    public void knockback(double strength, double x, double z) {
        AttributeInstance kr = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (kr == null ? 0.0 : kr.getValue());
        if (strength <= 0.0) return;
        hasImpulse = true;
        double len = Math.sqrt(x * x + z * z);
        // A direction of near-zero length gives no push here, while Minecraft picks a random
        // direction instead. NeoForge's knockback event is not posted either.
        if (len < 1.0E-4) return;
        Vec3 v = getDeltaMovement();
        double nx = x / len * strength, nz = z / len * strength;
        setDeltaMovement(v.x / 2.0 - nx, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - nz);
    }

    /**
     * On landing: {@link LivingFallEvent} (cancelled: no damage) may change the distance and the
     * damage multiplier; the damage is (distance - 3) x multiplier, rounded up.
     */
    @Override
    protected void checkFallDamage(float distance) {
        if (level().isClientSide) return;
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, 1.0F));
        if (event.isCanceled()) return;
        // The safe distance is fixed at 3 in this stub, while Minecraft takes it, and an extra
        // fall damage multiplier, from the entity's attributes.
        int dmg = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (dmg > 0) hurt(damageSources().fall(), dmg);
    }

    /**
     * Dies, unless {@link LivingDeathEvent} is cancelled: drops loot and marks the entity dead (a
     * non-player is removed 20 ticks later).
     */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        dead = true;
        setHealth(0.0F);
        LivingEntity killer = getKillCredit();
        if (killer != null) killer.awardKillScore(this, source);
        if (!level().isClientSide) dropAllDeathLoot(source);
        stopRiding();
        SoundEvent s = getDeathSound();
        if (s != null) playSound(s, 1.0F, 1.0F);
        setPose(Pose.DYING);
    }

    public boolean isDead() { return dead; }

    /** Credit for a kill (players count it in their stats). */
    public void awardKillScore(Entity killed, DamageSource source) {}

    /**
     * Collects the death drops, hands them to {@link LivingDropsEvent} and spawns what is left in
     * its list (nothing if it is cancelled).
     */
    protected void dropAllDeathLoot(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        capturedDrops = drops;
        try {
            // Only the items from dropEquipment are collected here; Minecraft also rolls the
            // entity's loot table and drops experience on death.
            dropEquipment();
        } finally {
            capturedDrops = null;
        }
        boolean recentlyHit = lastHurtByPlayer != null && tickCount - lastHurtByMobTimestamp <= 100;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) {
            for (ItemEntity item : drops) level().addFreshEntity(item);
        }
    }

    /** Spawns a dropped item, or keeps it for the death drops while dying. */
    protected void addDrop(ItemEntity item) {
        if (capturedDrops != null) capturedDrops.add(item);
        else level().addFreshEntity(item);
    }

    protected void dropEquipment() {}

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /** Drops a stack at the entity's feet as an item entity. */
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level().isClientSide) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        addDrop(item);
        return item;
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    @Nullable
    protected SoundEvent getDeathSound() { return null; }

    /** Riptide-style spin: for {@code ticks} the entity is spinning and hurts what it runs into. */
    public void startAutoSpinAttack(int ticks, float damage, ItemStack stack) {
        this.autoSpinAttackTicks = ticks;
        this.autoSpinAttackDmg = damage;
        this.autoSpinAttackItem = stack;
    }

    private void tickAutoSpinAttack() {
        if (autoSpinAttackTicks <= 0) return;
        autoSpinAttackTicks--;
        if (level().isClientSide) return;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.5), e -> e != this)) {
            if (e.hurt(this instanceof Player p ? damageSources().playerAttack(p) : damageSources().mobAttack(this), autoSpinAttackDmg)) {
                setLastHurtMob(e);
                autoSpinAttackTicks = 0;
                setDeltaMovement(getDeltaMovement().scale(-0.2));
                break;
            }
        }
    }

    // ---------------------------------------------------------------- sleeping

    public boolean isSleeping() { return sleepingPos != null; }

    public void stopSleeping() {
        sleepingPos = null;
        setPose(Pose.STANDING);
    }

    // ---------------------------------------------------------------- save & load

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorption);
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        CompoundTag effects = new CompoundTag();
        for (MobEffectInstance e : activeEffects.values()) {
            CompoundTag t = new CompoundTag();
            t.putInt("duration", e.getDuration());
            t.putInt("amplifier", e.getAmplifier());
            t.putBoolean("ambient", e.isAmbient());
            t.putBoolean("show_particles", e.isVisible());
            t.putBoolean("show_icon", e.showIcon());
            effects.put(e.getEffect().getRegisteredName(), t);
        }
        tag.put("active_effects", effects);
        CompoundTag attrs = new CompoundTag();
        // Only base values are written, keyed by the attribute's name, whereas Minecraft's save
        // also keeps each attribute's non-transient modifiers.
        for (AttributeInstance a : attributes.getInstances()) attrs.putDouble(a.getAttribute().getRegisteredName(), a.getBaseValue());
        tag.put("attributes", attrs);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes")) {
            CompoundTag attrs = tag.getCompound("attributes");
            for (AttributeInstance a : attributes.getInstances()) {
                String key = a.getAttribute().getRegisteredName();
                if (attrs.contains(key)) a.setBaseValue(attrs.getDouble(key));
            }
        }
        if (tag.contains("Health")) health = tag.getFloat("Health");
        absorption = tag.getFloat("AbsorptionAmount");
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
        if (tag.contains("active_effects")) {
            activeEffects.clear();
            CompoundTag effects = tag.getCompound("active_effects");
            for (String id : effects.getAllKeys()) {
                ResourceLocation rl = ResourceLocation.tryParse(id);
                Holder<MobEffect> h = rl == null ? null
                        : net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getHolder(rl).orElse(null);
                if (h == null) continue;
                CompoundTag t = effects.getCompound(id);
                activeEffects.put(h, new MobEffectInstance(h, t.getInt("duration"), t.getInt("amplifier"),
                        t.getBoolean("ambient"), t.getBoolean("show_particles"), t.getBoolean("show_icon")));
            }
            onEffectsChanged();
        }
    }
}
