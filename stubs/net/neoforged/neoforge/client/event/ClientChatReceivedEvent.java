// Stand-in for NeoForge's client chat event (net.neoforged.neoforge.client.event.ClientChatReceivedEvent).
package net.neoforged.neoforge.client.event;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

/** A chat or system message about to be shown; listeners may change or cancel it. */
public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;
    @Nullable private final UUID sender;
    private final boolean system;

    public ClientChatReceivedEvent(Component message, @Nullable UUID sender, boolean system) {
        this.message = message;
        this.sender = sender;
        this.system = system;
    }

    public Component getMessage() {
        return message;
    }
}
