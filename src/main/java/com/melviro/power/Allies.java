/*
 * Marks mobs as a player's allies by writing the owner UUID and an absolute expiry time into each
 * mob's persistent data, either by creating a new mob in summon or by converting an existing one
 * in charm. Both register the mob in a static in-memory list that tick walks each server tick.
 * Once the expiry passes, tick releases charmed mobs and discards the rest; before that it pulls
 * far-off allies back to the owner and picks new targets. onChangeTarget reads the same owner mark
 * to cancel targets on the owner's side, and clear empties the list.
 */
package com.melviro.power;

import com.melviro.entity.GodEntity;
import com.melviro.entity.WorshipperEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Summoned and charmed ally mobs. Owner and expiry are kept in the mob's persistent data.
 */
public final class Allies {

    /**
     * Persistent-data key for the owner's UUID; ownerOf reads it, and both tick and onChangeTarget
     * depend on it.
     */
    public static final String OWNER = "melviro_owner";
    /**
     * Key for the game time at which the mob's time runs out; tick treats 0, which getLong returns
     * when the key is absent, as no expiry.
     */
    public static final String EXPIRE = "melviro_expire";

    private Allies() {
    }

    /**
     * Flags a charmed mob so that tick strips its marks at expiry instead of discarding it.
     */
    public static final String CHARMED = "melviro_charmed";

    /**
     * Turn an existing mob into the owner's ally for {@code ticks}. When the time runs out the mob
     * is released again rather than removed.
     */
    public static void charm(ServerPlayer owner, Mob mob, int ticks) {
        mob.getPersistentData().putUUID(OWNER, owner.getUUID());
        // The expiry is absolute: charming at game time 1000 for 200 ticks stores 1200.
        mob.getPersistentData().putLong(EXPIRE, owner.level().getGameTime() + ticks);
        mob.getPersistentData().putBoolean(CHARMED, true);
        // Drop any current target and anger.
        mob.setTarget(null);
        if (mob instanceof NeutralMob nm) nm.stopBeingAngry();
        // tick only handles mobs in the list, so without this the charmed mob would never be
        // released.
        track(mob);
    }

    /**
     * Mobs that tick maintains; track keeps out duplicates, and entries leave when dead, removed,
     * released or expired.
     */
    private static final List<Mob> ACTIVE = new ArrayList<>();

    @Nullable
    public static <T extends Mob> T summon(ServerPlayer owner, EntityType<T> type, Vec3 pos,
                                           int lifetimeTicks, @Nullable String name, Consumer<? super T> setup) {
        ServerLevel level = owner.serverLevel();
        T mob = type.create(level);
        // create may give null, in which case nothing is spawned and null is returned.
        if (mob == null) return null;

        mob.moveTo(pos.x, pos.y, pos.z, owner.getYRot(), 0);
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(BlockPos.containing(pos)),
                MobSpawnType.MOB_SUMMONED, null);

