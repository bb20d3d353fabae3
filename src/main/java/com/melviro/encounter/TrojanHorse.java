/*
 * Builds a wooden horse out of blocks on level ground ahead of the player and springs a squad of
 * soldiers from it. setup checks the footprint's flatness, places legs, body, neck, head, tail and
 * a sign, and records the lowest middle body block as the belly. Until the horse is sprung, tick
 * plays creaks and whispers and watches for a non-spectator coming within 6.5 blocks of the belly.
 * spring, reached either that way or through propBroken, opens the belly, spawns four soldiers and
 * loot, and grants an award. tick then runs a timed script from sprungAt: three lines of dialogue,
 * a scatter away from the encounter's player, and removal of the soldiers.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.power.Fx;
import com.melviro.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * A wooden horse full of soldiers. When a player comes close or breaks part of it,
 * the soldiers burst out, realise they are in the wrong place, and run off.
 */
final class TrojanHorse extends Encounter {
    /**
     * Indexed by spawn order in spring, one name per soldier; spring spawns exactly four.
     */
    private static final String[] NAMES =
        {"Achaean Soldier", "Nervous Achaean", "Achaean Intern", "Odysseus' Cousin"};
    /**
     * Ground block the horse is built around.
     */
    private BlockPos     base;
    private Direction    along;       // horse length axis
    /**
     * Clockwise of along, so for a player facing north, along is east and side is south, back
     * toward the player.
     */
    private Direction    side;
    /**
     * The middle, lowest body block; spring removes it to form the opening.
     */
    private BlockPos     belly;
    private final List<CharacterEntity> soldiers = new ArrayList<>();
    /**
     * Holds the age at which the soldiers burst out; −1 means not yet sprung.
     */
    private int          sprungAt = -1;

    TrojanHorse(ServerPlayer player, int met) { super("trojan_horse", player, met); }

