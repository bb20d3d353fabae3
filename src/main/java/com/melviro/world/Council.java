package com.melviro.world;

import com.melviro.cutscene.CutsceneDirector;
import com.melviro.entity.BodyPose;
import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.entity.GodEntity;
import com.melviro.god.God;
import com.melviro.power.Scheduler;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the living gods present and seated in the Hall of Olympus, and lets them react to what the
 * player does there.
 *
 * Everything here is a static utility with no instance state, hence the private constructor below.
 */
public final class Council {

    private Council() {}

    private static final AABB HALL = new AABB(-40, 70, -40, 40, 130, 40);

    /** True iff every chunk overlapping the hall is actually entity-loaded. */
    public static boolean hallLoaded(ServerLevel olympus) {
        for (int cx = -1; cx <= 0; cx++) {
            for (int cz = -2; cz <= 1; cz++) {
                if (!olympus.areEntitiesLoaded(ChunkPos.asLong(cx, cz))) return false;
            }
        }
        return true;
    }

    /** Find the live council members by god, dropping any duplicates. */
    public static Map<God, GodEntity> find(ServerLevel olympus) {
        Map<God, GodEntity> map = new EnumMap<>(God.class);
        // Statues and visiting gods (couriers) are filtered out here, so they are never counted as
        // council members or discarded as duplicates.
        List<GodEntity> found = olympus.getEntitiesOfClass(GodEntity.class, HALL, g -> !g.isStatue() && !g.courier);
        for (GodEntity g : found) {
            God which = g.god();
            // Entities with no god are left alone: neither kept in the map nor discarded.
            if (which == null) continue;
            // Which copy survives depends on the order getEntitiesOfClass returns them in.
            if (map.containsKey(which)) {
                // A duplicate: the first one found is kept, the rest are discarded.
                g.discard();
            } else {
                map.put(which, g);
            }
        }
        return map;
    }

    /**
     * Make sure every living god is present and seated where they belong, and no dead god lingers.
     * Returns the map keyed by god, or null if the hall's chunks aren't actually loaded (in which
     * case nothing has been spawned or discarded).
     */
    public static Map<God, GodEntity> ensure(ServerLevel olympus) {
        // Returning before find() matters: entities in unloaded chunks would not be found, and the
        // loop would then spawn second copies of gods who are really present.
        if (!hallLoaded(olympus)) return null;
        WorldState s = WorldState.get(olympus.getServer());
        Map<God, GodEntity> map = find(olympus);
        for (God god : God.values()) {
            GodEntity g = map.get(god);
            if (!s.isAlive(god)) {
                if (g != null) {
                    g.discard();
                    // Removed so the returned map holds only living gods.
                    map.remove(god);
                }
                continue;
            }
            if (g == null) {
                g = spawn(olympus, god);
                map.put(god, g);
            }
            // A slain god stays dead; one who merely left the throne re-seats.
            resetToHome(g, god);
        }
        return map;
    }

    /**
     * Spawn any living god who isn't here, and do NOT touch the ones who are.
     * Dead gods still present are discarded.
     */
    public static void populate(ServerLevel olympus) {
        if (!hallLoaded(olympus)) return;
        WorldState s = WorldState.get(olympus.getServer());
        Map<God, GodEntity> map = find(olympus);
        for (God god : God.values()) {
            GodEntity g = map.get(god);
            if (!s.isAlive(god)) {
                if (g != null) g.discard();
            } else if (g == null) {
                // Only freshly spawned gods are re-seated. Gods already present keep any scene
                // state they have.
                resetToHome(spawn(olympus, god), god);
            }
        }
    }

    /** Spawn one god standing/sitting in their assigned spot. */
    private static GodEntity spawn(ServerLevel olympus, God god) {
        GodEntity g;
        // Hades' spot, yaw and pose must match the values in resetToHome.
        if (god == God.HADES) {
            g = GodEntity.create(olympus, god, OlympusLayout.HADES_SPOT, -135f, BodyPose.STAND);
        } else {
            OlympusLayout.Seat seat = OlympusLayout.seat(god);
            g = GodEntity.create(olympus, god, seat.npcPos(), seat.yaw(), BodyPose.SIT);
        }
        olympus.addFreshEntity(g);
        return g;
    }

