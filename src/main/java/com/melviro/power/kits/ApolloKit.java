/*
 * Defines one god's power kit: five active abilities, an ultimate, and passive behaviour for the
 * player who carries it. The constructor registers each ability with a method reference that
 * receives a Ctx, and each handler returns true to report a successful use, or returns the result
 * of c.fail on refusal. The oracle and its compass helper use Ctx.data as memory across uses to
 * rotate through structure kinds. The overridden hooks run per tick (the ultimate, sunlight
 * regeneration) and set the night flaw and the damage multiplier it drives.
 */
package com.melviro.power.kits;

import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.power.Ctx;
import com.melviro.power.Fx;
import com.melviro.power.GodKit;
import com.melviro.power.Scheduler;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;

/** Apollo — golden archer, the Oracle of Delphi, lord of the sun and song. */
public class ApolloKit extends GodKit {

    /**
     * Packed RGB colour used for dust particles, the hymn ring and the oracle's chat message.
     */
    private static final int GOLD = 0xFFC940;
    /**
     * Paler RGB colour used for the solar flare ring and the ultimate's sphere.
     */
    private static final int SUN = 0xFFF1A8;

    /** The Oracle's targets, cycled through one each use. */
    private static final String[] ORACLE_NAMES = {"a village", "a stronghold", "a trial chamber",
            "a woodland mansion", "an ocean monument"};
    /**
     * Generic arrays cannot be created directly, so a raw array is cast. Entries pair by index
     * with ORACLE_NAMES; the index is taken modulo this array's length, so both arrays must keep
     * the same length and order.
     */
    @SuppressWarnings("unchecked")
    private static final TagKey<Structure>[] ORACLE_TAGS = new TagKey[] {
            StructureTags.VILLAGE, StructureTags.EYE_OF_ENDER_LOCATED, StructureTags.ON_TRIAL_CHAMBERS_MAPS,
            StructureTags.ON_WOODLAND_EXPLORER_MAPS, StructureTags.ON_OCEAN_EXPLORER_MAPS};

    /**
     * Each handler is bound as a method reference; the icon, number arguments and description pass
     * through to the base class as given.
     */
    public ApolloKit() {
        super(God.APOLLO);
        ability("Sun Arrows", "☀", 12, 1, "Loose three blazing golden arrows in a spread.", this::arrows);
        ability("Solar Flare", "✹", 30, 12, "Unleash a blinding burst of sunlight: enemies are blinded and set ablaze, and the undead take triple damage.", this::flare);
        ability("Hymn of Healing", "♫", 30, 20, "Play a healing melody on your lyre: you and your allies heal, regenerate, and are cleansed of poison and wither.", this::hymn);
        ability("Oracle of Delphi", "◈", 40, 90, "Consult your oracle: learn the direction and distance to the nearest village, stronghold, trial chamber, mansion or monument (cycles each use).", this::oracle);
        ability("Chariot of the Sun", "➹", 25, 10, "Charge forward in a blaze of sunlight, scorching everything in your path.", this::chariot);
        ultimate("Radiance", "☼", "30 seconds: you shine like the sun. Nearby enemies burn, allies regenerate, and every Sun Arrows volley fires seven arrows.");
        passive("Sunlit", "Regeneration while you stand in direct sunlight.");
        passive("Far-Shooter", "Every arrow you fire burns and hits 30% harder.");
        passive("Healer", "All healing you receive is 25% stronger.");
        flaw("Sun-Bound", "At night (and in the sunless Nether) your light fades: less power damage and slow ichor.");
    }

    /**
     * Arrows fan out symmetrically around the look direction: for 3 arrows at 8° the yaw offsets
     * are -8, 0 and 8; empowered, 7 arrows at 6° span -18 to 18.
     */
    private boolean arrows(Ctx c) {
        int n = c.empowered ? 7 : 3;
        float spread = c.empowered ? 6f : 8f;
        for (int i = 0; i < n; i++) {
            float yaw = (i - (n - 1) / 2f) * spread;
            Arrow a = new Arrow(c.level, c.p, new ItemStack(Items.ARROW), null);
            a.shootFromRotation(c.p, c.p.getXRot(), c.p.getYRot() + yaw, 0, 3.2f, 0.5f);
            a.setBaseDamage(c.dmg(3.0f));
            a.setCritArrow(true);
            a.igniteForSeconds(100);
            // Players outside creative mode cannot pick these conjured arrows back up.
            a.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
            c.level.addFreshEntity(a);
        }
        Fx.burst(c.level, Fx.dust(GOLD, 1.2f), c.eye().add(c.look()), 10, 0.2, 0.05);
        Fx.sound(c.level, c.eye(), SoundEvents.ARROW_SHOOT, 1.0f, 1.3f);
        Fx.sound(c.level, c.eye(), SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f, 1.6f);
        return true;
    }

