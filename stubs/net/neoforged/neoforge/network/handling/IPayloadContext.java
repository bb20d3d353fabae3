// Stand-in for NeoForge's payload handling context (net.neoforged.neoforge.network.handling.IPayloadContext).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** Where a received payload came from: the sending player on the server, the local player on the client. */
public interface IPayloadContext {
    Player player();

    /** Runs work on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
