// Stand-in for NeoForge's marker of mod-bus events (net.neoforged.fml.event.IModBusEvent).
package net.neoforged.fml.event;

/** Implemented by events posted on a mod's own bus rather than on NeoForge.EVENT_BUS. */
public interface IModBusEvent {
}
