// Stand-in for Minecraft's own commands (net.minecraft.server.commands: TeleportCommand, TimeCommand, WeatherCommand, GiveCommand, KillCommand, SummonCommand, SetBlockCommand, FillCommand, GameModeCommand, GameRuleCommand).
package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The game's own commands the console needs, in their plain forms. Arguments are single words
 * read here: numbers, coordinates ({@code ~} relative to the source), ids, player names and the
 * selectors {@code @s @p @a @e}.
 */
public final class GameCommands {
    private GameCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // tp x y z | tp <target> x y z [yaw pitch]
        d.register(Commands.literal("tp").requires(s -> s.hasPermission(2))
                .then(word("a").then(word("b").then(word("c").executes(c -> tp(c, null, "a", "b", "c"))
                        .then(word("d").executes(c -> tp(c, arg(c, "a"), "b", "c", "d"))
                                .then(word("yaw").then(word("pitch").executes(c -> tp(c, arg(c, "a"), "b", "c", "d")))))))));
        d.register(Commands.literal("time").requires(s -> s.hasPermission(2))
                .then(Commands.literal("set").then(word("time").executes(c -> time(c, false))))
                .then(Commands.literal("add").then(word("time").executes(c -> time(c, true))))
                .then(Commands.literal("query").then(word("what").executes(GameCommands::timeQuery))));
        d.register(Commands.literal("weather").requires(s -> s.hasPermission(2))
                .then(word("kind").executes(c -> weather(c, 6000)).then(word("duration")
                        .executes(c -> weather(c, number(arg(c, "duration")) * 20)))));
        d.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(word("targets").then(word("item").executes(c -> give(c, 1))
                        .then(word("count").executes(c -> give(c, number(arg(c, "count"))))))));
        d.register(Commands.literal("kill").requires(s -> s.hasPermission(2))
                .executes(c -> kill(c, List.of(c.getSource().getEntityOrException())))
                .then(word("targets").executes(c -> kill(c, entities(c.getSource(), arg(c, "targets"))))));
        d.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(word("entity").executes(c -> summon(c, c.getSource().getPosition()))
                        .then(word("x").then(word("y").then(word("z")
                                .executes(c -> summon(c, coords(c.getSource(), c, "x", "y", "z"))))))));
        d.register(Commands.literal("setblock").requires(s -> s.hasPermission(2))
                .then(word("x").then(word("y").then(word("z").then(word("block").executes(GameCommands::setblock))))));
        d.register(Commands.literal("fill").requires(s -> s.hasPermission(2))
                .then(word("x1").then(word("y1").then(word("z1").then(word("x2").then(word("y2").then(word("z2")
                        .then(word("block").executes(GameCommands::fill)))))))));
        d.register(Commands.literal("gamemode").requires(s -> s.hasPermission(2))
                .then(word("mode").executes(c -> gamemode(c, List.of(c.getSource().getPlayerOrException())))
                        .then(word("target").executes(c -> gamemode(c, players(c.getSource(), arg(c, "target")))))));
        d.register(Commands.literal("gamerule").requires(s -> s.hasPermission(2))
                .then(word("rule").executes(c -> gamerule(c, null))
                        .then(word("value").executes(c -> gamerule(c, arg(c, "value"))))));
    }

    // ---------------------------------------------------------------- argument helpers

    private static RequiredArgumentBuilder<CommandSourceStack, String> word(String name) {
        return Commands.argument(name, TOKEN);
    }

    /** One word up to the next space, any characters (ids with ':', '~' coordinates, '@' selectors). */
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (reader.getCursor() == start) throw reader.error("Expected a word");
        return reader.getString().substring(start, reader.getCursor());
    };

    private static String arg(CommandContext<CommandSourceStack> c, String name) {
        return StringArgumentType.getString(c, name);
    }

    private static CommandSyntaxException error(String message) {
        return new CommandSyntaxException(new LiteralMessage(message));
    }

    private static int number(String s) throws CommandSyntaxException {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + s + "'");
        }
    }

    private static double coord(String s, double base) throws CommandSyntaxException {
        try {
            if (s.startsWith("~")) return base + (s.length() == 1 ? 0 : Double.parseDouble(s.substring(1)));
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw error("Invalid coordinate '" + s + "'");
        }
    }

    private static Vec3 coords(CommandSourceStack src, CommandContext<CommandSourceStack> c, String x, String y, String z)
            throws CommandSyntaxException {
        Vec3 at = src.getPosition();
        return new Vec3(coord(arg(c, x), at.x), coord(arg(c, y), at.y), coord(arg(c, z), at.z));
    }

    private static BlockPos blockPos(CommandSourceStack src, CommandContext<CommandSourceStack> c, String x, String y,
                                     String z) throws CommandSyntaxException {
        return BlockPos.containing(coords(src, c, x, y, z));
    }

    private static ResourceLocation id(String s) throws CommandSyntaxException {
        ResourceLocation rl = ResourceLocation.tryParse(s.contains(":") ? s : "minecraft:" + s);
        if (rl == null) throw error("Invalid id '" + s + "'");
        return rl;
    }

    /** Players named by a selector or name. */
    private static List<ServerPlayer> players(CommandSourceStack src, String sel) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities(src, sel)) if (e instanceof ServerPlayer p) out.add(p);
        if (out.isEmpty()) throw error("No player was found");
        return out;
    }

    /** Entities named by a selector, a player name or a numeric entity id. */
    private static List<Entity> entities(CommandSourceStack src, String sel) throws CommandSyntaxException {
        List<Entity> out = new ArrayList<>();
        switch (sel) {
            case "@s" -> out.add(src.getEntityOrException());
            case "@p" -> {
                ServerPlayer best = null;
                for (ServerPlayer p : src.getLevel().players()) {
                    if (best == null || p.position().distanceToSqr(src.getPosition()) < best.position().distanceToSqr(src.getPosition())) best = p;
                }
                if (best != null) out.add(best);
            }
            case "@a" -> out.addAll(src.getServer().getPlayerList().getPlayers());
            case "@e" -> out.addAll(src.getLevel().getAllEntities());
            default -> {
                ServerPlayer p = src.getServer().getPlayerList().getPlayerByName(sel);
                if (p != null) out.add(p);
                else if (sel.matches("\\d+")) {
                    Entity e = src.getLevel().getEntity(Integer.parseInt(sel));
                    if (e != null) out.add(e);
                }
            }
        }
        if (out.isEmpty()) throw error("No entity was found");
        return out;
    }

    // ---------------------------------------------------------------- commands

    private static int tp(CommandContext<CommandSourceStack> c, String target, String x, String y, String z)
            throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        List<Entity> who = target == null ? List.of(src.getEntityOrException()) : entities(src, target);
        Vec3 to = coords(src, c, x, y, z);
        boolean turn = c.hasArgument("yaw");
        for (Entity e : who) {
            if (e.level() != src.getLevel()) e.teleportTo(src.getLevel(), to.x, to.y, to.z, java.util.Set.of(), e.getYRot(), e.getXRot());
            else e.teleportTo(to.x, to.y, to.z);
            if (turn) {
                e.setYRot((float) coord(arg(c, "yaw"), e.getYRot()));
                e.setYHeadRot(e.getYRot());
                e.setXRot((float) coord(arg(c, "pitch"), e.getXRot()));
            }
            e.setDeltaMovement(Vec3.ZERO);
        }
        String name = who.size() == 1 ? who.get(0).getName().getString() : who.size() + " entities";
        src.sendSuccess(() -> Component.literal(String.format(Locale.ROOT, "Teleported %s to %.6f, %.6f, %.6f", name, to.x, to.y, to.z)), true);
        return who.size();
    }

    private static int time(CommandContext<CommandSourceStack> c, boolean add) throws CommandSyntaxException {
        String t = arg(c, "time");
        long value = switch (t) {
            case "day" -> 1000;
            case "noon" -> 6000;
            case "night" -> 13000;
            case "midnight" -> 18000;
            default -> {
                String n = t.endsWith("t") ? t.substring(0, t.length() - 1) : t;
                if (n.endsWith("d")) yield number(n.substring(0, n.length() - 1)) * 24000L;
                if (n.endsWith("s")) yield number(n.substring(0, n.length() - 1)) * 20L;
                yield number(n);
            }
        };
        CommandSourceStack src = c.getSource();
        long result = value;
        for (ServerLevel level : src.getServer().getAllLevels()) {
            result = add ? level.getDayTime() + value : value;
            level.setDayTime(result);
        }
        long shown = result;
        src.sendSuccess(() -> Component.literal("Set the time to " + shown), true);
        return (int) (shown % Integer.MAX_VALUE);
    }

    private static int timeQuery(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerLevel level = c.getSource().getLevel();
        long v = switch (arg(c, "what")) {
            case "daytime" -> Math.floorMod(level.getDayTime(), 24000L);
            case "gametime" -> level.getGameTime();
            case "day" -> level.getDayTime() / 24000L;
            default -> throw error("Unknown time query '" + arg(c, "what") + "'");
        };
        c.getSource().sendSuccess(() -> Component.literal("The time is " + v), false);
        return (int) v;
    }

    private static int weather(CommandContext<CommandSourceStack> c, int ticks) throws CommandSyntaxException {
        String kind = arg(c, "kind");
        ServerLevel level = c.getSource().getServer().overworld();
        switch (kind) {
            case "clear" -> level.setWeatherParameters(ticks, 0, false, false);
            case "rain" -> level.setWeatherParameters(0, ticks, true, false);
            case "thunder" -> level.setWeatherParameters(0, ticks, true, true);
            default -> throw error("Unknown weather '" + kind + "'");
        }
        String text = switch (kind) {
            case "clear" -> "Set the weather to clear";
            case "rain" -> "Set the weather to rain";
            default -> "Set the weather to rain & thunder";
        };
        c.getSource().sendSuccess(() -> Component.literal(text), true);
        return ticks;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        ResourceLocation id = id(arg(c, "item"));
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null) throw error("Unknown item '" + id + "'");
        List<ServerPlayer> targets = players(src, arg(c, "targets"));
        for (ServerPlayer p : targets) {
            int left = count;
            while (left > 0) {
                int n = Math.min(left, new ItemStack(item).getMaxStackSize());
                left -= n;
                ItemStack stack = new ItemStack(item, n);
                if (!p.getInventory().add(stack) || !stack.isEmpty()) p.drop(stack, false);
            }
        }
        String who = targets.size() == 1 ? targets.get(0).getName().getString() : targets.size() + " players";
        src.sendSuccess(() -> Component.literal("Gave " + count + " [" + new ItemStack(item).getHoverName().getString() + "] to " + who), true);
        return targets.size();
    }

    private static int kill(CommandContext<CommandSourceStack> c, List<Entity> targets) {
        for (Entity e : targets) e.kill();
        String who = targets.size() == 1 ? targets.get(0).getName().getString() : targets.size() + " entities";
        c.getSource().sendSuccess(() -> Component.literal("Killed " + who), true);
        return targets.size();
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        ResourceLocation id = id(arg(c, "entity"));
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) throw error("Unknown entity '" + id + "'");
        Entity e = type.create(src.getLevel());
        if (e == null) throw error("Unable to summon entity");
        e.moveTo(at.x, at.y, at.z, 0.0F, 0.0F);
        if (!src.getLevel().addFreshEntity(e)) throw error("Unable to summon entity");
        src.sendSuccess(() -> Component.literal("Summoned new " + e.getName().getString()), true);
        return 1;
    }

    private static BlockState block(String s) throws CommandSyntaxException {
        ResourceLocation id = id(s);
        Block b = BuiltInRegistries.BLOCK.get(id);
        if (b == null) throw error("Unknown block type '" + id + "'");
        return b.defaultBlockState();
    }

    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        BlockPos pos = blockPos(src, c, "x", "y", "z");
        BlockState state = block(arg(c, "block"));
        if (!src.getLevel().setBlock(pos, state, Block.UPDATE_ALL)) throw error("Could not set the block");
        src.sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    private static int fill(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        BlockPos a = blockPos(src, c, "x1", "y1", "z1");
        BlockPos b = blockPos(src, c, "x2", "y2", "z2");
        BlockState state = block(arg(c, "block"));
        long volume = (long) (Math.abs(a.getX() - b.getX()) + 1) * (Math.abs(a.getY() - b.getY()) + 1) * (Math.abs(a.getZ() - b.getZ()) + 1);
        if (volume > 32768) throw error("Too many blocks in the specified area (maximum 32768, specified " + volume + ")");
        int n = 0;
        for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
            for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
                for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++)
                    if (src.getLevel().setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL)) n++;
        if (n == 0) throw error("No blocks were filled");
        int filled = n;
        src.sendSuccess(() -> Component.literal("Successfully filled " + filled + " block(s)"), true);
        return n;
    }

    private static int gamemode(CommandContext<CommandSourceStack> c, List<ServerPlayer> targets) throws CommandSyntaxException {
        GameType mode = GameType.byName(arg(c, "mode").toLowerCase(Locale.ROOT));
        if (mode == null) throw error("Unknown game mode '" + arg(c, "mode") + "'");
        for (ServerPlayer p : targets) {
            p.setGameMode(mode);
            Component text = Component.literal("Set own game mode to " + mode.getName() + " Mode");
            if (p == c.getSource().getEntity()) c.getSource().sendSuccess(() -> text, true);
            else c.getSource().sendSuccess(() -> Component.literal("Set " + p.getName().getString() + "'s game mode to " + mode.getName() + " Mode"), true);
        }
        return targets.size();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static int gamerule(CommandContext<CommandSourceStack> c, String value) throws CommandSyntaxException {
        String name = arg(c, "rule");
        GameRules.Key key = GameRules.keys().get(name);
        if (key == null) throw error("Unknown game rule '" + name + "'");
        GameRules rules = c.getSource().getLevel().getGameRules();
        GameRules.Value rule = rules.getRule(key);
        if (value == null) {
            c.getSource().sendSuccess(() -> Component.literal("Gamerule " + name + " is currently set to: " + rule.serialize()), false);
            return 1;
        }
        if (!rule.deserialize(value)) throw error("Invalid value '" + value + "' for game rule " + name);
        c.getSource().sendSuccess(() -> Component.literal("Gamerule " + name + " is now set to: " + rule.serialize()), true);
        return 1;
    }
}
