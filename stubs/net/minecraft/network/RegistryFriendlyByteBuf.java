// Stand-in for Minecraft's registry-aware network buffer (net.minecraft.network.RegistryFriendlyByteBuf).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** A buffer that also carries the game's registries (what play-phase payload codecs receive). */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