    /**
     * Y of the first free block above the column's top motion-blocking block, ignoring leaves.
     */
    private int groundY(int x, int z) {
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            new BlockPos(x, 0, z)).getY();
    }

    @Override
    boolean setup() {
        // The predicate accepts any position, and no ground found means no encounter.
        Vec3 g = groundAhead(15, 22, pos -> true);
        if (g == null) return false;
        this.base = BlockPos.containing(g);
        this.along = player.getDirection().getClockWise();
        this.side = along.getClockWise();
        // The plateau must be level enough to build on.
        for (int i = -2; i <= 3; i++)
            for (int j = 0; j <= 1; j++) {
                // Checks columns along offsets −2 to 3 across both widths, and any ground more
                // than one block above or below base rejects the site.
                BlockPos p = base.relative(along, i).relative(side, j);
                if (Math.abs(groundY(p.getX(), p.getZ()) - base.getY()) > 1) return false;
            }
        // spot is only set once the site has passed the flatness check.
        this.spot = g;

        // Legs.
        BlockState planks = Blocks.OAK_PLANKS.defaultBlockState();
        BlockState fence  = Blocks.OAK_FENCE.defaultBlockState();
        // Legs stand at both ends of the body, two fences high, leaving the body itself at heights
        // 2 and 3.
        for (int i : new int[]{-2, 2}) for (int j = 0; j <= 1; j++) {
            BlockPos leg = base.relative(along, i).relative(side, j);
            prop(leg, fence);
            prop(leg.above(), fence);
        }
        // Body, two blocks off the ground.
        for (int i = -2; i <= 2; i++) for (int j = 0; j <= 1; j++) for (int y = 2; y <= 3; y++)
            prop(base.relative(along, i).relative(side, j).above(y), planks);
        // Neck and head.
        for (int j = 0; j <= 1; j++) {
            // The neck rises at along offset 3 to height 6, the head sits at offset 4, and a slab
            // at offset 5 forms the muzzle.
            for (int y = 4; y <= 6; y++)
                prop(base.relative(along, 3).relative(side, j).above(y), planks);
            prop(base.relative(along, 4).relative(side, j).above(6), planks);
            prop(base.relative(along, 5).relative(side, j).above(6), Blocks.OAK_SLAB.defaultBlockState());
        }
        // Tail.
        prop(base.relative(along, -3).above(3), fence);
        // This is the lowest body layer at j=0 and the middle of the length.
        this.belly = base.above(2);

        // A "gift" sign.
        BlockPos signPos = base.relative(side, 3).relative(along, -1);
        // Standing signs take 16 rotation steps, with 0 facing south, 4 west, 8 north and 12 east,
        // so the sign faces the side direction; EAST falls to the default.
        int rot = switch (side) { case SOUTH -> 0; case WEST -> 4; case NORTH -> 8; default -> 12; };
        // The text is only set when the sign was placed and its block entity is a sign.
        if (prop(signPos, Blocks.OAK_SIGN.defaultBlockState()
                .setValue(StandingSignBlock.ROTATION, rot))
            && level.getBlockEntity(signPos) instanceof SignBlockEntity sign) {
            sign.setText(new SignText()
                .setMessage(0, Component.literal("A GIFT"))
                .setMessage(1, Component.literal("(definitely not"))
                .setMessage(2, Component.literal("full of soldiers)"))
                .setMessage(3, Component.literal("- the Greeks")), true);
        }
        overhear("Somewhere nearby, a very large wooden horse creaks. Something inside it whispers \"shhh!\"");
        return true;
    }

    @Override
    void tick() {
        if (sprungAt < 0) {
            // A creak every 60 ticks, offset by half a period.
            if (age % 60 == 30)
                sound(Vec3.atCenterOf(belly), SoundEvents.WOOD_STEP, 0.6f, 0.7f);
            // Every 120 ticks, provided a non-spectator is within 24 blocks of the belly.
            if (age % 120 == 60 && anyPlayerWithin(soldiersAnchor(), 24) != null) {
                // Recipients are players within 20 blocks (400 is 20 squared), and spectators are
                // included here.
                for (ServerPlayer p : level.players())
                    if (p.position().distanceToSqr(Vec3.atCenterOf(belly)) < 400)
                        p.sendSystemMessage(Component.literal(
                            "(From inside the horse: \"...is it gone?\" \"SHHH!\")")
                            .withStyle(s -> s.withColor(0xA8A8A8).withItalic(true)));
            }
            // The first non-spectator within 6.5 blocks triggers the spring, and the break stops a
            // second trigger in the same tick.
            for (ServerPlayer p : level.players())
                if (!p.isSpectator() && p.position().distanceToSqr(Vec3.atCenterOf(belly)) < 6.5 * 6.5) {
                    spring(p);
                    break;
                }
            // Nothing below runs before the spring, since t depends on sprungAt.
            return;
        }
        // Ticks since the spring, driving the script below.
        int t = age - sprungAt;
        // Each line checks the list size before indexing.
        if (t == 40 && !soldiers.isEmpty())
            say(soldiers.get(0), "...Wait. Is that a GOD?", Expression.SHOCKED, Gesture.GASP);
        if (t == 80 && soldiers.size() > 1)
            say(soldiers.get(1), "This isn't Troy. THIS ISN'T TROY!", Expression.PANIC, Gesture.NONE);
        if (t == 110 && soldiers.size() > 2)
            say(soldiers.get(2), "WRONG ADDRESS! RUN!", Expression.PANIC, Gesture.RUN);
        if (t == 115) {
            for (CharacterEntity s : soldiers) {
                s.lockBody = false;                     // too busy running
                s.playGesture(Gesture.RUN);
                // They flee about 22 blocks straight away from the encounter's player, not
                // necessarily the one who triggered them, with a random spread of standard
                // deviation 6 on each horizontal axis.
                Vec3 away = s.position().add(s.position().subtract(player.position())
                    .normalize().scale(22))
                    .add(level.random.nextGaussian() * 6, 0, level.random.nextGaussian() * 6);
                s.getNavigation().moveTo(away.x, away.y, away.z, 1.2);
            }
        }
        if (t == 200) {
            // They never make it to Troy.
            for (CharacterEntity s : soldiers) {
                // Soldiers killed in the meantime are skipped.
                if (!s.isAlive()) continue;
                Fx.burst(level, ParticleTypes.POOF, s.position().add(0, 0.8, 0), 12, 0.3, 0.04);
                s.discard();
            }
            overhear("In the distance: \"Which way is Troy?!\" \"LEFT!\" \"YOUR left or MY left?!\"");
        }
    }

    private net.minecraft.world.phys.Vec3 soldiersAnchor() { return Vec3.atCenterOf(belly); }

    /**
     * Returns the first non-spectator player within range, comparing squared distances, or null.
     */
    private Entity anyPlayerWithin(Vec3 at, double range) {
        for (ServerPlayer p : level.players())
            if (!p.isSpectator() && p.position().distanceToSqr(at) < range * range) return p;
        return null;
    }

    private void spring(ServerPlayer p) {
        // Set first, so the proximity check and propBroken never spring the horse twice.
        sprungAt = age;
        // The belly's bottom is base Y + 2, so the door point sits at base Y + 0.5, just above the
        // ground.
        Vec3 door = Vec3.atBottomCenterOf(belly).add(0, -1.5, 0);
        // The block is only cleared if it is still a plank, since a player may already have broken
        // it.
        if (level.getBlockState(belly).is(Blocks.OAK_PLANKS)) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(belly, Blocks.AIR.defaultBlockState(), 3);
            Fx.burst(level, Fx.block(Blocks.OAK_PLANKS.defaultBlockState()),
                Vec3.atCenterOf(belly), 20, 0.4, 0.1);
        }
        sound(door, SoundEvents.WOODEN_TRAPDOOR_OPEN, 1.2f, 0.6f);
        sound(door, ModSounds.RECORD_SCRATCH.get(), 0.6f, 1.0f);
        float yaw = yawToward(door, p.position());
        for (int i = 0; i < 4; i++) {
            // Along offsets (i − 1.5) × 1.2 give −1.8, −0.6, 0.6 and 1.8, and side offsets
            // alternate between 2.6 and 3.6 blocks, fanning the soldiers out beside the horse.
            Vec3 at = door.add(Vec3.atLowerCornerOf(along.getNormal()).scale((i - 1.5) * 1.2))
                .add(Vec3.atLowerCornerOf(side.getNormal()).scale(2.6 + (i % 2)));
            // If no ground is found near the point, the soldier spawns at the raw point.
            Vec3 g = groundAround(at, 0, 1, 0, 0.1, pos -> true);
            CharacterEntity s = actor("hero", g != null ? g : at, yaw, BodyPose.STAND, NAMES[i]);
            s.playGesture(Gesture.RAISE_WEAPON, 40);
            s.setExpression(Expression.DETERMINED);
            s.setLookTarget(p);
            soldiers.add(s);
            Fx.burst(level, ParticleTypes.POOF, s.position().add(0, 0.8, 0), 10, 0.3, 0.04);
        }
        say(soldiers.get(0), "SURPRISE! FOR GREECE!", Expression.DETERMINED, Gesture.RAISE_WEAPON);
        // Loot spills out of the belly.
        Vec3 loot = Vec3.atCenterOf(belly).add(0, -1.3, 0);
        for (ItemStack stack : List.of(new ItemStack(Items.BREAD, 3),
                named(Items.PAPER, 1, "Map to Troy", "It's upside down."),
                named(Items.GOLDEN_SWORD, 1, "Ceremonial Sword", "For the victory parade. Oh well."))) {
            ItemEntity e = new ItemEntity(level, loot.x, loot.y, loot.z, stack);
            // Each item pops up at 0.25 with a small random sideways drift.
            e.setDeltaMovement(level.random.nextGaussian() * 0.1, 0.25, level.random.nextGaussian() * 0.1);
            level.addFreshEntity(e);
        }
        Awards.grant(p, "geeks_bearing_gifts");
    }

    @Override
    InteractionResult interact(CharacterEntity c, ServerPlayer p) {
        say(c, "We were never here. This is a normal horse. Neigh.", Expression.AWKWARD, Gesture.SWEAT);
        return InteractionResult.CONSUME;
    }

    @Override
    void poked(CharacterEntity c, ServerPlayer p) {
        say(c, "Please don't smite me! I only joined for the dental plan!", Expression.PANIC, Gesture.RUN);
    }

    @Override
    boolean propBroken(ServerPlayer p, BlockPos pos) {
        // The first broken piece springs the horse, and the method returns true whether or not it
        // sprang.
        if (sprungAt < 0) { spring(p); return true; }
        return true;
    }
}
