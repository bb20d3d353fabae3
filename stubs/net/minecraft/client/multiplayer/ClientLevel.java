// Stand-in for Minecraft's client-side level (net.minecraft.client.multiplayer.ClientLevel).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of a level: blocks and entities as any Level, plus the client's chunk view. */
public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final ClientChunkCache chunkSource = new ClientChunkCache(this, 8);

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        super(dimension, true);
        this.connection = connection;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Adds an entity the server sent. */
    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    public void removeEntity(int id) {
        Entity e = getEntity(id);
        if (e != null) removeEntity(e);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    public int getEntityCount() {
        return getAllEntities().size();
    }

    @Override
    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }
}
