/*
 * Implements a mortal NPC bound to an owning player, a god and a shrine position, and kept within
 * 12 blocks of that shrine. It is spawned fresh or in place of a villager. Each idleTick call runs
 * one behaviour in priority order: festival partying, an occasional sulk line, an ongoing prayer,
 * cheering when the owner is close, idle chatter, and walking to the shrine to kneel once the
 * prayer timer runs out. Four countdown fields are shared between these steps and reset to random
 * intervals. Right-clicks go to Prayers first, otherwise the NPC speaks a line; death costs faith
 * and frees the shrine slot.
 */
package com.melviro.entity;

import com.melviro.block.ShrineBlockEntity;
import com.melviro.god.God;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.registry.ModEntities;
import com.melviro.ritual.Prayers;
import com.melviro.world.WorldState;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A mortal who worships a player's god. It stays near its shrine, prays there, leaves offerings,
 * cheers for its god and celebrates during festivals.
 */
public class WorshipperEntity extends AnimatedNpc {

    /**
     * Number of appearance variants; create picks 0 to 7, and the lower half use male names. For
     * example, look 5 gives "mortal_5", and since 5 < 4 is false it takes a female name.
     */
    public static final int LOOKS = 8;

    /**
     * Given names are joined with a random job title by a space, e.g. "Eleni the Potter".
     */
    private static final String[] MALE_NAMES = {
            "Nikolaos", "Dimitrios", "Kostas", "Yannis", "Stavros", "Theo",
            "Leonidas", "Petros", "Andreas", "Christos", "Alexios", "Manolis",
            "Spyros", "Vasilis", "Kyriakos", "Philippos"
    };

    private static final String[] FEMALE_NAMES = {
            "Eleni", "Sophia", "Maria", "Katerina", "Ioanna", "Despina",
            "Athina", "Zoe", "Irini", "Chrysa", "Thalia", "Penelope",
            "Daphne", "Kalliope", "Anthea", "Melina"
    };

    private static final String[] JOBS = {
            "the Baker", "the Farmer", "the Potter", "the Shepherd", "the Fisher",
            "the Weaver", "the Smith", "the Scribe", "the Goatherd", "the Olive-Presser",
            "the Very Devout", "the Mildly Confused"
    };

    /**
     * Null when a loaded tag had no "Owner"; then idleTick finds no owner, die does nothing, and
     * mobInteract only uses the stranger lines.
     */
    @Nullable private UUID ownerId;
    private String ownerName = "";
    /**
     * While null, idleTick does nothing and mobInteract passes.
     */
    @Nullable private God god;
    /** The shrine it worships at; it is kept restricted to the area around it. */
    @Nullable private BlockPos shrine;
    /** Whether its death costs the owner faith. */
    private boolean countsForFaith = true;

    /**
     * Ticks left until the next prayer attempt. It keeps going negative while the worshipper walks
     * to the shrine and is reset to 200 below -400.
     */
    private int prayTimer = 400;
    /**
     * Remaining kneeling ticks. While above zero, idleTick runs only the prayer branch.
     */
    private int prayingTicks;
    private int cheerCooldown;
    /**
     * The first chatter roll comes 300 idle ticks after spawning.
     */
    private int chatterCooldown = 300;

    public WorshipperEntity(EntityType<? extends WorshipperEntity> type, Level level) {
        super(type, level);
        this.lockBody = false;
    }

    /**
     * Base mob attributes plus 20 health, 0.5 speed and a 24-block follow range. The goal speeds
     * below are multipliers on this speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    /** Replaces a villager with a worshipper at the same position and facing. */
    @Nullable
    public static WorshipperEntity fromVillager(ServerLevel level, Villager v, UUID owner,
                                                String ownerName, God god, BlockPos shrine,
                                                boolean countsForFaith) {
        // The villager is discarded only after create returns a worshipper, so a null result
        // leaves it in place.
        WorshipperEntity w = create(level, v.position(), v.getYRot(), owner, ownerName, god, shrine,
                countsForFaith);
        if (w == null) return null;
        v.discard();
        return w;
    }

