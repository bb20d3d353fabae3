/*
 * Builds the dialogue a god speaks to a player as Line records, each pairing text with an
 * Expression and a Gesture for the speaker. banter and quip draw from a shared pool and a per-god
 * pool, and pick the shared pool on a one-in-three roll of the player's own RandomSource. quip
 * also has a greeting branch for players whose GodData marks them as gods. grudge and poked answer
 * a hit: grudge picks at random from four shared lines and one god-specific one, while poked
 * returns a fixed retort. Every call builds its arrays afresh and keeps no state between calls.
 */
package com.melviro.cutscene;

import com.melviro.entity.Expression;
import com.melviro.entity.Gesture;
import com.melviro.god.God;
import com.melviro.god.GodData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Spoken lines for the gods: banter and quips mix a generic pool with
 * per-god personal lines; grudge and poked are reactions to being hit.
 */
public final class Lines {
    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private Lines() {
    }

    /**
     * Immutable value returned by every method here: the words to show, the face to make and the
     * body gesture to play while saying them.
     */
    public record Line(String text, Expression expression, Gesture gesture) {
    }

    /**
     * Short name that keeps the long line tables readable; it only forwards its three arguments to
     * the Line constructor.
     */
    private static Line l(String t, Expression f, Gesture g) {
        return new Line(t, f, g);
    }

