// Stand-in for Minecraft's server-side level (net.minecraft.server.level.ServerLevel).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A level on the integrated server. Made with
 * {@code new ServerLevel(server, dimensionKey, dimensionType[, sharedWorldData])}; the caller adds
 * it to the server (MinecraftServer#addLevel). Levels of one world should share one
 * {@link ServerLevelData} so they share the clock, weather and game rules.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final LongSet forcedChunks = new LongOpenHashSet();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ServerLevelData worldData) {
        super(dimension, false);
        this.server = server;
        setDimensionType(type);
        setLevelData(worldData);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public void setDayTime(long time) { levelData.setDayTime(time); }

    /**
     * Sets the weather as the weather command does: clear for clearTime ticks, or rain (and
     * thunder) for rainTime ticks.
     */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        levelData.setClearWeatherTime(clearTime);
        levelData.setRainTime(rainTime);
        levelData.setThunderTime(rainTime);
        levelData.setRaining(raining);
        levelData.setThundering(thundering);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /**
     * Adds an entity. A player who comes in and the players already here start tracking each
     * other (here every player in a level is in tracking range).
     */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof ServerPlayer player) {
            for (ServerPlayer other : players()) {
                if (other == player) continue;
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
            }
        }
        return true;
    }

    /** Puts a player who logged in or changed dimension into this level. */
    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    // ---- chunks (all loaded; forced ones are remembered) ----

    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public boolean areEntitiesLoaded(long chunkPos) { return true; }

    public boolean isPositionEntityTicking(BlockPos pos) { return isLoaded(pos); }

    // ---- generation queries: the flat levels have one biome and no structures ----

    /** The nearest structure of the tag; the stand-in generates none, so null. */
    @Nullable
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnown) {
        return null;
    }

    /** The first point from pos (the point itself when the level's one biome matches), or null. */
    @Nullable
    public BiomeFound findClosestBiome3d(Predicate<Holder<Biome>> filter, BlockPos pos, int radius, int horizontalStep,
            int verticalStep) {
        Holder<Biome> here = getBiome(pos);
        return filter.test(here) ? new BiomeFound(pos, here) : null;
    }

    /** A position and the biome found there (the game's Pair). */
    public static final class BiomeFound {
        private final BlockPos pos;
        private final Holder<Biome> biome;

        public BiomeFound(BlockPos pos, Holder<Biome> biome) {
            this.pos = pos;
            this.biome = biome;
        }

        public BlockPos getFirst() { return pos; }
    }

    // ---- particles: sent to the watching players; nothing to keep ----

    /** Sends particles to every player in this level; answers how many players it was sent to. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double xd, double yd, double zd, double speed) {
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance,
            double x, double y, double z, int count, double xd, double yd, double zd, double speed) {
        return player.level() == this;
    }
}
