// Stand-in for Minecraft's arrow base (net.minecraft.world.entity.projectile.AbstractArrow).
package net.minecraft.world.entity.projectile;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: flies with 0.05 gravity, deals speed x base damage (plus a random bonus when critical)
 * to the first entity it hits, sticks in blocks for a minute, and can be picked up according to
 * {@link #pickup}.
 */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    protected boolean inGround;
    private int inGroundTime;
    private ItemStack pickupItem = ItemStack.EMPTY;
    @Nullable private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
                            ItemStack pickupItem, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItem = pickupItem.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItem, @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, firedFromWeapon);
        setOwner(owner);
        if (owner instanceof Player) pickup = Pickup.ALLOWED;
    }

    public void setBaseDamage(double damage) { this.baseDamage = damage; }

    public double getBaseDamage() { return baseDamage; }

    public void setCritArrow(boolean crit) { this.critArrow = crit; }

    public ItemStack getPickupItem() { return pickupItem.copy(); }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    @Override
    public void tick() {
        baseTick();
        // Once stuck, the arrow stays in the ground even if its block goes away, unlike
        // Minecraft's arrow, which starts falling again.
        if (inGround) {
            if (!level().isClientSide && ++inGroundTime >= 1200) discard();
            return;
        }
        flightStep(0.99);
    }

    /**
     * Hurts only the first entity hit, with no piercing, knockback or enchantment effects, unlike
     * Minecraft's arrow.
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        double speed = getDeltaMovement().length();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        if (critArrow) damage += getRandom().nextInt(damage / 2 + 2);
        Entity owner = getOwner();
        boolean burning = isOnFire();
        if (target.hurt(damageSources().source(DamageTypes.ARROW, this, owner == null ? this : owner), damage)) {
            if (burning) target.igniteForSeconds(5);
            if (target instanceof LivingEntity living) doPostHurtEffects(living);
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    /** Extra effects on a living entity that the arrow hurt. */
    protected void doPostHurtEffects(LivingEntity target) {}

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        inGround = true;
        inGroundTime = 0;
        critArrow = false;
        setDeltaMovement(Vec3.ZERO);
    }

    /** A player touching an arrow stuck in the ground picks it up if allowed. */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide || !inGround || isRemoved()) return;
        boolean taken = switch (pickup) {
            case ALLOWED -> pickupItem.isEmpty() || player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.isCreative();
            case DISALLOWED -> false;
        };
        if (taken) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Pickup is stored as its enum name, and the pickup item and weapon are not saved, unlike
        // Minecraft, which stores pickup as a byte ordinal and saves both stacks.
        tag.putString("pickup", pickup.name());
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", critArrow);
        tag.putBoolean("inGround", inGround);
        tag.putInt("life", inGroundTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("pickup")) pickup = Pickup.valueOf(tag.getString("pickup"));
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        critArrow = tag.getBoolean("crit");
        inGround = tag.getBoolean("inGround");
        inGroundTime = tag.getInt("life");
    }
}
