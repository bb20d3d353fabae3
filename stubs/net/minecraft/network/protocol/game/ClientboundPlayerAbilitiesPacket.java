// Stand-in for Minecraft's player abilities packet (net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Abilities;

/** Tells the client its player's abilities as the server has them. */
public class ClientboundPlayerAbilitiesPacket implements Packet<ClientGamePacketListener> {
    private final boolean invulnerable;
    private final boolean isFlying;
    private final boolean canFly;
    private final boolean instabuild;
    /**
     * Walking speed is not carried, though Minecraft's packet also sends it.
     */
    private final float flyingSpeed;

    public ClientboundPlayerAbilitiesPacket(Abilities abilities) {
        this.invulnerable = abilities.invulnerable;
        this.isFlying = abilities.flying;
        this.canFly = abilities.mayfly;
        this.instabuild = abilities.instabuild;
        this.flyingSpeed = abilities.getFlyingSpeed();
    }

    public boolean isInvulnerable() { return invulnerable; }

    public boolean isFlying() { return isFlying; }

    public boolean canFly() { return canFly; }

    public boolean canInstabuild() { return instabuild; }

    public float getFlyingSpeed() { return flyingSpeed; }

    @Override
    public void handle(ClientGamePacketListener listener) { listener.handlePlayerAbilities(this); }
}
