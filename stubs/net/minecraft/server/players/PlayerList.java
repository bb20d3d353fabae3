// Stand-in for Minecraft's list of online players (net.minecraft.server.players.PlayerList).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

/** The players online, in login order, and the operator levels by player id. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    /** A snapshot of the online players (safe to iterate while players join or leave). */
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) { players.remove(player); }

    /**
     * The online player with this id, or null. The result type is inferred from the use (a
     * ServerPlayer when assigned to one, Player inside {@code instanceof ServerPlayer p}, which
     * Java 17 rejects on an expression already typed ServerPlayer). A subclass may narrow it to
     * {@code ServerPlayer getPlayer(UUID)}.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <P extends Player> P getPlayer(UUID id) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) return (P) p;
        }
        return null;
    }

    /** The online player with this name, ignoring case. */
    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public void op(UUID id, int level) { ops.put(id, level); }

    public int getOpLevel(UUID id) { return ops.getOrDefault(id, 0); }

    /** Sends a message to every player: in chat, or above the hotbar when {@code overlay}. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : getPlayers()) {
            if (overlay) p.displayClientMessage(message, true);
            else p.sendSystemMessage(message);
        }
    }
}
