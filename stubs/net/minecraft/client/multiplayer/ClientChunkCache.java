// Stand-in for Minecraft's client chunk cache (net.minecraft.client.multiplayer.ClientChunkCache).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkSource;

/** The client holds the chunks within view distance of its player (the level itself is whole). */
public class ClientChunkCache extends ChunkSource {
    private final ClientLevel level;
    private int viewDistance;

    public ClientChunkCache(ClientLevel level, int viewDistance) {
        this.level = level;
        this.viewDistance = viewDistance;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.level != level) return false;
        BlockPos p = mc.player.blockPosition();
        return Math.abs(chunkX - (p.getX() >> 4)) <= viewDistance && Math.abs(chunkZ - (p.getZ() >> 4)) <= viewDistance;
    }
}
