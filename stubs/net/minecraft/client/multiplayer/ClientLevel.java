// Stand-in for Minecraft's client-side level (net.minecraft.client.multiplayer.ClientLevel).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The client's copy of a level. In singleplayer it mirrors the server's level of the same
 * dimension ({@link #mirror}): blocks, block entities, world data and entities are read from it,
 * except that the client's own entities (its LocalPlayer) stand in for their server twins (same
 * UUID). Without a mirror it is a plain level of its own.
 */
public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final ClientChunkCache chunkSource = new ClientChunkCache(this, 8);
    @Nullable private Level source;

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        super(dimension, true);
        this.connection = connection;
    }

    /** Reads this level through to {@code source} (the server's level of this dimension). */
    public void mirror(@Nullable Level source) {
        this.source = source;
        if (source != null) {
            setDimensionType(source.dimensionType());
            if (source.getLevelData() instanceof ServerLevelData data) setLevelData(data);
        }
    }

    @Nullable
    public Level getMirrored() { return source; }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Adds an entity the server sent (or the client's own player). */
    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    // ---- read-through to the mirrored level ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source != null ? source.getBlockState(pos) : super.getBlockState(pos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return source != null ? source.getHeight(type, x, z) : super.getHeight(type, x, z);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(@Nullable BlockPos pos) {
        return source != null ? source.getBlockEntity(pos) : super.getBlockEntity(pos);
    }

    @Override
    public java.util.Collection<BlockEntity> getBlockEntities() {
        return source != null ? source.getBlockEntities() : super.getBlockEntities();
    }

    private List<Entity> own() { return super.getAllEntities(); }

    /** The client's own entity standing for e (same UUID), or e itself. */
    private Entity local(Entity e, List<Entity> own) {
        for (Entity o : own) if (o.getUUID().equals(e.getUUID())) return o;
        return e;
    }

    @Override
    public List<Entity> getAllEntities() {
        List<Entity> own = own();
        if (source == null) return own;
        List<Entity> out = new ArrayList<>(own);
        Set<UUID> ids = new HashSet<>();
        for (Entity o : own) ids.add(o.getUUID());
        for (Entity e : source.getAllEntities()) if (!ids.contains(e.getUUID())) out.add(e);
        return out;
    }

    @Nullable
    @Override
    public Entity getEntity(int id) {
        Entity e = super.getEntity(id);
        if (e != null || source == null) return e;
        Entity s = source.getEntity(id);
        return s == null ? null : local(s, own());
    }

    @Nullable
    @Override
    public Entity getEntity(@Nullable UUID uuid) {
        Entity e = super.getEntity(uuid);
        if (e != null || source == null) return e;
        return source.getEntity(uuid);
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }
}
