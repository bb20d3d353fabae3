// Stand-in for Minecraft's server (net.minecraft.server.MinecraftServer).
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.slf4j.Logger;

/**
 * The server: its levels by dimension key, its players, commands, advancements, the tick counter
 * and a queue of tasks run at the start of the next tick. Creating it creates its
 * {@link Commands}, which posts RegisterCommandsEvent, so mods must be loaded first.
 */
public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Commands commands;
    private int tickCount;
    private boolean pvp = true;

    public MinecraftServer() {
        this.playerList = createPlayerList();
        this.commands = new Commands();
    }

    /** The player list this server uses (called once, from the constructor). */
    protected PlayerList createPlayerList() { return new PlayerList(); }

    // ---- levels ----

    public void addLevel(ResourceKey<Level> key, ServerLevel level) { levels.put(key, level); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return Collections.unmodifiableCollection(levels.values()); }

    public Set<ResourceKey<Level>> levelKeys() { return Collections.unmodifiableSet(levels.keySet()); }

    // ---- players, commands, advancements ----

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    /** The operator level of a profile (0 if not an operator). */
    public int getProfilePermissions(GameProfile profile) { return playerList.getOpLevel(profile.getId()); }

    public boolean isPvpAllowed() { return pvp; }

    // ---- ticking ----

    public int getTickCount() { return tickCount; }

    /** Queues a task; it runs at the start of the next server tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /**
     * One server tick: count it, run queued tasks, post {@link ServerTickEvent.Pre}, tick the
     * levels and players ({@link #tickChildren}), post {@link ServerTickEvent.Post}.
     */
    public void tickServer() {
        tickCount++;
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickChildren();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /**
     * Ticks the levels, then the players: the world clock and weather (once, on the overworld,
     * whose data the levels share), every non-player entity (removed ones are dropped), the
     * block-entity tickers, then each player's tick (which posts PlayerTickEvent).
     */
    protected void tickChildren() {
        ServerLevel overworld = overworld();
        if (overworld != null) {
            overworld.tickTime();
            tickWeather(overworld);
        }
        for (ServerLevel level : new java.util.ArrayList<>(levels.values())) {
            for (net.minecraft.world.entity.Entity e : level.getAllEntities()) {
                if (e instanceof net.minecraft.world.entity.player.Player || e.isRemoved() || e.level() != level) continue;
                try {
                    e.tick();
                } catch (RuntimeException ex) {
                    LOGGER.error("Ticking entity {} failed", e, ex);
                }
            }
            level.getAllEntities();
            level.tickBlockEntities();
        }
        for (net.minecraft.server.level.ServerPlayer p : playerList.getPlayers()) {
            if (p.hasDisconnected()) continue;
            p.tick();
        }
    }

    /** Counts the weather timers down; rain and thunder start and stop as they run out. */
    private void tickWeather(ServerLevel level) {
        if (!level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_WEATHER_CYCLE)) return;
        var data = (net.minecraft.world.level.storage.ServerLevelData) level.getLevelData();
        if (data.getClearWeatherTime() > 0) {
            data.setClearWeatherTime(data.getClearWeatherTime() - 1);
            return;
        }
        if (data.getRainTime() > 0) {
            data.setRainTime(data.getRainTime() - 1);
            if (data.getRainTime() == 0) {
                data.setRaining(false);
                data.setThundering(false);
            }
        }
    }
}
