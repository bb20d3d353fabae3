/*
 * Runs the scripted life of the Underworld dimension: getting players in and out, dispatching each
 * character's per-tick behaviour and right-click by its role string, a timed ferry ride, the
 * Cerberus heads and the gate that a fully fed dog opens for a minute, Sisyphus's phase machine
 * driving a block-display boulder, and the ghosts of dead gods. Per-character state lives in each
 * CharacterEntity's memory tag, and per-player flags live in GodData vars. Cross-entity state sits
 * in static fields: RIDES and RIDE_AGE, the FED bitmasks, the gate timer and the shared soul-quip
 * time. tickAll must run every server tick to advance rides and close the gate, and clear() tears
 * all of this down. playerTick handles falls, the exit, the Styx and the nearby upkeep, while tick
 * and interact are called per character.
 */
package com.melviro.world;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.SeatEntity;
import com.melviro.god.Awards;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModEntities;
import com.melviro.registry.ModSounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Everything in the Underworld: Charon's ferry, the soul queue and the ticket
 * clerk, Cerberus's three heads, Sisyphus and his boulder, the Styx, Eurydice,
 * and the ghosts of fallen gods.
 *
 * Character behaviour lives in {@link #tick}.
 */
@SuppressWarnings({"deprecation", "BooleanMethodIsAlwaysInverted"})
public final class Underworld {
	// ================================================================================
	//  Roles
	// ================================================================================

	public static final String CHARON = "charon";
	public static final String SOUL = "soul";
	public static final String CLERK = "clerk";
	public static final String SISYPHUS = "sisyphus";
	public static final String GHOST_GOD = "ghost_god";
	public static final String EURYDICE = "eurydice";

	/** Persistent tag on a Cerberus Wolf; the value is which head (0..2). */
	public static final String CERBERUS_TAG = "melviro_cerberus";
	// Unlike CERBERUS_TAG, which is a persistent-data key, this goes into the entity's "Tags" list
	// when a boulder is spawned, so removeStrayBoulders can find every boulder display by it.
	private static final String BOULDER_TAG = "melviro_boulder";

	// Floor height shared by the kennel box, the soul meadow, Sisyphus's targets and the ghost
	// seats; characters stand at Y + 1.
	private static final int Y = 64;

	// Static-only holder; never instantiated.
	private Underworld() {
	}

	// ================================================================================
	//  Entering and leaving the Underworld
	// ================================================================================

	/** The Elysium benches; ghosts are spawned while a player is near. */
	private static final Vec3 BENCH = new Vec3(-8, 65, 90);

	/** True when the player has dropped down Hades's pit on Olympus. */
	public static boolean inHadesPit(ServerPlayer p) {
		// The test is a square, not a circle: within 1.6 blocks of the pit column's centre on both
		// x and z, and more than two blocks below the pit's Y. For a pit at (10, 100, 20), a
		// player at x 11.9 passes (|11.9 - 10.5| = 1.4), and y must be below 98.
		BlockPos c = OlympusLayout.HADES_PIT;
		return Math.abs(p.getX() - (c.getX() + 0.5)) < 1.6
				&& Math.abs(p.getZ() - (c.getZ() + 0.5)) < 1.6
				&& p.getY() < c.getY() - 2;
	}

	public static void enter(ServerPlayer p) {
		// Quietly does nothing if the Underworld level is not loaded on this server.
		ServerLevel uw = p.server.getLevel(ModDimensions.UNDERWORLD);
		if (uw == null) return;
		WorldState state = WorldState.get(p.server);
		// Rebuilds whenever the stored build version is older than the builder's. The flag passed
		// in is true only when no version has been recorded yet. The new version is saved straight
		// away so the next entry skips the build.
		if (state.underworldVersion < UnderworldBuilder.VERSION) {
			// The first visit builds the Underworld.
			UnderworldBuilder.build(uw, state.underworldVersion == 0);
			state.underworldVersion = UnderworldBuilder.VERSION;
			state.setDirty();
		}
		// A non-null gateLevel means Cerberus has opened the gate and its timer is running.
		// Otherwise the gate is shut here, and since closeGate only refills air cells, an already
		// shut gate is left untouched and silent.
		if (gateLevel == null) closeGate(uw); // the gate is shut unless it's on an open timer
		GodData d = Powers.data(p);
		Vec3 a = UnderworldBuilder.ARRIVAL;
		// Yaw 0 and a slight downward pitch of 5 on arrival.
		p.teleportTo(uw, a.x, a.y, a.z, 0, 5);
		// Clears the fall distance built up while dropping down the pit, so landing on the arrival
		// spot does no fall damage.
		p.fallDistance = 0;
		p.setDeltaMovement(Vec3.ZERO);
		Fx.flash(p, 0xDD120A18, 16);

		p.playNotifySound(ModSounds.SLIDE_WHISTLE.get(), SoundSource.MASTER, 1f, 1f);
		// Hades players get a different subtitle and, below, skip Hades's own greeting.
		boolean boss = d.god == God.HADES;
		Fx.titleCard(p, "The Underworld",
				boss ? "Your new office." : "Please take a number.",
				0x9B6BFF, 60);

		// Runs 30 ticks later, so it re-checks that the player is still online and still in this
		// level before playing anything.
		Scheduler.after(30, () -> {
			if (p.hasDisconnected() || p.level() != uw) return;
			Fx.burst(uw, ParticleTypes.SOUL, p.position().add(0, 0.2, 0), 20, 0.6, 0.03);
			p.playNotifySound(ModSounds.GHOST_WAIL.get(), SoundSource.AMBIENT, 0.8f, 0.9f);
		});

		// The flag is set at once, not inside the delayed task, so re-entering within the 80-tick
		// delay cannot queue a second greeting.
		if (!d.vars.getBoolean("uw_visited")) {
			d.vars.putBoolean("uw_visited", true);
			Scheduler.after(80, () -> {
				if (p.hasDisconnected() || p.level() != uw) return;
				// The greeting depends on Hades being alive in the world state when the task runs,
				// not when the player entered.
				if (state.isAlive(God.HADES) && !boss) {
					p.sendSystemMessage(Component.literal("Hades (from somewhere): ").withColor(God.HADES.color)
							.append(Component.literal("Oh. Visitors. Wonderful. The ferry's that way. "
									+ "Don't pet the dog. It's ONE dog.").withColor(0xF2EEDD)));
				} else {
					p.sendSystemMessage(Component.literal("Somewhere, a ghost moans. It sounds a bit like \"take a number\".")
							.withColor(0x9FB8C8));
				}
			});
		}
		Awards.grant(p, "underworld");
	}

	// Compares squared horizontal distance, so 1.8 means a radius of about 1.34 blocks around the
	// exit block's centre, plus a vertical window of 2.5 blocks.
	private static boolean atExit(ServerPlayer p) {
		BlockPos e = UnderworldBuilder.EXIT;
		double dx = p.getX() - (e.getX() + 0.5), dz = p.getZ() - (e.getZ() + 0.5);
		return dx * dx + dz * dz < 1.8 && Math.abs(p.getY() - e.getY()) < 2.5;
	}

	/** Per-player tick; does nothing outside the Underworld. */
	public static void playerTick(ServerPlayer p, GodData d) {
		// Every other dimension returns here, so none of the checks below run outside the
		// Underworld.
		if (p.level().dimension() != ModDimensions.UNDERWORLD) return;
		ServerLevel level = p.serverLevel();

		// Falling into the void puts you back at the arrival point.
		if (p.getY() < 24) {
			Vec3 a = UnderworldBuilder.ARRIVAL;
			// Same-level teleport back to the arrival point; velocity and fall distance are reset
			// as in enter.
			p.teleportTo(a.x, a.y, a.z);
			p.fallDistance = 0;
			p.setDeltaMovement(Vec3.ZERO);
			p.sendSystemMessage(Component.literal("The void is for the REALLY dead. Back you go.").withColor(0x9B6BFF));
			return;
		}

		// Checked only every fifth tick. Once Domains.toOlympus has moved the player, the rest of
		// the tick must not run.
		if (p.tickCount % 5 == 0 && atExit(p)) {
			Domains.toOlympus(p, d);
			p.sendSystemMessage(Component.literal("(It's not an escape if there's a door.)").withColor(0x9B6BFF));
			return; // the tick ends in Olympus; everything below is Underworld business
		}
		// Every 240 ticks (12 s), with the pitch varied between 0.9 and 1.1.
		if (p.tickCount % 240 == 0) {
			p.playNotifySound(ModSounds.UNDERWORLD_AMBIENCE.get(), SoundSource.AMBIENT,
					0.5f, 0.9f + p.getRandom().nextFloat() * 0.2f);
		}

		// The Styx: the first dip grants Resistance II for two minutes.
		if (p.isInWater() && !p.isPassenger()
				&& p.getZ() > 6 && p.getZ() < 44 && !d.vars.getBoolean("styx_dip")) {
			// Counts only while swimming and not riding anything, so sitting in Charon's boat
			// never triggers it, and only in the band 6 < z < 44. The per-player flag makes it a
			// one-time effect.
			d.vars.putBoolean("styx_dip", true);
			// 20 * 120 = 2400 ticks; amplifier 1 is level II. It is ambient with no particles and
			// keeps its icon visible.
			p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 120, 1, true, false, true));
			p.sendSystemMessage(Component.literal("You took a dip in the Styx. You feel invulnerable! (Except your heel. Mind the heel.)")
					.withColor(0x9FD8C8));
			Awards.grant(p, "styx");
		}

		// Every 40 ticks (2 s). Cerberus upkeep runs for any player within 40 blocks of the kennel
		// point. Ghost spawning runs within 48 blocks of the benches, and only while the bench
		// position is entity-ticking.
		if (p.tickCount % 40 == 0) {
			if (p.distanceToSqr(0.5, Y + 1, 69.5) < 40 * 40) cerberusUpkeep(level);
			if (p.distanceToSqr(BENCH) < 48 * 48 && level.isPositionEntityTicking(BlockPos.containing(BENCH))) ensureGhosts(level);
		}
		// The snore plays every 160 ticks (8 s) to anyone in earshot (the null source player), but
		// only when some player is within 20 blocks.
		if (p.tickCount % 160 == 0 && p.distanceToSqr(-0.7, Y + 1, 69.7) < 20 * 20) {
			level.playSound(null, -0.7, Y + 1.5, 69.7, ModSounds.DOG_SNORE.get(), SoundSource.NEUTRAL, 0.7f, 1f);
		}
	}

	// ================================================================================
	//  Ticking
	// ================================================================================

	static void tick(CharacterEntity c) {
		// Client-side copies do nothing; all behaviour is server-driven.
		if (!(c.level() instanceof ServerLevel level)) return;
		// Role strings come from the constants above; any other role has no tick behaviour.
		switch (c.role()) {
			case CHARON -> charonTick(c, level);
			case SOUL -> soulTick(c, level);
			case CLERK -> clerkTick(c, level);
			case SISYPHUS -> sisyphusTick(c, level);
			case GHOST_GOD -> ghostTick(c, level);
			case EURYDICE -> lookAtNearest(c, level, 8);
			default -> { }
		}
	}

	// Returns PASS only for an unknown role. Every handled click, including ones swallowed by the
	// cooldown, returns CONSUME.
	static InteractionResult interact(CharacterEntity c, ServerPlayer p) {
		// Talking has a 30-tick cooldown per player, except while somebody is
		// helping Sisyphus push: then every click counts.
		boolean helping = SISYPHUS.equals(c.role()) && c.memory.getInt("phase") == PUSH;
		// One timestamp per player UUID is kept in the character's own memory, so the cooldown is
		// per character as well as per player.
		String key = "said_" + p.getUUID();
		long now = c.level().getGameTime();
		// A missing key reads as 0, so a first talk always passes. Example: a talk at game time
		// 1000 and a click at 1020 gives 20 < 30, so the click is swallowed; at 1030 it goes
		// through.
		if (!helping && now - c.memory.getLong(key) < 30) return InteractionResult.CONSUME;
		// Stamped before dispatch, so even help clicks on Sisyphus and clicks on unknown roles
		// refresh it.
		c.memory.putLong(key, now);
		switch (c.role()) {
			case CHARON -> charon(c, p);
			case SOUL -> Characters.say(c, p, soulLine(c), Expression.BORED, Gesture.SHRUG);
			case CLERK -> clerk(c, p);
			case SISYPHUS -> sisyphus(c, p);
			case GHOST_GOD -> ghost(c, p);
			case EURYDICE -> eurydice(c, p);
			default -> { return InteractionResult.PASS; }
		}
		return InteractionResult.CONSUME;
	}

	// Picks a role-specific line; souls and any unlisted role share the default.
	static String pokedLine(CharacterEntity c) {
		return switch (c.role()) {
			case CHARON -> "Hitting the ferryman. Classic. That's a surcharge.";
			case CLERK -> "Assaulting a public servant. Back of the line.";
			case SISYPHUS -> "Oh good. Something ELSE pushing me around.";
			case GHOST_GOD -> "You can't hurt me, I'm already dead. Still rude, though.";
			case EURYDICE -> "Hey! I've been through enough, thank you.";
			default -> "Ow. ...Wait, I'm dead. Why did that hurt?";
		};
	}

	/** Once a second, look at the nearest non-spectator player in range. */
	private static void lookAtNearest(CharacterEntity c, ServerLevel level, double range) {
		// Refreshes only every 20 ticks; between refreshes the previous target stays.
		if (c.tickCount % 20 != 0) return;
		Player near = level.getNearestPlayer(c, range);
		// Nobody in range, or a spectator as the nearest player, clears the look target.
		c.setLookTarget(near != null && !near.isSpectator() ? near : null);
	}

	// -- Charon and the Styx ---------------------------------------------------------

	private record Ride(ServerPlayer player, Boat boat, SeatEntity seat, CharacterEntity charon) {
	}

	// Active crossings keyed by the rider's UUID. A non-empty map makes every Charon refuse new
	// fares, so normally there is at most one ride.
	private static final Map<UUID, Ride> RIDES = new HashMap<>();
	// Ticks elapsed per ride. Entries are added and removed together with RIDES, and tickRides
	// reads the ride's age from here.
	private static final Map<UUID, Integer> RIDE_AGE = new HashMap<>();
	/** Length of a crossing: 14 seconds. */
	private static final int RIDE_TICKS = 280;

	private static void charonTick(CharacterEntity c, ServerLevel level) {
		// Charon's look range is wider than the other characters'.
		lookAtNearest(c, level, 12);
		// Only one ferryman: of two, the one with the larger UUID leaves.
		boolean home = c.position().distanceToSqr(UnderworldBuilder.CHARON_HOME) <= 9;
		// Every 100 ticks while not riding, each Charon compares UUIDs with every other living
		// Charon within 64 blocks of home. Whichever has the larger UUID discards itself, so of
		// any pair the smaller survives.
		if (c.tickCount % 100 == 0 && !c.isPassenger()) {
			Vec3 h = UnderworldBuilder.CHARON_HOME;
			for (CharacterEntity other : level.getEntitiesOfClass(CharacterEntity.class,
					new AABB(h, h).inflate(64), o -> o != c && CHARON.equals(o.role()) && o.isAlive())) {
				if (c.getUUID().compareTo(other.getUUID()) > 0) { c.discard(); return; }
			}
			// A surviving Charon more than 3 blocks from home (squared distance over 9) that is
			// not part of an active ride is teleported back.
			if (!home && RIDES.values().stream().noneMatch(r -> r.charon == c)) sendHome(c);
		}

		// Flying over the Styx earns a one-time complaint.
		if (c.tickCount % 20 == 0) {
			// Once a second, any player flying across the river band (16 < z < 42) within 40
			// blocks gets the complaint. The per-player flag limits it to once ever.
			for (ServerPlayer p : level.players()) {
				if (p.getAbilities().flying && p.getZ() > 16 && p.getZ() < 42
						&& p.distanceToSqr(c) < 40 * 40 && !Powers.data(p).vars.getBoolean("charon_flyover")) {
					Powers.data(p).vars.putBoolean("charon_flyover", true);
					Characters.say(c, p, "Oh, you can FLY? Great. Very cool. Ruin my business, why don't you.",
							Expression.ANGRY, Gesture.POINT);
				}
			}
		}

		// An idle call at tickCount 300, 900, 1500 and so on, each with a 50% chance, and only if
		// a player is within 16 blocks.
		if (c.tickCount % 600 == 300 && c.getRandom().nextInt(2) == 0
				&& level.getNearestPlayer(c, 16) != null) {
			c.sayBubble(c.getRandom().nextBoolean() ? "Ferry to the other side! One coin!"
					: "*sigh* Another eternity, another shift.", 70);
		}
	}

	private static void charon(CharacterEntity c, ServerPlayer p) {
		// Checks the shared ride map, so a second Charon would also refuse while any ride is
		// running.
		if (!RIDES.isEmpty()) {
			Characters.say(c, p, "One at a time. It's a small boat.", Expression.BORED, Gesture.NONE);
			return;
		}
		ItemStack held = p.getMainHandItem();
		String line;
		// A gold nugget, a gold ingot or a diamond in the main hand each pays the fare, and one
		// item is consumed whichever it is. An emerald is turned down with its own line, and
		// anything else gets the fare speech plus a hint.
		if (held.is(Items.GOLD_NUGGET)) {
			line = "A gold nugget? In THIS economy? ...Fine. Get in.";
		} else if (held.is(Items.GOLD_INGOT)) {
			line = "An INGOT? Well, well, well. Big spender. Get in, your highness.";
		} else if (held.is(Items.DIAMOND)) {
			line = "A diamond. ...I don't give change. Get in.";
		} else if (held.is(Items.EMERALD)) {
			Characters.say(c, p, "What is this, a vegetable? We take GOLD.", Expression.SUSPICIOUS, Gesture.HEAD_SHAKE);
			return;
		} else {
			Characters.say(c, p, "One coin for the ferryman. Gold. I don't do IOUs. Not anymore.",
					Expression.BORED, Gesture.NONE);
			Characters.hint(p, "(Charon wants a gold nugget. Try the Lost Property barrel by the entrance.)");
			return;
		}
		held.consume(1, p);
		Characters.say(c, p, line, Expression.SMUG, Gesture.NOD);
		// The fare is taken and the line spoken before the boat exists, so startRide must not fail
		// after payment.
		startRide(c, p);
	}

	// Builds the ride: an invulnerable dark-oak boat at BOAT_START facing yaw 0, with a separate
	// seat entity riding it. The player rides the seat, and tickRides later checks exactly that
	// link to detect a dismount.
	private static void startRide(CharacterEntity charon, ServerPlayer p) {
		ServerLevel level = (ServerLevel) charon.level();
		Vec3 s = UnderworldBuilder.BOAT_START;
		Boat boat = new Boat(level, s.x, s.y, s.z);
		boat.setVariant(Boat.Type.DARK_OAK);
		boat.setYRot(0f);
		boat.setInvulnerable(true);
		level.addFreshEntity(boat);

		SeatEntity seat = new SeatEntity(ModEntities.SEAT.get(), level);
		seat.moveTo(s.x, s.y, s.z, 0, 0);
		level.addFreshEntity(seat);

		// The scripted flag is set for the whole crossing; sendHome clears it again.
		charon.scripted = true;
		// Home is wherever he stands for the duration of the ride.
		charon.setHome(charon.position(), 0);
		charon.setLookTarget(null);
		// The seat and Charon are both forced onto the boat, then the player onto the seat, so the
		// player's vehicle is the seat rather than the boat.
		seat.startRiding(boat, true);
		charon.startRiding(boat, true);
		p.startRiding(seat, true);
		// Points the player's view along +z and slightly down: the target is 6 blocks ahead and
		// half a block below the eyes.
		p.lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
				p.getEyePosition().add(0, -0.5, 6));

		charon.playGesture(Gesture.ROW);

		// The ride is registered with age 0; the first tickRides pass makes it 1.
		RIDES.put(p.getUUID(), new Ride(p, boat, seat, charon));
		RIDE_AGE.put(p.getUUID(), 0);
		Awards.grant(p, "ferry");
	}

	private static void tickRides() {
		// Uses an explicit iterator so finished rides can be removed during the loop without a
		// concurrent-modification error.
		var it = RIDES.entrySet().iterator();
		while (it.hasNext()) {
			var en = it.next();
			Ride r = en.getValue();
			// merge increments the stored age and returns the new value.
			int age = RIDE_AGE.merge(en.getKey(), 1, Integer::sum);
			ServerPlayer p = r.player;
			// A ride counts as arrived only once age exceeds 280, i.e. on tick 281.
			boolean arrived = age > RIDE_TICKS;
			// Any broken link ends the ride early as not arrived: the player gone or dead, the
			// boat or Charon gone, or the player off the seat. That path gives the no-refund line
			// instead of the dock teleport.
			if (arrived || p.hasDisconnected() || !p.isAlive()
					|| !r.boat.isAlive() || p.getVehicle() != r.seat || !r.charon.isAlive()) {
				endRide(r, arrived);
				it.remove();
				RIDE_AGE.remove(en.getKey());
				continue;
			}
			// The boat is placed directly each tick rather than moved by physics. Example: age 70
			// gives f = 0.25, which smoothsteps to 0.0625 * 2.5 = 0.15625 of the way; age 140
			// gives exactly 0.5.
			float f = Mth.clamp((float) age / RIDE_TICKS, 0, 1);
			f = f * f * (3 - 2 * f); // smoothstep: ease in and out
			Vec3 pos = UnderworldBuilder.BOAT_START.lerp(UnderworldBuilder.BOAT_END, f);
			r.boat.setPos(pos.x, pos.y, pos.z);
			r.boat.setDeltaMovement(Vec3.ZERO);
			r.boat.setYRot(0f); // rail-locked

			ServerLevel level = (ServerLevel) r.boat.level();
			// Paddle sounds at ages 12, 48, 84 and so on, with the pitch varied between 0.8 and
			// 1.0.
			if (age % 36 == 12) {
				level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.BOAT_PADDLE_WATER,
						SoundSource.NEUTRAL, 1f, 0.8f + level.random.nextFloat() * 0.2f);
			}
			// Every 25 ticks: two soul particles at a random x within ±4 blocks and 2 to 5 blocks
			// ahead in z, plus a splash off to one side.
			if (age % 25 == 0) {
				// Souls drifting by the boat, and a splash at the oar.
				Fx.burst(level, ParticleTypes.SOUL,
						pos.add((level.random.nextDouble() - 0.5) * 8, 0.3,
								2 + level.random.nextDouble() * 3), 2, 0.3, 0.02);
				Fx.burst(level, ParticleTypes.SPLASH, pos.add(0.9, 0.2, 0.4), 6, 0.2, 0.05);
			}
			// The scripted lines fall at ages 30, 95, 170 and 230, all before 281, so a full
			// crossing plays every one of them.
			String line = switch (age) {
				case 30 -> "Keep your hands inside the boat at all times.";
				case 95 -> "And don't touch the water. People touch the water and get IDEAS. Ask Achilles.";
				case 170 -> "Lovely weather today. Just kidding. There is no weather down here.";
				case 230 -> "Tipping is customary. Just saying.";
				default -> null;
			};
			if (line != null) Characters.say(r.charon, p, line, Expression.BORED, Gesture.NONE);
		}
	}

	/** Disconnecting mid-Styx must not orphan anything. The player is left at the
	 *  far dock. */
	public static void onLogout(ServerPlayer p) {
		// Both maps are cleared first so tickRides never sees this ride again.
		Ride r = RIDES.remove(p.getUUID());
		RIDE_AGE.remove(p.getUUID());
		if (r == null) return;
		// Quiet teardown: no messages or teleports, because the player is leaving.
		endRide(r, false, true);
		Vec3 d = UnderworldBuilder.FAR_DOCK;
		// moveTo sets the position directly, without a teleport, so the departing player is placed
		// on the far dock.
		p.moveTo(d.x, d.y, d.z, 0, 0);
	}

	/**
	 * Logging back in still seated on a ferry in the Underworld: send Charon
	 * home, remove the seat and boat, and put the player on the far dock.
	 */
	public static void onLogin(ServerPlayer p) {
		// Only acts when the player comes back still seated on a seat that rides a boat, and only
		// in the Underworld.
		if (!(p.getVehicle() instanceof SeatEntity seat) || !(seat.getVehicle() instanceof Boat boat)) return;
		if (p.level().dimension() != ModDimensions.UNDERWORLD) return;
		// The passenger list is copied because stopRiding changes the boat's passengers during the
		// loop.
		for (Entity e : List.copyOf(boat.getPassengers())) {
			if (e instanceof CharacterEntity c && CHARON.equals(c.role())) {
				c.stopRiding();
				sendHome(c);
			}
		}
		// The player is dismounted before the seat and boat are discarded, and then teleported to
		// the far dock.
		p.stopRiding();
		seat.discard();
		boat.discard();
		Vec3 d = UnderworldBuilder.FAR_DOCK;
		p.teleportTo(d.x, d.y, d.z);
	}

	// Returns Charon to his post: teleported home, home yaw 180, gesture reset, and the scripted
	// flag cleared so he is no longer in ride mode.
	private static void sendHome(CharacterEntity charon) {
		Vec3 h = UnderworldBuilder.CHARON_HOME;
		charon.teleportTo(h.x, h.y, h.z);
		charon.setHome(h, 180);
		charon.playGesture(Gesture.NONE);
		charon.scripted = false;
	}

	// The normal end of a ride, with messages and, on arrival, the dock teleport.
	private static void endRide(Ride r, boolean arrived) {
		endRide(r, arrived, false);
	}

	// Teardown order: dismount the player, discard the seat, release Charon and send him home,
	// discard the boat. Each step is guarded, so a part that is already gone is skipped.
	private static void endRide(Ride r, boolean arrived, boolean quiet) {
		ServerPlayer p = r.player;
		CharacterEntity charon = r.charon;
		if (p.getVehicle() == r.seat) p.stopRiding();
		if (r.seat.isAlive()) r.seat.discard();
		if (charon.isAlive()) {
			charon.stopRiding();
			sendHome(charon);
		}
		if (r.boat.isAlive()) r.boat.discard();
		// Quiet calls, and players who have left or died, get no teleport or message.
		if (quiet || p.hasDisconnected() || !p.isAlive()) return;
		if (arrived) {
			Vec3 d = UnderworldBuilder.FAR_DOCK;
			// Arrivals land on the far dock facing yaw 0; early exits stay wherever they
			// dismounted.
			p.teleportTo(d.x, d.y, d.z);
			p.setYRot(0);
			p.sendSystemMessage(Component.literal("Charon: ").withColor(0x9FB8C8)
					.append(Component.literal("Mind the step. And the dead. Enjoy your stay, it's usually permanent.").withColor(0xF2EEDD)));
		} else {
			p.sendSystemMessage(Component.literal("Charon: ").withColor(0x9FB8C8)
					.append(Component.literal("Suit yourself. No refunds.").withColor(0xF2EEDD)));
		}
	}

	// -- The Soul Queue and the Ticket Clerk -----------------------------------------

	private static final String[] QUEUE_LINES = {
			"I've been in this line since the Bronze Age.",
			"Is this the line for Elysium? ...It's not, is it.",
			"I died of old age. IN this line.",
			"They said it would be a short wait.",
			"No cutting. We WILL haunt you.",
			"I'm only here for the free ambrosia. There's no free ambrosia, is there.",
			"What number are they on? ...Oh no. Oh no no no.",
			"Do you work here? Can you speed this up?",
			"I had a coupon for Elysium. It expired.",
			"At least the view is nice. ...It's not.",
			"I forgot my ticket in my other tunic. In my other LIFE.",
	};
	// Used for souls whose memory has "wander" set; all other souls draw from QUEUE_LINES.
	private static final String[] WANDER_LINES = {
			"Ooooh... sorry. Habit.",
			"Have you seen my body? I left it somewhere.",
			"Boo! ...Did that work? It never works.",
			"I'm not lost. I'm wandering. Eternally. On purpose.",
			"The meadow is lovely this time of year. It's always this time of year.",
	};
	/** Shared by all souls so they don't all quip at once. */
	private static long nextSoulQuip;

	private static String soulLine(CharacterEntity c) {
		// Picks one line uniformly at random from the soul's pool.
		String[] pool = c.memory.getBoolean("wander") ? WANDER_LINES : QUEUE_LINES;
		return pool[c.getRandom().nextInt(pool.length)];
	}

	// Wandering souls stroll and wail, queued souls only watch players, and both kinds share the
	// quip logic below.
	private static void soulTick(CharacterEntity c, ServerLevel level) {
		if (c.memory.getBoolean("wander")) {
			// Now and then, stroll to a nearby spot inside the meadow.
			if (c.tickCount % 80 == 0 && c.getNavigation().isDone() && c.getRandom().nextInt(2) == 0) {
				// The target is up to 6 blocks away on each axis, clamped into the meadow (x
				// -20..10, z 76..112). Example: a soul at x 8 draws from 2..14, and anything past
				// 10 clamps to 10.
				double x = Mth.clamp(c.getX() + c.getRandom().nextInt(13) - 6, -20, 10);
				double z = Mth.clamp(c.getZ() + c.getRandom().nextInt(13) - 6, 76, 112);
				// Walks at speed 0.35 to floor level Y + 1. A new stroll is only picked once the
				// previous path is done.
				c.getNavigation().moveTo(x, Y + 1, z, 0.35);
			}
			// Wails at tickCount 450, 1350 and so on, with a 1-in-3 chance each time and a pitch
			// varied between 0.9 and 1.2.
			if (c.tickCount % 900 == 450 && c.getRandom().nextInt(3) == 0) {
				level.playSound(null, c.getX(), c.getY(), c.getZ(), ModSounds.GHOST_WAIL.get(),
						SoundSource.NEUTRAL, 0.4f, 0.9f + c.getRandom().nextFloat() * 0.3f);
			}
		} else {
			// Queued souls only turn to face a player within 6 blocks.
			lookAtNearest(c, level, 6);
		}
		// A soul quips only when checked every 40 ticks, past the shared cooldown, with a player
		// within 4 blocks, and on a 1-in-3 roll. The cooldown then moves 80 to 159 ticks ahead, so
		// across all souls at most one quip fires per window.
		if (c.tickCount % 40 == 0 && level.getGameTime() > nextSoulQuip
				&& level.getNearestPlayer(c, 4) != null && c.getRandom().nextInt(3) == 0) {
			nextSoulQuip = level.getGameTime() + 80 + c.getRandom().nextInt(80);
			c.sayBubble(soulLine(c), 90);
			c.flashExpression(Expression.BORED, 60);
		}
	}

	private static void clerkTick(CharacterEntity c, ServerLevel level) {
		lookAtNearest(c, level, 8);
		// Every five minutes the NOW SERVING sign moves on by one.
		if (c.tickCount % 6000 == 5999) {
			// The counter lives in the clerk's memory and reads 0 when missing, so the first
			// advance shows #1. It fires on tickCount 5999, 11999 and so on, once every 6000
			// ticks.
			int serving = c.memory.getInt("serving") + 1;
			c.memory.putInt("serving", serving);
			// The sign is only rewritten if the block entity at NOW_SERVING is a sign. Row 2 is
			// left empty, and the true argument writes the front face. %,d groups digits using the
			// default locale, e.g. 1234 becomes "1,234".
			if (level.getBlockEntity(UnderworldBuilder.NOW_SERVING) instanceof net.minecraft.world.level.block.entity.SignBlockEntity sign) {
				net.minecraft.world.level.block.entity.SignText text = new net.minecraft.world.level.block.entity.SignText()
						.setMessage(0, Component.literal("NOW SERVING"))
						.setMessage(1, Component.literal(String.format("#%,d", serving)))
						.setMessage(3, Component.literal("Thank you for"));
				sign.setText(text, true);
			}
			level.playSound(null, c.getX(), c.getY(), c.getZ(), ModSounds.TICKET_DING.get(),
					SoundSource.NEUTRAL, 1, 1);
			c.sayBubble(String.format("NOW SERVING #%,d!", serving), 60);
			// The follow-up is delayed 70 ticks and is skipped if the clerk is gone by then.
			Scheduler.after(70, () -> {
				if (c.isAlive()) c.sayBubble("...Take your time. We have eternity.", 60);
			});
			// Returns so the idle chatter below cannot fire on the same tick as an announcement.
			return;
		}
		// Idle chatter at tickCount 350, 1050 and so on, on a 1-in-3 roll, with a player within 16
		// blocks.
		if (c.tickCount % 700 == 350 && c.getRandom().nextInt(3) == 0
				&& level.getNearestPlayer(c, 16) != null) {
			c.sayBubble(c.getRandom().nextBoolean()
					? "Next! ...No, wait. Not next." : "Please have your ticket ready.", 60);
		}
	}

	private static void clerk(CharacterEntity c, ServerPlayer p) {
		// One ticket per player UUID, remembered by this clerk; later clicks get only the refusal
		// line.
		String key = "ticket_" + p.getUUID();
		if (c.memory.getBoolean(key)) {
			Characters.say(c, p, "You already have a number. Your turn is in approximately three thousand years.",
					Expression.BORED, Gesture.NONE);
			return;
		}
		c.memory.putBoolean(key, true);
		// nextInt(900_000) yields 0..899,999, so ticket numbers range from 4,209,400 to 5,109,399.
		int number = 4_209_400 + p.getRandom().nextInt(900_000);
		ItemStack ticket = new ItemStack(Items.PAPER);
		// A plain paper item carrying a non-italic custom name and two grey lore lines.
		ticket.set(DataComponents.CUSTOM_NAME, Component.literal(String.format("Ticket #%,d", number))
				.withStyle(s -> s.withItalic(false).withColor(0xC8B8E8)));
		ticket.set(DataComponents.LORE, new ItemLore(List.of(
				Component.literal("Estimated wait: 3,000 years.").withColor(0xA0A0A0),
				Component.literal("Please remain dead.").withColor(0xA0A0A0))));
		// If the inventory has no room, the ticket is dropped at the player instead.
		if (!p.getInventory().add(ticket)) p.drop(ticket, false);
		p.serverLevel().playSound(null, c.getX(), c.getY(), c.getZ(), ModSounds.TICKET_DING.get(),
				SoundSource.NEUTRAL, 1, 1);
		Characters.say(c, p, "Take a number. ...You're not dead? Take one anyway. It's policy.",
				Expression.BORED, Gesture.POINT);
		Awards.grant(p, "ticket");
	}

	// -- Cerberus --------------------------------------------------------------------

	private static final Map<UUID, Integer> FED = new HashMap<>();
	// Non-null only while the gate stands open. openGate sets it, tickAll and clear close the gate
	// and null it, and enter uses it to skip closing an open gate.
	@Nullable
	private static ServerLevel gateLevel;
	// Closing time in gateLevel's game time, compared in tickAll.
	private static long gateCloseAt;

	// Sisyphus's phases.
	private static final int PUSH = 0;
	// Phase numbers are stored under "phase" in Sisyphus's memory. A missing key reads as 0, so a
	// fresh Sisyphus starts in PUSH.
	private static final int TOP = 1;
	private static final int ROLL = 2;
	private static final int SIGH = 3;
	private static final int WALK = 4;
	// Edge length in blocks of the scaled boulder cube. Half of it serves as the rolling radius
	// when progress is turned into a rotation angle.
	private static final float BOULDER_SIZE = 2.2F;

	public static boolean isCerberus(Entity e) {
		// Only the presence of the key is checked here; the head number is read by its callers.
		return e instanceof Wolf && e.getPersistentData().contains(CERBERUS_TAG);
	}

	/** Keeps each head in character: the left one sits, the middle one stays
	 *  angry, the right one stays interested. Runs every 2s near the kennel. */
	private static void cerberusUpkeep(ServerLevel level) {
		// Only wolves inside the kennel box.
		for (Wolf w : level.getEntitiesOfClass(Wolf.class,
				new AABB(-8, Y - 2, 62, 9, Y + 8, 78), Underworld::isCerberus)) {
			// The head index comes from the tag's value. Every wolf in the box faces yaw 180,
			// whatever its head.
			int head = w.getPersistentData().getInt(CERBERUS_TAG);
			w.setYRot(180);
			w.setYHeadRot(180);
			w.setYBodyRot(180);
			switch (head) {
				case 0 -> { // the sleepy head
					w.setOrderedToSit(true);
					w.setInSittingPose(true);
				}
				case 1 -> { // the grumpy head
					// The middle head's anger is topped up to Integer.MAX_VALUE whenever it falls
					// below 100000 ticks, so it never runs out during play.
					if (w.getRemainingPersistentAngerTime() < 100000) {
						w.setRemainingPersistentAngerTime(Integer.MAX_VALUE);
					}
				}
				// Head 2, and any other tag value, is kept in the interested pose.
				default -> w.setIsInterested(true); // the happy head
			}
		}
	}

	public static void interactWolf(ServerPlayer p, Wolf w) {
		// Clamped, so any out-of-range tag value behaves like the nearest real head.
		int head = Mth.clamp(w.getPersistentData().getInt(CERBERUS_TAG), 0, 2);
		ServerLevel level = p.serverLevel();
		ItemStack held = p.getMainHandItem();
		String[] names = {"Left head", "Middle head", "Right head"};
		// Per-player bitmask with bit i set once head i has eaten. The bits are keyed by head
		// index, not by which wolf was fed.
		int mask = FED.getOrDefault(p.getUUID(), 0);
		// A head that has already eaten only gets its full line; no bone is taken.
		if ((mask & (1 << head)) != 0) {
			String full = switch (head) {
				case 0 -> "*snore* (Fed. Asleep. Living the dream.)";
				case 1 -> "*grumble* (It already had one. It still doesn't like you.)";
				default -> "*tail wag* (It already had one! It would like forty more.)";
			};
			p.sendSystemMessage(Component.literal(names[head] + ": ").withColor(0xB35A5A)
					.append(Component.literal(full).withColor(0xF2EEDD)));
			return;
		}
		// Without a bone in the main hand: a sniff line, a growl from head 1 and a whine from the
		// others, plus two hearts for head 2.
		if (!held.is(Items.BONE)) {
			String sniff = switch (head) {
				case 0 -> "*snore* ...*sniff* ...*snore*";
				case 1 -> "*GRRRR* (It wants a bone. It also wants you to leave.)";
				default -> "*sniff sniff* *happy wiggle* (It wants a bone! So do the other two.)";
			};
			p.sendSystemMessage(Component.literal(names[head] + ": ").withColor(0xB35A5A)
					.append(Component.literal(sniff).withColor(0xF2EEDD)));
			level.playSound(null, w.getX(), w.getY(), w.getZ(),
					head == 1 ? SoundEvents.WOLF_GROWL : SoundEvents.WOLF_WHINE, SoundSource.NEUTRAL, 1, 0.7f);
			if (head == 2) Fx.burst(level, ParticleTypes.HEART, w.position().add(0, 1.9, 0), 2, 0.3, 0.02);
			return;
		}
		held.consume(1, p);
		// Example: feeding heads 0 and 2 gives 1 | 4 = 5, and then feeding head 1 makes it 7.
		mask |= 1 << head;
		FED.put(p.getUUID(), mask);
		// The happy head gets the most hearts.
		String reaction = switch (head) {
			case 0 -> "*munch* ...zzz... *munch* ...zzz...";
			case 1 -> "*grr* ...*munch* ...FINE. Good bone. Don't tell anyone.";
			default -> "*HAPPY BARKING* BEST. DAY. EVER!!";
		};
		p.sendSystemMessage(Component.literal(names[head] + ": ").withColor(0xB35A5A)
				.append(Component.literal(reaction).withColor(0xF2EEDD)));
		Fx.burst(level, ParticleTypes.HEART, w.position().add(0, 1.9, 0), head == 2 ? 10 : 3, 0.4, 0.05);
		Fx.burst(level, Fx.block(Blocks.BONE_BLOCK.defaultBlockState()), w.position().add(0, 1.4, 0), 8, 0.2, 0.05);
		level.playSound(null, w.getX(), w.getY(), w.getZ(), SoundEvents.GENERIC_EAT, SoundSource.NEUTRAL, 1, 0.7f);

		// With all three bits set, the mask is dropped so the player could start over. The reward
		// runs 20 ticks later: triple bark, gate opening and the award.
		if (mask == 7) {
			FED.remove(p.getUUID());
			Scheduler.after(20, () -> {
				level.playSound(null, w.getX(), w.getY(), w.getZ(),
						ModSounds.TRIPLE_BARK.get(), SoundSource.NEUTRAL, 1.3f, 1f);
				p.sendSystemMessage(Component.literal("Cerberus steps aside. Three tails wag. (It's one tail. It's one dog.)")
						.withColor(0xF2EEDD));
				openGate(level);
				// Hades chimes in, if he's alive and isn't the one feeding the dog.
				if (WorldState.get(p.server).isAlive(God.HADES) && Powers.data(p).god != God.HADES) {
					Scheduler.after(50, () -> p.sendSystemMessage(
							Component.literal("Hades (from somewhere): ").withColor(God.HADES.color)
									.append(Component.literal("It's ONE dog. ...But yes. Good boy.").withColor(0xF2EEDD))));
				}
				Awards.grant(p, "good_boy");
			});
		}
	}

	// Clears a gate frame three wide (x offsets -1..1) and four high (y 0..3) with full block
	// updates. The close time is set 1200 ticks ahead, so opening an already open gate restarts
	// its minute.
	private static void openGate(ServerLevel level) {
		BlockPos g = UnderworldBuilder.GATE;
		for (int x = -1; x <= 1; x++) {
			for (int y = 0; y <= 3; y++) {
				level.setBlock(g.offset(x, y, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			}
		}
		gateLevel = level;
		gateCloseAt = level.getGameTime() + 20 * 60; // open for one minute
		Vec3 c = Vec3.atBottomCenterOf(g);
		level.playSound(null, g, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 1.2f, 0.6f);
		level.playSound(null, g, SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS, 1, 0.7f);
		Fx.burst(level, ParticleTypes.SOUL, c.add(0, 1.5, 0), 24, 1.2, 0.03);
	}

	// Refills only air cells, with iron bars whose connections are worked out from their
	// neighbours. A non-air block in the frame is left in place, and the closing sound plays only
	// if something was placed.
	private static void closeGate(ServerLevel level) {
		BlockPos g = UnderworldBuilder.GATE;
		boolean changed = false;
		for (int x = -1; x <= 1; x++) {
			for (int y = 0; y <= 3; y++) {
				BlockPos pos = g.offset(x, y, 0);
				if (!level.getBlockState(pos).isAir()) continue;
				level.setBlock(pos, Block.updateFromNeighbourShapes(
						Blocks.IRON_BARS.defaultBlockState(), level, pos), Block.UPDATE_ALL);
				changed = true;
			}
		}
		if (changed) level.playSound(null, g, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 1.2f, 0.6f);
	}

	// -- Sisyphus --------------------------------------------------------------------

	private static final String[] PUSH_LINES = {
			"Almost... there...", "This time. THIS time.", "*grunt*",
			"Just a little... further...", "I can see the top!", "Legs. Legs. Push with the legs.",
			"Nobody. Help. Me. (Please.)",
	};
	// Shown on every sixth help click while Sisyphus pushes.
	private static final String[] CHEERS = {
			"PUSH!", "Yes! YES!", "Keep going!", "We're doing it!", "Is this... teamwork?!",
	};

	/** Boulder position for a progress along the hill, clamped to 0..1. */
	private static Vec3 boulderAt(double p) {
		// Linear interpolation from bottom to top. Example: 0.5 gives the midpoint, and 1.3 clamps
		// to BOULDER_TOP.
		return UnderworldBuilder.BOULDER_BOTTOM.lerp(UnderworldBuilder.BOULDER_TOP, Mth.clamp(p, 0, 1));
	}

	private static double pathLength() {
		// Straight-line length of the slope, used to turn progress into how far the boulder has
		// rolled.
		return UnderworldBuilder.BOULDER_TOP.distanceTo(UnderworldBuilder.BOULDER_BOTTOM);
	}

	// Each tick: find or spawn the boulder (doing nothing until one exists), advance the phase
	// timer t, update progress p for the current phase, step Sisyphus toward that phase's target,
	// and redraw the boulder when needed. State is kept in memory under phase, t, p, doom, help_n,
	// help_t, helper, roll_x, roll_z, dirty and boulder.
	private static void sisyphusTick(CharacterEntity c, ServerLevel level) {
		CompoundTag m = c.memory;
		Entity boulder = boulder(c, level);
		if (boulder == null) return;
		long now = level.getGameTime();
		int phase = m.getInt("phase");
		// phase() resets t to 0, so the first tick of every phase sees t == 1 and runs that
		// phase's setup.
		int t = m.getInt("t") + 1;
		m.putInt("t", t);
		double p = m.getDouble("p");
		double before = p;
		float yaw = 0;
		Vec3 target;
		double leash, spin;
		switch (phase) {
			case PUSH -> { // pushing - unless somebody actually helps
				if (t == 1) {
					// A fresh give-up point for each attempt, between 0.70 and 0.92 of the way up.
					m.putDouble("doom", 0.70 + c.getRandom().nextDouble() * 0.22);
					m.putInt("help_n", 0);
					c.setExpression(Expression.DETERMINED);
				}
				if (c.gesture() != Gesture.PUSH) c.playGesture(Gesture.PUSH);
				// Counts as helped if a help click landed within the last 40 ticks (2 s).
				boolean helped = now - m.getLong("help_t") < 40;
				// Alone, progress rises 1/440 per tick, a full climb of 440 ticks (22 s); while
				// helped it rises three times as fast. Example: alone, a doom of 0.8 is reached
				// after 352 ticks.
				p = Math.min(1, p + (helped ? 3 : 1) / 440.0);
				// Mutters at t = 80, 240, 400 and so on, but only while unhelped.
				if (t % 160 == 80 && !helped) {
					say(c, PUSH_LINES[c.getRandom().nextInt(PUSH_LINES.length)], Expression.DETERMINED);
				}
				if (p >= 1) {
					phase(c, TOP);
					// The award goes to the last recorded helper, and only if that player is
					// online in this level.
					if (m.hasUUID("helper") && level.getPlayerByUUID(m.getUUID("helper")) instanceof ServerPlayer helper) {
						Awards.grant(helper, "it_never_helps");
					}
				} else if (p >= m.getDouble("doom") && !helped) {
					phase(c, ROLL);
				}
				Vec3 b = boulderAt(p);
				// He stands 1.7 blocks behind the boulder on the -z side, with a leash of 1 block
				// per tick so he keeps pace.
				target = new Vec3(b.x, Y, b.z - 1.7);
				leash = 1;
				spin = 0;
			}
			case TOP -> { // the moment of hope
				p = 1;
				// The scripted beats fall at t = 1, 60, 120 and 195, and the boulder rolls away at
				// t = 215.
				switch (t) {
					case 1 -> { c.playGesture(Gesture.NONE); say(c, "It's... at the top.", Expression.SHOCKED); }
					case 60 -> say(c, "It has NEVER been at the top.", Expression.SHOCKED);
					case 120 -> { c.playGesture(Gesture.THINK, 70); say(c, "What... what do I do now? What IS my purpose?", Expression.WORRIED); }
					case 195 -> { c.playGesture(Gesture.GASP, 30); say(c, "...Oh no.", Expression.PANIC); }
				}
				// Wobble amplitude grows after t = 170. Example: at t = 200 it is 0.06 * 30 / 30 =
				// 0.06 radians, oscillating as sin(0.9 t).
				spin = t > 170 ? Math.sin(t * 0.9) * 0.06 * (t - 170) / 30.0 : 0; // it wobbles
				if (t >= 215) phase(c, ROLL);
				Vec3 b = boulderAt(1);
				target = new Vec3(b.x, Y, b.z - 1.7);
				leash = 1;
			}
			case ROLL -> { // the roll of shame: downhill under its own weight
				if (t == 1) {
					level.playSound(null, boulder.getX(), boulder.getY(), boulder.getZ(),
							ModSounds.BOULDER_ROLL.get(), SoundSource.NEUTRAL, 1.3f, 1f);
					c.playGesture(Gesture.GASP, 30);
					c.flashExpression(Expression.SHOCKED, 40);
					c.sayBubble(c.getRandom().nextBoolean() ? "NOOOOO!" : "...Every. Single. Time.", 70);
					// His position at the start of the roll is saved, because it anchors his
					// sidestep for the whole roll.
					m.putDouble("roll_x", c.getX());
					m.putDouble("roll_z", c.getZ());
				}
				// Descent speed grows by 0.0025 per tick from 0.0065 at t = 1 and is capped at
				// 0.045 from t = 17. From the top, the first 16 ticks cover about 0.40, and the
				// rest takes about 14 more, roughly 30 ticks (1.5 s) in all.
				p = Math.max(0, p - Math.min(0.045, 0.004 + t * 0.0025));
				// Stone and smoke particles every third tick at the boulder's current spot.
				if (t % 3 == 0) {
					Vec3 b = boulderAt(p);
					Fx.burst(level, Fx.block(Blocks.STONE.defaultBlockState()), b.add(0, 0.1, 0), 6, 0.8, 0.05);
					Fx.burst(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, b.add(0, 0.2, 0), 1, 0.6, 0.01);
				}
				// On reaching the bottom: a screen shake for players within 16 blocks of the base,
				// a smash sound, and then the SIGH phase.
				if (p <= 0) {
					Fx.shakeNear(level, boulderAt(0), 16, 0.8f, 10);
					level.playSound(null, boulder.getX(), boulder.getY(), boulder.getZ(),
							SoundEvents.MACE_SMASH_GROUND, SoundSource.NEUTRAL, 1, 0.6f);
					phase(c, SIGH);
				}
				// He steps 2.2 blocks toward -x from where the roll began, at up to 0.35 per tick,
				// out of the boulder's path.
				target = new Vec3(m.getDouble("roll_x") - 2.2, Y, m.getDouble("roll_z"));
				leash = 0.35;
				spin = 0;
			}
			case SIGH -> { // the face-palm
				if (t == 1) {
					c.playGesture(Gesture.FACEPALM, 50);
					c.setExpression(Expression.SAD);
					say(c, c.getRandom().nextBoolean() ? "Yep. Saw that coming." : "Every. Single. Time.", Expression.SAD);
				}
				// Stands still for 70 ticks (target is his own position, leash 0), then walks back
				// down.
				if (t >= 70) phase(c, WALK);
				target = c.position();
				leash = 0;
				spin = 0;
			}
			default -> { // walking back down for another go at it
				// Any unknown phase value is forced into WALK. That resets t in memory, so the
				// walk setup runs on the following tick.
				if (phase != WALK) phase(c, WALK);
				if (t == 1) {
					c.playGesture(Gesture.NONE);
					c.sayBubble(c.getRandom().nextBoolean() ? "Okay. Okay. One more try." : "Maybe THIS time.", 60);
				}
				Vec3 b = boulderAt(0);
				target = new Vec3(b.x, Y, b.z - 1.7);
				// Walks back at 0.13 blocks per tick to the spot behind the bottom of the slope.
				leash = 0.13;
				spin = 0;
				double dx = target.x - c.getX(), dz = target.z - c.getZ();
				// Within 0.2 blocks (0.04 squared) a new push begins. Otherwise he faces his
				// direction of travel; the -90 turns atan2's angle into the game's yaw. Every
				// other phase keeps yaw 0.
				if (dx * dx + dz * dz < 0.04) phase(c, PUSH);
				else yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90f; // face the way he walks
			}
		}
		// Progress is saved every tick, so a reload resumes from the same point on the slope.
		m.putDouble("p", p);

		// Step toward the target, at most `leash` per tick, and follow the ground.
		double dx = target.x - c.getX(), dz = target.z - c.getZ();
		double dist = Math.sqrt(dx * dx + dz * dz);
		double step = Math.min(dist, leash);
		// Moves along the unit direction by at most the leash. Below 1e-4 blocks he stays put,
		// which avoids dividing by a near-zero distance.
		double nx = c.getX() + (dist > 1e-4 ? dx / dist * step : 0);
		double nz = c.getZ() + (dist > 1e-4 ? dz / dist * step : 0);
		// Ground height is the motion-blocking heightmap at the new column.
		double ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(nx), Mth.floor(nz));
		// A gap of more than 3 blocks snaps him straight to the ground; otherwise he eases 35% of
		// the gap per tick. Example: a 1-block rise lifts him 0.35 on the first tick.
		double ny = Math.abs(ground - c.getY()) > 3 ? ground : c.getY() + (ground - c.getY()) * 0.35;
		c.setPos(nx, ny, nz);
		// Home is rewritten only when the yaw differs by more than 1 degree or he has moved more
		// than 0.1 blocks (0.01 squared).
		if (Math.abs(Mth.wrapDegrees(yaw - c.homeYaw)) > 1 || c.home.distanceToSqr(nx, ny, nz) > 0.01) {
			c.setHome(new Vec3(nx, ny, nz), yaw);
		}

		// A redraw needs a change (progress moved, a wobble, or a help click marked dirty) and a
		// trigger (rolling, a click, or every third tick).
		boolean rolling = phase == ROLL;
		boolean pushed = m.getBoolean("dirty");
		if ((p != before || spin != 0 || pushed) && (rolling || pushed || t % 3 == 0)) {
			// Arc length equals radius times angle. Example: on an 11-block slope at p = 0.5,
			// angle = 5.5 / 1.1 = 5 radians.
			double angle = p * pathLength() / (0.5 * BOULDER_SIZE) + spin; // rolls, not slides
			// Interpolates over 1 tick while rolling and 3 ticks otherwise, matching the
			// every-third-tick redraw cadence.
			moveBoulder(boulder, boulderAt(p), (float) angle, rolling ? 1 : 3);
			m.putBoolean("dirty", false);
		}
		// Now and then, clear away any duplicate boulders.
		if (t % 100 == 0) removeStrayBoulders(level, boulder);
	}

	private static void phase(CharacterEntity c, int phase) {
		// Resetting t to 0 makes the next tick of the new phase see t == 1 and run its one-time
		// setup.
		c.memory.putInt("phase", phase);
		c.memory.putInt("t", 0);
	}

	/** Longer lines stay up longer, up to six seconds. */
	private static void say(CharacterEntity c, String text, Expression face) {
		// Example: a 20-character line lasts 40 + 40 = 80 ticks; anything over 40 characters hits
		// the 120-tick cap.
		c.sayBubble(text, Math.min(120, 40 + text.length() * 2));
		c.flashExpression(face, 60);
	}

	private static void sisyphus(CharacterEntity c, ServerPlayer p) {
		CompoundTag m = c.memory;
		// Help only does anything during PUSH; every other phase gets a refusal line.
		int phase = m.getInt("phase");
		ServerLevel level = p.serverLevel();
		// ROLL and SIGH share the last line.
		if (phase == PUSH) {
			// Recording the time and helper lets sisyphusTick treat the next 40 ticks as helped
			// and know whom to award.
			m.putLong("help_t", level.getGameTime());
			m.putUUID("helper", p.getUUID());
			// Each click also adds 0.03 at once, capped at 1. The TOP transition waits for the
			// next tick's p >= 1 check, and the dirty flag forces that tick to redraw the boulder.
			m.putDouble("p", Math.min(1, m.getDouble("p") + 0.03));
			m.putBoolean("dirty", true);
			int n = m.getInt("help_n") + 1;
			m.putInt("help_n", n);
			// The first click in each push gets the surprised speech, since help_n resets when a
			// push starts; after that, every sixth click gets a cheer.
			if (n == 1) {
				Characters.say(c, p, "Wait... are you HELPING? Nobody ever helps! "
						+ "Keep pushing! (Keep clicking!)", Expression.SHOCKED, Gesture.NONE);
			} else if (n % 6 == 0) {
				c.sayBubble(CHEERS[c.getRandom().nextInt(CHEERS.length)], 40);
				c.flashExpression(Expression.LAUGH, 30);
			}
			Vec3 b = boulderAt(m.getDouble("p"));
			Fx.burst(level, Fx.block(Blocks.MOSSY_COBBLESTONE.defaultBlockState()),
					b.add(0, 1.1, -1.1), 4, 0.4, 0.05);
			level.playSound(null, b.x, b.y, b.z, SoundEvents.STONE_HIT, SoundSource.NEUTRAL,
					0.8f, 0.7f + p.getRandom().nextFloat() * 0.2f);
			p.swing(InteractionHand.MAIN_HAND, true);
		} else if (phase == WALK) {
			Characters.say(c, p, "Don't. Just... don't. It never helps.", Expression.SAD, Gesture.NONE);
		} else if (phase == TOP) {
			Characters.say(c, p, "Shh. I'm having a moment.", Expression.WORRIED, Gesture.NONE);
		} else {
			Characters.say(c, p, "Not now. I'm grieving.", Expression.SAD, Gesture.NONE);
		}
	}

	// ---- The boulder: one vanilla block display, rolled by rewriting its transform ----

	@Nullable
	private static Entity boulder(CharacterEntity c, ServerLevel level) {
		CompoundTag m = c.memory;
		// The boulder is found again through the UUID saved in memory, and must be loaded and
		// alive to count.
		Entity boulder = m.hasUUID("boulder") ? level.getEntity(m.getUUID("boulder")) : null;
		if (boulder != null && boulder.isAlive()) return boulder;
		// Give a saved boulder time to load before spawning a replacement.
		if (m.hasUUID("boulder") && c.tickCount < 60) return null;
		// The replacement spawns at the saved progress, with the rotation that progress implies,
		// so it lines up with where the old one was.
		boulder = spawnBoulder(level, boulderAt(m.getDouble("p")), (float) (m.getDouble("p") * pathLength() / (0.5 * BOULDER_SIZE)));
		// If spawning fails, nothing is saved and the attempt repeats next tick.
		if (boulder != null) m.putUUID("boulder", boulder.getUUID());
		return boulder;
	}

	/** Discards every tagged boulder on the hill except the one being tracked. */
	private static void removeStrayBoulders(ServerLevel level, Entity keep) {
		// The hill box spans x 8..27, y Y-4..Y+20 and z 74..115; only boulder-tagged block
		// displays inside it are candidates.
		AABB hill = new AABB(8, Y - 4, 74, 27, Y + 20, 115);
		for (var d : level.getEntitiesOfClass(net.minecraft.world.entity.Display.BlockDisplay.class,
				hill, e -> e.getTags().contains(BOULDER_TAG))) {
			if (d != keep) d.discard();
		}
	}

	@Nullable
	private static Entity spawnBoulder(ServerLevel level, Vec3 at, float angle) {
		// Builds the NBT for a vanilla block display: a mossy cobblestone block, the starting
		// transformation, 3-tick teleport and interpolation smoothing, a shadow, and the boulder
		// tag.
		CompoundTag tag = new CompoundTag();
		tag.putString("id", "minecraft:block_display");
		tag.put("block_state", net.minecraft.nbt.NbtUtils.writeBlockState(Blocks.MOSSY_COBBLESTONE.defaultBlockState()));
		tag.put("transformation", transformation(angle));
		tag.putInt("teleport_duration", 3);
		tag.putInt("interpolation_duration", 3);
		tag.putFloat("shadow_radius", 1.2f);
		tag.putFloat("shadow_strength", 0.9f);
		net.minecraft.nbt.ListTag tags = new net.minecraft.nbt.ListTag();
		tags.add(StringTag.valueOf(BOULDER_TAG));
		tag.put("Tags", tags);
		// The entity is positioned inside the loader callback, before it is added to the level.
		Entity e = EntityType.loadEntityRecursive(tag, level, ent -> {
			ent.moveTo(at.x, at.y, at.z, 0, 0);
			return ent;
		});
		if (e == null) return null;
		level.addFreshEntity(e);
		return e;
	}

	/** Rotate about the centre, then settle the bottom corner back onto the ground. */
	private static CompoundTag transformation(float angle) {
		// Rotates about the x axis. The rotated cube centre is then shifted back to (0, s/2, 0),
		// so the cube stays centred on the entity's x and z. Example: at angle 0 the centre is
		// (1.1, 1.1, 1.1), the translation is (-1.1, 0, -1.1), and the cube spans x -1.1..1.1, y
		// 0..2.2, z -1.1..1.1.
		float s = BOULDER_SIZE;
		Quaternionf q = new Quaternionf().rotationX(angle);
		Vector3f centre = q.transform(new Vector3f(s / 2, s / 2, s / 2));
		CompoundTag t = new CompoundTag();
		// The rotation goes in left_rotation as x, y, z, w; right_rotation stays the identity.
		t.put("left_rotation", floats(q.x, q.y, q.z, q.w));
		t.put("right_rotation", floats(0, 0, 0, 1));
		t.put("translation", floats(-centre.x, s / 2 - centre.y, -centre.z));
		t.put("scale", floats(s, s, s));
		return t;
	}

	private static net.minecraft.nbt.ListTag floats(float... values) {
		// Writes the floats as a FloatTag list in argument order.
		net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
		for (float v : values) list.add(FloatTag.valueOf(v));
		return list;
	}

	private static void moveBoulder(Entity boulder, Vec3 at, float angle, int ticks) {
		// The position is set before saving, so the saved tag carries the new position and load
		// does not move the boulder back.
		boulder.setPos(at.x, at.y, at.z);
		CompoundTag tag = boulder.saveWithoutId(new CompoundTag());
		tag.put("transformation", transformation(angle));
		tag.putInt("interpolation_duration", ticks);
		tag.putInt("teleport_duration", ticks);
		// start_interpolation 0 begins the new transform's blend at once, over the given number of
		// ticks.
		tag.putInt("start_interpolation", 0);
		boulder.load(tag); // moves the boulder AND starts the interpolation
	}

	// -- Ghosts ----------------------------------------------------------------------

	/** Spawns Eurydice once, and a ghost for every dead god that has none yet. */
	private static void ensureGhosts(ServerLevel level) {
		// state.ghosts is the persistent record of what has been spawned, so each ghost is created
		// once per world state, not once per visit.
		WorldState state = WorldState.get(level.getServer());
		// add returns true only the first time, so Eurydice is spawned exactly once.
		if (state.ghosts.add(EURYDICE)) {
			CharacterEntity e = CharacterEntity.create(level, EURYDICE, EURYDICE,
					new Vec3(-17.5, Y + 1, 100.5), 200, BodyPose.STAND, "Eurydice");
			e.setGhost(true);
			e.setExpression(Expression.SAD);
			level.addFreshEntity(e);
			state.setDirty();
		}
		for (God g : God.values()) {
			// Skips every god that is alive or already has a recorded ghost.
			if (state.isAlive(g) || state.ghosts.contains(g.id())) continue;
			// The first six ghosts sit on the bench; later ones stand in a row behind it.
			int seat = (int) state.ghosts.stream().filter(k -> !k.equals(EURYDICE)).count();
			Vec3 at = seat < 6 ? new Vec3(-10.5 + seat, Y + 1.5, 90.32)
					: new Vec3(-12.5 + (seat - 6) * 1.3, Y + 1, 88.2);
			CharacterEntity ghost = CharacterEntity.create(level, GHOST_GOD, g.id(), at,
					180, seat < 6 ? BodyPose.SIT : BodyPose.STAND, "The Ghost of " + g.displayName);
			ghost.setGhost(true);
			ghost.setExpression(Expression.BORED);
			// ghost() reads this god id back through God.byId to know whose ghost this is.
			ghost.memory.putString("god", g.id());
			level.addFreshEntity(ghost);
			// Recorded right after spawning and marked dirty, so the world state saves it.
			state.ghosts.add(g.id());
			state.setDirty();
		}
	}

	// -- Eurydice --------------------------------------------------------------------

	private static void eurydice(CharacterEntity c, ServerPlayer p) {
		GodData d = Powers.data(p);
		// Three stages driven by the player's vars. The reply flag is only set once the delayed
		// second line actually plays, so clicking again within those 70 ticks repeats the first
		// stage.
		if (d.vars.getBoolean("orpheus_msg") && !d.vars.getBoolean("eurydice_reply")) {
			Characters.say(c, p, "Orpheus sent you? ...Tell him to stop writing songs about me.", Expression.BORED, Gesture.ARMS_CROSSED);
			Scheduler.after(70, () -> {
				// Skipped if Eurydice is gone or the player has left, and the flag is then not
				// set.
				if (!c.isAlive() || p.hasDisconnected()) return;
				Characters.say(c, p, "...And that I miss him. But mostly the songs.", Expression.SAD, Gesture.NONE);
				d.vars.putBoolean("eurydice_reply", true);
				Characters.hint(p, "(Tell Orpheus, next time you run into him up there.)");
			});
		} else if (d.vars.getBoolean("eurydice_reply")) {
			Characters.say(c, p, "Did you tell him? Tell him. And tell him to stop writing songs.", Expression.NEUTRAL, Gesture.NONE);
		} else {
			Characters.say(c, p, "Have you seen a man with a lyre? Terrible sense of timing. Lovely voice.", Expression.SAD, Gesture.NONE);
		}
	}

	private static void ghostTick(CharacterEntity c, ServerLevel level) {
		lookAtNearest(c, level, 8);
		// Mutters at tickCount 250, 750 and so on, on a 1-in-3 roll, with a player within 12
		// blocks.
		if (c.tickCount % 500 == 250 && c.getRandom().nextInt(3) == 0
				&& level.getNearestPlayer(c, 12) != null) {
			String[] mutters = {"*sigh*", "Still dead.", "I had a THRONE.", "Is it lunch? Do ghosts get lunch?", "Being dead is so boring."};
			c.sayBubble(mutters[c.getRandom().nextInt(mutters.length)], 60);
		}
	}

	private static void ghost(CharacterEntity c, ServerPlayer p) {
		God g = God.byId(c.memory.getString("god"));
		// A ghost without a valid god id says nothing, though interact still consumes the click.
		if (g == null) return;
		String successor = WorldState.get(p.server).replacement(g);
		// Compares the player's profile name to the recorded successor for this god, to tell
		// whether the speaker took the dead god's place.
		boolean you = p.getGameProfile().getName().equals(successor);
		String key = "talk_" + p.getUUID();
		// Per-player talk count in the ghost's memory, capped at 3: 0 gives the hello, 1 the death
		// story, 2 or more the request.
		int talks = c.memory.getInt(key);
		Item wanted = favourite(g);
		GodData d = Powers.data(p);

		// Quest already done: just a parting line.
		if (c.memory.getBoolean("done_" + p.getUUID())) {
			String[] after = {
					"Keep my relic shiny. Use it better than I did.",
					"Tell Hera I said... actually, don't.",
					"Say hi to everyone. Except Ares.",
					"I'm fine. Being dead is fine. The bench is comfy.",
					"Visit again. Bring snacks. Ghost snacks. I don't know what those are.",
			};
			Characters.say(c, p, after[p.getRandom().nextInt(after.length)], Expression.NEUTRAL, Gesture.WAVE);
			return;
		}

		// The item is accepted once the count reaches 2. Trace: the first click sets 1, the second
		// sets 2, and the third succeeds if the right item is held. Otherwise that third click
		// gives the request.
		if (talks >= 2 && p.getMainHandItem().is(wanted)) {
			p.getMainHandItem().consume(1, p);
			c.memory.putBoolean("done_" + p.getUUID(), true);
			Characters.say(c, p, "Oh... oh, that's nice. That's really nice. ...Now go away before I get emotional.",
					Expression.SAD, Gesture.NONE);
			c.flashExpression(Expression.HAPPY, 120);
			// The blessing flag is per player and shared by all ghosts, so only the first quest
			// ever completed announces it. The message follows 50 ticks later.
			if (!d.vars.getBoolean("ghost_blessing")) {
				d.vars.putBoolean("ghost_blessing", true);
				d.dirty = true;
				// Announced a little after the thanks.
				Scheduler.after(50, () -> p.sendSystemMessage(Component.literal("\u2726 Ghostly blessing: +20 max ichor, forever.")
						.withColor(g.color)));
			}
			Fx.burst(p.serverLevel(), ParticleTypes.SOUL, c.position().add(0, 1.2, 0), 30, 0.5, 0.05);
			Fx.burst(p.serverLevel(), Fx.dust(g.color, 1.3f), c.position().add(0, 1.2, 0), 30, 0.6, 0.05);
			p.playNotifySound(ModSounds.CHOIR.get(), SoundSource.MASTER, 0.6f, 1.2f);
			Awards.grant(p, "closure");
			return;
		}

		// Stored before the switch, which still uses the old value to pick the line.
		c.memory.putInt(key, Math.min(talks + 1, 3));
		switch (talks) {
			case 0 -> {
				String hello;
				if (g == God.HADES && you) {
					hello = "Oh. YOU. You got my job. You got my UNDERWORLD. ...Are you at least feeding the dog?";
				} else if (g == God.HADES) {
					hello = "Great. Now I'm a GHOST. In my OWN Underworld. Do you know how humiliating this is?";
				} else if (you) {
					hello = "Oh. It's YOU. The replacement. How's MY throne? ...Don't answer that.";
				} else {
					hello = "Oh. Another new one. Welcome to the afterlife. The snacks are terrible.";
				}
				Characters.say(c, p, hello, Expression.BORED, Gesture.ARMS_CROSSED);
			}
			case 1 -> Characters.say(c, p, "I " + firstPerson(g.deathCause) + ". " + deathFollowUp(g),
					Expression.SAD, Gesture.SHRUG);
			default -> {
				Characters.say(c, p, "Do me a favour. Bring me " + wantedName(g)
						+ " from up there. I miss it.", Expression.WORRIED, Gesture.NONE);
				Characters.hint(p, "(Right-click the ghost of " + g.displayName + " while holding " + wantedName(g) + ".)");
			}
		}
	}

	/** "struck down by his own lightning" → "struck down by my own lightning" */
	private static String firstPerson(String cause) {
		// Replaces only whole words, thanks to the word boundaries, so a word such as "hero" is
		// left alone.
		return cause.replaceAll("\\b(his|her)\\b", "my");
	}

	private static String deathFollowUp(God g) {
		// An exhaustive switch over God with no default, so adding a god will not compile until it
		// gets a line here.
		return switch (g) {
			case ZEUS -> "The irony is not lost on me.";
			case HERA -> "Out of SPITE. I'd do it again.";
			case POSEIDON -> "Lord of the Sea. Taken out by a GRAPE.";
			case DEMETER -> "One grain. ONE. After everything I've done for wheat.";
			case ATHENA -> "Goddess of Wisdom. Didn't chew. Don't say it.";
			case APOLLO -> "Worth it. You heard that note. EVERYONE heard that note.";
			case ARTEMIS -> "Never miss, they said. I didn't. That was the problem.";
			case ARES -> "Don't tell anyone. ...Everyone saw, didn't they.";
			case APHRODITE -> "Can you blame me? Look at me. Even now. Stunning.";
			case HEPHAESTUS -> "I BUILT that throne. Always check the welds, kid.";
			case HERMES -> "That pillar has been there for three thousand years. Still came out of NOWHERE.";
			case DIONYSUS -> "Is there wine down here? There's no wine down here, is there.";
			case HESTIA -> "Someone forgot to feed the hearth. It was me. I forgot.";
			case HADES -> "The staff will never let me live this down. Well. Not 'live'.";
		};
	}

	private static Item favourite(God g) {
		// The item ghost() checks for in the main hand; keep it in step with the wording in
		// wantedName.
		return switch (g) {
			case ZEUS -> Items.GOLDEN_APPLE;
			case HERA -> Items.FEATHER;
			case POSEIDON -> Items.COD;
			case DEMETER -> Items.WHEAT;
			case ATHENA -> Items.BOOK;
			case APOLLO -> Items.SUNFLOWER;
			case ARTEMIS -> Items.ARROW;
			case ARES -> Items.IRON_SWORD;
			case APHRODITE -> Items.POPPY;
			case HEPHAESTUS -> Items.IRON_INGOT;
			case HERMES -> Items.PAPER;
			case DIONYSUS -> Items.SWEET_BERRIES;
			case HESTIA -> Items.BREAD;
			case HADES -> Items.BONE;
		};
	}

	private static String wantedName(God g) {
		// Text shown both in the ghost's request and in the hint.
		return switch (g) {
			case ZEUS -> "a golden apple";
			case HERA -> "a feather (a peacock's, ideally, but I'll take a chicken's)";
			case POSEIDON -> "a raw cod";
			case DEMETER -> "some wheat";
			case ATHENA -> "a book";
			case APOLLO -> "a sunflower";
			case ARTEMIS -> "an arrow";
			case ARES -> "an iron sword";
			case APHRODITE -> "a poppy";
			case HEPHAESTUS -> "an iron ingot";
			case HERMES -> "some paper (I miss the mail)";
			case DIONYSUS -> "some sweet berries";
			case HESTIA -> "a loaf of bread";
			case HADES -> "a bone. For the dog. He misses me";
		};
	}

	/** Per server tick: advances ferry rides and shuts the gate when its time is up. */
	public static void tickAll(MinecraftServer server) {
		// Rides advance only when one exists.
		if (!RIDES.isEmpty()) tickRides();
		// Closes the gate once its game time reaches the deadline, then clears the marker so enter
		// can shut the gate again.
		if (gateLevel != null && gateLevel.getGameTime() >= gateCloseAt) {
			closeGate(gateLevel);
			gateLevel = null;
		}
	}

	public static void clear() {
		// Tears down every ride like endRide but with no messages or teleports, then empties every
		// static structure and closes any open gate.
		for (Ride r : RIDES.values()) {
			if (r.player.getVehicle() == r.seat) r.player.stopRiding();
			if (r.seat.isAlive()) r.seat.discard();
			if (r.boat.isAlive()) r.boat.discard();
			if (r.charon.isAlive()) {
				r.charon.stopRiding();
				sendHome(r.charon);
			}
		}
		RIDES.clear();
		RIDE_AGE.clear();
		FED.clear();
		if (gateLevel != null) {
			closeGate(gateLevel);
			gateLevel = null;
		}
		// Resetting the shared cooldown lets souls quip at once.
		nextSoulQuip = 0;
	}
}
