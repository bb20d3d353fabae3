// Stand-in for Minecraft's client connection handler (net.minecraft.client.multiplayer.ClientPacketListener).
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's side of the connection. What the player sends goes to the {@link ServerLink} the
 * start installs (a loopback to the integrated server); without one it is logged and dropped.
 */
public class ClientPacketListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClientPacketListener");

    /** What the client can ask of the server. */
    public interface ServerLink {
        void chat(String message);

        void command(String command);

        void interact(Entity target, InteractionHand hand);

        void attack(Entity target);

        void respawn();

        void flying(boolean flying);
    }

    private final ClientAdvancements advancements = new ClientAdvancements();
    @Nullable private ServerLink link;

    public void setLink(@Nullable ServerLink link) {
        this.link = link;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public void sendChat(String message) {
        if (link != null) link.chat(message);
        else LOGGER.warn("Not connected; chat dropped: {}", message);
    }

    /** A command without its leading slash. */
    public void sendCommand(String command) {
        if (link != null) link.command(command);
        else LOGGER.warn("Not connected; command dropped: /{}", command);
    }

    void interact(Entity target, InteractionHand hand) {
        if (link != null) link.interact(target, hand);
        else LOGGER.warn("Not connected; interaction with {} dropped", target);
    }

    void attack(Entity target) {
        if (link != null) link.attack(target);
        else LOGGER.warn("Not connected; attack on {} dropped", target);
    }

    /** The player's abilities packet: of them the server takes only whether the player flies. */
    public void sendFlying(boolean flying) {
        if (link != null) link.flying(flying);
        else LOGGER.warn("Not connected; abilities dropped");
    }

    public void sendRespawn() {
        if (link != null) link.respawn();
        else LOGGER.warn("Not connected; respawn dropped");
    }
}
