/*
 * Declares the mod's custom network channel. register binds each payload type to its codec and
 * handler: six payloads flow server to client and two flow client to server. Client-bound handlers
 * unwrap the payload and pass its fields to ClientPackets. Server-bound handlers first require a
 * ServerPlayer sender, then route casts to Powers and key actions, by code, to Powers, Domains or
 * CutsceneDirector. send and toServer wrap PacketDistributor for the two directions.
 */
package com.melviro.network;

import com.melviro.MelviRo;
import com.melviro.client.ClientPackets;
import com.melviro.cutscene.CutsceneDirector;
import com.melviro.power.Powers;
import com.melviro.world.Domains;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Holds static helpers and payload records only; the private constructor blocks instances.
 */
public final class Net {
    // action codes for the keybind channel
    public static final int ACTION_DOUBLE_JUMP = 0;
    /**
     * These codes must stay distinct and match what the client sends, since the server switch
     * picks a handler by this number.
     */
    public static final int ACTION_DOMAIN = 1;
    public static final int ACTION_SKIP = 2;

    private Net() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The string is the network version passed to NeoForge for every payload this registrar
        // records.
        PayloadRegistrar r = event.registrar("1");

        // Each client-bound handler forwards the decoded tag or fields unchanged, and
        // ClientPackets does the interpreting.
        r.playToClient(SyncGod.TYPE, SyncGod.CODEC,
                (p, ctx) -> ClientPackets.syncGod(p.tag()));
        r.playToClient(Cutscene.TYPE, Cutscene.CODEC,
                (p, ctx) -> ClientPackets.cutscene(p.tag()));
        r.playToClient(Camera.TYPE, Camera.CODEC,
                (p, ctx) -> ClientPackets.camera(p.tag()));
        r.playToClient(Dialogue.TYPE, Dialogue.CODEC,
                (p, ctx) -> ClientPackets.dialogue(p.tag()));
        r.playToClient(ScreenFx.TYPE, ScreenFx.CODEC,
                (p, ctx) -> ClientPackets.screenFx(p.tag()));
        r.playToClient(PlayerGod.TYPE, PlayerGod.CODEC,
                (p, ctx) -> ClientPackets.playerGod(p.entityId(), p.god()));

        r.playToServer(Cast.TYPE, Cast.CODEC, (p, ctx) -> {
            // The slot number comes straight from the client and reaches Powers.tryCast as sent. A
            // sender that is not a ServerPlayer is ignored.
            if (ctx.player() instanceof ServerPlayer sp) Powers.tryCast(sp, p.slot());
        });
        r.playToServer(KeyAction.TYPE, KeyAction.CODEC, (p, ctx) -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // An action code matching none of the three cases falls through the switch and does
            // nothing.
            switch (p.action()) {
                case ACTION_DOUBLE_JUMP -> Powers.doubleJump(sp);
                case ACTION_DOMAIN -> Domains.toggle(sp);
                case ACTION_SKIP -> CutsceneDirector.requestSkip(sp);
            }
        });
    }

    /**
     * Delivers to a single player through PacketDistributor; the payload's type must be among
     * those registered above.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void toServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    // --- payloads ---

    public record SyncGod(CompoundTag tag) implements CustomPacketPayload {
        /**
         * Each payload gets its id from MelviRo.id with its own path, and these paths must stay
         * unique across all payloads registered here.
         */
        public static final Type<SyncGod> TYPE = new Type<>(MelviRo.id("sync_god"));
        /**
         * map turns the compound-tag codec into a record codec: decoding wraps the tag with the
         * constructor, and encoding reads it back through tag().
         */
        public static final StreamCodec<ByteBuf, SyncGod> CODEC =
                ByteBufCodecs.COMPOUND_TAG.map(SyncGod::new, SyncGod::tag);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Cutscene(CompoundTag tag) implements CustomPacketPayload {
        public static final Type<Cutscene> TYPE = new Type<>(MelviRo.id("cutscene"));
        public static final StreamCodec<ByteBuf, Cutscene> CODEC =
                ByteBufCodecs.COMPOUND_TAG.map(Cutscene::new, Cutscene::tag);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Camera(CompoundTag tag) implements CustomPacketPayload {
        public static final Type<Camera> TYPE = new Type<>(MelviRo.id("camera"));
        public static final StreamCodec<ByteBuf, Camera> CODEC =
                ByteBufCodecs.COMPOUND_TAG.map(Camera::new, Camera::tag);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Dialogue(CompoundTag tag) implements CustomPacketPayload {
        public static final Type<Dialogue> TYPE = new Type<>(MelviRo.id("dialogue"));
        public static final StreamCodec<ByteBuf, Dialogue> CODEC =
                ByteBufCodecs.COMPOUND_TAG.map(Dialogue::new, Dialogue::tag);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record ScreenFx(CompoundTag tag) implements CustomPacketPayload {
        public static final Type<ScreenFx> TYPE = new Type<>(MelviRo.id("screen_fx"));
        public static final StreamCodec<ByteBuf, ScreenFx> CODEC =
                ByteBufCodecs.COMPOUND_TAG.map(ScreenFx::new, ScreenFx::tag);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record PlayerGod(int entityId, String god) implements CustomPacketPayload {
        public static final Type<PlayerGod> TYPE = new Type<>(MelviRo.id("player_god"));
        /**
         * composite writes entityId as a VarInt, then god as UTF-8 text, and reads them back in
         * that order into the constructor. A new field has to be added here in matching position.
         */
        public static final StreamCodec<ByteBuf, PlayerGod> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, PlayerGod::entityId,
                ByteBufCodecs.STRING_UTF8, PlayerGod::god, PlayerGod::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Cast(int slot) implements CustomPacketPayload {
        public static final Type<Cast> TYPE = new Type<>(MelviRo.id("cast"));
        /**
         * A single VarInt carries the slot, and small values such as 0 to 127 take one byte.
         */
        public static final StreamCodec<ByteBuf, Cast> CODEC =
                ByteBufCodecs.VAR_INT.map(Cast::new, Cast::slot);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record KeyAction(int action) implements CustomPacketPayload {
        public static final Type<KeyAction> TYPE = new Type<>(MelviRo.id("key_action"));
        /**
         * Uses the same single-VarInt layout as Cast to carry one of the ACTION_ codes.
         */
        public static final StreamCodec<ByteBuf, KeyAction> CODEC =
                ByteBufCodecs.VAR_INT.map(KeyAction::new, KeyAction::action);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