    /**
     * Picks one idle conversation line from god to the player. The RandomSource comes from the
     * player, and d describes the player, not the speaker, so its god field is the player's own
     * divine role.
     */
    public static Line banter(God god, ServerPlayer player, GodData d) {
        RandomSource r = player.getRandom();
        // Only the first generic line uses this. A player with no god role is addressed as mortal;
        // otherwise the line uses that role's display name.
        String you = d.god == null ? "mortal" : d.god.displayName;
        // Four lines shared by every god; their order has no effect, since the index is drawn at
        // random.
        Line[] generic = {
                l("Still can't believe that happened. Anyway! How's the godding going, " + you + "?",
                        Expression.AWKWARD, Gesture.SHRUG),
                l("Have you read the codex yet? Athena keeps asking.", Expression.NEUTRAL, Gesture.TALK),
                l("Build a shrine near a village. Mortals love a good shrine.", Expression.HAPPY, Gesture.TALK),
                l("We're... not going to talk about the incident. Deal?", Expression.AWKWARD, Gesture.SWEAT)
        };
        // Switch expression with no default, so Java requires a case for every God constant.
        // Adding a god to the enum means adding a case here and in quip's switch, while grudge and
        // poked fall back to their defaults.
        Line[] personal = switch (god) {
            case ZEUS -> new Line[]{
                    l("I am the King of the Gods. You may bow. ...You don't have to. But you may.",
                            Expression.SMUG, Gesture.ARMS_CROSSED),
                    l("Do NOT touch the weather without asking me first.", Expression.ANGRY, Gesture.POINT),
                    l("Hera says I should be nicer to the new hires. So: hello. Nicely.", Expression.AWKWARD,
                            Gesture.WAVE)
            };
            case HERA -> new Line[]{
                    l("I'm watching you. All hundred of my eyes are.", Expression.SUSPICIOUS, Gesture.ARMS_CROSSED),
                    l("If Zeus asks, I was here the whole time.", Expression.SMUG, Gesture.NONE),
                    l("Peacocks are the most majestic birds. Do not argue.", Expression.DETERMINED, Gesture.POINT)
            };
            case POSEIDON -> new Line[]{
                    l("Ha! A mortal promoted! Welcome aboard, as we say at sea!", Expression.LAUGH, Gesture.LAUGH),
                    l("Have you tried going for a swim? Everything's better with a swim.", Expression.HAPPY,
                            Gesture.TALK),
                    l("I invented the horse, you know. You're welcome.", Expression.SMUG, Gesture.ARMS_CROSSED)
            };
            case DEMETER -> new Line[]{
                    l("Please stop punching trees. They have feelings. Well, sort of.", Expression.SAD,
                            Gesture.TALK),
                    l("Eat your vegetables, dear. Gods need their fibre too.", Expression.HAPPY,
                            Gesture.WAVE),
                    l("Have you seen my daughter? Tall, gloomy boyfriend. No? Okay.", Expression.WORRIED,
                            Gesture.LOOK_AROUND)
            };
            case ATHENA -> new Line[]{
                    l("Page one of the codex. Just page one. That's all I ask.", Expression.DETERMINED,
                            Gesture.READ_SCROLL),
                    l("Strategy tip: spiders. Avoid them. Trust me on this one.", Expression.SUSPICIOUS, Gesture.POINT),
                    l("Statistically, the next god to choke on ambrosia will be... hm. Never mind.",
                            Expression.AWKWARD, Gesture.THINK)
            };
            case APOLLO -> new Line[]{
                    l("Want to hear my new song? It's about me. Obviously.", Expression.SMUG, Gesture.SING),
                    l("Looking radiant today! Not as radiant as me, but still.", Expression.HAPPY, Gesture.HAIR_FLIP),
                    l("My sister says I talk too much. I say she listens too little.", Expression.LAUGH, Gesture.SHRUG)
            };
            case ARTEMIS -> new Line[]{
                    l("Leave the animals alone and we'll get along fine.", Expression.SUSPICIOUS,
                            Gesture.ARMS_CROSSED),
                    l("The moon is out tonight. Best time for a hunt.", Expression.DETERMINED, Gesture.LOOK_AROUND),
                    l("My brother's been singing again. Please make him stop.", Expression.BORED, Gesture.FACEPALM)
            };
            case ARES -> new Line[]{
                    l("Fight me. ...No? Coward. Respectfully.", Expression.LAUGH, Gesture.FLEX),
                    l("I was THIS close to smiting you, you know. This close.", Expression.SAD, Gesture.SHRUG),
                    l("War is the answer. What was the question?", Expression.ANGRY, Gesture.SLAM)
            };
            case APHRODITE -> new Line[]{
                    l("You know, being a god really suits you. Your skin is GLOWING.", Expression.ADORING,
                            Gesture.HAIR_FLIP),
                    l("Have you considered a little more... sparkle?", Expression.SMUG, Gesture.WAVE),
                    l("Don't tell Hephaestus I was talking to you. He gets jealous.", Expression.AWKWARD,
                            Gesture.NONE)
            };
            case HEPHAESTUS -> new Line[]{
                    l("Built every throne in this hall. Yes, even the one that... never mind.", Expression.AWKWARD,
                            Gesture.THINK),
                    l("If your relic breaks, don't bring it to me. I mean it. ...Fine, bring it.",
                            Expression.NEUTRAL, Gesture.ARMS_CROSSED),
                    l("Bronze giant for sale. Lightly used. Named Talos.", Expression.SMUG, Gesture.TALK)
            };
            case HERMES -> new Line[]{
                    l("Need anything delivered? Messages, parcels, mortals to their doom?", Expression.LAUGH,
                            Gesture.WAVE),
                    l("I've been around the world six times since you started talking to me.", Expression.SMUG,
                            Gesture.LOOK_AROUND),
                    l("Sorry about the 'package' thing. Standard procedure.", Expression.AWKWARD, Gesture.SHRUG)
            };
            case DIONYSUS -> new Line[]{
                    l("Party at my place! Everyone's invited. Except Ares. Actually, Ares too.", Expression.LAUGH,
                            Gesture.CHEER),
                    l("You look like you need a drink. Grape juice. Divine grape juice.", Expression.HAPPY,
                            Gesture.EAT),
                    l("Pirates? Don't talk to me about pirates.", Expression.ANGRY, Gesture.HEAD_SHAKE)
            };
            case HESTIA -> new Line[]{
                    l("Come sit by the hearth, dear. You look cold.", Expression.HAPPY, Gesture.WAVE),
                    l("Remember to go home sometimes. Home is important.", Expression.NEUTRAL, Gesture.TALK),
                    l("I made soup. Nobody on Olympus ever eats my soup.", Expression.SAD, Gesture.SHRUG)
            };
            case HADES -> new Line[]{
                    l("Oh. It's you. Hello. I'm very busy. With death.", Expression.BORED, Gesture.ARMS_CROSSED),
                    l("For the record, I did NOT push anyone. I was over here the whole time.",
                            Expression.SUSPICIOUS, Gesture.HEAD_SHAKE),
                    l("Nobody ever visits the Underworld for fun. Just saying. You could.", Expression.SAD,
                            Gesture.SHRUG)
            };
        };
        // Two draws: first a one-in-three roll that selects the generic pool, then an index within
        // the chosen pool. With four generic and three personal lines, each generic line comes up
        // with probability 1/3 × 1/4 = 1/12 and each personal one with 2/3 × 1/3 = 2/9.
        return r.nextInt(3) == 0 ? generic[r.nextInt(generic.length)] : personal[r.nextInt(personal.length)];
    }