    /**
     * All effects and damage are centred on the caster's chest; each hostile within 10 blocks is
     * blinded for 100 ticks, set burning, and dealt 16 if its type is tagged undead, otherwise 6.
     */
    private boolean flare(Ctx c) {
        Vec3 at = c.chest();
        Fx.burst(c.level, ParticleTypes.FLASH, at, 1, 0, 0);
        Fx.burst(c.level, ParticleTypes.END_ROD, at, 80, 0.2, 0.6);
        Fx.ringOut(c.level, Fx.dust(SUN, 1.8f), at, 0.5, 40, 0.8);
        Fx.flashNear(c.level, at, 14, 0xCCFFF6C0, 10);
        Fx.sound(c.level, at, SoundEvents.BEACON_POWER_SELECT, 1.5f, 1.4f);
        Fx.sound(c.level, at, SoundEvents.FIRECHARGE_USE, 1.0f, 0.8f);
        for (LivingEntity e : c.hostiles(10)) {
            e.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
            e.igniteForSeconds(6);
            boolean undead = e.getType().is(EntityTypeTags.UNDEAD);
            c.hurt(e, undead ? 16f : 6f);
        }
        return true;
    }

    /**
     * The heal and cleanse happen at once, while the melody plays over later ticks through the
     * scheduler.
     */
    private boolean hymn(Ctx c) {
        // Harp melody, in note-block pitch steps
        int[] notes = {6, 10, 13, 18, 13, 10, 15, 18};
        ServerPlayer p = c.p;
        Scheduler.repeat(3, notes.length, i -> {
            // Maps a note step to a pitch multiplier with step 12 as 1.0; each 12 steps doubles
            // it, so 18 gives about 1.41 and 6 about 0.71.
            float pitch = (float) Math.pow(2, (notes[i] - 12) / 12.0);
            Fx.sound(c.level, p.position(), SoundEvents.NOTE_BLOCK_HARP, 1.2f, pitch);
            Fx.moving(c.level, ParticleTypes.NOTE,
                    p.position().add((c.rand().nextDouble() - 0.5) * 1.5, 2.2,
                            (c.rand().nextDouble() - 0.5) * 1.5),
                    new Vec3(notes[i] / 24.0, 0, 0), 1);
        });
        // Each healed entity also gains Regeneration II for 160 ticks and loses poison and wither.
        K.healFriends(c, 10, 10f, e -> {
            e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 160, 1));
            e.removeEffect(MobEffects.POISON);
            e.removeEffect(MobEffects.WITHER);
        });
        Fx.ring(c.level, Fx.dust(GOLD, 1.2f), c.pos().add(0, 0.3, 0), 4, 40);
        return true;
    }

    /**
     * The Oracle of Delphi: reports the direction and distance of the nearest structure
     * of the current kind. Each use turns to the next kind in the list.
     */
    private boolean oracle(Ctx c) {
        if (c.level.dimension() != Level.OVERWORLD) return c.fail("The Oracle only sees the mortal world.");
        // The stored counter picks the structure kind, and the next value is saved before
        // searching, so a failed search still advances the cycle. A stored 7 gives 7 % 5 = 2
        // (trial chamber) and saves 3; a stored 5 wraps to 0 (village).
        int idx = c.data.getInt("apollo_oracle") % ORACLE_TAGS.length;
        c.data.putInt("apollo_oracle", idx + 1);
        // The final false means already-discovered structures are not skipped.
        BlockPos found = c.level.findNearestMapStructure(ORACLE_TAGS[idx], c.p.blockPosition(), 64, false);
        Fx.burst(c.level, ParticleTypes.ENCHANT, c.eye(), 60, 0.8, 0.5);
        Fx.sound(c.level, c.pos(), SoundEvents.EVOKER_PREPARE_SUMMON, 0.8f, 1.4f);
        if (found == null) {
            // Strips a leading article, so "an ocean monument" reads "sees no ocean monument".
            c.msg("◈ The Oracle sees no " + ORACLE_NAMES[idx].replaceFirst("^an? ", "") + " anywhere near. Try again tomorrow.");
            return true;
        }
        Vec3 to = Vec3.atCenterOf(found).subtract(c.pos());
        // Distance is horizontal only; height difference is ignored.
        double dist = Math.sqrt(to.x * to.x + to.z * to.z);
        String dir = compass(to.x, to.z);
        c.p.sendSystemMessage(Component.literal("◈ The Oracle speaks: \""
                + capitalize(ORACLE_NAMES[idx]) + " lies " + (int) dist + " blocks to the " + dir + ".\"")
                .withColor(GOLD));
        // A trail of 24 particles, 0.8 blocks apart (19.2 blocks in all), points along the flat
        // direction.
        Vec3 flat = new Vec3(to.x, 0, to.z).normalize();
        for (int i = 1; i <= 24; i++) {
            Fx.point(c.level, ParticleTypes.END_ROD, c.pos().add(0, 1.2, 0).add(flat.scale(i * 0.8)));
        }
        c.p.addEffect(new MobEffectInstance(MobEffects.LUCK, 6000, 0));
        return true;
    }

    /**
     * Uppercases only the first character, e.g. "a village" becomes "A village"; an empty string
     * is returned unchanged.
     */
    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Eight-way compass direction from a horizontal offset (+x east, +z south). */
    static String compass(double dx, double dz) {
        // Swapping the arguments and negating z measures clockwise from north: (0, -1) gives 0°,
        // (1, 0) gives 90°. With dx 10 and dz 10, atan2(10, -10) is 135°, which rounds to sector
        // 3, south-east.
        double angle = Math.toDegrees(Math.atan2(dx, -dz));
        if (angle < 0) angle += 360;
        String[] dirs = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};
        // The % 8 folds angles near 360 back to north: 350 / 45 rounds to 8, which becomes 0.
        return dirs[(int) Math.round(angle / 45) % 8];
    }

    private boolean chariot(Ctx c) {
        Vec3 f = c.forward();
        K.dash(c.p, f, 1.9, 0.15);
        c.p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1));
        ServerPlayer p = c.p;
        // Entity ids already struck, so each hostile takes damage and fire at most once across all
        // twelve pulses even while it stays in range.
        Set<Integer> hit = new HashSet<>();
        Fx.sound(c.level, c.pos(), SoundEvents.BLAZE_SHOOT, 1.0f, 0.8f);
        Scheduler.repeat(1, 12, i -> {
            Fx.burst(c.level, ParticleTypes.FLAME, p.position().add(0, 0.6, 0), 8, 0.4, 0.3, 0.4, 0.02);
            Fx.burst(c.level, Fx.dust(GOLD, 1.5f), p.position().add(0, 1.0, 0), 4, 0.4, 0.02);
            // Uses the player's live position on each pulse, so the hit zone follows the dash.
            for (LivingEntity e : c.hostiles(p.position(), 2.5)) {
                if (hit.add(e.getId())) {
                    c.hurt(e, 6f);
                    e.igniteForSeconds(5);
                }
            }
        });
        return true;
    }

    @Override
    public void onUltimateTick(Ctx c, int ticksLeft) {
        // Draws the sun sphere every third tick; once per 20 ticks it burns hostiles within 8
        // blocks for 3 seconds, deals 2.5 damage and gives friends in that radius short
        // Regeneration II.
        if (ticksLeft % 3 == 0) {
            Fx.sphere(c.level, Fx.dust(SUN, 1.1f), c.chest(), 2.2, 12);
        }
        if (ticksLeft % 20 == 0) {
            for (LivingEntity e : c.hostiles(8)) {
                e.igniteForSeconds(3);
                c.hurt(e, 2.5f);
            }
            K.healFriends(c, 8, 1f, e -> e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 1)));
        }
    }

    @Override
    public void tick(ServerPlayer p, GodData d, int age) {
        // Checked once per 20 ticks: regeneration is kept only by day, without rain, with open sky
        // above the block over the player's feet.
        if (age % 20 == 0 && p.level().isDay() && p.level().canSeeSky(p.blockPosition().above()) && !p.level().isRaining()) {
            keep(p, MobEffects.REGENERATION, 0);
        }
    }

    @Override
    public boolean flawActive(ServerPlayer p, GodData d) {
        return !p.level().isDay();
    }

    @Override
    public String flawStatus(ServerPlayer p, GodData d) {
        return "Night: your light fades";
    }

    @Override
    public float damageScale(ServerPlayer p, GodData d) {
        // Returns a multiplier of 0.75 while the flaw holds and 1.10 otherwise, so a base 10
        // becomes 7.5 at night or 11 by day.
        return flawActive(p, d) ? 0.75f : 1.10f;
    }
}
