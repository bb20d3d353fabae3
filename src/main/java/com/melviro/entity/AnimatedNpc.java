package com.melviro.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Base for the animated NPCs. Carries the synched appearance, expression, gesture, body pose, statue,
 * ghost, speech-bubble, talking and home-yaw state that the renderer animates from. By default the NPC
 * ignores all damage except /kill; a player's hit is handed to {@link #onPoked} instead. While
 * {@link #scripted}, a controller drives the NPC; otherwise {@link #idleTick} runs every server tick.
 */
public abstract class AnimatedNpc extends PathfinderMob {



    /**
     * Every accessor below must also be defined in defineSynchedData; reading or setting one that
     * was never defined fails at runtime.
     */
    private static final EntityDataAccessor<String>  APPEARANCE =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Byte>    EXPRESSION =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte>    GESTURE =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.BYTE);
    /**
     * Bumped on every playGesture, so replaying the gesture already shown still shows up as a
     * change the client can see and restart from.
     */
    private static final EntityDataAccessor<Integer> GESTURE_SEQ =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Byte>    POSE =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> TALKING =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Byte>    STATUE =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<String>  SPEECH =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Integer> SPEECH_SEQ =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> GHOST =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.BOOLEAN);
    /** Home yaw used by {@link #lockBody}. Synched so the client can pin the body to it too. */
    private static final EntityDataAccessor<Float>   HOME_YAW =
            SynchedEntityData.defineId(AnimatedNpc.class, EntityDataSerializers.FLOAT);

    /** What the NPC is currently saying (empty = silent); shown as a floating bubble. */
    public String speech() { return entityData.get(SPEECH); }

    /** Advances on every speech change so the renderer knows when a new line starts. */
    public int speechSeq() { return entityData.get(SPEECH_SEQ); }
    /** Show {@code text} as a speech bubble for {@code ticks} ticks. */
    public void sayBubble(String text, int ticks) {
        // Even the same text bumps SPEECH_SEQ, so repeating a line counts as a new line for the
        // renderer.
        entityData.set(SPEECH, text);
        entityData.set(SPEECH_SEQ, entityData.get(SPEECH_SEQ) + 1);
        // A value of 0 or less never counts down in tick, so the bubble stays until clearBubble or
        // the next sayBubble.
        speechTimer = ticks;
    }
    /** Drop the floating speech bubble right away. */
    public void clearBubble() { entityData.set(SPEECH, ""); speechTimer = 0; }
    /**
     * Server-side only and not saved; 0 means no pending auto-clear.
     */
    private int speechTimer;

    // ---- client-only smooth-animation state (never synched) ----
    public Object clientAnim;

    /** When true, the NPC ignores all damage except /kill. Subclasses may override. */
    protected boolean invulnerableNpc() { return true; }

    /** Who to look at. Cleared automatically if it is removed or leaves the level. */
    @Nullable
    protected Entity lookTarget;

    /** When true, a controller owns the NPC and {@link #idleTick} is not run. */
    public boolean scripted;

    /** When true, the body is pinned to {@link #homeYaw} and never turns; the head can still look around.
     *  Persisted. */
    public boolean lockBody = true;

    /** The figure's home position. */
    public net.minecraft.world.phys.Vec3 home = net.minecraft.world.phys.Vec3.ZERO;

    /**
     * Above 0 while a flash is running; when it reaches 0, fallbackExpression is restored.
     */
    private int expressionTimer;
    private Expression fallbackExpression = Expression.NEUTRAL;

    private int gestureTimer;

    /**
     * setPersistenceRequired, together with isPersistenceRequired and removeWhenFarAway below,
     * keeps the NPC from ever despawning.
     */
    protected AnimatedNpc(net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.PathfinderMob> type,
                          Level level) {
        super(type, level);
        setPersistenceRequired();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(APPEARANCE, "");
        builder.define(EXPRESSION, (byte) 0);
        builder.define(GESTURE, (byte) 0);
        builder.define(GESTURE_SEQ, 0);
        builder.define(POSE, (byte) 0);
        builder.define(TALKING, false);
        builder.define(STATUE, (byte) 0);
        builder.define(SPEECH, "");
        builder.define(SPEECH_SEQ, 0);
        builder.define(HOME_YAW, 0f);
        builder.define(GHOST, false);
    }

    /** Invulnerable NPCs can only be removed by /kill. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // For an invulnerable NPC only GENERIC_KILL gets through, and then the superclass checks
        // are skipped.
        return !invulnerableNpc() ? super.isInvulnerableTo(source) : !source.is(DamageTypes.GENERIC_KILL);
    }


    public String appearance() { return entityData.get(APPEARANCE); }
    public void setAppearance(String id) { entityData.set(APPEARANCE, id); }

    public Expression expression() { return Expression.byId(entityData.get(EXPRESSION)); }
    /** Set a persistent expression (until changed again). */
    public void setExpression(Expression e) { entityData.set(EXPRESSION, (byte) e.ordinal()); expressionTimer = 0; }
    /** Flash an expression for {@code ticks}, then settle back to the previous one. */
    public void flashExpression(Expression e, int ticks) {
        // The current face is only taken as the fallback when no flash is running. Nested flashes
        // therefore settle back to the original face, not to an earlier flash. Example: NEUTRAL,
        // flash HAPPY for 20 ticks, then ANGRY for 10 ticks at tick 5; the face is ANGRY until
        // tick 15, then NEUTRAL.
        if (expressionTimer <= 0) fallbackExpression = expression();
        entityData.set(EXPRESSION, (byte) e.ordinal());
        expressionTimer = ticks;
    }

    public Gesture gesture() { return Gesture.byId(entityData.get(GESTURE)); }
    public int gestureSeq() { return entityData.get(GESTURE_SEQ); }
    /** Play a gesture with no timeout; set {@code NONE} to clear. */
    public void playGesture(Gesture g) {
        entityData.set(GESTURE, (byte) g.ordinal());
        entityData.set(GESTURE_SEQ, entityData.get(GESTURE_SEQ) + 1);
        // Resetting the timer stops an earlier timed gesture from clearing this untimed one to
        // NONE.
        gestureTimer = 0;
    }
    /** Play a gesture and hold it for {@code ticks}, then return to NONE. */
    public void playGesture(Gesture g, int ticks) { playGesture(g); gestureTimer = ticks; }

    public BodyPose bodyPose() { return BodyPose.byId(entityData.get(POSE)); }
    public void setBodyPose(BodyPose p) { entityData.set(POSE, (byte) p.ordinal()); }

    /** Whether the NPC is shown as talking. */
    public boolean isTalking() { return entityData.get(TALKING); }
    public void setTalking(boolean talking) { entityData.set(TALKING, talking); }

    /** Statue type stored by the server; 0 means not a statue. */
    public int statueType() { return entityData.get(STATUE); }
    /**
     * Stored as a byte, so only the low 8 bits survive. For example, 256 reads back as 0, which
     * means not a statue.
     */
    public void setStatue(int type) { entityData.set(STATUE, (byte) type); }
    /** Ghost flag; synched and persisted. */
    public boolean isGhost() { return entityData.get(GHOST); }
    public void setGhost(boolean ghost) { entityData.set(GHOST, ghost); }
    public boolean isStatue() { return statueType() != 0; }

    public void setLookTarget(@Nullable Entity target) { this.lookTarget = target; }
    @Nullable public Entity getLookTarget() { return lookTarget; }

    public float homeYaw;

    /** Drop the figure in its home pose.*/
    public void setHome(net.minecraft.world.phys.Vec3 pos, float yaw) {
        this.home = pos;
        this.homeYaw = yaw;
        // Only the server may write synched data. The client gets the value through the sync and
        // copies it in tick.
        if (!level().isClientSide) entityData.set(HOME_YAW, yaw); // sync to clients
        setYRot(yaw);
        setYHeadRot(yaw);
        yBodyRot = yaw;
    }

    @Override
    public void tick() {
        super.tick();

        // A lockBody NPC's body is pinned to its home yaw on both sides; the head is handled in tickHeadTurn.
        if (level().isClientSide) {
            // This must run before the lockBody pin below, so the client pins to the synched yaw
            // and not to a local value.
            this.homeYaw = entityData.get(HOME_YAW); // the client reads the synched home yaw
        }
        // Setting yBodyRotO as well leaves nothing to interpolate between frames, so the body
        // cannot visibly swing.
        if (lockBody) { setYRot(homeYaw); yBodyRot = homeYaw; yBodyRotO = homeYaw; }

        // Everything below runs server-side only.
        if (level().isClientSide) return;

        // Returning here also stops the expression, gesture and speech timers. They resume where
        // they were once the statue type goes back to 0.
        if (isStatue()) {                 // frozen: no look, timers or idle behaviour
            setYHeadRot(homeYaw);
            return;
        }

        // Look-at: point the vanilla LookControl at the target.
        if (lookTarget != null) {
            // Drop the target as soon as it is removed or in another level. Otherwise the
            // LookControl gets the target again every tick, with 18 and 30 as its yaw and pitch
            // turn limits.
            if (lookTarget.isRemoved() || lookTarget.level() != level()) lookTarget = null;
            else getLookControl().setLookAt(lookTarget, 18.0f, 30.0f);
        }

        // Pre-decrement: a flash of N ticks is restored on the Nth server tick after it was set.
        if (expressionTimer > 0 && --expressionTimer == 0) entityData.set(EXPRESSION, (byte) fallbackExpression.ordinal());
        if (gestureTimer > 0 && --gestureTimer == 0) entityData.set(GESTURE, (byte) Gesture.NONE.ordinal());

        // Only the text is cleared; SPEECH_SEQ is not bumped when a bubble expires.
        if (speechTimer > 0 && --speechTimer == 0) entityData.set(SPEECH, "");

        if (!scripted) idleTick();                    // free characters run their own idle cycle
    }

    /** Server-side hook run every tick while not {@link #scripted}. */
    protected void idleTick() {}

    /** With {@link #lockBody} the body keeps the entity's yaw instead of following the head. */
    @Override
    protected float tickHeadTurn(float yRot, float amount) {
        // Keep the body on the entity yaw that tick pins to homeYaw. Returning amount unchanged
        // skips the vanilla body catch-up toward the head.
        if (lockBody) {
            yBodyRot = getYRot();
            return amount;
        }
        return super.tickHeadTurn(yRot, amount);
    }

    /** An invulnerable NPC takes no damage; a player's hit on a non-statue calls {@link #onPoked} instead. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Returning false means no damage is taken. Only a player's hit on the server reacts,
        // statues never do, and hits from other sources are simply ignored.
        if (invulnerableNpc() && !source.is(DamageTypes.GENERIC_KILL)) {
            if (!level().isClientSide && source.getEntity() instanceof Player player && !isStatue()) {
                onPoked(player);
            }
            return false;
        }
        return super.hurt(source, amount);
    }

    /** Called server-side when a player hits an invulnerable, non-statue NPC. */
    protected void onPoked(Player player) {}

    /** Can't be shoved and can't be leashed. */
    @Override public boolean isPushable() { return false; }

    @Override protected void pushEntities() {}               // doesn't shove other entities
    @Override public boolean canBeLeashed() { return false; }  // no grabbing a lead

    /** Never despawns by distance. */
    @Override public boolean removeWhenFarAway(double dist) { return false; }
    @Override public boolean isPersistenceRequired() { return true; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Gesture, talking, speech and all timers are not saved, so they start from their defaults
        // after a reload.
        tag.putString("Appearance", appearance());
        tag.putByte("Expression", entityData.get(EXPRESSION));
        tag.putByte("BodyPose", entityData.get(POSE));
        tag.putByte("Statue", entityData.get(STATUE));
        tag.putBoolean("Ghost", isGhost());
        tag.putDouble("HomeX", home.x);
        tag.putDouble("HomeY", home.y);
        tag.putDouble("HomeZ", home.z);
        tag.putFloat("HomeYaw", homeYaw);
        tag.putBoolean("LockBody", lockBody);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setAppearance(tag.getString("Appearance"));
        // Raw bytes are restored as-is; an ordinal out of range reads back as the default through
        // byId.
        entityData.set(EXPRESSION, tag.getByte("Expression"));
        entityData.set(POSE, tag.getByte("BodyPose"));
        entityData.set(STATUE, tag.getByte("Statue"));
        entityData.set(GHOST, tag.getBoolean("Ghost"));
        // Missing keys read as 0, so a tag without them puts home at the origin.
        home = new net.minecraft.world.phys.Vec3(tag.getDouble("HomeX"), tag.getDouble("HomeY"), tag.getDouble("HomeZ"));
        homeYaw = tag.getFloat("HomeYaw");
        entityData.set(HOME_YAW, homeYaw); // sync the loaded home yaw to clients
        lockBody = !tag.contains("LockBody") || tag.getBoolean("LockBody"); // defaults to true when absent
    }
}