    /**
     * Shorter passing remark. Unlike banter, it may greet a player who already holds a god role by
     * that role's name.
     */
    public static Line quip(God god, ServerPlayer player, GodData d) {
        RandomSource r = player.getRandom();
        // The && chain short-circuits, so the random roll is only drawn when the player is a god
        // with a named role; such players get a greeting one time in three.
        if (d.isGod() && d.god != null && r.nextInt(3) == 0) { // greet a player who is a god
            String n = d.god.displayName;
            // n is inserted into every greeting, so each of the four reads as addressed to the
            // player's role.
            Line[] greet = {
                    l("Oh! The new " + n + ". Looking very... alive.", Expression.AWKWARD, Gesture.WAVE),
                    l("Morning, " + n + ". Chewing thoroughly, I hope?", Expression.SMUG, Gesture.NONE),
                    l("Still getting used to calling you " + n + ".", Expression.AWKWARD, Gesture.SHRUG),
                    l("Don't sit too hard on that throne, " + n + ".", Expression.WORRIED, Gesture.POINT)
            };
            // Each greeting is equally likely, one in four within this branch, so 1/3 × 1/4 = 1/12
            // of all quips for a god player.
            return greet[r.nextInt(greet.length)];
        }
        // the generic grumble + a thin personal line
        Line[] common = {
                l("*awkward cough*", Expression.AWKWARD, Gesture.SWEAT),
                l("Nobody's choking, right? Right.", Expression.WORRIED, Gesture.LOOK_AROUND),
                l("Mm.", Expression.BORED, Gesture.NONE)
        };
        // Each god has a single line here, so the index drawn below is always 0. Like banter's
        // switch, it has no default and must list every God constant.
        Line[] own = switch (god) {
            case ZEUS -> new Line[]{l("Bow. ...Or wave. Waving is fine.", Expression.SMUG, Gesture.WAVE)};
            case HERA -> new Line[]{l("I see you.", Expression.SUSPICIOUS, Gesture.NONE)};
            case POSEIDON -> new Line[]{l("Ahoy! Er. Wrong greeting.", Expression.LAUGH, Gesture.WAVE)};
            case DEMETER -> new Line[]{l("Have you eaten, dear?", Expression.HAPPY, Gesture.WAVE)};
            case ATHENA -> new Line[]{l("Codex. Page one. Go.", Expression.DETERMINED, Gesture.POINT)};
            case APOLLO -> new Line[]{l("♪ La la laaa... ♪", Expression.HAPPY, Gesture.SING)};
            case ARTEMIS -> new Line[]{l("Quiet. You'll scare the deer.", Expression.SUSPICIOUS, Gesture.NONE)};
            case ARES -> new Line[]{l("Arm wrestle? No? Fine.", Expression.LAUGH, Gesture.FLEX)};
            case APHRODITE -> new Line[]{l("Love the look. Mostly.", Expression.SMUG, Gesture.HAIR_FLIP)};
            case HEPHAESTUS -> new Line[]{l("*grumbles about welds*", Expression.BORED, Gesture.THINK)};
            case HERMES -> new Line[]{l("Got any mail? No? Okay bye!", Expression.LAUGH, Gesture.WAVE)};
            case DIONYSUS -> new Line[]{l("*hic* Hey buddy!", Expression.LAUGH, Gesture.EAT)};
            case HESTIA -> new Line[]{l("Warm enough, dear?", Expression.HAPPY, Gesture.WAVE)};
            case HADES -> new Line[]{l("...", Expression.BORED, Gesture.ARMS_CROSSED)};
        };
        return r.nextInt(3) == 0 ? common[r.nextInt(common.length)] : own[r.nextInt(own.length)];
    }

