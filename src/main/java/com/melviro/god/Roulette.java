/*
 * Moves a god player to a different god. onRespawn acts only when the player's "roulette" flag is
 * set and picks a random god other than the current one. reassign performs the switch: it ends any
 * running ultimate, removes relic and codex items, resets cooldowns and the ultimate timer,
 * reapplies powers and hands over the new god's relic and codex. It then shows a title card,
 * queues a delayed memo through Scheduler and broadcasts the change to every online player.
 */
package com.melviro.god;

import com.melviro.item.Codex;
import com.melviro.item.RelicItem;
import com.melviro.power.Fx;
import com.melviro.power.Powers;
import com.melviro.power.Scheduler;
import com.melviro.registry.ModItems;
import com.melviro.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** God roulette: at every respawn a player with roulette enabled becomes a random other god. */
public final class Roulette {
    private Roulette() {}

    /** Called from respawn: roll a new god and hand them their relic + codex. */
    public static void onRespawn(ServerPlayer p, GodData d) {
        // Mortals and gods without the flag keep what they have.
        if (!d.isGod() || !d.vars.getBoolean("roulette")) return;
        // Copied because List.of is immutable; removing the current god leaves 13 of the 14
        // constants to pick from.
        List<God> options = new ArrayList<>(List.of(God.values()));
        // No instant re-roll onto the god you just were.
        options.remove(d.god);
        God next = options.get(p.getRandom().nextInt(options.size()));
        reassign(p, d, next);
    }

    /** Moves a player to another god: ceremony, fresh loadout, the lot. */
    public static void reassign(ServerPlayer p, GodData d, God g) {
        God old = d.god;
        // Runs while d.god still holds the outgoing god.
        if (d.ultimateTicks > 0) Powers.endUltimate(p, d);
        // Strip the outgoing god's relic and codex.
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            // Any RelicItem is removed, whatever its god. A written book counts as a codex only
            // when its shown name starts with "Codex of".
            boolean isRelicOrCodex = s.getItem() instanceof RelicItem
                    || (s.is(Items.WRITTEN_BOOK)
                        && s.getHoverName().getString().startsWith("Codex of"));
            if (isRelicOrCodex) inv.setItem(i, ItemStack.EMPTY);
        }
        d.god = g;
        // Every ability slot starts fresh under the new god.
        for (int i = 0; i < GodData.SLOTS; i++) d.cooldowns[i] = 0;
        d.ultimateTicks = 0;
        d.dirty = true;
        // Called after d.god is set, so the new god's powers are applied.
        Powers.applyGod(p, d);
        p.getInventory().add(new ItemStack(ModItems.relic(g)));
        p.getInventory().add(Codex.create(g));
        p.refreshDisplayName();
        p.refreshTabListName();
        Fx.titleCard(p, "NEW JOB!", "You are now " + g.displayName + ". Don't ask.",
                g.color, 70);
        Awards.grant(p, "lateral_move");
        p.playNotifySound(ModSounds.FANFARE.get(), SoundSource.MASTER, 0.8f, 1.1f);
        Scheduler.after(50, () -> {
            // The memo runs later, so a player who has left by then is skipped.
            if (p.hasDisconnected()) return;
            p.sendSystemMessage(Component.literal("Hermes: ").withColor(God.HERMES.color)
                    .append(Component.literal(
                            "Reassignment memo! You're " + g.displayName
                            + " now. HR says it's 'a lateral move'.").withColor(0xF2EEDD)));
        });
        Component news = Component.literal("⚡ " + p.getGameProfile().getName()
                + " has been reassigned from " + (old == null ? "mortal" : old.displayName)
                + " to " + g.displayName + ", " + g.role + ".").withColor(g.color);
        for (ServerPlayer q : p.server.getPlayerList().getPlayers()) q.sendSystemMessage(news);
    }
}
