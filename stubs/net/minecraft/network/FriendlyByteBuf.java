// Stand-in for Minecraft's extended network buffer (net.minecraft.network.FriendlyByteBuf).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;

/** A netty buffer with helpers for the game's value types. */
public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int v) { ByteBufCodecs.writeVarInt(this, v); return this; }

    public int readVarInt() { return ByteBufCodecs.readVarInt(this); }

    public FriendlyByteBuf writeVarLong(long v) { ByteBufCodecs.writeVarLong(this, v); return this; }

    public long readVarLong() { return ByteBufCodecs.readVarLong(this); }

    public FriendlyByteBuf writeUtf(String s) { ByteBufCodecs.writeUtf(this, s, 32767); return this; }

    public String readUtf() { return ByteBufCodecs.readUtf(this, 32767); }

    public FriendlyByteBuf writeNbt(CompoundTag tag) { ByteBufCodecs.writeNbt(this, tag); return this; }

    public CompoundTag readNbt() { return ByteBufCodecs.readNbt(this); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

}
