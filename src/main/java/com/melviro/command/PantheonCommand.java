/*
 * Registers the mod's chat commands with a Brigadier dispatcher: five standalone player commands
 * (verdict, vote, parcel, prank, choose) and a "pantheon" tree whose subcommands are either open
 * to every player or, for most of them, gated behind permission level 2. Each executor resolves
 * the calling or target player and hands the work to a game system such as HeroTrial, Powers,
 * WorldState or a cutscene class. It then turns that system's answer into a Brigadier result: 1
 * for success, or 0 with a failure message. Most systems answer with a nullable problem string,
 * where null means success, or with a boolean. Per-player state lives in the GodData returned by
 * Powers.data, and server-wide state lives in WorldState.
 */
package com.melviro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.melviro.Config;
import com.melviro.block.ShrineBlockEntity;
import com.melviro.cutscene.CutsceneDirector;
import com.melviro.cutscene.Review;
import com.melviro.cutscene.Visits;
import com.melviro.cutscene.Wrath;
import com.melviro.cutscene.ZeusHunt;
import com.melviro.encounter.Encounters;
import com.melviro.god.God;
import com.melviro.god.GodData;
import com.melviro.god.Pranks;
import com.melviro.item.Codex;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModBlocks;
import com.melviro.registry.ModItems;
import com.melviro.ritual.Prayers;
import com.melviro.world.CouncilMeeting;
import com.melviro.world.Domains;
import com.melviro.world.HeroTrial;
import com.melviro.world.Underworld;
import com.melviro.world.WorldState;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

/**
 * Holds only static members; register wires every command, and the private methods below are the
 * executors it points to.
 */
public final class PantheonCommand
{

    private PantheonCommand()
    {
    }

    /**
     * Tab-completion hints for /pantheon sky; they only suggest, so any word still reaches sky,
     * whose switch refuses anything else.
     */
    private static final SuggestionProvider<CommandSourceStack> SKY = (ctx, builder) ->
    SharedSuggestionProvider.suggest(new String[]
    {"day", "night", "clear", "rain", "thunder"}, builder);

    /**
     * Suggests every God's id, but a typed id that God.byId can't resolve still reaches the
     * executor: setGod refuses it, while visit and "wrath now" receive null.
     */
    private static final SuggestionProvider<CommandSourceStack> GODS = (ctx, builder) ->
    SharedSuggestionProvider.suggest(Arrays.stream(God.values()).map(God::id), builder);

    /**
     * Registers the five standalone literals first, then builds the whole "pantheon" tree on root
     * and registers it at the end; register builds the node at that moment, so every root.then
     * call must come before the final d.register(root).
     */
    public static void register(CommandDispatcher<CommandSourceStack> d)
    {
        // Player commands. The Hero Trial verdict.
        d.register(literal("verdict").then(argument("choice", StringArgumentType.word())
        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(new String[]
        {"pardon", "smite", "chicken", "stables"}, b)).executes(ctx ->
        {
            // getPlayerOrException throws a CommandSyntaxException when run from the console or a
            // command block, and Brigadier reports that itself.
            ServerPlayer p = ctx.getSource().getPlayerOrException();

            // HeroTrial.verdict validates the word itself; the four suggestions are only hints,
            // and a non-null return is the text shown to the player.
            @Nullable
            String problem = HeroTrial.verdict(p, StringArgumentType.getString(ctx, "choice"));
            if (problem != null)
            {
                // Returning 0 marks the command as failed for Brigadier, so things that read the
                // result see the failure.
                ctx.getSource().sendFailure(Component.literal(problem)); return 0;

            }
            return 1;

        })));

