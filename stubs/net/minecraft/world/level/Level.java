// Stand-in for Minecraft's level (net.minecraft.world.level.Level).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One dimension: its blocks, block entities and entities, with the world's clock and weather
 * (kept in a {@link ServerLevelData} that the levels of a world share).
 * <p>
 * Blocks are kept per column; a position never set reads as the flat base layers
 * ({@link #setFlatLayers}), or AIR outside them. Placing a block of an {@link EntityBlock} makes
 * its block entity, and its ticker (if any) is kept for {@link #tickBlockEntities}.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    static {
        // An entity teleported to another level leaves this level's list and joins the other's.
        Entity.levelChanger = (entity, to) -> {
            Level from = entity.level();
            if (from != null && from != to) from.removeEntity(entity);
            to.addFreshEntity(entity);
        };
    }

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private DimensionType dimensionType = DimensionType.DEFAULT_OVERWORLD;
    protected ServerLevelData levelData = new PrimaryLevelData(new GameRules());
    private Difficulty difficulty = Difficulty.NORMAL;
    private ResourceKey<Biome> biome = Biomes.PLAINS;

    /** Columns keyed by packed x/z: y to state for every position that was set. */
    private final Map<Long, NavigableMap<Integer, BlockState>> columns = new HashMap<>();
    private int flatBottomY;
    private BlockState[] flatLayers = new BlockState[0];

    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();

    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    // ---- identity and world data ----

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public DimensionType dimensionType() { return dimensionType; }

    public void setDimensionType(DimensionType type) { this.dimensionType = type; }

    public LevelData getLevelData() { return levelData; }

    /** Makes this level use a world's shared data (clock, weather, spawn, rules). */
    public void setLevelData(ServerLevelData data) { this.levelData = data; }

    public GameRules getGameRules() { return levelData.getGameRules(); }

    @Nullable
    public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }

    public DamageSources damageSources() { return DamageSources.INSTANCE; }

    public Difficulty getDifficulty() { return difficulty; }

    private static RecipeManager recipes;

    /** The recipes of the game (one table for the whole process, made on first use). */
    public RecipeManager getRecipeManager() {
        synchronized (Level.class) {
            if (recipes == null) recipes = new RecipeManager();
            return recipes;
        }
    }

    private static final float[] MOON_BRIGHTNESS = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

    /** The moon phase 0..7 from the day count. */
    public int getMoonPhase() { return (int) Math.floorMod(getDayTime() / 24000L, 8L); }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(difficulty, getDayTime(), 0L, MOON_BRIGHTNESS[getMoonPhase()]);
    }

    @Override
    public RandomSource getRandom() { return random; }

    public LevelChunk getChunkAt(BlockPos pos) { return new LevelChunk(); }

    public LevelChunk getChunk(int chunkX, int chunkZ) { return new LevelChunk(); }

    /** Every position inside the build height is loaded. */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos.getY()); }

    public boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }

    // ---- time and weather ----

    @Override
    public long getGameTime() { return levelData.getGameTime(); }

    public long getDayTime() { return dimensionType.hasFixedTime() ? dimensionType.fixedTime() : levelData.getDayTime(); }

    public void setDayTime(long time) { levelData.setDayTime(time); }

    /** Day while the time of day is before dusk (0..12999 of each 24000), where the sky exists. */
    public boolean isDay() {
        if (!dimensionType.hasSkyLight()) return false;
        long t = Math.floorMod(getDayTime(), 24000L);
        return t < 13000L || t >= 23000L;
    }

    /** Advances the world's clock one tick (day time only with the daylight rule). For the game loop. */
    public void tickTime() {
        levelData.setGameTime(levelData.getGameTime() + 1);
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) levelData.setDayTime(levelData.getDayTime() + 1);
    }

    public boolean isRaining() { return levelData.isRaining(); }

    public boolean isThundering() { return levelData.isRaining() && levelData.isThundering(); }

    public BlockPos getSharedSpawnPos() { return levelData.getSpawnPos(); }

    public void setDefaultSpawnPos(BlockPos pos, float angle) { levelData.setSpawn(pos, angle); }

    // ---- biome ----

    /** The biome this whole level has (plains unless set). */
    public void setBiome(ResourceKey<Biome> biome) { this.biome = biome; }

    public Holder<Biome> getBiome(BlockPos pos) { return biomeHolder(biome); }

    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) { return biomeHolder(biome); }

    protected static Holder<Biome> biomeHolder(ResourceKey<Biome> key) {
        Registry<Biome> reg = RegistryAccess.INSTANCE.registryOrThrow(Registries.BIOME);
        return reg.getHolder(key).<Holder<Biome>>map(h -> h).orElseGet(() -> reg.add(key.location(), new Biome()));
    }

    // ---- blocks ----

    /**
     * The base every never-set position reads as: layers[i] is at y = bottomY + i (for example
     * bedrock, dirt, grass for a flat world). Positions set later override it.
     */
    public void setFlatLayers(int bottomY, BlockState... layers) {
        this.flatBottomY = bottomY;
        this.flatLayers = layers.clone();
    }

    private static long columnKey(int x, int z) { return ChunkPos.asLong(x, z); }

    private BlockState baseState(int y) {
        int i = y - flatBottomY;
        return i >= 0 && i < flatLayers.length ? flatLayers[i] : Blocks.AIR.defaultBlockState();
    }

    private BlockState stateAt(int x, int y, int z) {
        NavigableMap<Integer, BlockState> col = columns.get(columnKey(x, z));
        BlockState s = col == null ? null : col.get(y);
        return s != null ? s : baseState(y);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        return stateAt(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * Puts a state at pos. The old block's onRemove and the new one's onPlace run; a block entity
     * is dropped when the block changes and made when the new block is an EntityBlock.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old.equals(state)) return false;
        columns.computeIfAbsent(columnKey(at.getX(), at.getZ()), k -> new TreeMap<>()).put(at.getY(), state);
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, at, state, false);
            removeBlockEntity(at);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(at, state);
                if (be != null) setBlockEntity(be);
            }
            state.onPlace(this, at, old, false);
        } else {
            BlockEntity be = blockEntities.get(at.asLong());
            if (be != null) be.setBlockState(state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /** The block changed for watchers; the stand-in's clients read the server's level directly. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** A world event (sound/particles such as block-break effects); nothing to keep. */
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    /** The y above the top block of the kind at x/z, or the bottom of the level if there is none. */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        NavigableMap<Integer, BlockState> col = columns.get(columnKey(x, z));
        int top = flatBottomY + flatLayers.length - 1;
        if (col != null && !col.isEmpty()) top = Math.max(top, col.lastKey());
        top = Math.min(top, getMaxBuildHeight() - 1);
        Predicate<BlockState> opaque = type.isOpaque();
        for (int y = top; y >= getMinBuildHeight(); y--) {
            if (opaque.test(stateAt(x, y, z))) return y + 1;
        }
        return getMinBuildHeight();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** No motion-blocking block above pos. */
    public boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }

    // ---- block entities ----

    @Nullable
    @Override
    public BlockEntity getBlockEntity(@Nullable BlockPos pos) {
        return pos == null ? null : blockEntities.get(pos.asLong());
    }

    /** Every kept block entity, unmodifiable (what a renderer walks instead of scanning positions). */
    public java.util.Collection<BlockEntity> getBlockEntities() {
        return java.util.Collections.unmodifiableCollection(blockEntities.values());
    }

    /** Puts a block entity at its position (replacing one there) and keeps its ticker. */
    @SuppressWarnings("unchecked")
    public void setBlockEntity(BlockEntity blockEntity) {
        long key = blockEntity.getBlockPos().asLong();
        BlockEntity old = blockEntities.put(key, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        tickers.remove(key);
        BlockState state = getBlockState(blockEntity.getBlockPos());
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntityTicker<?> ticker = eb.getTicker(this, state, blockEntity.getType());
            if (ticker != null) tickers.put(key, (BlockEntityTicker<BlockEntity>) ticker);
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.asLong());
        tickers.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    /** Runs every kept block-entity ticker once. For the game loop. */
    public void tickBlockEntities() {
        for (Map.Entry<Long, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be == null || be.isRemoved()) continue;
            e.getValue().tick(this, be.getBlockPos(), getBlockState(be.getBlockPos()), be);
        }
    }

    // ---- collision and rays ----

    private interface BoxVisitor {
        boolean visit(BlockPos pos, BlockState state);
    }

    /** Visits every block position a box touches; stops (and answers true) when the visitor says so. */
    private boolean anyBlockIn(AABB box, BoxVisitor visitor) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX - 1e-7);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY - 1e-7);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ - 1e-7);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            if (visitor.visit(p, getBlockState(p))) return true;
        }
        return false;
    }

    /** Whether no block's collision shape overlaps the box. */
    public boolean noCollision(AABB box) {
        return !anyBlockIn(box, (p, s) -> {
            VoxelShape shape = s.getCollisionShape(this, p);
            for (AABB b : shape.toAabbs()) if (b.move(p).intersects(box)) return true;
            return false;
        });
    }

    public boolean noCollision(Entity entity) { return noCollision(entity.getBoundingBox()); }

    public boolean noCollision(@Nullable Entity entity, AABB box) { return noCollision(box); }

    public boolean containsAnyLiquid(AABB box) { return anyBlockIn(box, (p, s) -> !s.getFluidState().isEmpty()); }

    /** Walks the ray block by block through the kept blocks; the first shape hit, else a miss at the end. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        if (from.equals(to)) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int ex = (int) Math.floor(to.x), ey = (int) Math.floor(to.y), ez = (int) Math.floor(to.z);
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy;
        double tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.x - Math.floor(from.x)) : from.x - Math.floor(from.x));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.y - Math.floor(from.y)) : from.y - Math.floor(from.y));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.z - Math.floor(from.z)) : from.z - Math.floor(from.z));
        for (int steps = 0; steps < 4096; steps++) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState state = getBlockState(p);
            BlockHitResult hit = ctx.getBlockShape(state, this, p).clip(from, to, p);
            BlockHitResult fluidHit = ctx.getFluidShape(state.getFluidState(), this, p).clip(from, to, p);
            if (fluidHit != null && (hit == null || fluidHit.getLocation().distanceToSqr(from) < hit.getLocation().distanceToSqr(from))) {
                hit = fluidHit;
            }
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx < ty && tx < tz) {
                if (tx > 1) break;
                x += sx;
                tx += tdx;
            } else if (ty < tz) {
                if (ty > 1) break;
                y += sy;
                ty += tdy;
            } else {
                if (tz > 1) break;
                z += sz;
                tz += tdz;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z), BlockPos.containing(to));
    }

    // ---- entities ----

    /** Adds the entity to this level (sets its level); false if it is already here. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entitiesByUuid.containsKey(entity.getUUID()) || entity.isRemoved()) return false;
        entity.setLevel(this);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Takes the entity out of this level's lists (it was discarded, or moved to another level). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        entitiesById.remove(entity.getId(), entity);
        entitiesByUuid.remove(entity.getUUID(), entity);
    }

    /** The live entities of this level in the order they were added; removed ones are dropped here. */
    public List<Entity> getAllEntities() {
        List<Entity> removed = new ArrayList<>();
        for (Entity e : entities) if (e.isRemoved()) removed.add(e);
        for (Entity e : removed) removeEntity(e);
        return new ArrayList<>(entities);
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Nullable
    public Entity getEntity(@Nullable UUID uuid) {
        Entity e = uuid == null ? null : entitiesByUuid.get(uuid);
        return e == null || e.isRemoved() ? null : e;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** The nearest non-spectator player within maxDistance (any distance when negative). */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (p.isSpectator() || (filter != null && !filter.test(p))) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, (Predicate<Entity>) null);
    }

    // ---- effects with nothing to keep ----

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
            float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
