// Stand-in for NeoForge's experience events (net.neoforged.neoforge.event.entity.player.PlayerXpEvent).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

/** Events about a player's experience. */
public abstract class PlayerXpEvent extends PlayerEvent {
    protected PlayerXpEvent(Player player) {
        super(player);
    }

    /** Posted before experience points are added; the amount can be changed or the change cancelled. */
    public static class XpChange extends PlayerXpEvent implements ICancellableEvent {
        private int amount;

        public XpChange(Player player, int amount) {
            super(player);
            this.amount = amount;
        }

        public int getAmount() { return amount; }

        public void setAmount(int amount) { this.amount = amount; }
    }
}