        // The council's vote.
        d.register(literal("vote").then(argument("choice", StringArgumentType.word())
        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(new String[]
        {"aye", "nay"}, b)).executes(ctx ->
        {
            // Same contract as verdict: CouncilMeeting.vote gets the raw word and does all
            // checking, signalling a refusal with a non-null message.
            @Nullable
            String problem = CouncilMeeting.vote(ctx.getSource().getPlayerOrException(),
            StringArgumentType.getString(ctx, "choice"));
            if (problem != null)
            {
                ctx.getSource().sendFailure(Component.literal(problem)); return 0;

            }
            return 1;

        })));

        // Send someone a little care package from Olympus. The note is optional.
        d.register(literal("parcel")
            .then(argument("player", net.minecraft.commands.arguments.EntityArgument.player())
        .executes(ctx -> parcel(ctx, "")).then(argument("note", StringArgumentType.greedyString()).executes(ctx ->
        parcel(ctx, StringArgumentType.getString(ctx, "note"))))));

        // Prank another player.
        d.register(literal("prank")
        .then(argument("player", net.minecraft.commands.arguments.EntityArgument.player()).executes(ctx ->
        {
            // The caller is passed as the prankster and the selector's player as the target;
            // EntityArgument.player() only accepts a selector resolving to exactly one player.
            @Nullable
            String problem = Pranks.prank(ctx.getSource().getPlayerOrException(),
            net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player"));
            if (problem != null)
            {
                ctx.getSource().sendFailure(Component.literal(problem)); return 0;

            }
            return 1;
        })));

        // A choice in a mortal encounter; options starting with "quiz" answer a wrath quiz instead.
        d.register(literal("choose").then(argument("option", StringArgumentType.word()).executes(ctx ->
        {
            ServerPlayer cp = ctx.getSource().getPlayerOrException();

            // The full option, prefix included, goes to whichever handler is picked, so "quiz2"
            // reaches Wrath.answer as "quiz2", not "2".
            String opt = StringArgumentType.getString(ctx, "option");
            @Nullable
            String problem = opt.startsWith("quiz") ? Wrath.answer(cp, opt) : Encounters.choose(cp, opt);

            if (problem != null)
            {
                ctx.getSource().sendFailure(Component.literal(problem)); return 0;

            }
            return 1;

        })));

        // Player commands. Status overview.
        LiteralArgumentBuilder<CommandSourceStack> root = literal("pantheon").executes(PantheonCommand::status)
        .then(literal("status").executes(PantheonCommand::status))
        // Show the hall of shame.
        .then(literal("shame").executes(ctx ->
        {
            // No permission check, so any player can open the hall.
            com.melviro.god.Obituaries.showHall(ctx.getSource().getPlayerOrException());
            return 1;
        }))
        // Toggle your domain.
        .then(literal("domain").executes(ctx ->
        {
            // Toggling is left entirely to Domains, and the command always reports success.
            Domains.toggle(ctx.getSource().getPlayerOrException()); return 1;

        })).then(literal("codex").executes(ctx ->
        {
            ServerPlayer cp = ctx.getSource().getPlayerOrException();

            // Non-gods get a silent 0 with no message; the codex is built for the god currently
            // held in GodData.
            GodData gp = Powers.data(cp);
            if (!gp.isGod()) return 0;
            ItemStack book = Codex.create(gp.god);

            // Goes into the inventory if there's room; otherwise dropped.
            if (!cp.getInventory().add(book)) cp.drop(book, false);

            return 1;
        }));

        // Player commands. Shape the heavens (gods of rank 4+, or operators).
        root.then(literal("sky").then(argument("what", StringArgumentType.word()).suggests(SKY).executes(PantheonCommand::sky)));

        // Organizer command. Start a festival now at a shrine near you (not a domain altar).
        root.then(literal("festival").requires(s -> s.hasPermission(2)).executes(ctx ->
        {
            // Scans a box 33 wide, 13 high and 33 deep centred on the player's block (33*13*33 =
            // 14157 positions) and stops at the first match; shrines with no god and domain altars
            // are skipped.
            ServerPlayer cp = ctx.getSource().getPlayerOrException();
            for (BlockPos bp : BlockPos.betweenClosed(cp.blockPosition().offset(-16, -6, -16),
            cp.blockPosition().offset(16, 6, 16)))
            {

                if (cp.serverLevel().getBlockEntity(bp) instanceof ShrineBlockEntity s && s.god() != null && !s.domainAltar)
                {
                    // Returning straight after starting means at most one festival is started per
                    // command, even when several shrines qualify.
                    s.startFestivalNow(cp.serverLevel());
                    return 1;

                }
            }
            // Reached only when the scan found no qualifying shrine.
            ctx.getSource().sendFailure(Component.literal("No shrine nearby to throw a festival at."));
            return 0;
        }));

        // Force a worshipper to pray, optionally a given kind of prayer.
        root.then(literal("pray").requires(s -> s.hasPermission(2))
        .then(argument("kind", StringArgumentType.word())
        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(new String[]
        {"thief", "bless", "show", "bring", "gerald", "rain"}, b))
        .executes(ctx -> pray(ctx, StringArgumentType.getString(ctx, "kind")))).executes(ctx -> pray(ctx, null)));

        // Force a visit from the named god, or from any.
        root.then(literal("visit").requires(s -> s.hasPermission(2))
        .then(argument("god", StringArgumentType.word()).suggests(GODS).executes(ctx ->
        visit(ctx, God.byId(StringArgumentType.getString(ctx, "god")))))
        .executes(ctx -> visit(ctx, null)));

        // Make the gods notice a player soon.
        root.then(literal("summon").requires(s -> s.hasPermission(2))
        .then(argument("player", net.minecraft.commands.arguments.EntityArgument.player()).executes(ctx ->
        summon(ctx, net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player"))))
        // No target: the player running the command.
        .executes(ctx -> summon(ctx, ctx.getSource().getPlayerOrException())));

        // Make a player the given god right away.
        root.then(literal("setgod").requires(s -> s.hasPermission(2))
        .then(argument("player", net.minecraft.commands.arguments.EntityArgument.player()).then(
        argument("god", StringArgumentType.word()).suggests(GODS).executes(PantheonCommand::setGod))));

        // Strips a player's godhood through the reset executor; unlike summon, the player argument
        // is required.
        root.then(literal("reset").requires(s -> s.hasPermission(2))
        .then(argument("player", net.minecraft.commands.arguments.EntityArgument.player())
        .executes(PantheonCommand::reset)));

        // Takes no arguments and acts on server-wide state rather than on a player.
        root.then(literal("revive").requires(s -> s.hasPermission(2)).executes(PantheonCommand::revive));

        // Refill divinity and ichor, and clear cooldowns.
        root.then(literal("divinity").requires(s -> s.hasPermission(2)).executes(ctx ->
        {
            // Divinity is on a 0-100 scale (status prints it with a percent sign), so 100 is a
            // full refill; ichor goes to Powers.maxIchor, which is computed per player.
            ServerPlayer p = ctx.getSource().getPlayerOrException(); GodData data = Powers.data(p);
            data.divinity = 100; data.ichor = Powers.maxIchor(p);

            // Clears all GodData.SLOTS cooldown slots.
            for (int i = 0; i < GodData.SLOTS; i++) data.cooldowns[i] = 0;
            // markDirty comes after all three edits, so the refilled values are the ones flagged
            // as changed.
            data.markDirty();
            ctx.getSource().sendSuccess(() -> Component.literal("Divinity and ichor refilled."), false); return 1;

        }));

        // Place a shrine here and consecrate it to your god.
        root.then(literal("shrine").requires(s -> s.hasPermission(2)).executes(ctx ->
        {
            // Consecration needs data.god, so non-gods are turned away before any block is placed.
            ServerPlayer p = ctx.getSource().getPlayerOrException(); GodData data = Powers.data(p);
            if (!data.isGod())
            {
                ctx.getSource().sendFailure(Component.literal("Only a god can consecrate a shrine.")); return 0;
            }
            BlockPos pos = p.blockPosition();

            // Replaces whatever block sits at the player's feet position with a fresh shrine;
            // setBlockAndUpdate also notifies neighbours and clients.
            p.serverLevel().setBlockAndUpdate(pos, ModBlocks.SHRINE.get().defaultBlockState());
            // If the block entity isn't a ShrineBlockEntity, the shrine stays unconsecrated, but
            // the command still reports success.
            if (p.serverLevel().getBlockEntity(pos) instanceof ShrineBlockEntity s) s.consecrate(p, data.god);
            // Shifts the player 1.5 blocks along +X, off the position just filled by the shrine.
            p.teleportTo(p.getX() + 1.5, p.getY(), p.getZ());

            ctx.getSource().sendSuccess(() -> Component.literal("A shrine to " + data.god.displayName + " rises from the ground."), false);
            return 1;
        }));

        // Teleport to Olympus.
        root.then(literal("olympus").requires(s -> s.hasPermission(2)).executes(ctx ->
        {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            Domains.toOlympus(p, Powers.data(p));
            return 1;
        }));

        // Enter the Underworld.
        root.then(literal("underworld").requires(s -> s.hasPermission(2)).executes(ctx ->
        {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            Underworld.enter(p);
            return 1;
        }));

        // Start a performance review now.
        root.then(literal("review").requires(s -> s.hasPermission(2)).executes(ctx ->
        {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // The start call does its own checks and only answers yes or no, so the failure text
            // can list likely causes but not the actual one.
            if (Review.start(p)) return 1;
            ctx.getSource().sendFailure(Component.literal("No room for a review here (or you're not a god, or someone's already visiting).")); return 0;
        }));

        // Start Hera's hunt for Zeus now.
        root.then(literal("hunt").requires(s -> s.hasPermission(2)).executes(ctx ->
        {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // ZeusHunt.start is likewise a yes/no gate, with the checks kept inside it.
            if (ZeusHunt.start(p)) return 1;
            ctx.getSource().sendFailure(Component.literal("Hera can't come right now (Zeus and Hera both need to be alive, and there has to be room)."));
            return 0;
        }));

        // Start an encounter by id.
        root.then(literal("encounter").requires(s -> s.hasPermission(2))
        .then(argument("who", StringArgumentType.word())
        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(com.melviro.encounter.Encounters.IDS, b))
        .executes(ctx ->
        {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // The id is not checked against Encounters.IDS here; whatever word was typed goes
            // straight to Encounters.start.
            if (com.melviro.encounter.Encounters.start(p, StringArgumentType.getString(ctx, "who"))) return 1;
            ctx.getSource().sendFailure(Component.literal("Couldn't set that one up here (already in an encounter, no room, or the wrong kind of place)."));
            return 0;
        })));

        // Turn divine wrath on or off for a player.
        // "now <god>" strikes immediately with that god; bare "now" leaves the choice to Wrath.
        root.then(literal("wrath").requires(s -> s.hasPermission(2)).then(argument("player", net.minecraft.commands.arguments.EntityArgument.player())
        .then(literal("on").executes(ctx -> wrath(ctx, true))).then(literal("off").executes(ctx -> wrath(ctx, false)))
        .then(literal("now").then(argument("god", StringArgumentType.word()).suggests(GODS).executes(ctx ->
        {
            // A mistyped god id becomes null through God.byId and so behaves exactly like bare
            // "now".
            boolean ok = com.melviro.cutscene.Wrath.strike(
            net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player"),
            God.byId(StringArgumentType.getString(ctx, "god")));

            // The bare "now" branch below returns 0 on the same false result but sends no message.
            if (!ok) ctx.getSource().sendFailure(Component.literal("No room for divine wrath right there."));
            return ok ? 1 : 0;
        })).executes(ctx -> com.melviro.cutscene.Wrath.strike(
        net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player"), null) ? 1 : 0))));

        // God roulette: a new god on every death for that player.
        root.then(literal("roulette").requires(s -> s.hasPermission(2)).then(argument("player", net.minecraft.commands.arguments.EntityArgument.player())
        .then(literal("on").executes(ctx -> roulette(ctx, true))).then(literal("off").executes(ctx -> roulette(ctx, false)))));

        // Chaos mode on or off; "now" runs a random chaos event immediately.
        root.then(literal("chaos").requires(s -> s.hasPermission(2))
        .then(literal("on").executes(ctx -> chaos(ctx, true))).then(literal("off").executes(ctx -> chaos(ctx, false)))
        .then(literal("now").executes(ctx -> { com.melviro.world.Chaos.runRandom(ctx.getSource().getServer()); return 1; })));

        // Start a council meeting, optionally with the named motion.
        root.then(literal("meeting").requires(s -> s.hasPermission(2))
        .then(argument("law", StringArgumentType.word())
        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
        java.util.Arrays.stream(com.melviro.world.CouncilMeeting.Law.values()).map(l -> l.name().toLowerCase()), b))
        .executes(ctx -> meeting(ctx, StringArgumentType.getString(ctx, "law"))))
        .executes(ctx -> meeting(ctx, null)));

        // Show today's law.
        root.then(literal("law").executes(ctx ->
        {
            // A null law means no motion is in force, which is shown as the anarchy line.
            var law = com.melviro.world.CouncilMeeting.law(ctx.getSource().getServer());
            ctx.getSource().sendSuccess(() -> Component.literal(
            law == null ? "No special laws today. Anarchy!" : "\uD83D\uDCDC Today's law: " + law.motion)
            .withColor(0xFFD23F), false);
            return 1;
        }));

        // Start a hero trial right now.
        root.then(literal("judge").requires(s -> s.hasPermission(2)).executes(ctx ->
        {
            // Acts on the caller only; HeroTrial.start decides whether the court can sit.
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            if (HeroTrial.start(p)) return 1;

            ctx.getSource().sendFailure(Component.literal("Court can't sit right now. (Be a god, in the Hall of Olympus, with no case already running.)"));
            return 0;
        }));

        // Registered once, after the tree is complete; the builder is not touched again.
        d.register(root);
    }

    /**
     * Draws on three sources: the caller's GodData for the title and stats, WorldState for faith
     * and god replacements, and Config for the summon delay. It sends two or three lines and
     * returns 1 whenever the source is a player.
     */
    private static int status(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException
    {
        ServerPlayer p = ctx.getSource().getPlayerOrException(); GodData d = Powers.data(p);
        WorldState s = WorldState.get(p.server);

        ctx.getSource().sendSuccess(() -> Component.literal("You are: ").append(Powers.godTitle(p, d)), false);
        if (d.isGod())
        {
            ctx.getSource().sendSuccess(() -> Component.literal("Faith: " + s.faith(p.getUUID()) + "  ·  Ichor: "
                + (int) d.ichor + "/" + (int) Powers.maxIchor(p) + "  ·  Divinity: " + (int) d.divinity + "%"), false);

        }
        else if (d.stage == GodData.Stage.MORTAL)
        {
            // The formula treats mortalTicks as counting up toward Config.summonDelayTicks(), so
            // the remaining ticks divided by 20 give seconds: with a delay of 6000 and 4500 ticks
            // spent, (6000-4500)/20 = 75. Math.max holds it at 0 once the count passes the delay,
            // and integer division turns 19 remaining ticks into 0.
            int left = Math.max(0, (Config.summonDelayTicks() - d.mortalTicks) / 20);
            ctx.getSource().sendSuccess(() -> Component.literal("The gods will notice you in about " + left + " seconds."), false);

        }
        // Lists every God in enum order, adding "(now X)" wherever WorldState names a replacement.
        StringBuilder b = new StringBuilder("Council: ");
        for (God g : God.values())
        {
            String rep = s.replacement(g);
            b.append(g.displayName).append(rep == null ? "" : " (now " + rep + ")").append(", ");

        }
        // Drops the trailing ", " left by the loop.
        ctx.getSource().sendSuccess(() -> Component.literal(b.substring(0, b.length() - 2)), false);
        return 1;
    }

    private static int sky(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException
    {
        ServerPlayer p = ctx.getSource().getPlayerOrException(); GodData d = Powers.data(p);
        // && binds tighter than ||, so the test reads "not a god, or (rank under 4 and no
        // permission 2)": permission level 2 waives the rank, but a non-god is refused even with
        // it.
        if (!d.isGod() || Powers.rank(p) < 4 && !ctx.getSource().hasPermission(2))
        {
            ctx.getSource().sendFailure(Component.literal("Only an Olympian commands the heavens. (That takes 10 worshippers.)")); return 0;
        }
        // Game time, not day time, drives the cooldown, so moving the clock with this very command
        // doesn't shift when it next opens.
        long now = p.level().getGameTime();
        if (now < d.vars.getLong("sky_next") && !ctx.getSource().hasPermission(2))
        {
            ctx.getSource().sendFailure(Component.literal("The heavens need a minute. They're very busy heavens.")); return 0;
        }
        // Time and weather are set on the Overworld.
        net.minecraft.server.level.ServerLevel world = p.server.overworld();
        String s = StringArgumentType.getString(ctx, "what"); boolean weather = true;
        // Rounds day time down to the start of the current 24000-tick day. With day time 30500,
        // day is 24000: "day" sets 24000+24000+1000 = 49000, early in the next day, and "night"
        // sets 37000, tick 13000 of the current day. If the day is already past tick 13000,
        // "night" moves the clock back to that point.
        long day = world.getDayTime() - world.getDayTime() % 24000L;

        // weather stays true for the three weather words and is cleared for day and night; it only
        // picks which complaint Zeus makes.
        switch (s)
        {
            case "day" -> { world.setDayTime(day + 24000L + 1000L); weather = false; }
            case "night" -> { world.setDayTime(day + 13000L); weather = false; }
            // The arguments are clear time, rain time, raining and thundering; 12000 ticks is ten
            // minutes at 20 ticks per second.
            case "clear" -> world.setWeatherParameters(12000, 0, false, false);
            case "rain" -> world.setWeatherParameters(0, 12000, true, false);
            case "thunder" -> world.setWeatherParameters(0, 12000, true, true);
            default ->
            {
                // An unknown word fails here before sky_next is stored, so a typo doesn't start
                // the cooldown.
                ctx.getSource().sendFailure(Component.literal("The heavens don't know how to '" + s + "'.")); return 0;

            }
        }
        // One minute cooldown for non-operators.
        d.vars.putLong("sky_next", now + 1200L);
        // Runs after every successful change, operators included.
        Fx.lightning(p.serverLevel(), p.position());
        // The default branch only ever sees "thunder", since any other word already returned in
        // the first switch.
        String flavor = switch (s)
        {
            case "day" -> "Let there be light.";
            case "night" -> "Let there be... less light.";
            case "clear" -> "Not a cloud in the sky.";
            case "rain" -> "The farmers thank you.";
            default -> "Dramatic. Very dramatic.";
        };
        Fx.titleCard(p, "The heavens obey", flavor, d.god.color, 50);

        // Zeus complains, a little later, when another god touches the sky.
        if (d.god != God.ZEUS && WorldState.get(p.server).isAlive(God.ZEUS))
        {
            // The text depends on which branch of the first switch ran; Zeus only speaks when the
            // caller isn't Zeus and WorldState says Zeus is alive.
            String complaint = weather ? "WHO TOUCHED MY WEATHER?!" : "Did someone just move the SUN? We have a SCHEDULE.";

            // Scheduler.after(30, ...) delays the broadcast; the lambda captures p and uses
            // p.server when it fires, sending one system message to every online player.
            Scheduler.after(30, () -> p.server.getPlayerList().broadcastSystemMessage(
            Component.literal("Zeus: ").withColor(God.ZEUS.color)
            .append(Component.literal(complaint).withColor(0xF2EEDD)), false));

        }
        return 1;
    }

    private static int pray(CommandContext<CommandSourceStack> ctx, @Nullable String kind)
        throws CommandSyntaxException
    {
        try
        {
            // forcePrayer reports false when no worshipper nearby could pray; a null kind leaves
            // the prayer's kind open.
            if (!Prayers.forcePrayer(ctx.getSource().getPlayerOrException(), kind))
            {
                ctx.getSource().sendFailure(Component.literal("None of your worshippers are nearby to pray.")); return 0;

            }
        }
        catch (IllegalArgumentException e)
        {
            // A CommandSyntaxException from getPlayerOrException is not an
            // IllegalArgumentException, so it passes through to Brigadier rather than being shown
            // as an unknown prayer.
            ctx.getSource().sendFailure(Component.literal("Unknown prayer: " + kind)); return 0;

        }
        return 1;
    }

    private static int visit(CommandContext<CommandSourceStack> ctx, @Nullable God g)
        throws CommandSyntaxException
    {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // Only the caller must be a god; a null g leaves the choice of visitor to
        // Visits.forceVisit.
        if (!Powers.data(p).isGod())
        {
            ctx.getSource().sendFailure(Component.literal("Only gods get visitors. (The gods are busy people.)")); return 0;
        }
        if (!Visits.forceVisit(p, g))
        {
            ctx.getSource().sendFailure(Component.literal("Nobody could make it. (No room to land, or everyone's dead.)")); return 0;

        }
        return 1;
    }

    private static int summon(CommandContext<CommandSourceStack> ctx, ServerPlayer p)
    {
        // While CutsceneDirector reports busy, the whole command is refused before the target is
        // touched.
        if (CutsceneDirector.busy())
        {
            ctx.getSource().sendFailure(Component.literal("A trial is already in session.")); return 0;

        }
        GodData d = Powers.data(p);
        // A god is stripped first: a running ultimate is ended before reset, the same order setGod
        // and reset use, and applyGod then pushes the reset state onto the player.
        if (d.isGod()) { if (d.ultimateTicks > 0) Powers.endUltimate(p, d); Powers.data(p).reset(); Powers.applyGod(p, d); }
        // Leaves 100 ticks on the mortal countdown, so status would show 100/20 = 5 seconds; this
        // applies to mortals and freshly stripped gods alike.
        d.stage = GodData.Stage.MORTAL; d.mortalTicks = Config.summonDelayTicks() - 100;

        // Passing true also broadcasts the line to other operators.
        ctx.getSource().sendSuccess(() -> Component.literal("The gods have noticed " + p.getGameProfile().getName() + "..."), true);
        return 1;
    }

    private static int meeting(CommandContext<CommandSourceStack> ctx, @Nullable String lawName) throws CommandSyntaxException
    {
        net.minecraft.server.level.ServerLevel olympus = ctx.getSource().getServer().getLevel(
        com.melviro.world.ModDimensions.OLYMPUS);

        // null means the meeting starts with no chosen motion.
        com.melviro.world.CouncilMeeting.Law law = null;
        if (lawName != null)
        {
            // Suggestions are lower-case, so the name is upper-cased with Locale.ROOT to match the
            // enum constants whatever the server's locale; any casing of a valid name resolves,
            // and valueOf throws for the rest.
            try { law = com.melviro.world.CouncilMeeting.Law.valueOf(lawName.toUpperCase(java.util.Locale.ROOT)); }
            catch (IllegalArgumentException e)
            {
                ctx.getSource().sendFailure(Component.literal("No such motion.")); return 0;

            }
        }
        // A missing Olympus level and a refused start share one failure message.
        if (olympus != null && com.melviro.world.CouncilMeeting.start(olympus, law, null)) return 1;

        ctx.getSource().sendFailure(Component.literal("The council can't meet right now (something else is going on in the hall, or nobody's there)."));
        return 0;
    }

    /**
     * note is "" when the optional greedy argument is left out, so Parcels.send never receives
     * null for it.
     */
    private static int parcel(CommandContext<CommandSourceStack> ctx, String note) throws CommandSyntaxException
    {
        @Nullable
        String problem = com.melviro.cutscene.Parcels.send(ctx.getSource().getPlayerOrException(),
        net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player"), note);
        if (problem != null)
        {
            ctx.getSource().sendFailure(Component.literal(problem)); return 0;

        }
        return 1;
    }

    private static int wrath(CommandContext<CommandSourceStack> ctx, boolean on)
        throws CommandSyntaxException
    {
        // Works on the selected player, not the caller, and needs no god status, so the flag is
        // stored on mortals too.
        ServerPlayer p = net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player");
        GodData d = Powers.data(p);

        // Removing wrath_next drops any stored schedule, so each toggle starts from a clean timer.
        d.vars.putBoolean("wrath", on); d.vars.remove("wrath_next");

        String name = p.getGameProfile().getName();
        ctx.getSource().sendSuccess(() -> Component.literal(on
            ? "The gods now HATE " + name + ". Good luck."
            : "The gods have forgiven " + name + ". Mostly."), true);
        // Only switching on warns the target; switching off informs only the command source and
        // operators.
        if (on) p.sendSystemMessage(Component.literal("\u26A1 The council has decided they hate you. Expect visitors.")
            .withColor(0xFFD23F));

        return 1;
    }

    private static int roulette(CommandContext<CommandSourceStack> ctx, boolean on)
        throws CommandSyntaxException
    {
        ServerPlayer p = net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player");
        // Only stores the flag; the swap on death happens wherever roulette is read.
        Powers.data(p).vars.putBoolean("roulette", on);

        String name = p.getGameProfile().getName();
        ctx.getSource().sendSuccess(() -> Component.literal(on
            ? "God roulette ON for " + name + ": every death, a new job."
            : "God roulette OFF for " + name + "."), true);
        return 1;
    }

    private static int chaos(CommandContext<CommandSourceStack> ctx, boolean on)
    {
        WorldState s = WorldState.get(ctx.getSource().getServer());
        // Each toggle zeroes chaosNext, clearing any pending timer, and setDirty flags WorldState
        // as changed.
        s.chaos = on; s.chaosNext = 0; s.setDirty();

        var msg = Component.literal(on
            ? "\u26A1 CHAOS MODE: the gods are bored. Brace yourselves."
            : "Chaos mode off. The gods found a hobby.").withColor(0xFFD23F);
        // Sent to every online player, whichever way chaos was switched.
        for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers())
            p.sendSystemMessage(msg);
        return 1;
    }

    private static int setGod(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException
    {
        ServerPlayer p = net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player");
        // Unlike the visit and wrath paths, a null from God.byId is refused here with a message.
        God g = God.byId(StringArgumentType.getString(ctx, "god"));
        if (g == null)
        {
            ctx.getSource().sendFailure(Component.literal("Unknown god.")); return 0;

        }
        GodData d = Powers.data(p);
        if (d.ultimateTicks > 0) Powers.endUltimate(p, d);     // end a running ultimate first, as reset does
        // reset wipes the old state first; the god, the stage and a starting divinity of 50 are
        // set afterwards so reset can't clear them.
        d.reset(); d.god = g; d.stage = GodData.Stage.GOD; d.divinity = 50;
        // applyGod runs before setHealth, so the heal fills whatever max health stands once the
        // new god is applied.
        Powers.applyGod(p, d); p.setHealth(p.getMaxHealth());
        // Each call hands the player a new stack: the god's relic item here and a codex built for
        // g on the next line.
        p.getInventory().add(new ItemStack(ModItems.relic(g)));
        p.getInventory().add(Codex.create(g));     // the codex for the new god
        // Display and tab-list names are refreshed after the god is assigned, so they are rebuilt
        // from the new state.
        p.refreshDisplayName();
        p.refreshTabListName();

        ctx.getSource().sendSuccess(() -> Component.literal(p.getGameProfile().getName() + " is now " + g.displayName + "."), true);
        return 1;
    }

    private static int reset(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException
    {
        ServerPlayer p = net.minecraft.commands.arguments.EntityArgument.getPlayer(ctx, "player");
        GodData d = Powers.data(p);
        if (d.ultimateTicks > 0) Powers.endUltimate(p, d);     // end a running ultimate first
        // applyGod after reset pushes the mortal state back onto the player entity.
        d.reset(); Powers.applyGod(p, d);
        p.refreshDisplayName();
        p.refreshTabListName();
        ctx.getSource().sendSuccess(() -> Component.literal(p.getGameProfile().getName() + " is mortal again."), true);
        return 1;
    }

    private static int revive(CommandContext<CommandSourceStack> ctx)
    {
        WorldState s = WorldState.get(ctx.getSource().getServer());
        // Clears the whole replacedBy collection in one call, covering every god at once.
        s.replacedBy.clear(); s.setDirty();

        net.minecraft.server.level.ServerLevel olympus = ctx.getSource().getServer().getLevel(
            com.melviro.world.ModDimensions.OLYMPUS);
        // Council.ensure only runs when the Olympus level is loaded; otherwise only the WorldState
        // change takes effect, and success is still reported.
        if (olympus != null) com.melviro.world.Council.ensure(olympus);
        ctx.getSource().sendSuccess(() -> Component.literal("The Council of Olympus has been miraculously revived. They'd rather not talk about it."), true);
        return 1;
    }
}