    // A sulking line: four shared ones plus one per god, picked at random.
    public static Line grudge(God god, RandomSource r) {
        // The call l(...) inside this initializer still reaches the helper method, because Java
        // keeps method names and variable names apart.
        Line[] l = {
                l("Hmph.", Expression.ANGRY, Gesture.ARMS_CROSSED),
                l("I'm not talking to you.", Expression.ANGRY, Gesture.ARMS_CROSSED),
                l("*pointedly looks the other way*", Expression.SUSPICIOUS, Gesture.HEAD_SHAKE),
                l("Poke me again. I dare you.", Expression.ANGRY, Gesture.POINT),
                switch (god) {
                    case ZEUS -> l("I have a very long memory. And a thunderbolt.", Expression.FURIOUS,
                            Gesture.RAISE_WEAPON);
                    case ATHENA -> l("I have noted this. In three separate scrolls.", Expression.ANGRY,
                            Gesture.READ_SCROLL);
                    case ARES -> l("Hit me AGAIN! ...No? Then I'm sulking.", Expression.ANGRY, Gesture.FLEX);
                    case APHRODITE -> l("My face still hurts. Emotionally.", Expression.SAD, Gesture.HAIR_FLIP);
                    case HESTIA -> l("I'm not angry, dear. Just disappointed.", Expression.SAD, Gesture.NONE);
                    case HADES -> l("It's in the Book now. Forever.", Expression.BORED, Gesture.READ_SCROLL);
                    // Gods without a case here share this line as their fifth entry; the default
                    // lets the switch compile without naming every God.
                    default -> l("I'm still annoyed with you.", Expression.ANGRY, Gesture.ARMS_CROSSED);
                }
        };
        // Uniform over the five entries, so the god-specific line comes up one time in five.
        // Unlike banter and quip, this method takes its RandomSource from the caller.
        return l[r.nextInt(l.length)];
    }

    // A quick retort to being hit; a few gods have their own, the rest share one.
    public static Line poked(God god) {
        // No randomness: the same god always gives the same retort, so repeated hits repeat it
        // word for word.
        return switch (god) {
            case ZEUS -> l("Did you just... strike ME? Bold. Very bold.", Expression.FURIOUS, Gesture.POINT);
            case ATHENA -> l("I predicted that. It still hurt.", Expression.ANGRY, Gesture.FACEPALM);
            case ARES -> l("YES! Finally, someone who gets it! Again!", Expression.LAUGH, Gesture.FLEX);
            case APHRODITE -> l("Not the face! NOT THE FACE!", Expression.SHOCKED, Gesture.GASP);
            case HERMES -> l("Missed me! ...Wait, you didn't. Ow.", Expression.LAUGH, Gesture.SHRUG);
            case HADES -> l("Ow. That's going in the Book.", Expression.BORED, Gesture.ARMS_CROSSED);
            default -> l("Hey! Do you mind?", Expression.ANGRY, Gesture.POINT);
        };
    }
}
