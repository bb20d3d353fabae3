/*
 * Stages a trio of singers on rocks in open water near the player, who pull nearby players toward
 * them until someone applauds. setup searches for a 5×5 patch of open water, places up to three
 * mossy rocks and seats a singer on each, and fails if none could be placed. tick plays a looping
 * note tune on alternating singers and, every 10 ticks, pushes non-sneaking players toward the
 * water spot. Talking to a singer offers Applaud or Boo: applauding grants buffs and a shell,
 * stops the pull and ends the encounter, while booing makes the song louder and the pull stronger
 * for a while.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.power.Fx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

final class Sirens extends Encounter {
    /**
     * Filled in placement order, so it can hold fewer than three singers when a rock cannot be
     * placed; index 1 is the middle rock only when all three succeed.
     */
    private final List<CharacterEntity> sirens = new ArrayList<>();
    /**
     * UUIDs of players who have already had the compulsion hint, so Set.add returning true marks a
     * player's first pull.
     */
    private final Set<UUID> hinted     = new HashSet<>();
    /**
     * Running position in the tune; it also picks which singer sounds each note.
     */
    private int     note;
    /**
     * Value of age until which a boo is in force: the song plays louder and the pull is stronger
     * while age is below it.
     */
    private int     booUntil;
    /**
     * Once set, the pull stops and interact gives only a farewell line.
     */
    private boolean applauded;

    Sirens(ServerPlayer player, int met) {
        super("sirens", player, met);
    }

    /**
     * Accepts a surface block only if every cell of the 5×5 square centred on it is water with an
     * empty block above; the first failing cell rejects it.
     */
    private boolean openWater(BlockPos surface) {
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                if (!level.getFluidState(surface.offset(dx, 0, dz)).is(FluidTags.WATER)) return false;
                if (!level.isEmptyBlock(surface.offset(dx, 1, dz))) return false;
            }
        return true;
    }

    @Override
    boolean setup() {
        BlockPos base = player.blockPosition();
        BlockPos found = null;
        // Up to 300 random columns are tried, and the loop stops at the first one that passes.
        for (int tries = 0; tries < 300 && found == null; tries++) {
            int dx = level.random.nextInt(81) - 40;
            int dz = level.random.nextInt(81) - 40;
            // Offsets come from a square of −40..40, but anything closer than 14 blocks is
            // skipped, so the spot lies at least 14 and at most about 56.6 blocks away.
            if (dx * dx + dz * dz < 14 * 14) continue;
            // The heightmap gives the first block above the topmost block, so below() lands on the
            // top block itself, which is the water surface when the patch qualifies.
            BlockPos surface = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE,
                base.offset(dx, 0, dz)).below();
            // Rejects spots more than 12 blocks above or below the player.
            if (Math.abs(surface.getY() - player.getY()) > 12) continue;
            if (openWater(surface)) found = surface;
        }
        if (found == null) return false;
        this.spot = Vec3.atCenterOf(found);

        float yaw = yawToward(spot, player.position());
        for (int i = 0; i < 3; i++) {
            // Side rocks sit about 1.1 radians either side of the facing toward the player, 1.6
            // blocks out: with yaw 0, i=0 gives a=−1.1, so x=round(1.43)=1 and z=round(0.73)=1,
            // and i=2 gives x=−1, z=1.
            double a = Math.toRadians(yaw) + (i - 1) * 1.1;
            BlockPos rock = found.offset((int) Math.round(-Math.sin(a) * 1.6), 1,
                (int) Math.round(Math.cos(a) * 1.6));
            // The middle rock replaces the computed offset and sits straight above the water
            // centre.
            if (i == 1) rock = found.above();
            // When the rock cannot be placed, that singer is skipped, which is why later code
            // indexes the list by its size.
            if (!prop(rock, Blocks.MOSSY_COBBLESTONE.defaultBlockState())) continue;
            CharacterEntity s = actor("siren", Vec3.atBottomCenterOf(rock.above()),
                yaw + (i - 1) * 20, BodyPose.SIT,
                i == 0 ? "Thelxiepeia" : i == 1 ? "Ligeia" : "Gary");
            s.setExpression(Expression.HAPPY);
            s.playGesture(Gesture.SING);
            s.setNoGravity(true);
            sirens.add(s);
        }
        // With no singer there is nobody for tick or choose to use, so the encounter is refused.
        if (sirens.isEmpty()) return false;
        overhear("Somewhere out on the water, someone is singing. Beautifully. Compellingly. Horribly off-key.");
        return true;
    }

    @Override
    void tick() {
        // A note every 6 ticks.
        if (age % 6 == 0) {
            int[] tune = {0, 4, 7, 12, 11, 7, 4, 2, 0, 7, 12, 16, 15, 12};
            // note advances before the singer is chosen, so singers take turns; the pitch is
            // 2^((n−12)/12), so n=12 plays at 1.0, n=0 at 0.5 and n=16 at about 1.26, each shifted
            // by a random −1, 0 or +1 semitone.
            int n = tune[note++ % tune.length] + level.random.nextInt(3) - 1;
            CharacterEntity singer = sirens.get(note % sirens.size());
            level.playSound(null, singer.getX(), singer.getY() + 1, singer.getZ(),
                SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.RECORDS,
                age < booUntil ? 2.0f : 1.5f, (float) Math.pow(2.0, (n - 12) / 12.0));
            // Particles appear on every other note only.
            if (note % 2 == 0)
                Fx.burst(level, ParticleTypes.NOTE, singer.position().add(0, 1.9, 0), 1, 0.3, 0);
        }
        for (CharacterEntity s : sirens) {
            // Restarts the singing gesture whenever a gesture such as a bow or wave has finished.
            if (s.gesture() == Gesture.NONE) s.playGesture(Gesture.SING);
            if (age % 10 == 0) s.setLookTarget(nearest(s, 30));
        }
        // The pull toward the singers stops once someone applauds.
        if (age % 10 == 0 && !applauded) {
            for (ServerPlayer p : level.players()) {
                // Only players between 3 and 26 blocks from the spot are pulled, and sneaking
                // exempts them.
                double d = p.position().distanceTo(spot);
                if (p.isSpectator() || d > 26 || d < 3 || p.isShiftKeyDown()) continue;
                // The flattened direction is normalised to a unit vector, then scaled to 0.07 per
                // push, or 0.16 while a boo is in force.
                Vec3 pull = spot.subtract(p.position()).multiply(1, 0, 1).normalize()
                    .scale(age < booUntil ? 0.16 : 0.07);
                p.push(pull.x, 0, pull.z);
                // Marks the player's motion as changed so the server sends the push to the client.
                p.hurtMarked = true;
                // Each player gets the hint once per encounter.
                if (hinted.add(p.getUUID())) p.sendSystemMessage(Component.literal(
                    "The singing is... compelling. Your feet move on their own. (Sneak to cover your ears.)")
                    .withColor(0x9FC8E8));
            }
        }
    }

    @Override
    InteractionResult interact(CharacterEntity c, ServerPlayer p) {
        // After an applause every singer gives only the farewell, with no choice offered.
        if (applauded) {
            say(c, "Come back any time! Bring friends! Bring EARS!", Expression.HAPPY, Gesture.WAVE);
            return InteractionResult.CONSUME;
        }
        // met appears to count earlier meetings, and zero selects the first-meeting line.
        say(c, met == 0 ? "A listener! Did you like it? Be honest. No, don't be honest."
            : "YOU came back? Nobody comes back!", Expression.HAPPY, Gesture.NONE);
        choices(p, "Applaud", "applaud", "Boo", "boo");
        return InteractionResult.CONSUME;
    }

    @Override
    void choose(ServerPlayer p, String option) {
        // Uses the second singer when there are at least two, otherwise the only one.
        CharacterEntity lead = sirens.get(Math.min(1, sirens.size() - 1));
        if (option.equals("applaud")) {
            applauded = true;
            for (CharacterEntity s : sirens) {
                s.playGesture(Gesture.BOW, 40);
                s.flashExpression(Expression.ADORING, 80);
            }
            say(lead, "An AUDIENCE! That doesn't JUMP OVERBOARD! Girls, we did it!",
                Expression.ADORING, Gesture.BOW);
            // 20 × 180 = 3600 ticks, the three minutes the chat message promises.
            p.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 20 * 180, 0, false, false, true));
            p.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 20 * 180, 0, false, false, true));
            give(p, named(Items.NAUTILUS_SHELL, 1, "Siren's Shell",
                "Hold it to your ear. You can still hear them. Forever."));
            p.sendSystemMessage(Component.literal("\u2726 The sirens' gift: breathe and swim like a fish (3 minutes).").withColor(0x3FC3C8));
            Awards.grant(p, "tone_deaf");
            // Ends the encounter after the delay passed to leave.
            leave(500);
        } else {
            // Each boo resets the window to 160 ticks from now, the same length as the nausea
            // effect, so repeated boos keep it going.
            booUntil = age + 160;
            p.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 160, 0, false, false, true));
            say(lead, "BOO?! ...Girls. Key change. LOUDER.", Expression.FURIOUS, Gesture.SING);
        }
    }

    @Override
    void poked(CharacterEntity c, ServerPlayer p) {
        say(c, "Hey! We're WORKING here! This is a professional shipwreck!", Expression.ANGRY, Gesture.NONE);
    }
}
