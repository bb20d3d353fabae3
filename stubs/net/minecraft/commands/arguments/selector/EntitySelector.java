// Stand-in for Minecraft's entity selector (net.minecraft.commands.arguments.selector.EntitySelector).
package net.minecraft.commands.arguments.selector;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A parsed player name or one of {@code @s}, {@code @p}, {@code @r}; resolved when the command runs. */
public record EntitySelector(String token) {
    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUntilSpace();
        if (token.isEmpty()) throw reader.error("Expected a player name or selector");
        // Minecraft also accepts bracketed options such as @a[limit=1]; here any bracketed
        // selector is rejected as unknown.
        if (token.startsWith("@") && !List.of("@s", "@p", "@r").contains(token)) {
            reader.setCursor(start);
            if (token.equals("@a") || token.equals("@e")) {
                throw reader.error("Only one player is allowed, but the provided selector allows more than one");
            }
            throw reader.error("Unknown selector type '" + token + "'");
        }
        return new EntitySelector(token);
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        ServerPlayer found = null;
        switch (token) {
            case "@s" -> found = source.getPlayer();
            case "@p" -> {
                double best = Double.MAX_VALUE;
                for (ServerPlayer p : players) {
                    double d = p.position().distanceToSqr(source.getPosition());
                    if (p.serverLevel() == source.getLevel() && d < best) {
                        best = d;
                        found = p;
                    }
                }
            }
            case "@r" -> found = players.isEmpty() ? null : players.get(ThreadLocalRandom.current().nextInt(players.size()));
            // Only names; Minecraft also resolves a player UUID written here.
            default -> found = source.getServer().getPlayerList().getPlayerByName(token);
        }
        if (found == null) throw new CommandSyntaxException(new LiteralMessage("No player was found"));
        return found;
    }
}
