// Stand-in for Minecraft's own commands (net.minecraft.server.commands: TeleportCommand, TimeCommand, WeatherCommand, GiveCommand, KillCommand, SummonCommand, SetBlockCommand, FillCommand, GameModeCommand, GameRuleCommand, ExecuteCommand, LocateCommand, SpreadPlayersCommand).
package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * The game's own commands the console needs, in their plain forms. Arguments are single words
 * read here: numbers, coordinates ({@code ~} relative to the source, or all three {@code ^} local
 * to its rotation), ids, player names and the selectors {@code @s @p @a @e} with the options
 * {@code type}, {@code tag} and {@code distance}; entity data is an SNBT compound.
 */
public final class GameCommands {
    private GameCommands() {}

    /**
     * Only some of the game's forms are registered. There is no tp to an entity destination, and
     * no setblock or fill modes. Ids take no block states or item data, and execute has only in
     * and at.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // tp x y z | tp <target> x y z [yaw pitch | facing x y z]
        d.register(Commands.literal("tp").requires(s -> s.hasPermission(2))
                .then(word("a").then(word("b").then(word("c").executes(c -> tp(c, null, "a", "b", "c"))
                        .then(word("d").executes(c -> tp(c, arg(c, "a"), "b", "c", "d"))
                                .then(word("yaw").then(word("pitch").executes(c -> tp(c, arg(c, "a"), "b", "c", "d"))))
                                .then(Commands.literal("facing").then(word("fx").then(word("fy").then(word("fz")
                                        .executes(c -> tp(c, arg(c, "a"), "b", "c", "d")))))))))));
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
                .then(word("entity").executes(c -> summon(c, c.getSource().getPosition(), null))
                        .then(word("x").then(word("y").then(word("z")
                                .executes(c -> summon(c, coords(c.getSource(), c, "x", "y", "z"), null))
                                .then(Commands.argument("nbt", NBT).executes(c -> summon(c,
                                        coords(c.getSource(), c, "x", "y", "z"), c.getArgument("nbt", CompoundTag.class)))))))));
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
        // execute in <dimension> run <command> | execute at <targets> run <command>
        d.register(Commands.literal("execute").requires(s -> s.hasPermission(2))
                .then(Commands.literal("in").then(word("dimension").then(Commands.literal("run").then(rest()
                        .executes(c -> run(d, c, c.getSource().withLevel(dimension(c))))))))
                .then(Commands.literal("at").then(word("targets").then(Commands.literal("run").then(rest().executes(c -> {
                    int n = 0;
                    for (Entity e : entities(c.getSource(), arg(c, "targets"))) {
                        n += run(d, c, c.getSource().withPosition(e.position()).withRotation(new Vec2(e.getXRot(), e.getYRot()))
                                .withLevel((ServerLevel) e.level()));
                    }
                    return n;
                }))))));
        d.register(Commands.literal("locate").requires(s -> s.hasPermission(2))
                .then(Commands.literal("structure").then(word("structure").executes(GameCommands::locateStructure))));
        d.register(Commands.literal("spreadplayers").requires(s -> s.hasPermission(2))
                .then(word("x").then(word("z").then(word("spreadDistance").then(word("maxRange").then(word("respectTeams")
                        .then(word("targets").executes(GameCommands::spreadplayers))))))));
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

    /** An SNBT compound, read to its closing brace. */
    private static final ArgumentType<CompoundTag> NBT = reader -> new TagParser(reader).readStruct();