    // ----------------------------------------------------------------- reactions to player magic

    private static long nextReaction;

    /** World shutdown: the next world's clock may be behind this cooldown. */
    public static void clear() {
        nextReaction = 0;
    }

    /**
     * Lets the gods near a casting player react. Rate-limited to once per 80 ticks unless the cast
     * is an ultimate, and only one god actually comments.
     */
    public static void reactToMagic(ServerPlayer p, boolean ultimate) {
        if (p.level().dimension() != ModDimensions.OLYMPUS) return;
        if (CutsceneDirector.isInCutscene(p)) return;
        ServerLevel olympus = p.serverLevel();
        long now = olympus.getGameTime();
        // An ultimate skips the cooldown but still restarts it on the next line. nextReaction is
        // static, so one player's cast mutes non-ultimate reactions for every player in Olympus.
        if (now < nextReaction && !ultimate) return;
        // For example, a cast at tick 1000 blocks non-ultimate reactions until tick 1080.
        nextReaction = now + 80;

        List<GodEntity> near = olympus.getEntitiesOfClass(GodEntity.class,
                p.getBoundingBox().inflate(ultimate ? 40 : 16), g -> !g.isStatue() && !g.scripted && !g.courier);
        if (near.isEmpty()) return;

        RandomSource r = p.getRandom();
        // Everyone nearby wakes; about a third of them (all, for an ultimate) turn to look.
        for (GodEntity g : near) {
            if (g.isDozing()) g.wakeUp(true);
            // Each god turns independently with odds of 1 in 3, so any number from none to all may
            // look.
            if (ultimate || r.nextInt(3) == 0) {
                g.setLookTarget(p);
                g.flashExpression(ultimate ? Expression.SHOCKED : Expression.WORRIED, 40);
                g.playGesture(ultimate ? Gesture.GASP : Gesture.SWEAT, 30);
            }
        }
        // Only one of them actually comments.
        GodEntity speaker = near.get(r.nextInt(near.size()));
        God g = speaker.god();
        // A god-less entity may be chosen. It still woke and reacted above, but no one speaks.
        if (g == null) return;
        String line;
        // These defaults apply to generic complaints and to every signature line not overridden
        // below.
        Expression face = Expression.ANGRY;
        Gesture move = Gesture.POINT;

        // Ares is checked before ultimate, so he always cheers, even at an ultimate.
        if (g == God.ARES) {
            line = ultimate ? "NOW WE'RE TALKING!" : "YES! MORE! BREAK SOMETHING!";
            face = Expression.LAUGH;
            move = Gesture.CHEER;
        } else if (ultimate) {
            line = switch (g) {
                case ZEUS -> "Show-off. ...Mine's bigger.";
                default -> switch (r.nextInt(4)) {
                    case 0 -> "WHAT ARE YOU DOING?!";
                    case 1 -> "EVERYONE DOWN!";
                    case 2 -> "NOT IN THE HALL!";
                    default -> "Oh, great. Show-off.";
                };
            };
            face = Expression.SHOCKED;
            move = Gesture.GASP;
        } else if (r.nextInt(3) == 0) {
            // One time in three, a generic complaint rather than someone's signature line.
            line = switch (r.nextInt(5)) {
                case 0 -> "Not in the hall!";
                case 1 -> "We JUST had the floors polished.";
                case 2 -> "Take it outside!";
                case 3 -> "Indoor voices! Indoor POWERS!";
                default -> "Mind the thrones!";
            };
        } else {
            line = switch (g) {
                case ZEUS -> "Only I get to do that in here!";
                case HERA -> "Do you KNOW how long it took to get the gold out of the carpets?";
                case POSEIDON -> "Ha! Good one! Do it again! ...Don't tell Zeus I said that.";
                case DEMETER -> "Not near the plants, dear!";
                case ATHENA -> "Statistically, that was a bad idea.";
                case HEPHAESTUS -> "Scorch my thrones and you're re-welding them.";
                case APOLLO -> "Cute. Have you seen MY light show?";
                case ARTEMIS -> "You'll scare the owls.";
                case APHRODITE -> "My HAIR!";
                case HERMES -> "I'm not cleaning that up.";
                case DIONYSUS -> "*hic* Ooooh, pretty lights!";
                case HESTIA -> "Careful, dear! Mind the hearth!";
                case HADES -> "...Could you not.";
                default -> "Hey!";
            };
            // Each god's body matches its voice.
            if (g == God.DIONYSUS || g == God.POSEIDON) {
                face = Expression.LAUGH;
                move = Gesture.LAUGH;
            } else if (g == God.HADES || g == God.ARTEMIS || g == God.HERMES) {
                face = Expression.BORED;
                move = Gesture.ARMS_CROSSED;
            } else if (g == God.APHRODITE) {
                face = Expression.SHOCKED;
                move = Gesture.GASP;
            }
        }

        speaker.setLookTarget(p);
        speaker.sayBubble(line, 60);
        speaker.flashExpression(face, 60);
        speaker.playGesture(move, 40);
        speaker.setTalking(true);
        // The talking animation stops after 30 ticks while the bubble stays up for 60.
        Scheduler.after(30, () -> speaker.setTalking(false));
    }

