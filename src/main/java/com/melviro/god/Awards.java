/*
 * Grants the mod's advancements by id and runs the faith-milestone and rank-promotion flow. grant
 * looks up an advancement in the "melviro" namespace and awards each of its remaining criteria, so
 * one call completes it, and an unknown or finished advancement is left alone. faithGained is
 * given a player's faith count before and after a change. It first grants the worshipper
 * milestones to anyone. Only when Powers.rankTitle gives a different title for the two counts and
 * the player is a full god does it show a title card, apply the divine body again, play effects
 * and sound, send the promotion messages and mark the GodData dirty.
 */
package com.melviro.god;

import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.registry.ModSounds;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/** Central place for granting the mod's advancements. */
public final class Awards {
    /**
     * Holds only static members and is never instantiated.
     */
    private Awards() {}

    /**
     * Each value is an advancement path under the "melviro" namespace, so it must match the
     * advancement's id exactly; a mismatch makes grant do nothing.
     */
    public static final String TRIAL = "trial";
    public static final String HIRED = "hired";
    public static final String ULTIMATE = "ultimate";
    public static final String COMMUTE = "commute";
    public static final String LEAP = "leap";
    public static final String FIRST_WORSHIPPER = "first_worshipper";
    public static final String CONGREGATION = "congregation";
    public static final String OLYMPIAN = "olympian";
    public static final String OFFERING = "offering";
    public static final String AMBROSIA = "ambrosia";
    public static final String POKE = "poke";
    public static final String PRAYER = "answered_prayer";
    public static final String CRITIC = "five_stars";
    public static final String FESTIVAL = "festival";
    public static final String ORACLE = "oracle";
    public static final String UNDERWORLD = "underworld";
    public static final String FERRY = "ferry";
    public static final String STYX = "styx";
    public static final String TICKET = "ticket";
    public static final String CERBERUS = "good_boy";
    public static final String SISYPHUS = "it_never_helps";
    public static final String CLOSURE = "closure";
    public static final String REVIEW = "performance_review";
    public static final String JUDGE = "judge";
    public static final String CHICKEN = "chicken";
    public static final String DISGUISE = "disguise";
    public static final String MYTH = "tall_tales";
    public static final String ICARUS = "icarus";
    public static final String NARCISSUS = "narcissus";
    public static final String MIDAS = "midas_touch";
    public static final String PANDORA = "pandora";
    public static final String ORPHEUS = "encore";
    public static final String PROMETHEUS = "stolen_fire";
    public static final String DIOGENES = "blocking_my_sun";
    public static final String ALL_MYTHS = "local_legends";
    public static final String PARCEL = "special_delivery";
    public static final String PRANK = "divine_comedy";
    public static final String WRATH = "gods_hate_me";
    public static final String LATERAL = "lateral_move";
    public static final String SHAME = "hall_of_shame";
    public static final String MEDUSA = "fashion_emergency";
    public static final String MEDUSA_STARE = "stone_cold";
    public static final String SIRENS = "tone_deaf";
    public static final String TROJAN = "geeks_bearing_gifts";
    public static final String ACHILLES = "first_aid";
    public static final String ACHILLES_HEEL = "achilles_heel";
    public static final String CYCLOPS = "nobodys_sheep";
    public static final String MEETING = "order_order";

    public static void grant(ServerPlayer p, String id) {
        // The lookup returns null when no advancement with this id is loaded, for example when a
        // constant does not match any advancement file.
        AdvancementHolder adv = p.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("melviro", id));
        if (adv == null) return;
        // Creates an empty progress record for the player if none exists yet.
        AdvancementProgress progress = p.getAdvancements().getOrStartProgress(adv);
        // An already-completed advancement returns here, so repeated calls for the same id do
        // nothing.
        if (progress.isDone()) return;
        // Awarding every remaining criterion completes advancements that have several criteria in
        // a single call.
        for (String criterion : progress.getRemainingCriteria()) {
            p.getAdvancements().award(adv, criterion);
        }
    }

    public static void faithGained(ServerPlayer p, int before, int after) {
        // faith milestones for any mortal
        grant(p, FIRST_WORSHIPPER);
        // For example, after = 6 grants CONGREGATION while after = 5 does not.
        if (after >= 6) grant(p, CONGREGATION);

        // Promotion is detected by comparing rank titles rather than counts, so a gain that stays
        // within one title band returns at the next line.
        String was = Powers.rankTitle(before), now = Powers.rankTitle(after);
        if (was.equals(now)) return;
        GodData d = Powers.data(p);
        // Mortals can still earn the milestones above, but only a player who is fully a god gets
        // the promotion ceremony.
        if (!d.isGod()) return;
        God g = d.god;
        // a promotion — do it properly
        String quip = switch (now) {
            case "Minor" -> "Someone believes in you! Just the one, but still.";
            case "Rising" -> "Three worshippers. That's practically a cult.";
            case "Revered" -> "The mortals are building you a following. Try not to let it go to your head.";
            case "Olympian" -> "Fine. FINE. You're one of us now. Properly.";
            default -> "";
        };
        Fx.titleCard(p, now + " " + g.displayName, quip, g.color, 80);
        // An empty perk suppresses the "New power" message further down.
        String perk = switch (now) {
            case "Minor" -> "More health, strength and ichor. Your powers hit 10% harder.";
            case "Rising" -> "Soaring: flying costs half as much ichor, and you fly faster.";
            case "Revered" -> "Dread: ordinary monsters won't dare attack you, and flee when you come near.";
            case "Olympian" -> "Command the heavens: /pantheon sky <day|night|clear|rain|thunder>.";
            default -> "";
        };
        // Applies the divine body again at the new rank, before the effects and messages.
        Powers.applyDivineBody(p, true);
        // Both bursts are centred one block above the player's feet.
        Fx.burst(p.serverLevel(), ParticleTypes.TOTEM_OF_UNDYING, p.position().add(0, 1, 0), 60, 0.6, 0.5);
        Fx.burst(p.serverLevel(), Fx.dust(g.color, 1.6f), p.position().add(0, 1, 0), 40, 0.8, 0.1);
        p.playNotifySound(ModSounds.FANFARE.get(), SoundSource.MASTER, 0.9f, 1.0f);
        // The memo comes from Hermes, or from Apollo when the promoted god is Hermes, so a god
        // never delivers its own memo.
        God herald = g == God.HERMES ? God.APOLLO : God.HERMES;
        p.sendSystemMessage(Component.literal(herald.displayName + ": ").withColor(herald.color)
                .append(Component.literal("Memo from the Council: you've been promoted to " + now + " "
                        + g.displayName + ". "
                        + (now.equals("Olympian") ? "Zeus signed it. Grudgingly." : "Keep it up!")).withColor(0xF2EEDD)));
        if (!perk.isEmpty()) p.sendSystemMessage(Component.literal("✦ New power: ").withColor(g.color)
                .append(Component.literal(perk).withColor(0xF2EEDD)));
        // OLYMPIAN is granted only at the moment the title changes to "Olympian".
        if (now.equals("Olympian")) grant(p, OLYMPIAN);
        d.markDirty();
    }
}