    /** The rest of the line: the command {@code execute} runs. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> rest() {
        return Commands.argument("command", StringArgumentType.greedyString());
    }

    /** Runs the rest of the line from another source; its errors point into the whole line. */
    private static int run(CommandDispatcher<CommandSourceStack> d, CommandContext<CommandSourceStack> c,
                           CommandSourceStack source) throws CommandSyntaxException {
        String command = arg(c, "command");
        try {
            return d.execute(command, source);
        } catch (CommandSyntaxException e) {
            if (e.getInput() == null) throw e;
            throw new CommandSyntaxException(e.getRawMessage(), c.getInput(), c.getInput().length() - command.length() + e.getCursor());
        }
    }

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
            // A plain number is used as given. The game's position argument adds 0.5 to a whole x
            // or z, so summon zombie 10 64 10 lands at 10.5, 64, 10.5 there but at 10, 64, 10
            // here.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw error("Invalid coordinate '" + s + "'");
        }
    }

    private static double caret(String s) throws CommandSyntaxException {
        try {
            return s.length() == 1 ? 0 : Double.parseDouble(s.substring(1));
        } catch (NumberFormatException e) {
            throw error("Invalid coordinate '" + s + "'");
        }
    }

    private static Vec3 coords(CommandSourceStack src, CommandContext<CommandSourceStack> c, String x, String y, String z)
            throws CommandSyntaxException {
        Vec3 at = src.getPosition();
        String ax = arg(c, x), ay = arg(c, y), az = arg(c, z);
        int local = (ax.startsWith("^") ? 1 : 0) + (ay.startsWith("^") ? 1 : 0) + (az.startsWith("^") ? 1 : 0);
        if (local == 3) return local(src, caret(ax), caret(ay), caret(az));
        if (local > 0) throw error("Cannot mix world & local coordinates (everything must either use ^ or not)");
        return new Vec3(coord(ax, at.x), coord(ay, at.y), coord(az, at.z));
    }

    /** {@code ^left ^up ^forwards}: along the source's rotation, from its position. */
    private static Vec3 local(CommandSourceStack src, double left, double up, double forwards) {
        Vec2 rot = src.getRotation();
        double yaw = Math.toRadians(rot.y + 90.0F), pitch = Math.toRadians(-rot.x), pitchUp = Math.toRadians(-rot.x + 90.0F);
        Vec3 f = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
        Vec3 u = new Vec3(Math.cos(yaw) * Math.cos(pitchUp), Math.sin(pitchUp), Math.sin(yaw) * Math.cos(pitchUp));
        Vec3 l = new Vec3(f.z * u.y - f.y * u.z, f.x * u.z - f.z * u.x, f.y * u.x - f.x * u.y); // -(f x u)
        return src.getPosition().add(f.scale(forwards)).add(u.scale(up)).add(l.scale(left));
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

    /**
     * Entities named by a selector, a player name or a numeric entity id. {@code @e} takes the
     * living entities of every level, or with a {@code distance} those of the source's level.
     */
    private static List<Entity> entities(CommandSourceStack src, String sel) throws CommandSyntaxException {
        List<Entity> out = new ArrayList<>();
        int open = sel.startsWith("@") ? sel.indexOf('[') : -1;
        Predicate<Entity> filter = e -> true;
        boolean sourceLevel = false;
        if (open >= 0) {
            if (!sel.endsWith("]")) throw error("Expected end of options");
            for (String option : sel.substring(open + 1, sel.length() - 1).split(",")) {
                if (option.indexOf('=') < 0) throw error("Expected value for option '" + option + "'");
                String key = option.substring(0, option.indexOf('=')), value = option.substring(key.length() + 1);
                // Only type, tag and distance are known here, and none takes the ! negation,
                // unlike the game's selectors. A value such as type=!zombie fails as an invalid
                // id.
                switch (key) {
                    case "type" -> {
                        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id(value));
                        if (type == null) throw error("Invalid or unknown entity type '" + value + "'");
                        filter = filter.and(e -> e.getType() == type);
                    }
                    case "tag" -> filter = filter.and(e -> e.getTags().contains(value));
                    case "distance" -> {
                        String[] range = value.split("\\.\\.", -1);
                        double min = range[0].isEmpty() ? 0 : decimal(range[0]), max = range.length == 1 ? min
                                : range[1].isEmpty() ? Double.MAX_VALUE : decimal(range[1]);
                        filter = filter.and(e -> e.position().distanceTo(src.getPosition()) >= min
                                && e.position().distanceTo(src.getPosition()) <= max);
                        sourceLevel = true;
                    }
                    default -> throw error("Unknown option '" + key + "'");
                }
            }
            sel = sel.substring(0, open);
        }
        switch (sel) {
            case "@s" -> out.add(src.getEntityOrException());
            case "@p" -> {
                ServerPlayer best = null;
                for (ServerPlayer p : src.getLevel().players()) {
                    if (!filter.test(p)) continue;
                    if (best == null || p.position().distanceToSqr(src.getPosition()) < best.position().distanceToSqr(src.getPosition())) best = p;
                }
                if (best != null) out.add(best);
            }
            case "@a" -> out.addAll(src.getServer().getPlayerList().getPlayers());
            case "@e" -> {
                for (ServerLevel level : sourceLevel ? List.of(src.getLevel()) : src.getServer().getAllLevels()) {
                    for (Entity e : level.getAllEntities()) if (e.isAlive()) out.add(e);
                }
            }
            default -> {
                ServerPlayer p = src.getServer().getPlayerList().getPlayerByName(sel);
                if (p != null) out.add(p);
                else if (sel.matches("\\d+")) {
                    Entity e = src.getLevel().getEntity(Integer.parseInt(sel));
                    if (e != null) out.add(e);
                }
            }
        }
        out.removeIf(filter.negate());
        if (out.isEmpty()) throw error("No entity was found");
        return out;
    }

    private static double decimal(String s) throws CommandSyntaxException {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw error("Invalid double '" + s + "'");
        }
    }

    // ---------------------------------------------------------------- commands

    private static int tp(CommandContext<CommandSourceStack> c, String target, String x, String y, String z)
            throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        List<Entity> who = target == null ? List.of(src.getEntityOrException()) : entities(src, target);
        Vec3 to = coords(src, c, x, y, z);
        boolean turn = c.hasArgument("yaw");
        Vec3 facing = c.hasArgument("fx") ? coords(src, c, "fx", "fy", "fz") : null;
        for (Entity e : who) {
            if (e.level() != src.getLevel()) e.teleportTo(src.getLevel(), to.x, to.y, to.z, java.util.Set.of(), e.getYRot(), e.getXRot());
            else e.teleportTo(to.x, to.y, to.z);
            if (turn) {
                e.setYRot((float) coord(arg(c, "yaw"), src.getRotation().y));
                e.setYHeadRot(e.getYRot());
                e.setXRot((float) coord(arg(c, "pitch"), src.getRotation().x));
            }
            if (facing != null) e.lookAt(EntityAnchorArgument.Anchor.FEET, facing);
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
                // Counts are whole numbers here, while the game's time argument also takes
                // decimals such as 0.5d.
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
        // The game returns the source level's day time modulo 24000. This returns the last level's
        // time modulo Integer.MAX_VALUE, so time set 30000 gives 30000 here but 6000 in the game.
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
        // The game reduces gametime and day modulo Integer.MAX_VALUE before returning them. This
        // cast can wrap to a negative number once a value passes the int range.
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
                // A count of zero or below gives nothing yet still reports success, and there is
                // no upper limit. The game's count has a minimum of 1 and it refuses more than 100
                // full stacks.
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

    /** With data, the entity is loaded from it (its rotation kept) as a saved one is, then placed. */
    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at, CompoundTag nbt) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        ResourceLocation id = id(arg(c, "entity"));
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) throw error("Unknown entity '" + id + "'");
        Entity e;
        if (nbt == null) {
            // The game also calls finalizeSpawn on a mob summoned without data; this stub does
            // not, so such a mob gets no spawn setup.
            e = type.create(src.getLevel());
            if (e != null) e.moveTo(at.x, at.y, at.z, 0.0F, 0.0F);
        } else {
            CompoundTag tag = nbt.copy();
            tag.putString("id", id.toString());
            e = EntityType.loadEntityRecursive(tag, src.getLevel(), en -> {
                en.moveTo(at.x, at.y, at.z, en.getYRot(), en.getXRot());
                return en;
            });
        }
        if (e == null) throw error("Unable to summon entity");
        // Only the entity itself is added. The game adds it together with its passengers and
        // reports a duplicate UUID when that fails.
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
            // Every target is counted and reported, even one already in that mode. The game skips
            // such players and counts only those whose mode changed.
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

    private static ServerLevel dimension(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ResourceLocation id = id(arg(c, "dimension"));
        ServerLevel level = c.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level == null) throw error("Unknown dimension '" + id + "'");
        return level;
    }

    /** The stand-in's levels generate no structures, so none is ever found. */
    private static int locateStructure(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String s = arg(c, "structure");
        boolean tag = s.startsWith("#");
        ResourceLocation id = id(tag ? s.substring(1) : s);
        throw error("Could not find a structure of type \"" + (tag ? "#" : "") + id + "\" nearby");
    }

    /**
     * Puts each target on the surface at a random column within maxRange of the centre (x and z
     * blocks each way), one safe to stand on (no liquid or fire) and spreadDistance from the
     * targets placed before it.
     */
    private static int spreadplayers(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        double cx = coord(arg(c, "x"), src.getPosition().x), cz = coord(arg(c, "z"), src.getPosition().z);
        double spread = decimal(arg(c, "spreadDistance")), range = decimal(arg(c, "maxRange"));
        // The value is only checked for form and is otherwise ignored. In the game, true keeps the
        // members of a team together.
        if (!arg(c, "respectTeams").matches("true|false")) {
            throw error("Invalid boolean, expected 'true' or 'false' but found '" + arg(c, "respectTeams") + "'");
        }
        List<Entity> targets = entities(src, arg(c, "targets"));
        ServerLevel level = src.getLevel();
        RandomSource random = RandomSource.create();
        List<Vec3> placed = new ArrayList<>();
        for (Entity e : targets) {
            Vec3 at = null;
            for (int tries = 0; at == null; tries++) {
                if (tries == 10000) {
                    throw error(String.format(Locale.ROOT, "Could not spread %d entities around %s, %s (too many entities for space - try using spread of at most %.2f)",
                            targets.size(), (float) cx, (float) cz, range));
                }
                int x = Mth.floor(Mth.nextDouble(random, cx - range, cx + range)), z = Mth.floor(Mth.nextDouble(random, cz - range, cz + range));
                int y = surface(level, x, z);
                BlockState ground = level.getBlockState(new BlockPos(x, y - 1, z));
                Vec3 spot = new Vec3(x + 0.5, y, z + 0.5);
                if (y - 1 >= level.getMaxBuildHeight() || !ground.getFluidState().isEmpty() || ground.is(BlockTags.FIRE)) continue;
                if (placed.stream().noneMatch(p -> Math.hypot(p.x - spot.x, p.z - spot.z) < spread)) at = spot;
            }
            placed.add(at);
            e.teleportTo(level, at.x, at.y, at.z, Set.of(), e.getYRot(), e.getXRot());
        }
        double average = 0;
        for (Vec3 p : placed) {
            average += placed.stream().filter(q -> q != p).mapToDouble(q -> Math.hypot(p.x - q.x, p.z - q.z)).min().orElse(0);
        }
        String text = String.format(Locale.ROOT, "Spread %d entities around %s, %s with an average distance of %.2f blocks apart",
                placed.size(), (float) cx, (float) cz, average / placed.size());
        src.sendSuccess(() -> Component.literal(text), true);
        return placed.size();
    }

    /** The y above the highest block with two blocks of air over it, as the game looks for it from the top. */
    private static int surface(Level level, int x, int z) {
        for (int y = level.getMaxBuildHeight() - 1; y >= level.getMinBuildHeight(); y--) {
            if (!level.getBlockState(new BlockPos(x, y, z)).isAir() && level.getBlockState(new BlockPos(x, y + 1, z)).isAir()
                    && level.getBlockState(new BlockPos(x, y + 2, z)).isAir()) return y + 1;
        }
        return level.getMaxBuildHeight() + 1;
    }
}
