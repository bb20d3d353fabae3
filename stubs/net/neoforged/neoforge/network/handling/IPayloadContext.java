// Stand-in for NeoForge's payload handling context (net.neoforged.neoforge.network.handling.IPayloadContext).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a received payload came from: the sending player on the server, the local player on the client. */
public interface IPayloadContext {
    Player player();
}
