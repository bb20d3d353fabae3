/*
 * Sets up a fetch quest: Greg stands at a ground spot ahead of the player, scaled to 1.5 times
 * size, with up to four named sheep near him and Forty-Three placed much further out. setup fails
 * only when that spot or Forty-Three cannot be produced. interactOther makes the first clicking
 * player her shepherd. tick then steers her toward that player until she comes within five blocks
 * of Greg, when homecoming sets found, plays the reunion and schedules the reward for the
 * shepherd. The found flag stops the following, the marker effects and Greg's greeting and idle
 * lines, and it changes what interact says.
 */
package com.melviro.encounter;

import com.melviro.entity.BodyPose;
import com.melviro.entity.CharacterEntity;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.Awards;
import com.melviro.power.Fx;
import com.melviro.power.Scheduler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Greg the Cyclops counts his sheep and keeps getting stuck at forty-three.
 * Find Forty-Three, right-click her, and she follows you; lead her back to Greg
 * and he rewards you with "sheep milk" and wool. */
final class Cyclops extends Encounter {
    private CharacterEntity greg;
    /**
     * The companion sheep, used only for the bleats at the reunion.
     */
    private final List<Sheep> flock = new ArrayList<>();
    @Nullable private Sheep lost;
    /**
     * This is the first player to right-click Forty-Three. It is reassigned only if that player disconnects.
     */
    @Nullable private ServerPlayer shepherd;
    private boolean greeted, found;
    private int lineAt = 200, lineIdx;

    Cyclops(ServerPlayer p, int met) { super("cyclops", p, met); }

    @Override boolean setup() {
        Vec3 g = groundAhead(14, 22, pos -> true);
        if (g == null) return false;
        spot = g;
        greg = actor("cyclops", g, yawToward(g, player.position()), BodyPose.STAND, "Greg the Cyclops");
        AttributeInstance scale = greg.getAttribute(Attributes.SCALE);
        // SCALE can be absent, so the base value is set only when the attribute exists; 1.5 makes
        // Greg half again as large.
        if (scale != null) scale.setBaseValue(1.5);
        greg.setExpression(Expression.WORRIED);
        greg.playGesture(Gesture.LOOK_AROUND, 60);

        // the flock close by, each sheep named after its number
        for (int i = 0; i < 4; i++) {
            Vec3 at = groundAround(g, level.random.nextFloat() * 360, 180, 2.5, 5, pos -> true);
            if (at != null) {
                Sheep s = sheep(at, "Forty-" + new String[]{"One", "Two", "Four", "Five"}[i]);
                if (s != null) flock.add(s);
            }
        }
        // the lost one, further out
        Vec3 far = groundAround(g, level.random.nextFloat() * 360, 180, 18, 26, pos -> true);
        if (far != null) lost = sheep(far, "Forty-Three");
        if (lost == null) return false;
        overhear("Somewhere nearby, a very large voice is counting sheep. It keeps getting stuck at forty-three.");
        return true;
    }

    /**
     * Builds one named sheep at a random facing, marked persistent so it does not despawn, or
     * returns null when the entity type cannot create one. Callers keep whatever extra returns.
     */
    @Nullable private Sheep sheep(Vec3 at, String name) {
        Sheep s = EntityType.SHEEP.create(level);
        if (s == null) return null;
        s.moveTo(at.x, at.y, at.z, level.random.nextFloat() * 360, 0);
        s.setCustomName(Component.literal(name));
        s.setPersistenceRequired();
        return extra(s);
    }

    @Override void tick() {
        lookAtNearest(greg, 14);

        // following the shepherd, or still missing and marked
        if (!found && lost != null && lost.isAlive() && shepherd != null && !shepherd.hasDisconnected()) {
            // Her path is re-aimed every 10 ticks at speed 1.25, so she tracks a moving player
            // without recomputing on every tick.
            if (age % 10 == 0) lost.getNavigation().moveTo(shepherd, 1.25);
            if (age % 25 == 0) Fx.burst(level, ParticleTypes.HAPPY_VILLAGER, lost.position().add(0, 1.2, 0), 2, .2, .02);
            // A squared distance under 25 means within 5 blocks of Greg. homecoming sets found, so
            // the marker block below skips this same tick.
            if (lost.distanceToSqr(greg) < 25) { homecoming(); }
        }
        // Until she is found, a live Forty-Three shows a marker every 60 ticks and bleats every
        // 180, whether or not anyone is leading her. Because 180 is a multiple of 60, the bleat
        // always falls on a marker tick.
        if (!found && lost != null && lost.isAlive() && age % 60 == 0) {
            Fx.burst(level, ParticleTypes.END_ROD, lost.position().add(0, 1.6, 0), 3, .1, .02);
            if (age % 180 == 0) sound(lost.position(), SoundEvents.SHEEP_AMBIENT, 1.2f, 0.9f);
        }

        ServerPlayer near = nearest(greg, 18); if (near == null) return;
        // After the reunion, Greg says nothing unprompted.
        if (!found) {
            if (!greeted && near.distanceTo(greg) < 9) {
                greeted = true;
                say(greg, met == 0
                        ? "Forty-one, forty-two... FORTY-THREE?! Stranger! Have you seen a sheep? Sheep-shaped? Answers to Forty-Three?"
                        : "You again! Forty-Three ran off AGAIN. She does this. Could you...?", Expression.WORRIED, Gesture.GASP);
                // The hint goes only to the player who triggered the greeting.
                hint(near, "(Find the sheep called Forty-Three, right-click her, and lead her back to Greg.)");
                lineAt = age + 260;
            } else if (greeted && age >= lineAt) {
                say(greg, IDLE[lineIdx++ % IDLE.length], Expression.WORRIED, Gesture.NONE);
                lineAt = age + 280;
            }
        }
    }

