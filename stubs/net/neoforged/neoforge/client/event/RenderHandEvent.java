// Stand-in for NeoForge's first-person hand render event (net.neoforged.neoforge.client.event.RenderHandEvent).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before a first-person hand is drawn; cancel to hide it. */
public class RenderHandEvent extends Event implements ICancellableEvent {
}
