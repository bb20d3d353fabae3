// Stand-in for Minecraft's advancement progress of one player (net.minecraft.server.PlayerAdvancements).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's progress per advancement. Completing an advancement that announces to chat tells
 * every player, e.g. "Dev has made the advancement [Stone Age]".
 */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress(advancement.value().criteria()));
    }

    /** Marks a criterion done; true if that changed anything. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        Advancement a = advancement.value();
        if (!wasDone && p.isDone() && a.announceChat() && player.server != null) {
            String verb = switch (a.frame()) {
                case "challenge" -> " has completed the challenge [";
                case "goal" -> " has reached the goal [";
                default -> " has made the advancement [";
            };
            player.server.getPlayerList().broadcastSystemMessage(
                    Component.literal(player.getGameProfile().getName() + verb + a.title() + "]"), false);
        }
        return true;
    }
}
