// Stand-in for NeoForge's enderman-provoked event (net.neoforged.neoforge.event.entity.living.EnderManAngerEvent).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted when a player looks at an enderman; cancelling keeps it calm. */
public class EnderManAngerEvent extends LivingEvent implements ICancellableEvent {
    private final Player player;

    public EnderManAngerEvent(LivingEntity enderman, Player player) {
        super(enderman);
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