    @Nullable
    public static WorshipperEntity create(ServerLevel level, Vec3 pos, float yaw, UUID owner,
                                          String ownerName, God god, BlockPos shrine,
                                          boolean countsForFaith) {
        // Sets appearance, name, position, home, owner data and the shrine leash before the entity
        // is added to the level.
        WorshipperEntity w = new WorshipperEntity(ModEntities.WORSHIPPER.get(), level);
        var rng = level.getRandom();
        int look = rng.nextInt(LOOKS);
        w.setAppearance("mortal_" + look);
        // With LOOKS = 8, looks 0 to 3 count as male and 4 to 7 as female.
        boolean male = look < LOOKS / 2;
        String name = (male ? MALE_NAMES[rng.nextInt(MALE_NAMES.length)]
                : FEMALE_NAMES[rng.nextInt(FEMALE_NAMES.length)])
                + " " + JOBS[rng.nextInt(JOBS.length)];
        w.setCustomName(Component.literal(name));
        // Places the entity at the villager's or the caller's position and yaw, with pitch 0.
        w.moveTo(pos.x, pos.y, pos.z, yaw, 0f);
        w.setHome(pos, yaw);
        w.ownerId = owner;
        w.ownerName = ownerName;
        w.god = god;
        w.shrine = shrine;
        w.countsForFaith = countsForFaith;
        // A radius of 12 is also used by idleTick and readAdditionalSaveData, so change all three
        // together.
        w.restrictTo(shrine, 12);
        w.setExpression(Expression.HAPPY);
        // Added last, so the entity joins the level fully configured.
        level.addFreshEntity(w);
        return w;
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: staying afloat, panicking, returning inside the shrine radius,
        // strolling, then looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 0.75D));
        this.goalSelector.addGoal(3, new MoveTowardsRestrictionGoal(this, 0.5D));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.4D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    @Override
    protected boolean invulnerableNpc() {
        return false;
    }

    @Nullable public God worshippedGod() { return god; }
    @Nullable public UUID ownerId() { return ownerId; }
    public boolean countsForFaith() { return countsForFaith; }

    @Nullable
    public net.minecraft.core.BlockPos shrinePos() { return shrine; }

    @Override
    protected void idleTick() {
        // Nothing runs on the client or for a worshipper without a god.
        if (god == null || !(level() instanceof ServerLevel sl)) {
            return;
        }
        // Restore the leash to the shrine if it was lost.
        if (shrine != null && !hasRestriction()) restrictTo(shrine, 12);
        // The owner is found by UUID among online players and is null when offline.
        ServerPlayer owner = ownerId == null ? null
                : sl.getServer().getPlayerList().getPlayer(ownerId);
        // The owner must be in the same level, within 10 blocks (squared 100), and report this
        // same god through Powers, compared with ==.
        boolean ownerNear = owner != null && owner.level() == level()
                && owner.distanceToSqr(this) < 10 * 10
                && Powers.data(owner).god == god;
        // Null when there is no shrine position or the block there is no longer a
        // ShrineBlockEntity.
        ShrineBlockEntity home = shrine != null
                && level().getBlockEntity(shrine) instanceof ShrineBlockEntity s ? s : null;

        // A festival outranks praying and the usual chatter.
        if (home != null && home.festival()) {
            partyTick(sl, home, owner);
            return;
        }
        // Sulking shrine: an occasional sad remark.
        if (home != null && home.sulking() && random.nextInt(500) == 0) {
            // The chance is 1 in 500 per tick, so on average one remark per 500 ticks while
            // sulking.
            final String[] sulks = {god.displayName + " didn't come. Again.",
                    "We made a cake and everything.", "It's fine. We're fine.",
                    "I'm not crying. The incense got in my eyes."};
            flashExpression(Expression.SAD, 100);
            sayBubble(sulks[random.nextInt(sulks.length)], 80);
        }

        // Prayer phase. Navigation stops, the worshipper faces the shrine, and the return below
        // skips cheering, chatter and the prayer countdown. Starting from 120, the decremented
        // value hits multiples of 20 at 100, 80, 60, 40, 20 and 0, giving six dust bursts.
        if (prayingTicks > 0) {
            prayingTicks--;
            getNavigation().stop();
            if (shrine != null) this.getLookControl().setLookAt(Vec3.atCenterOf(shrine));
            if (prayingTicks % 20 == 0) {
                Fx.burst(sl, Fx.dust(god.color, 0.9f), position().add(0, 1.6, 0), 3, 0.3, 0.01);
            }
            // The prayer has just finished, so the worshipper stands up and clears its gesture.
            if (prayingTicks == 0) {
                setBodyPose(BodyPose.STAND);
                playGesture(Gesture.NONE);
                // Some prayers end with an offering left at the shrine.
                if (random.nextInt(3) == 0 && shrine != null
                        && level().getBlockEntity(shrine) instanceof ShrineBlockEntity be) {
                    be.addOffering();
                    sayBubble(random.nextBoolean() ? "An offering for " + god.displayName + "!"
                            : "I brought you a little something!", 60);
                    Fx.burst(sl, ParticleTypes.HAPPY_VILLAGER,
                            Vec3.atCenterOf(shrine).add(0, 0.8, 0), 8, 0.3, 0.05);
                }
                // The next prayer comes 600 to 1499 ticks later.
                prayTimer = 600 + random.nextInt(900);
            }
            return;
        }

        if (ownerNear) {
            this.getLookControl().setLookAt(owner, 30f, 30f);
            // Cheer for the owner now and then.
            if (cheerCooldown <= 0) {
                // The next cheer comes 500 to 899 ticks later.
                cheerCooldown = 500 + random.nextInt(400);
                flashExpression(Expression.ADORING, 80);
                playGesture(Gesture.CHEER, 50);
                sayBubble(cheerLine(random), 70);
                Fx.burst(sl, ParticleTypes.HEART, position().add(0, 2.1, 0), 3, 0.3, 0.02);
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.VILLAGER_CELEBRATE,
                        getSoundSource(), 0.8f, 1.1f);
            }
        }
        // The cooldown counts down whether or not the owner is near, but not during prayer or
        // festivals, which return earlier.
        if (cheerCooldown > 0) cheerCooldown--;

        // Idle chatter.
        if (--chatterCooldown <= 0) {
            // The chatter roll repeats every 400 to 999 ticks, and only one roll in three produces
            // a line.
            chatterCooldown = 400 + random.nextInt(600);
            if (random.nextInt(3) == 0) sayBubble(chatterLine(random), 70);
        }

        // Kneel and pray at the shrine.
        if (--prayTimer <= 0 && shrine != null) {
            // Squared distance to the shrine's bottom centre; within 2.6 blocks counts as arrived.
            double d = position().distanceToSqr(Vec3.atBottomCenterOf(shrine));
            if (d > 2.6 * 2.6) {
                // Walk to the shrine, re-issuing the path once a second.
                if (tickCount % 20 == 0) {
                    // The target is the shrine's centre on x, its y, and 1.8 blocks toward +z,
                    // roughly in front of it.
                    getNavigation().moveTo(shrine.getX() + 0.5, shrine.getY(), shrine.getZ() + 1.8, 0.5);
                }
                // Could not get there in time: wait a while before trying again.
                if (prayTimer < -400) prayTimer = 200;
            } else {
                // Starts a 120-tick prayer; from the next tick on, the prayer branch above takes
                // over.
                prayingTicks = 120;
                getNavigation().stop();
                setBodyPose(BodyPose.KNEEL);
                playGesture(Gesture.PRAY);
                setExpression(Expression.HAPPY);
            }
        }
    }

