// Stand-in for Minecraft's local (controlled) player (net.minecraft.client.player.LocalPlayer).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** The player this client controls: its connection and its movement input. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public Input input = new Input();
    @Nullable private Entity vehicle;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    /**
     * Rides what the server's twin rides. The client level reads the server's entities, so the
     * vehicle's passengers stay the twin's.
     */
    public void mirrorVehicle(@Nullable Entity vehicle) { this.vehicle = vehicle; }

    @Nullable
    @Override
    public Entity getVehicle() { return vehicle; }

    @Override
    public boolean isPassenger() { return vehicle != null; }

    /** Tells the server whether this player flies (it keeps that only if the player may fly). */
    @Override
    public void onUpdateAbilities() {
        connection.sendFlying(getAbilities().flying);
    }

    /** Asks the server to respawn this player. */
    public void respawn() {
        connection.sendRespawn();
    }
}