    /** Gods near a choking player in Olympus panic, and one of them shouts. */
    public static void reactToChoking(ServerPlayer p) {
        if (p.level().dimension() != ModDimensions.OLYMPUS) return;
        List<GodEntity> near = p.serverLevel().getEntitiesOfClass(GodEntity.class,
                p.getBoundingBox().inflate(20), g -> !g.isStatue() && !g.scripted && !g.courier);
        if (near.isEmpty()) return;
        for (GodEntity g : near) {
            if (g.isDozing()) g.wakeUp(false);
            g.setLookTarget(p);
            g.flashExpression(Expression.PANIC, 50);
            g.playGesture(Gesture.GASP, 40);
        }
        GodEntity speaker = near.get(p.getRandom().nextInt(near.size()));
        speaker.sayBubble(p.getRandom().nextBoolean() ? "NOT AGAIN!" : "CHEW! THOROUGHLY!", 60);
        speaker.setTalking(true);
        // Forty ticks later the gods look awkward. isAlive skips any god removed in the meantime.
        Scheduler.after(40, () -> {
            speaker.setTalking(false);
            for (GodEntity g : near) if (g.isAlive()) g.flashExpression(Expression.AWKWARD, 60);
        });
    }

    /** Re-seat one god: clear all scripted state so stale flags/tasks can't leak between scenes. */
    public static void resetToHome(GodEntity g, God god) {
        Vec3 home;
        float yaw;
        BodyPose pose;
        if (god == God.HADES) {
            home = OlympusLayout.HADES_SPOT; yaw = -135f; pose = BodyPose.STAND;
        } else {
            OlympusLayout.Seat seat = OlympusLayout.seat(god);
            home = seat.npcPos(); yaw = seat.yaw(); pose = BodyPose.SIT;
        }
        // Woken first, so the pose and expression set below take effect on an awake god.
        g.wakeUp(false);
        g.inScene = false;
        g.scripted = false;
        // The body lock, disabled gravity and cleared velocity keep the god fixed in place at
        // home. Without them a seated god could fall or drift out of the seat.
        g.lockBody = true;
        g.setNoGravity(true);
        g.setDeltaMovement(Vec3.ZERO);
        // Pitch is reset to 0 so the god faces level.
        g.moveTo(home.x, home.y, home.z, yaw, 0f);
        g.setHome(home, yaw);
        g.setBodyPose(pose);
        g.setExpression(Expression.NEUTRAL);
        g.playGesture(Gesture.NONE);
        g.setTalking(false);
        g.clearBubble();
        // Visibility is forced back on whatever state the god was in before.
        g.setInvisible(false);
    }
}