    /** Festival behaviour: gather near the shrine, dance and cheer. */
    private void partyTick(ServerLevel sl, ShrineBlockEntity home,
                           @Nullable net.minecraft.server.level.ServerPlayer owner) {
        // A prayer in progress is cancelled so the worshipper can join the festival.
        if (prayingTicks > 0) { prayingTicks = 0; setBodyPose(BodyPose.STAND); }
        // shrine is non-null here because home can only be non-null when shrine is set.
        net.minecraft.world.phys.Vec3 centre = net.minecraft.world.phys.Vec3.atBottomCenterOf(shrine);
        // 25 is 5 blocks squared. Beyond that, the worshipper walks back and skips dancing.
        if (position().distanceToSqr(centre) > 25) {
            // Drifted: head back to a spot around the shrine.
            if (tickCount % 20 == 0) {
                // A random angle picks a point on a 3-block circle around the shrine, re-rolled
                // every 20 ticks.
                double a = random.nextDouble() * Math.PI * 2;
                getNavigation().moveTo(centre.x + Math.cos(a) * 3, centre.y, centre.z + Math.sin(a) * 3, 0.6);
            }
            return;
        }

        // Pick a new dance move every two seconds.
        if (tickCount % 40 == 0) {
            // CHEER appears twice, so it is picked with chance 2/5 and the others 1/5 each.
            Gesture[] moves = {Gesture.CHEER, Gesture.LAUGH, Gesture.CLAP, Gesture.WAVE, Gesture.CHEER};
            playGesture(moves[random.nextInt(moves.length)], 40);
            flashExpression(random.nextBoolean() ? Expression.HAPPY : Expression.LAUGH, 40);
            // The worshipper looks at the owner only if within 16 blocks in the same level.
            if (owner != null && owner.level() == level() && owner.distanceToSqr(this) < 16 * 16) {
                getLookControl().setLookAt(owner);
            }
        }

        // Festival lines, depending on whether the god has shown up.
        if (tickCount % 20 == 0 && random.nextInt(6) == 0) {
            String n = god == null ? "our god" : god.displayName;
            // festivalAttended picks between excited lines and waiting lines.
            String[] lines = home.festivalAttended()
                    ? new String[]{n.toUpperCase() + " IS HERE!!", "Best. Festival. EVER!",
                    "Dance with us, " + n + "!", "I'm never washing this hand again!"}
                    : new String[]{"Is " + n + " coming?", "I made a cake!", "Praise " + n + "!",
                    "Who brought the lyre?", "Any minute now..."};
            sayBubble(lines[random.nextInt(lines.length)], 60);
        }
    }

