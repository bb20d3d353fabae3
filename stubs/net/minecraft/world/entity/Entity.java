// Stand-in for Minecraft's entity base class (net.minecraft.world.entity.Entity).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Anything in a level that isn't a block: position, rotation, velocity, bounding box, riding,
 * tags, custom name, persistent data, data attachments and synched data. {@link #tick()} runs
 * once per game tick: {@link #baseTick()} then, unless riding, {@link #moveStep()} (gravity,
 * movement by velocity stopped by solid blocks, friction).
 */
public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    /**
     * Moves an entity into another level: out of the old level's entity list, into the new one's.
     * The host may replace it (e.g. to tell clients).
     */
    public static BiConsumer<Entity, Level> levelChanger = (e, to) -> {
        e.level().removeEntity(e);
        if (!to.addFreshEntity(e)) e.setLevel(to);
    };

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private double x, y, z;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;

    protected boolean onGround;
    public boolean noPhysics;
    public boolean horizontalCollision, verticalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean invisible;
    private boolean glowingTag;
    private boolean silent;
    private boolean shiftKeyDown;
    private boolean sprinting;

    @Nullable private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    /** Defines this entity's synched values; subclasses call super and add theirs. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /** Called when a synched value changes. */
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}

    // ---------------------------------------------------------------- identity

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }

    public Level level() { return level; }
    /** Used by the host when the entity is put into (or moved to) a level. */
    public void setLevel(Level level) { this.level = level; }
    @Nullable
    public MinecraftServer getServer() { return level instanceof ServerLevel sl ? sl.getServer() : null; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return DamageSources.INSTANCE; }

    // ---------------------------------------------------------------- position & rotation

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /**
     * The value is reduced modulo 360 and clamped to -90..90, so 100 becomes 90, whereas
     * Minecraft's setXRot stores any finite value as given.
     */
    public void setXRot(float xRot) { this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F); }
    /** Head yaw; for entities without a head it is the body yaw. */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float yHeadRot) {}
    public void setYBodyRot(float yBodyRot) {}

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public void setOldPosAndRot() {
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    /** Moves the entity in its level, keeping its rotation. */
    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
        positionPassengers();
    }

    /** Moves the entity to a position in another (or the same) level. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        // The same object moves into the other level through levelChanger, whereas Minecraft's
        // cross-level teleport of a non-player creates a new entity there and removes this one.
        if (level != this.level) levelChanger.accept(this, level);
        moveTo(x, y, z, yRot, xRot);
        positionPassengers();
        return true;
    }

    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        double h = Math.sqrt(dx * dx + dz * dz);
        setXRot(Mth.wrapDegrees((float) (-(Mth.atan2(dy, h) * Mth.RAD_TO_DEG))));
        setYRot(Mth.wrapDegrees((float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F));
        setYHeadRot(getYRot());
        xRotO = getXRot();
        yRotO = getYRot();
    }

    public double distanceTo(Entity other) { return Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        int i = Mth.floor(yRot / 90.0 + 0.5) & 3;
        return i == 0 ? Direction.SOUTH : i == 1 ? Direction.WEST : i == 2 ? Direction.NORTH : Direction.EAST;
    }

    // ---------------------------------------------------------------- look & eyes

    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public Vec3 getViewVector(float partialTick) { return calculateViewVector(xRot, yRot); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float p = xRot * Mth.DEG_TO_RAD;
        float yw = -yRot * Mth.DEG_TO_RAD;
        float cy = Mth.cos(yw), sy = Mth.sin(yw), cp = Mth.cos(p), sp = Mth.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    // ---------------------------------------------------------------- size

    public AABB getBoundingBox() { return bb; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }

    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public Pose getPose() { return pose; }
    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    // ---------------------------------------------------------------- velocity & movement

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }
    public void addDeltaMovement(Vec3 v) { setDeltaMovement(deltaMovement.add(v)); }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
        hasImpulse = true;
    }

    public void push(Entity other) {
        double dx = x - other.x, dz = z - other.z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            // Only this entity is pushed, and Minecraft's extra 1/d scaling (capped at 1) is
            // absent; Minecraft's push(Entity) also pushes the other entity the opposite way.
            push(dx / d * 0.05, 0, dz / d * 0.05);
        }
    }

    public boolean isPushable() { return false; }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    /** Per-tick downward acceleration of this kind of entity. */
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    /** Whether a block stops entities (not air, not a fluid). */
    protected boolean isSolidAt(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // A block holding any fluid, waterlogged ones included, counts as passable here, while in
        // Minecraft collision comes from the block's shape regardless of fluid.
        return !state.isAir() && level.getFluidState(pos).isEmpty();
    }

    /** Whether the entity's column at (px, py, pz) runs into solid blocks (feet and head). */
    protected boolean collidesAt(double px, double py, double pz) {
        // This tests only the vertical line through the entity's position, one sample per block
        // from feet to head, not its width, whereas Minecraft collides the whole bounding box
        // against block shapes.
        double h = Math.max(0.01, getBbHeight() - 0.01);
        for (double yy = py + 0.001; ; yy += 1.0) {
            if (solidPoint(px, Math.min(yy, py + h), pz)) return true;
            if (yy >= py + h) return false;
        }
    }

    /** Whether the point lies in the collision shape of a solid block (see isSolidAt). */
    protected boolean solidPoint(double px, double py, double pz) {
        BlockPos p = BlockPos.containing(px, py, pz);
        if (!isSolidAt(p)) return false;
        for (AABB b : level.getBlockState(p).getCollisionShape(level, p).toAabbs()) {
            if (b.move(p).contains(px, py, pz)) return true;
        }
        return false;
    }

    /** The highest top of a solid block's collision box under (px, pz) between fromY and toY, or NaN. */
    private double surfaceBelow(double px, double pz, double fromY, double toY) {
        for (int by = Mth.floor(fromY); by >= Mth.floor(toY); by--) {
            BlockPos p = BlockPos.containing(px, by, pz);
            if (!isSolidAt(p)) continue;
            double best = Double.NaN;
            for (AABB b : level.getBlockState(p).getCollisionShape(level, p).toAabbs()) {
                AABB w = b.move(p);
                boolean over = px >= w.minX && px < w.maxX && pz >= w.minZ && pz < w.maxZ;
                if (over && w.maxY <= fromY + 1e-7 && w.maxY >= toY && (Double.isNaN(best) || w.maxY > best)) best = w.maxY;
            }
            if (!Double.isNaN(best)) return best;
        }
        return Double.NaN;
    }

    /** Tells each block the entity's (slightly shrunk) box is in that the entity is inside it. */
    protected void checkInsideBlocks() {
        AABB box = getBoundingBox().inflate(-1.0E-7);
        for (int bx = Mth.floor(box.minX); bx <= Mth.floor(box.maxX); bx++)
            for (int by = Mth.floor(box.minY); by <= Mth.floor(box.maxY); by++)
                for (int bz = Mth.floor(box.minZ); bz <= Mth.floor(box.maxZ); bz++) {
                    if (isRemoved()) return;
                    BlockPos p = new BlockPos(bx, by, bz);
                    level.getBlockState(p).entityInside(level, p, this);
                }
    }

    /**
     * Moves by the given delta; unless {@link #noPhysics}, each axis stops at solid blocks.
     * Sets {@link #onGround}, the collision flags and {@link #fallDistance}.
     */
    public void move(MoverType type, Vec3 delta) {
        if (noPhysics) {
            setPos(x + delta.x, y + delta.y, z + delta.z);
            return;
        }
        double nx = x, ny = y, nz = z;
        double vx = delta.x, vy = delta.y, vz = delta.z;
        boolean ground = false;
        verticalCollision = false;
        // Axes resolve in the fixed order Y, X, Z with no stepping up onto blocks, whereas
        // Minecraft resolves the whole box, lets entities step up to their step height and applies
        // block speed factors.
        if (vy != 0.0) {
            double ty = y + vy;
            if (collidesAt(nx, ty, nz)) {
                verticalCollision = true;
                if (vy < 0) {
                    // lands on the highest shape top crossed, however far it falls in one tick
                    double top = surfaceBelow(nx, nz, y, ty);
                    ny = Double.isNaN(top) ? y : top;
                    ground = true;
                } else {
                    ny = y;
                }
                vy = 0.0;
            } else {
                ny = ty;
            }
        }
        horizontalCollision = false;
        if (vx != 0.0) {
            if (collidesAt(nx + vx, ny, nz)) { horizontalCollision = true; vx = 0.0; } else nx += vx;
        }
        if (vz != 0.0) {
            if (collidesAt(nx, ny, nz + vz)) { horizontalCollision = true; vz = 0.0; } else nz += vz;
        }
        double oldY = y;
        setPos(nx, ny, nz);
        if (!ground && delta.y == 0.0 && collidesAt(nx, ny - 0.01, nz)) ground = true;
        if (!ground && ny < oldY) fallDistance += (float) (oldY - ny);
        if (ground && fallDistance > 0) checkFallDamage(fallDistance);
        if (ground) fallDistance = 0;
        onGround = ground;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(vx == 0.0 && delta.x != 0.0 ? 0.0 : v.x, vy == 0.0 && delta.y != 0.0 ? 0.0 : v.y,
                vz == 0.0 && delta.z != 0.0 ? 0.0 : v.z);
        checkInsideBlocks();
    }

    /** Called on landing after a fall of the given distance. */
    protected void checkFallDamage(float distance) {}

    /** Slows the velocity after moving: 0.98 in the air, more along the ground. */
    protected void applyFriction() {
        Vec3 v = getDeltaMovement();
        // 0.546 is 0.6 × 0.91, the value for an ordinary block, but the block underfoot is never
        // consulted, so ice slows an entity as much as stone does, unlike in Minecraft.
        double h = onGround ? 0.546 : 0.98;
        setDeltaMovement(v.x * h, v.y * 0.98, v.z * h);
    }

    /** One tick of plain movement: gravity, move by velocity, friction. */
    protected void moveStep() {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        applyFriction();
    }

    /** Runs once per game tick. */
    public void tick() {
        // Minecraft's Entity.tick only runs baseTick and leaves movement to subclasses, whereas
        // here every plain entity also falls and moves unless riding.
        baseTick();
        if (!isPassenger()) moveStep();
        positionPassengers();
    }

    /** Per-tick bookkeeping: old position, tick count, fire, freezing, invulnerability frames. */
    public void baseTick() {
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        if (remainingFireTicks > 0) {
            // Fire-immune entities lose all fire at once here, whereas in Minecraft they burn down
            // four ticks at a time.
            if (isInWaterOrRain() || fireImmune()) remainingFireTicks = 0;
            else {
                if (remainingFireTicks % 20 == 0 && !level.isClientSide) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        // The threshold is fixed at -128 here, whereas Minecraft uses 64 below the level's minimum
        // build height, which varies by dimension.
        if (y < -128) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }
    /**
     * Rain and bubble columns are not checked here, unlike Minecraft, so fire goes out only when
     * the entity's block position holds water.
     */
    public boolean isInWaterOrRain() { return isInWater(); }
    public boolean isInWaterRainOrBubble() { return isInWater(); }

    // ---------------------------------------------------------------- fire & frost

    public void igniteForSeconds(float seconds) { setRemainingFireTicks(Math.max(remainingFireTicks, (int) (seconds * 20))); }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public boolean fireImmune() { return type.fireImmune(); }

    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }

    // ---------------------------------------------------------------- flags

    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setGlowingTag(boolean glowing) { this.glowingTag = glowing; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean shouldShowName() { return customNameVisible && customName != null; }

    /**
     * This always returns false here, whereas Minecraft compares scoreboard teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }

    // ---------------------------------------------------------------- names

    @Nullable
    public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }

    // ---------------------------------------------------------------- tags & data

    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    /** Free-form data saved with the entity (NeoForge). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** A data attachment; made from the type's default the first time it is asked for. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault(this));
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    /**
     * Copies another entity's attachments (a respawned player gets its old self's; on death only
     * the types marked copyOnDeath).
     */
    public void copyAttachmentsFrom(Entity other, boolean isDeath) {
        for (Map.Entry<AttachmentType<?>, Object> e : other.attachments.entrySet()) {
            if (!isDeath || e.getKey().copyOnDeath()) attachments.put(e.getKey(), copyValue(e.getKey(), e.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T copyValue(AttachmentType<T> type, Object value) { return type.copy((T) value, registryAccess()); }

    @SuppressWarnings("unchecked")
    private <T> Tag writeAttachment(AttachmentType<T> type, Object value) { return type.write((T) value, registryAccess()); }

    private CompoundTag saveAttachments() {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
            Tag t = id == null ? null : writeAttachment(e.getKey(), e.getValue());
            if (t != null) out.put(id.toString(), t);
        }
        return out;
    }

    private void loadAttachments(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type != null && type.isSerializable()) attachments.put(type, type.read(tag.get(key), registryAccess()));
        }
    }

    // ---------------------------------------------------------------- riding

    @Nullable
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return Collections.unmodifiableList(passengers); }

    public boolean startRiding(Entity vehicle, boolean force) {
        // The force argument is ignored, and beyond the self and loop checks nothing limits riding
        // here, whereas Minecraft, when not forced, also asks whether the rider may ride and the
        // vehicle accepts it.
        if (vehicle == this || vehicle == this.vehicle) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        Entity v = vehicle;
        if (v == null) return;
        v.passengers.remove(this);
        vehicle = null;
        if (this instanceof LivingEntity le) {
            Vec3 to = v.getDismountLocationForPassenger(le);
            teleportTo(to.x, to.y, to.z);
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    /** Where a passenger stands after getting off: on top of the vehicle. */
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(x, y + getBbHeight(), z);
    }

    /** Offset of a passenger from the vehicle's position. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0, dimensions.height(), 0.0);
    }

    public void positionRider(Entity passenger) {
        Vec3 off = getPassengerAttachmentPoint(passenger, dimensions, 1.0F);
        passenger.setPos(x + off.x, y + off.y, z + off.z);
    }

    protected void positionPassengers() {
        for (Entity p : passengers) positionRider(p);
    }

    /** A player's box touched this entity this tick (items and arrows are picked up). */
    public void playerTouch(Player player) {}

    /** A player's right-click on this entity; plain entities don't react. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---------------------------------------------------------------- damage & removal

    /** Deals damage; plain entities ignore it. */
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    protected void markHurt() { hurtMarked = true; }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only these two damage keys get past the invulnerable flag here, whereas Minecraft
        // decides by damage type tags and also makes fire-immune entities ignore fire damage.
        return isRemoved() || invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL)
                && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD);
    }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    /**
     * Only the reason is recorded here, and the level is not told, so the entity stays in its
     * level's entity list, whereas Minecraft's removal also notifies the level.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) {
            ejectPassengers();
            stopRiding();
        }
    }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }

    /** Whether the entity is written to the level's save. */
    public boolean shouldBeSaved() {
        // Minecraft additionally refuses to save a vehicle whose only passenger is a player, a
        // check this stub leaves out.
        return (removalReason == null || removalReason.shouldSave()) && !isPassenger();
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    // ---------------------------------------------------------------- save & load

    /** Writes the entity with its type id; false if it isn't saved. */
    public boolean save(CompoundTag tag) {
        if (!shouldBeSaved()) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position and motion are saved here as separate PosX/PosY/PosZ and
        // MotionX/MotionY/MotionZ doubles, whereas Minecraft writes "Pos" and "Motion" lists of
        // three doubles, so each format's tags don't load in the other.
        tag.putDouble("PosX", x);
        tag.putDouble("PosY", y);
        tag.putDouble("PosZ", z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", Component.Serializer.toJson(customName, registryAccess()));
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowingTag) tag.putBoolean("Glowing", true);
        if (invisible) tag.putBoolean("Invisible", true);
        if (ticksFrozen > 0) tag.putInt("TicksFrozen", ticksFrozen);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        if (!attachments.isEmpty()) {
            CompoundTag att = saveAttachments();
            if (!att.isEmpty()) tag.put("neoforge:attachments", att);
        }
        // Passengers are not written here, whereas Minecraft saves them in a "Passengers" list.
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.contains("PosX")) setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        setYRot(rotation.getFloat(0));
        setXRot(rotation.getFloat(1));
        setOldPosAndRot();
        setYHeadRot(getYRot());
        setYBodyRot(getYRot());
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) {
            String json = tag.getString("CustomName");
            customName = json.isEmpty() ? null : Component.Serializer.fromJson(json, registryAccess());
        }
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        glowingTag = tag.getBoolean("Glowing");
        invisible = tag.getBoolean("Invisible");
        ticksFrozen = tag.getInt("TicksFrozen");
        if (tag.contains("Tags")) {
            tags.clear();
            ListTag list = tag.getList("Tags", 8);
            for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        }
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        if (tag.contains("neoforge:attachments")) loadAttachments(tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    /** Reads this kind of entity's own saved fields. */
    protected void readAdditionalSaveData(CompoundTag tag) {}

    /** Writes this kind of entity's own saved fields. */
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", x)
                + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
