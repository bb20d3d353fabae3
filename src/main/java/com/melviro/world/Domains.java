package com.melviro.world;

import com.melviro.cutscene.CutsceneDirector;
import com.melviro.god.Awards;
import com.melviro.god.GodData;
import com.melviro.god.Obituaries;
import com.melviro.power.Fx;
import com.melviro.power.Motion;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.power.Target;
import com.melviro.registry.ModSounds;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The gods' pocket realms. Pressing H takes a god into their own domain
 * dimension (built on the first visit); pressing H there returns them to
 * where they entered from. Walking into the domain's gate leads to Olympus,
 * and falling out of Olympus drops them back into the mortal world.
 */
public final class Domains {
    private Domains() {}

    /**
     * Handles the H key for a god. A non-god, a god in a cutscene, or a press within the cooldown
     * does nothing further, and no particles play.
     */
    public static void toggle(ServerPlayer player) {
        GodData data = Powers.data(player);
        if (!data.isGod()) {
            player.displayClientMessage(Component.literal("Only gods have domains. (Give it about a minute.)")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        if (CutsceneDirector.isInCutscene(player)) return;
        long now = player.level().getGameTime();
        // 60 ticks is 3 seconds at 20 ticks per second. A missing key reads as 0, so the first
        // press passes once game time reaches 60. The stamp is written before the domain lookup,
        // so a failed lookup still starts the cooldown.
        if (now - data.vars.getLong("domain_cd") < 60) return; // anti-spam
        data.vars.putLong("domain_cd", now);

        ResourceKey<Level> dom = ModDimensions.domain(data.god);
        ServerLevel domain = player.server.getLevel(dom);
        if (domain == null) {
            player.displayClientMessage(Component.literal("Your domain could not be found. (Missing datapack?)")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        Fx.burst(player.serverLevel(), Fx.dust(data.god.color, 1.4f),
                player.position().add(0, 1, 0), 40, 0.5, 0.1);
        Fx.sound(player.serverLevel(), player.position(), SoundEvents.ENDERMAN_TELEPORT, 1f, 0.8f);

        // ResourceKey.create interns its keys, so identity comparison matches equal dimension
        // keys.
        if (player.level().dimension() == dom) {
            // Leaving the pocket realm: back to where you entered from.
            leaveDomain(player, data);
            return;
        }

        // Entering: remember where we came from.
        data.vars.putString("dr_dim", player.level().dimension().location().toString());
        // The return point is written only on entry. Leaving always goes back to the latest entry
        // point, and re-pressing H inside never overwrites it.
        data.vars.putDouble("dr_x", player.getX());
        data.vars.putDouble("dr_y", player.getY());
        data.vars.putDouble("dr_z", player.getZ());
        // Also updates the descent return point, which is skipped when entering from Olympus or
        // the Underworld.
        rememberMortalWorld(player, data);

        WorldState state = WorldState.get(player.server);
        int slot = state.domainSlot(player.getUUID());
        // With slot 2 the key is the god's id followed by ":2". Each god and slot pair is built at
        // most once across restarts, because WorldState is marked dirty after adding it.
        String key = data.god.id() + ":" + slot;
        if (!state.builtDomains.contains(key)) {
            DomainBuilder.build(domain, data.god, slot, player);
            state.builtDomains.add(key);
            state.setDirty();
        }
        Vec3 at = DomainBuilder.arrival(slot);
        player.teleportTo(domain, at.x, at.y, at.z, 180f, 0f);
        // Runs on every visit, not only after the first build.
        DomainBuilder.ensureOracle(domain, slot);
        // Clears fall distance carried over from before the teleport, so the arrival does not deal
        // fall damage.
        player.fallDistance = 0;
        Fx.burst(domain, Fx.dust(data.god.color, 1.4f), at.add(0, 1, 0), 40, 0.5, 0.1);
        Awards.grant(player, "commute");
        // The subtitle capitalises the first letter of domainName. An empty domainName would throw
        // here.
        Fx.titleCard(player, "The Domain of " + data.god.displayName,
                data.god.domainName.substring(0, 1).toUpperCase() + data.god.domainName.substring(1),
                data.god.color, 60);
        // The colour is captured now, so the delayed message uses the colour at entry time.
        int color = data.god.color;
        // 70 ticks lets the 60-tick title card finish first. The disconnect check skips players
        // who left in the meantime.
        Scheduler.after(70, () -> {
            if (!player.hasDisconnected())
                player.displayClientMessage(Component.literal("The pillar of light behind you leads to Olympus. (H takes you back.)")
                        .withColor(color), true);
        });
    }

    /** Returns the player to the position stored on entering the domain, or to
     *  the overworld spawn surface if that is missing or is itself a domain. */
    private static void leaveDomain(ServerPlayer player, GodData data) {
        // pos is set whenever dr_dim exists. If the dimension cannot be parsed or loaded, back
        // stays null and the fallback below replaces pos, so pos is never null at the teleport.
        ServerLevel back = null;
        Vec3 pos = null;
        if (data.vars.contains("dr_dim")) {
            ResourceLocation loc = ResourceLocation.tryParse(data.vars.getString("dr_dim"));
            if (loc != null)
                back = player.server.getLevel(ResourceKey.create(Registries.DIMENSION, loc));
            pos = new Vec3(data.vars.getDouble("dr_x"), data.vars.getDouble("dr_y"), data.vars.getDouble("dr_z"));
        }
        // A stored domain dimension is rejected so leaving never lands in another domain.
        if (back == null || ModDimensions.isDomain(back.dimension())) {
            back = player.server.overworld();
            // This is the topmost motion-blocking, non-leaf block above world spawn, so the player
            // arrives standing on the surface.
            BlockPos top = back.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, back.getSharedSpawnPos());
            pos = Vec3.atBottomCenterOf(top);
        }
        player.teleportTo(back, pos.x, pos.y, pos.z, player.getYRot(), player.getXRot());
        player.fallDistance = 0;
        Fx.burst(back, Fx.dust(data.god.color, 1.4f), pos.add(0, 1, 0), 40, 0.5, 0.1);
    }

    /** Stores the player's current position as the return point for the
     *  descent, unless they stand in Olympus, the Underworld or a domain. */
    public static void rememberMortalWorld(ServerPlayer player, GodData data) {
        // The return point is left unchanged inside Olympus, the Underworld or any domain, so it
        // always names a mortal dimension.
        ResourceKey<Level> dim = player.level().dimension();
        if (dim != ModDimensions.OLYMPUS && dim != ModDimensions.UNDERWORLD && !ModDimensions.isDomain(dim)) {
            data.returnDim = dim;
            data.returnPos = player.position();
        }
    }

    /**
     * Runs every tick for each player. In Olympus the Hades pit is checked before the fall
     * threshold, and entering the Underworld returns at once.
     */
    public static void tick(ServerPlayer player, GodData data) {
        ResourceKey<Level> dim = player.level().dimension();
        if (dim == ModDimensions.OLYMPUS) {
            // A god standing in Hades' pit enters the Underworld.
            if (data.isGod() && Underworld.inHadesPit(player)
                    && !com.melviro.cutscene.CutsceneDirector.isInCutscene(player)) {
                Underworld.enter(player);
                return;
            }
            // Falling below the hall sends you back to the mortal world.
            // The ceremony handles its own descent.
            if (player.getY() < OlympusLayout.DESCENT_Y
                    && !com.melviro.cutscene.CutsceneDirector.isInCutscene(player)
                    && data.stage != GodData.Stage.CEREMONY) {
                descend(player, data);
            }
        } else if (data.isGod() && dim == ModDimensions.domain(data.god) && player.tickCount % 5 == 0) {
            // Walk into the gate to return to Olympus; checked every 5 ticks.
            WorldState state = WorldState.get(player.server);
            // Gate position depends on the player's slot, matching the layout built for that slot.
            int slot = state.domainSlot(player.getUUID());
            BlockPos gate = DomainBuilder.gate(slot);
            Vec3 gateAt = Vec3.atBottomCenterOf(gate);
            double dx = player.getX() - gateAt.x, dz = player.getZ() - gateAt.z;
            // 2.2 is a squared distance, so the horizontal radius is about 1.48 blocks. The
            // vertical tolerance is 2.5 blocks.
            if (dx * dx + dz * dz < 2.2 && Math.abs(player.getY() - gateAt.y) < 2.5)
                toOlympus(player, data);
        }

        // Descent ends when you touch ground anywhere that isn't Olympus.
        if (data.vars.getBoolean("descending")
                && player.level().dimension() != ModDimensions.OLYMPUS
                && player.level().getGameTime() - data.vars.getLong("descend_t") > 5
                && (player.onGround() || player.isInWater())) {
            // The flag is cleared before landing so the impact fires only once per descent.
            data.vars.putBoolean("descending", false);
            land(player);
        }
    }

    /** Teleports the player to the Olympus arrival point from a domain, with
     *  particles, sounds and a title card. */
    public static void toOlympus(ServerPlayer player, GodData data) {
        ServerLevel olympus = player.server.getLevel(ModDimensions.OLYMPUS);
        // Does nothing if the Olympus dimension is not loaded.
        if (olympus == null) return;
        rememberMortalWorld(player, data);
        Vec3 at = OlympusLayout.ARRIVAL_FROM_DOMAIN;
        // This burst plays in the level being left, before the teleport.
        Fx.burst(player.serverLevel(), ParticleTypes.END_ROD, player.position().add(0, 1, 0), 40, 0.4, 0.2);
        player.teleportTo(olympus, at.x, at.y, at.z, 180f, 0f);
        player.fallDistance = 0;
        Fx.burst(olympus, ParticleTypes.END_ROD, at.add(0, 1, 0), 40, 0.4, 0.2);
        Fx.sound(olympus, at, SoundEvents.BEACON_POWER_SELECT, 1f, 1.2f);
        Fx.sound(olympus, at, ModSounds.HARP.get(), 0.8f, 1f);
        Fx.titleCard(player, "Mount Olympus", "Hall of the Gods", 0xFFD23F, 50);
        Obituaries.roastOnArrival(player);
    }

    /** Olympus → mortal world: drops the player from high above their stored
     *  return point and marks them as descending until they land. */
    public static void descend(ServerPlayer player, GodData data) {
        // Falls back to the overworld spawn when the stored dimension is missing, unloaded, or is
        // Olympus, the Underworld or a domain.
        ServerLevel level = data.returnDim == null ? null : player.server.getLevel(data.returnDim);
        Vec3 pos = data.returnPos;
        if (level == null || pos == null || level.dimension() == ModDimensions.OLYMPUS
                || level.dimension() == ModDimensions.UNDERWORLD
                || ModDimensions.isDomain(level.dimension())) { // never land in Olympus, the Underworld or a domain
            level = player.server.overworld();
            pos = Vec3.atBottomCenterOf(level.getSharedSpawnPos());
        }
        // Example: surface at 70 gives a start height of 115. With a build limit of 320 the start
        // is capped at 315. Ceiling dimensions keep the stored y so the player is not placed above
        // the roof.
        BlockPos surface = level.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(pos));
        // Start 45 blocks above the surface, unless the dimension has a ceiling.
        double y = level.dimensionType().hasCeiling() ? pos.y
                : Math.min(surface.getY() + 45, level.getMaxBuildHeight() - 5);
        // The start time is taken from the destination level. tick() ignores ground contact for
        // the first 5 ticks after it.
        data.vars.putBoolean("descending", true);
        data.vars.putLong("descend_t", level.getGameTime());
        // Pitch 40 tilts the view downward for the fall.
        player.teleportTo(level, pos.x, y, pos.z, player.getYRot(), 40f);
        player.fallDistance = 0;
        // Forces airborne state and a downward push so the first ticks do not already read as
        // landed.
        player.setOnGround(false);
        player.setDeltaMovement(0, -0.5, 0);
        Fx.flash(player, 0xAAFFFFFF, 12);
        player.playNotifySound(net.minecraft.sounds.SoundEvents.ELYTRA_FLYING, net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.2f);
        if (data.isGod())
            player.displayClientMessage(Component.literal("You plummet through the clouds towards the mortal world...")
                    .withColor(data.god.color), true);
    }

    /** Landing impact: explosion and ground particles, sound, screen shake and
     *  knockback on nearby hostiles. */
    private static void land(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        com.melviro.god.Awards.grant(player, "leap");
        Vec3 at = player.position();
        Fx.burst(level, ParticleTypes.EXPLOSION_EMITTER, at, 1, 0, 0);
        BlockState ground = level.getBlockState(player.blockPosition().below());
        // Block particles are skipped when the block below is air.
        if (!ground.isAir())
            Fx.ringOut(level, Fx.block(ground), at.add(0, 0.2, 0), 0.5, 40, 0.6);
        Fx.ringOut(level, ParticleTypes.CLOUD, at.add(0, 0.3, 0), 0.5, 30, 0.4);
        Fx.sound(level, at, SoundEvents.MACE_SMASH_GROUND_HEAVY, 1.5f, 0.7f);
        Fx.shakeNear(level, at, 24, 1.3f, 16);
        // Only hostiles within 6 blocks of the landing point are knocked back.
        for (LivingEntity e : com.melviro.power.Target.hostiles(player, at, 6))
            com.melviro.power.Motion.knockFrom(e, at, 1.2, 0.6);
    }
}
