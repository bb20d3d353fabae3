// Stand-in for Minecraft's server-side player (net.minecraft.server.level.ServerPlayer).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The server's player: its server, game mode, connection, advancements, stats, respawn point and
 * camera. Every chat, system and action-bar message it is sent is kept in order until the host
 * (the console) takes it with {@link #drainReceived()}.
 * <p>
 * Death and respawn: when the player dies, the respawn is queued on the server (it runs at the
 * start of the next server tick, as with immediate respawn) unless {@link #immediateRespawn} is
 * off, in which case the client asks for it ({@link #respawn()}). A respawn makes a NEW
 * ServerPlayer (same profile and entity id) at the respawn point or the world spawn, copies the
 * copy-on-death attachments, puts it in place of the old one in the player list, the level and
 * the connection, calls {@link #respawnListener}, then posts {@link PlayerEvent.Clone} and
 * {@link PlayerEvent.PlayerRespawnEvent}.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    /** The connection, set by the host when the player logs in (null for a detached player). */
    @Nullable public ServerGamePacketListenerImpl connection;
    /** Whether a dead player is respawned by itself on the next server tick (else the client asks). */
    public static boolean immediateRespawn = true;
    /**
     * Told (old, new) when a player was replaced by its respawned self, before the respawn event;
     * the host points its client mirror and its own references at the new player.
     */
    public static BiConsumer<ServerPlayer, ServerPlayer> respawnListener = (oldPlayer, newPlayer) -> {};

    private PlayerAdvancements advancements;
    private ServerStatsCounter stats = new ServerStatsCounter();
    @Nullable private Component tabListDisplayName;
    private boolean tabListNameKnown;
    private boolean respawned;
    private final List<Received> received = new ArrayList<>();
    private Entity camera;
    private boolean disconnected;
    @Nullable private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
        this.camera = this;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    // ---------------------------------------------------------------- messages

    /** One message the player got: chat/system, or the action bar. */
    public record Received(Component message, boolean actionBar) {}

    @Override
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean actionBar) {
        synchronized (received) {
            received.add(new Received(message, actionBar));
        }
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    /** The messages received since the last call, oldest first. */
    public List<Received> drainReceived() {
        synchronized (received) {
            List<Received> out = new ArrayList<>(received);
            received.clear();
            return out;
        }
    }

    // ---------------------------------------------------------------- game mode & permissions

    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    // ---------------------------------------------------------------- progress

    public PlayerAdvancements getAdvancements() { return advancements; }

    public ServerStatsCounter getStats() { return stats; }

    @Override
    public void awardKillScore(Entity killed, DamageSource source) {
        stats.increment(net.minecraft.stats.Stats.CUSTOM.get(net.minecraft.stats.Stats.MOB_KILLS), 1);
    }

    @Override
    public void jumpFromGround() {
        super.jumpFromGround();
        stats.increment(net.minecraft.stats.Stats.CUSTOM.get(net.minecraft.stats.Stats.JUMP), 1);
    }

    @Override
    public void die(DamageSource source) {
        boolean wasDead = isDead();
        super.die(source);
        if (wasDead || !isDead()) return;
        stats.increment(net.minecraft.stats.Stats.CUSTOM.get(net.minecraft.stats.Stats.DEATHS), 1);
        if (immediateRespawn) server.execute(this::respawn);
    }

    // ---------------------------------------------------------------- respawn

    /**
     * Respawns this dead player (nothing if it is alive, already respawned, or no longer in the
     * player list) and returns the new player object (or this one when nothing happened).
     */
    public ServerPlayer respawn() {
        if (!isDead() || respawned || !server.getPlayerList().getPlayers().contains(this)) return this;
        respawned = true;
        ServerLevel to = respawnPosition == null ? null : server.getLevel(respawnDimension);
        BlockPos at = respawnPosition;
        float angle = respawnAngle;
        if (to == null) {
            to = server.overworld();
            at = to.getSharedSpawnPos();
            angle = 0.0F;
        }
        ServerPlayer fresh = new ServerPlayer(server, to, getGameProfile());
        fresh.setId(getId());
        fresh.restoreFrom(this);
        fresh.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, angle, 0.0F);
        fresh.setYHeadRot(angle);

        level().removeEntity(this);
        remove(RemovalReason.DISCARDED);
        server.getPlayerList().removePlayer(this);
        fresh.connection = connection;
        to.addNewPlayer(fresh);
        server.getPlayerList().addPlayer(fresh);
        respawnListener.accept(this, fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, this, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    /**
     * Takes over what outlives a death: copy-on-death attachments, game mode, respawn point,
     * advancements, stats, unread messages, and with keepInventory the inventory and experience.
     */
    private void restoreFrom(ServerPlayer old) {
        copyAttachmentsFrom(old, true);
        setGameMode(old.gameMode.getGameModeForPlayer());
        respawnPosition = old.respawnPosition;
        respawnDimension = old.respawnDimension;
        respawnAngle = old.respawnAngle;
        respawnForced = old.respawnForced;
        advancements = old.advancements;
        stats = old.stats;
        camera = this;
        if (old.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            getInventory().replaceWith(old.getInventory());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        synchronized (old.received) {
            synchronized (received) {
                received.addAll(old.received);
                old.received.clear();
            }
        }
    }

    /** A written book is read on the client: it is told to open the book in that hand. */
    @Override
    public void openItemGui(ItemStack stack, InteractionHand hand) {
        if (stack.is(Items.WRITTEN_BOOK) && connection != null) connection.send(new ClientboundOpenBookPacket(hand));
    }

    // ---------------------------------------------------------------- movement between levels

    /** Moves the player to a position in a level (another dimension if it differs). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        teleportTo(level, x, y, z, Set.of(), yRot, xRot);
        setYHeadRot(yRot);
    }

    // ---------------------------------------------------------------- respawn

    @Nullable
    public BlockPos getRespawnPosition() { return respawnPosition; }

    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }

    // ---------------------------------------------------------------- camera & connection

    public Entity getCamera() { return camera == null || camera.isRemoved() ? this : camera; }

    public boolean hasDisconnected() { return disconnected; }

    /** Asks {@link PlayerEvent.TabListNameFormat} for the name shown in the tab list again. */
    public void refreshTabListName() {
        tabListDisplayName = NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this)).getDisplayName();
        tabListNameKnown = true;
    }

    /** Sends the abilities to the player's client. */
    @Override
    public void onUpdateAbilities() {
        if (connection != null) connection.send(new ClientboundPlayerAbilitiesPacket(getAbilities()));
    }

    // ---------------------------------------------------------------- save & load

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().getId());
        if (respawnPosition != null) {
            tag.putInt("SpawnX", respawnPosition.getX());
            tag.putInt("SpawnY", respawnPosition.getY());
            tag.putInt("SpawnZ", respawnPosition.getZ());
            tag.putBoolean("SpawnForced", respawnForced);
            tag.putFloat("SpawnAngle", respawnAngle);
            tag.putString("SpawnDimension", respawnDimension.location().toString());
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType")) {
            for (GameType t : GameType.values()) if (t.getId() == tag.getInt("playerGameType")) setGameMode(t);
        }
        if (tag.contains("SpawnX")) {
            respawnPosition = new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ"));
            respawnForced = tag.getBoolean("SpawnForced");
            respawnAngle = tag.getFloat("SpawnAngle");
            var rl = net.minecraft.resources.ResourceLocation.tryParse(tag.getString("SpawnDimension"));
            if (rl != null) respawnDimension = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, rl);
        }
    }
}
