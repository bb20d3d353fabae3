// Stand-in for Minecraft's server-side player (net.minecraft.server.level.ServerPlayer).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The server's player: its server, game mode, connection, advancements, stats, respawn point and
 * camera. Every chat, system and action-bar message it is sent is kept in order until the host
 * (the console) takes it with {@link #drainReceived()}.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    /** The connection, set by the host when the player logs in (null for a detached player). */
    @Nullable public ServerGamePacketListenerImpl connection;
    private final PlayerAdvancements advancements;
    private final ServerStatsCounter stats = new ServerStatsCounter();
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

    /** Whether the player's operator level is at least {@code level}. */
    public boolean hasPermissions(int level) { return server.getProfilePermissions(getGameProfile()) >= level; }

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
        if (!wasDead) stats.increment(net.minecraft.stats.Stats.CUSTOM.get(net.minecraft.stats.Stats.DEATHS), 1);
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

    public float getRespawnAngle() { return respawnAngle; }

    public boolean isRespawnForced() { return respawnForced; }

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced,
                                   boolean sendMessage) {
        if (pos == null) {
            respawnPosition = null;
            respawnDimension = Level.OVERWORLD;
            respawnAngle = 0.0F;
            respawnForced = false;
            return;
        }
        respawnPosition = pos;
        respawnDimension = dimension;
        respawnAngle = angle;
        respawnForced = forced;
    }

    // ---------------------------------------------------------------- camera & connection

    public Entity getCamera() { return camera == null || camera.isRemoved() ? this : camera; }

    public void setCamera(@Nullable Entity entity) { this.camera = entity == null ? this : entity; }

    public boolean hasDisconnected() { return disconnected; }

    /** Marks the player as gone (logged out). */
    public void disconnect() { this.disconnected = true; }

    /** Asks the client to refresh the shown name; nothing to keep here. */
    public void refreshDisplayName() {}

    public void refreshTabListName() {}

    @Override
    public void onUpdateAbilities() {}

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