        mob.getPersistentData().putUUID(OWNER, owner.getUUID());
        mob.getPersistentData().putLong(EXPIRE, level.getGameTime() + lifetimeTicks);
        // Stops natural despawning, so the mob stays until it dies or tick discards it at expiry.
        mob.setPersistenceRequired();
        if (name != null) {
            mob.setCustomName(Component.literal(name));
            mob.setCustomNameVisible(false);
        }
        if (mob instanceof TamableAnimal tame) {
            tame.setTame(true, true);
            tame.setOwnerUUID(owner.getUUID());
        }
        // Fire resistance lasts 100 ticks past the lifetime so it outlasts the mob; the effect is
        // ambient and shows no particles.
        mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, lifetimeTicks + 100, 0, true, false));

        // setup runs before addFreshEntity, so the caller's changes are in place when the mob
        // enters the world.
        setup.accept(mob);
        level.addFreshEntity(mob);
        track(mob);
        Fx.burst(level, ParticleTypes.POOF, pos.add(0, 0.8, 0), 12, 0.3, 0.02);
        return mob;
    }

    public static void track(Mob mob) {
        // The contains check is a linear scan; it keeps a repeated charm of an already tracked mob
        // from adding a second entry.
        if (!ACTIVE.contains(mob)) ACTIVE.add(mob);
    }

    @Nullable
    public static UUID ownerOf(Entity e) {
        // Returns null for entities without an owner mark, which is how unowned mobs are told
        // apart.
        return e.getPersistentData().hasUUID(OWNER) ? e.getPersistentData().getUUID(OWNER) : null;
    }

    /** True if the entity is marked as belonging to {@code owner}. */
    public static boolean isAllyOf(Entity e, UUID owner) {
        UUID o = ownerOf(e);
        return o != null && o.equals(owner);
    }

    /** Server-tick maintenance: release or despawn on timeout, recall to leash range, and keep a target. */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        for (int i = 0; i < ACTIVE.size(); i++) {
            Mob mob = ACTIVE.get(i);
            if (mob.isRemoved() || !mob.isAlive()) {
                // Stepping i back keeps the element that shifted into slot i from being skipped.
                ACTIVE.remove(i--);
                continue;
            }
            // Each mob does the rest only every 10th tick, and adding its id spreads mobs over
            // different ticks: id 7 at tickCount 3 runs, since 10 % 10 is 0.
            if ((mob.tickCount + mob.getId()) % 10 != 0) continue;
            ServerLevel level = (ServerLevel) mob.level();

            // The charmed branch must come before the discard branch, or a charmed mob would be
            // deleted rather than released.
            long expire = mob.getPersistentData().getLong(EXPIRE);
            // An expire of 0 means the mob carries no expiry stamp.
            if (expire > 0 && level.getGameTime() >= expire
                    && mob.getPersistentData().getBoolean(CHARMED)) {
                // A charmed mob is released back to the wild instead of being removed.
                mob.getPersistentData().remove(OWNER);
                mob.getPersistentData().remove(EXPIRE);
                mob.getPersistentData().remove(CHARMED);
                mob.setTarget(null);
                Fx.burst(level, ParticleTypes.ANGRY_VILLAGER, mob.position().add(0, mob.getBbHeight() + 0.3, 0), 3, 0.3, 0.02);
                ACTIVE.remove(i--);
                continue;
            }
            // Reached only by uncharmed mobs, such as those from summon, which are removed with a
            // visual and sound.
            if (expire > 0 && level.getGameTime() >= expire) {
                Fx.burst(level, ParticleTypes.POOF, mob.position().add(0, mob.getBbHeight() / 2, 0), 20, 0.4, 0.03);
                Fx.burst(level, ParticleTypes.SOUL, mob.position().add(0, mob.getBbHeight() / 2, 0), 6, 0.3, 0.02);
                Fx.sound(level, mob.position(), SoundEvents.SOUL_ESCAPE, 1.0f, 1.0f);
                mob.discard();
                ACTIVE.remove(i--);
                continue;
            }

            UUID ownerId = ownerOf(mob);
            ServerPlayer owner = ownerId == null ? null : server.getPlayerList().getPlayer(ownerId);
            // With the owner offline or in another level, recall and targeting are skipped, though
            // expiry above still runs.
            if (owner == null || owner.level() != mob.level()) continue;

            // Teleport allies that are more than 40 blocks away back to the owner.
            if (mob.distanceToSqr(owner) > 40 * 40) {
                // Looks for a spot one block off the owner on x and z; if safeSpot finds none, the
                // ally stays where it is.
                Vec3 spot = Motion.safeSpot(level, owner.position().add(1, 0, 1), mob);
                if (spot != null) mob.teleportTo(spot.x, spot.y, spot.z);
            }

            LivingEntity target = mob.getTarget();
            // A new target is sought only when there is none, it died, or Target.hostile no longer
            // counts it as hostile to the owner.
            if (target == null || !target.isAlive() || !Target.hostile(owner, target)) {
                // Searches 18 blocks around the mob, not the owner; a null result clears the
                // target.
                LivingEntity threat = Target.nearestHostile(owner, mob.position(), 18);
                mob.setTarget(threat);
                // Neutral mobs also get persistent anger aimed at the threat so that it matches
                // the new target.
                if (threat != null && mob instanceof NeutralMob nm) {
                    nm.setPersistentAngerTarget(threat.getUUID());
                    nm.startPersistentAngerTimer();
                }
            }
        }
    }

    /**
     * Stops an ally from targeting its owner, the owner's other allies and pets, players, gods and
     * worshippers.
     */
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity newTarget = event.getNewAboutToBeSetTarget();
        // A null target means the target is being cleared, which is always allowed.
        if (newTarget == null) return;
        Entity self = event.getEntity();
        UUID owner = ownerOf(self);
        // Mobs without an owner mark are left alone.
        if (owner == null) return;
        // The Player test covers every player, not only the owner.
        if (newTarget.getUUID().equals(owner) || isAllyOf(newTarget, owner)
                || newTarget instanceof Player
                || newTarget instanceof GodEntity
                || newTarget instanceof WorshipperEntity
                || newTarget instanceof TamableAnimal t && owner.equals(t.getOwnerUUID())) {
            // Cancelling leaves the mob's previous target in place.
            event.setCanceled(true);
        }
    }

    public static void clear() {
        // Marks on the mobs stay, so they neither expire nor get recalled until tracked again.
        ACTIVE.clear();
    }
}