    private void homecoming() {
        found = true;
        // Navigation is stopped here because tick no longer re-aims her once found is set.
        lost.getNavigation().stop();
        say(greg, "FORTY-THREE! There you are! Where did you GO?", Expression.HAPPY, Gesture.CHEER);
        for (Sheep s : flock) if (s.isAlive()) sound(s.position(), SoundEvents.SHEEP_AMBIENT, 1f, 1f + level.random.nextFloat() * .3f);
        Fx.burst(level, ParticleTypes.HEART, lost.position().add(0, 1.3, 0), 8, .4, .05);
        // The shepherd is copied into a local for the delayed reward. Only a shepherd who is still
        // connected at this point is queued, and after its 50-tick wait the callback also checks
        // ended.
        ServerPlayer p = shepherd;
        if (p != null && !p.hasDisconnected()) {
            Scheduler.after(50, () -> {
                if (ended) return;
                say(greg, "Thank you, friend! Here. Sheep milk. Don't ask how. Cyclops secret.", Expression.HAPPY, Gesture.NONE);
                toss(greg, p, named(Items.MILK_BUCKET, 1, "Sheep Milk", "Don't ask."));
                toss(greg, p, new ItemStack(Items.WHITE_WOOL, 8));
                Awards.grant(p, "nobodys_sheep");
            });
        }
        // The leave is scheduled whether or not a reward was queued.
        leave(400);
    }

    /** Right-clicking the lost sheep makes her follow you; other sheep interactions are swallowed too. */
    @Override boolean interactOther(ServerPlayer p, Entity e) {
        // Only the first player to click her becomes shepherd, unless that player has disconnected.
        // Later clicks are swallowed with no message.
        if (e == lost && !found) {
            if (shepherd == null || shepherd.hasDisconnected()) {
                shepherd = p;
                p.sendSystemMessage(Component.literal("Forty-Three: ").withColor(0xE8E0D0)
                        .append(Component.literal("Baa. (She decides to follow you. She seems to think this was her idea.)")
                                .withColor(0xF2EEDD)));
                sound(lost.position(), SoundEvents.SHEEP_AMBIENT, 1.2f, 1.2f);
            }
            return true;   // swallow the vanilla sheep interaction
        }
        // Any other sheep click is swallowed, including Greg's flock and Forty-Three after the
        // reunion; clicks on other entities return false.
        return e instanceof Sheep;
    }

    @Override InteractionResult interact(CharacterEntity c, ServerPlayer p) {  // Greg proper only
        // A shepherd who has since disconnected still gets the middle line, since only shepherd !=
        // null is checked.
        if (found) say(greg, "All forty-five, present and accounted for! ...Wait. Forty-four? FORTY-FOUR?!",
                Expression.SHOCKED, Gesture.GASP);
        else if (shepherd != null) say(greg, "Is that her? Bring her closer! I can't see very far. Two eyes. Terrible depth perception.",
                Expression.WORRIED, Gesture.POINT);
        else say(greg, "She's out there somewhere. White. Fluffy. Looks like a sheep. That's the tricky part.",
                Expression.WORRIED, Gesture.SHRUG);
        return InteractionResult.CONSUME;
    }

    @Override void poked(CharacterEntity c, ServerPlayer p) {
        say(greg, "Ow! I'm a CYCLOPS. I could squash you. I won't. Mum says I'm too nice.", Expression.ANGRY, Gesture.NONE);
    }

    private static final String[] IDLE = {
        "Forty-one, forty-two... FORTY-THREE? Where's forty-three?!",
        "Nobody took it! ...No, not NOBODY Nobody. Just nobody.",
        "People always ask about the eye. I've got TWO. I'm the family disappointment.",
        "My cousin Polyphemus has one eye and SO many opinions about my depth perception.",
    };
}