    private String cheerLine(RandomSource r) {
        // "our god" is a fallback for a null god, although idleTick already returns early in that
        // case.
        String n = god == null ? "our god" : god.displayName;
        String[] lines = {"IT'S " + n.toUpperCase() + "!!", "Praise " + n + "!",
                "Our god walks among us!", "I touched " + n + "'s shadow!",
                n + " looked at me!!", "Blessed day!", "We are not worthy!",
                "Can I get an autograph?"};
        return lines[r.nextInt(lines.length)];
    }

    private String chatterLine(RandomSource r) {
        // With no god, the lines name "the gods" and "everything" instead.
        String n = god == null ? "the gods" : god.displayName;
        String d = god == null ? "everything" : god.domainName;
        String[] lines = {"Praise be to " + n + ".",
                "I heard " + n + " used to be a mortal. Wild.",
                "Glory to " + n + ", ruler of " + d + "!",
                "Hmm.", "Has anyone seen my goat?", "I should pray more.",
                "Nice weather. Divine, even.", "I hope " + n + " likes bread."};
        return lines[r.nextInt(lines.length)];
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main-hand interaction is handled, so one click does not run twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client only reports success; all effects happen on the server.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        if (god == null || !(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        // Prayers.onGive gets the held item first; when it returns true, the worshipper does not
        // talk.
        if (Prayers.onGive(sp, this, sp.getMainHandItem())) {
            return InteractionResult.CONSUME;
        }

        // Turn to the player before speaking.
        this.getLookControl().setLookAt(player);
        RandomSource r = random;
        String line;
        // The owner gets devoted lines with a bow or cheer; anyone else gets recruiting lines.
        if (ownerId != null && ownerId.equals(sp.getUUID())) {
            flashExpression(Expression.ADORING, 60);
            playGesture(r.nextBoolean() ? Gesture.BOW : Gesture.CHEER, 40);
            String[] lines = {
                    "My lord " + god.displayName + "! I built a little shrine in my heart for you.",
                    "Great " + god.displayName + ", the village prays for you every day!",
                    "Is it true you were a mortal once? You seem so... divine.",
                    "Please bless my goats. They are very good goats.",
                    "I left an offering at your shrine! Did you like it?",
                    "O mighty " + god.displayName + ", ruler of " + god.domainName + ", hi!!",
                    "We sing hymns about you. Mostly in the right key.",
                    "Everyone else worships the old gods. I only worship you."
            };
            line = lines[r.nextInt(lines.length)];
        } else {
            flashExpression(Expression.HAPPY, 50);
            playGesture(Gesture.TALK, 40);
            String[] lines = {
                    "Have you heard the good word of " + god.displayName + "?",
                    "Do you have a moment to talk about " + god.displayName + "?",
                    "I worship " + god.displayName + " now. " + ownerName + " is a great god. Ten out of ten.",
                    "Stranger! Visit the shrine of " + god.displayName + ". Offerings welcome!"
            };
            line = lines[r.nextInt(lines.length)];
        }
        sayBubble(line, 80);
        // The line is also sent to the player's chat, prefixed with the worshipper's name in a
        // second colour.
        sp.sendSystemMessage(net.minecraft.network.chat.Component.literal(getName().getString() + ": ")
                .withColor(0xCDBB99)
                .append(net.minecraft.network.chat.Component.literal(line).withColor(0xF2EEDD)));
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.VILLAGER_AMBIENT,
                getSoundSource(), 0.8f, 1.0f + (r.nextFloat() - 0.5f) * 0.3f);
        return InteractionResult.CONSUME;
    }

    @Override
    public void die(DamageSource source) {
        // Vanilla death handling runs first, then the owner-side effects, only on the server and
        // only with an owner.
        super.die(source);
        if (level() instanceof ServerLevel sl && ownerId != null) {
            // Only worshippers flagged countsForFaith cost the owner one faith.
            if (countsForFaith) WorldState.get(sl.getServer()).addFaith(ownerId, -1);
            // Free its slot at the shrine.
            if (shrine != null && sl.getBlockEntity(shrine) instanceof ShrineBlockEntity be) {
                be.removeWorshipper();
            }
            ServerPlayer owner = sl.getServer().getPlayerList().getPlayer(ownerId);
            if (owner != null && god != null) {
                // The message reads faith after the deduction above, so it shows the new total.
                owner.sendSystemMessage(Component.literal(
                        "✝ Your worshipper " + getName().getString() + " has died. Faith "
                                + WorldState.get(sl.getServer()).faith(ownerId) + ".")
                        .withColor(0x999999));
                // Only reached when the owner is online and the god is set.
                Powers.data(owner).markDirty();
            }
        }
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VILLAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VILLAGER_DEATH; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Null owner, god and shrine are left out of the tag, and the god is stored by its id.
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putString("OwnerName", ownerName);
        if (god != null) tag.putString("God", god.id());
        if (shrine != null) tag.put("Shrine", NbtUtils.writeBlockPos(shrine));
        tag.putBoolean("CountsForFaith", countsForFaith);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Fields missing from the tag read back as null.
        ownerId = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        ownerName = tag.getString("OwnerName");
        god = God.byId(tag.getString("God"));
        shrine = NbtUtils.readBlockPos(tag, "Shrine").orElse(null);
        // A missing key reads as true, matching the field default.
        countsForFaith = !tag.contains("CountsForFaith") || tag.getBoolean("CountsForFaith");
        // The shrine leash is set again from the saved position.
        if (shrine != null) restrictTo(shrine, 12);
        // prayingTicks is not saved, so a worshipper loaded while kneeling is stood up rather than
        // left frozen.
        if (bodyPose() == BodyPose.KNEEL) setBodyPose(BodyPose.STAND);
        // The first prayer is spread by entity id over 200 to 599 ticks. For example, id 1234
        // gives 1234 % 400 = 34, so prayTimer is 234.
        prayTimer = 200 + Mth.abs(getId() % 400);
    }
}
